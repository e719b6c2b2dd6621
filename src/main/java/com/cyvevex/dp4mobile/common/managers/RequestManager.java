/*
 * Works its answer out from SdkManager's active license on every call; nothing is stored here.
 */
package com.cyvevex.dp4mobile.common.managers;

/**
 * The request in progress: it is active once a license has been chosen for it, so no license chooser is shown again.
 */
public final class RequestManager {
	private RequestManager() {
	}

	public static boolean isActive() {
		return SdkManager.getInstance().getActiveLicense() != null;
	}
}
