package com.cyvevex.dp4mobile.common.managers;

import unnamed.CryptoUtil;
import unnamed.StepException;

/**
 * Computes a device identifier.
 */
public abstract class DeviceIdentifierManager {

	/**
	 * Singleton.
	 */
	protected static DeviceIdentifierManager instance;

	/**
	 * Device identifier.
	 */
	private String identifier;

	/**
	 * Returns a device-based seed.
	 * @return the base seed
	 * @throws StepException step exception
	 */
	protected abstract String getDeviceSeed() throws StepException;

	/**
	 * Returns the singleton.
	 * 
	 * @return the singleton
	 */
	public static DeviceIdentifierManager getInstance() {
		if (instance == null) {
			throw new IllegalStateException("AbstractDeviceIdentifierManager not initialized");
		}
		return instance;
	}

	/**
	 * Computes the current device identifier.
	 * 
	 * @throws StepException step exception
	 */
	public final void computeIdentifier() throws StepException {
		// default key
		final String defaultKey = KeyManager.getInstance().getDefaultKey();
		// device-based seed
		final String baseSeed = getDeviceSeed();

		// The result depends only on the device key and the device seed, so recomputing gives the
		// same identifier while both stay the same. getBytes uses the platform default charset.
		final byte[] digest = new unnamed.Pbkdf2().pbkdf2(defaultKey.getBytes(), baseSeed.getBytes(), 12, 32);

		identifier = CryptoUtil.toHex(digest);
	}

	/**
	 * Returns the computed identifier, computing it first if needed.
	 * 
	 * @return the computed identifier
	 * @throws StepException step exception
	 */
	public final String getIdentifier() throws StepException {
		// Computed once and cached. A failure leaves identifier null, so the next call tries
		// again.
		if (identifier == null) {
			computeIdentifier();
		}
		return identifier;
	}

}
