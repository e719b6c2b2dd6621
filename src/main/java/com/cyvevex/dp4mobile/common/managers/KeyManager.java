package com.cyvevex.dp4mobile.common.managers;

import unnamed.CryptoUtil;
import unnamed.DataResponse;
import unnamed.FlowHelper;
import unnamed.LicenseEntry;
import unnamed.StepException;

/**
 * Manages the cryptographic keys.
 */
public abstract class KeyManager {
 
	/**
	 * Singleton.
	 */
	protected static KeyManager instance;

	/**
	 * Returns the key relative to the device.
	 * 
	 * @return the device key
	 */
	protected abstract String getDeviceKey();
	
	/**
	 * Returns the secret key to be set in the marshaller.
	 * @return the secret key
	 * @throws StepException on key retrieval issue
	 */
	protected abstract String getSecretKey() throws StepException;
	
	
	/**
	 * Returns the alternate key to be set in the marshaller.
	 * @return the alternate key
	 * @throws StepException on key retrieval issue
	 */
	protected abstract String getAlternateKey() throws StepException;

	/**
	 * Returns the singleton.
	 * 
	 * @return the singleton
	 */
	public static KeyManager getInstance() {
		if (instance == null) {
			throw new IllegalStateException("AbstractKeyManager not initialized");
		}
		return instance;
	}

	/**
	 * Gives the key for the given key type.
	 * 
	 * @param keyType the type of the key for the marshaller
	 * @return the key
	 * @throws StepException on key retrieval issue
	 */
	public final String getKeyByType(int keyType) throws StepException {
		try {
			final String key;
			// 3 selects the secret key, 4 the alternate key, and any other value the device key.
			switch (keyType) {
			case 3:
				key = getSecretKey();
				break;
			case 4:
				key = getAlternateKey();
				break;
			default: // default is defined to return the device key
				key = getDeviceKey();
				break;
			}
			return key;
		} catch (Exception e) {
			// Every failure, StepException included, is rewrapped with the flow's InternalError
			// message.
			throw new StepException("InternalError", FlowManager.getFlow().getConfiguration().getError("InternalError").getMessage(), e);
		}

	}

	/**
	 * Gives the key for the current transaction.
	 * 
	 * @return the current key
	 * @throws StepException on key retrieval issue
	 */
	public final String getCurrentKey() throws StepException {
		return getKeyFor(SdkManager.getInstance().getLicense());
	}

	/**
	 * Gives the key for the given license.
	 * 
	 * @param license the license
	 * @return the current key
	 * @throws StepException on key retrieval issue
	 */
	public final String getKeyFor(LicenseEntry license) throws StepException {
		try {
			// alternate key for key type 4, otherwise the key of the configured type
			return (license.getKeyType() == 4) ? getAlternateKey() : getKeyByType(SettingsManager.getInstance().getSettings().getKeyType());
		} catch (Exception e) {
			throw new StepException("InternalError", FlowManager.getFlow().getConfiguration().getError("InternalError").getMessage(), e);
		}
	}

	/**
	 * Gives the default key to be set in the marshaller.
	 * 
	 * @return the default key
	 * @throws StepException on key retrieval issue
	 */
	public final String getDefaultKey() throws StepException {
		try {
			// always use device key		
			return getDeviceKey();
		} catch (Exception e) {
			throw new StepException("InternalError", FlowManager.getFlow().getConfiguration().getError("InternalError").getMessage(), e);
		}
	}
	
	/**
	 * Uses the current key to encrypt the given plain text.
	 * 
	 * @param plainText
	 *            the plain text to encrypt
	 * @param seed
	 *            (optional) a string used to transform the key
	 * @param keyType
	 *            unused
	 * @return bytes of the encrypted text
	 * @throws StepException step exception
	 */
	public final byte[] encryptData(final byte[] plainText, final String seed, byte keyType) throws StepException {
		// force algorithm for encryptData
		final byte algorithm = 3;

		final byte[] keyMaterial = buildKeyMaterial(seed, false);

		// The keyType argument is ignored, and algorithm 3 is passed in both positions. The key
		// comes from buildKeyMaterial, so it follows the settings key type and not the license.
		final DataResponse response = CryptoUtil.encrypt(algorithm, algorithm, keyMaterial, null, plainText);

		// A nonzero return code becomes a StepException whose message is derived from that code.
		if (response.getErrorCode() != 0) {
			throw new StepException(FlowHelper.keyErrorMessage(response.getErrorCode()));
		}

		return response.getData();
	}

	/**
	 * Encrypts the given plain text with algorithm 3.
	 * 
	 * @param plainText
	 *            the plain text to encrypt
	 * @param seed
	 *            (optional) a string used to transform the key
	 * @param keyType
	 *            unused
	 * @return bytes of the encrypted text
	 * @throws StepException step exception
	 */
	public final byte[] encryptDataDefault(final byte[] plainText, final String seed, byte keyType) throws StepException {
		// fixed algorithm
		byte algorithm = 3;

		// Goes through processData with single-round key derivation.
		return processData(plainText, seed, algorithm, false);
	}

	/**
	 * Returns bytes of encrypted passed in bytes.
	 * 
	 * @param plainText
	 *            the plain text to encrypt
	 * @param seed
	 *            (optional) a string used to transform the key
	 * @param algorithm
	 *            algorithm
	 * @param strongKeyDerivation
	 *            (optional) when true, use 10 hashing rounds in the key derivation
	 * @return bytes of encrypted data
	 * @throws StepException step exception
	 */
	public final byte[] processData(final byte[] plainText, final String seed, byte algorithm, boolean strongKeyDerivation) throws StepException {

		final byte[] keyMaterial = buildKeyMaterial(seed, strongKeyDerivation);

		// The first argument is always 3; only the algorithm varies between callers.
		final DataResponse response = CryptoUtil.encrypt((byte) 3, algorithm, keyMaterial, null, plainText);

		if (response.getErrorCode() != 0) {
			throw new StepException(FlowHelper.keyErrorMessage(response.getErrorCode()));
		}

		return response.getData();
	}

	/**
	 * Builds a key material from key and seed.
	 * 
	 * @param seed
	 *            (optional) a string used to transform the key
	 * @param strongKeyDerivation
	 *            (optional) when true, use 10 hashing rounds in the key derivation
	 * @return key material for encryption algorithm
	 * @throws StepException step exception
	 */
	private byte[] buildKeyMaterial(String seed, boolean strongKeyDerivation) throws StepException {
		// The key type comes from the settings, not the license, so a license of key type 4 does
		// not select the alternate key here.
		final String currentKey = getKeyByType(SettingsManager.getInstance().getSettings().getKeyType());

		String baseKey = currentKey;

		if (seed != null) {
			// The seed is prepended; a null seed uses the key alone. getBytes uses the platform
			// default charset.
			baseKey = seed + currentKey;
		}
		int rounds = 1;
		if (strongKeyDerivation) {
			rounds = 10;
		}
		// Each round feeds the hex text of the previous result back in, not its raw bytes. With 10
		// rounds, round 2 processes the hex string produced by round 1.
		for (int i = 0; i < rounds; i++) {
			final DataResponse response = CryptoUtil.hash((byte) 3, baseKey.getBytes());
			if (response.getErrorCode() != 0) {
				throw new StepException(FlowHelper.keyErrorMessage(response.getErrorCode()));
			}

			baseKey = CryptoUtil.toHex(response.getData());
		}
		// The last round's hex is decoded back to bytes, so the key material is that round's raw
		// output. Example: 64 hex chars give 32 bytes.
		return CryptoUtil.decodeHex(baseKey);
	}
}
