package com.cyvevex.dp4mobile.common.managers;

import java.util.List;

import unnamed.GeolocationException;

/**
 * Retrieves the user geolocation.
 */
public abstract class GeolocationManager {

	/**
	 * Singleton.
	 */
	protected static GeolocationManager instance;

	/**
	 * True if a position has been found.
	 */
	protected boolean located;

	/**
	 * Geolocation status (0: undone, 1: failure, 2: success).
	 */
	protected int status;

	/**
	 * Returns the singleton.
	 * 
	 * @return the singleton
	 */
	public static GeolocationManager getInstance() {
		if (instance == null) {
			throw new IllegalStateException("AbstractGeolocationManager not initialized");
		}
		return instance;
	}

	/**
	 * Returns the error status.
	 * @return the error status
	 */
	public final int getStatus() {
		// Set by GeolocationTask to 0 while locating, 1 if locate threw, and 2 if it returned.
		return status;
	}

	/**
	 * Checks if a position has been found.
	 * @return true if a position has been found
	 */
	public final boolean isLocated() {
		// False while locating and after a failure, so it is only meaningful when the status is 2.
		return located;
	}

	/**
	 * Checks if the location service is supported.
	 * 
	 * @return <code>true</code> if supported, else <code>false</code>
	 */
	protected abstract boolean isSupported();

	/**
	 * Locates the mobile.
	 * 
	 * @param scope location scope (0 any provider, else GPS only)
	 * @param accuracy accuracy needed, in metres
	 * @param areas the AreaDefinition areas the device must be inside
	 * @return true if a position has been found
	 * @throws GeolocationException if an error occurs
	 */
	protected abstract boolean locate(int scope, int accuracy, List areas) throws GeolocationException;

}
