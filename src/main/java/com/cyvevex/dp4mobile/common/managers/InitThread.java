package com.cyvevex.dp4mobile.common.managers;

import unnamed.GeolocationRequest;
import unnamed.TransactionListState;
import unnamed.TransactionRequest;

/**
 * Initialization thread.
 */
final class InitThread extends Thread {
	
	private SdkManager manager;
	
	/**
	 * Default constructor.
	 * @param sdkManager the app's controller
	 */
	InitThread(SdkManager sdkManager) {
		super();
		manager = sdkManager;
	}

	@Override
	public final void run() {
		// create a transaction list state
		final TransactionRequest startRequest = 
				FlowManager.getFlow().getRequestTable().getEntries().get(FlowManager.getFlow().getRequestTable().getStartId());
		manager.transactionListState = new TransactionListState(startRequest, manager.callback);
		// the flow's geolocation check runs beside it and signals GEOLOCATION_STATUS_ACQUIRED
		final GeolocationRequest geolocation = FlowManager.getFlow().getConfiguration().getGeolocation();
		if (geolocation != null) {
			new Thread(new GeolocationTask(GeolocationManager.getInstance(), geolocation)).start();
		}
		manager.getFlowEngine().process(); // process the rest from now on
	}
}
