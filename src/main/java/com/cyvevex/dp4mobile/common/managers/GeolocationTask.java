package com.cyvevex.dp4mobile.common.managers;

import java.util.List;

import unnamed.GeolocationRequest;

/**
 * Runs the geolocation for a given request.
 */
final class GeolocationTask implements Runnable {

	private GeolocationManager manager;
	private GeolocationRequest request;

	/**
	 * Constructor.
	 * 
	 * @param geolocationManager geolocation manager
	 * @param geolocationRequest parameters for computing the geolocation
	 */
	GeolocationTask(GeolocationManager geolocationManager, GeolocationRequest geolocationRequest) {
		manager = geolocationManager;
		request = geolocationRequest;
	}

	
	@Override
	public void run() {
		// Reset first, so readers see 0 and false while locate is running.
		manager.status = 0;
		manager.located = false;

		final int scope = request.getScope();
		final int accuracy = request.getAccuracy();
		final List areas = request.getAreas();

		try {
			manager.located = manager.locate(scope, accuracy, areas);
			manager.status = 2;
		} catch (final Exception e) {
			// Any exception, including runtime ones, counts as failure and still reaches the
			// completion signal below.
			manager.status = 1;
		}

		// signal we are done with geolocation
		ContextDataManager.removePrimary(ContextDataManager.Type.GEOLOCATION_STATUS_ACQUIRED);
		ContextDataManager.putPrimary(true, ContextDataManager.Type.GEOLOCATION_STATUS_ACQUIRED);
	}
	
}
