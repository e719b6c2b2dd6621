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
	 * @param requestManager request manager
	 */
	InitThread(SdkManager requestManager) {
		super();
		manager = requestManager;
	}

	@Override
	public final void run() {
		// create a transaction list state
		final TransactionRequest r = 
				(TransactionRequest) FlowManager.getFlow().getRequestTable().getEntries().get(FlowManager.getFlow().getRequestTable().getStartId());
		((SdkManager) manager).transactionListState = new TransactionListState(r, manager.callback);
		// the flow's geolocation check runs beside it and signals GEOLOCATION_STATUS_ACQUIRED
		final GeolocationRequest geolocation = FlowManager.getFlow().getConfiguration().getGeolocation();
		if (geolocation != null) {
			new Thread(new GeolocationTask(GeolocationManager.getInstance(), geolocation)).start();
		}
		manager.getFlowEngine().process(); // process the rest from now on
	}
}
