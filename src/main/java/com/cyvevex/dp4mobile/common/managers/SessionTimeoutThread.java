package com.cyvevex.dp4mobile.common.managers;

/**
 * Session timeout computation thread. Takes last activity into account.
 */
final class SessionTimeoutThread extends Thread {
	
	private SdkManager manager;

	/**
	 * Stop flag.
	 */
	private volatile boolean stopped = false;

	/**
	 * Last activity date.
	 */
	private volatile long lastActivity;

	/**
	 * Constructor.
	 * 
	 * @param sdkManager the app's controller
	 */
	SessionTimeoutThread(SdkManager sdkManager) {
		super();
		manager = sdkManager;
	}

	@Override
	public final void run() {
		try {
			// With no flow the wait is skipped and the session is terminated at once, unless stop
			// was already requested.
			if (FlowManager.getFlow() != null) {
				// get the timeout with respect to the current flow
				final int time = FlowManager.getFlow().getConfiguration().getSession().getTimeout();
				// set the activity
				lastActivity = System.currentTimeMillis();
				ActivityMonitor.recordActivity();

				// The timeout is in whole seconds and is checked once per second, so termination
				// can come up to about a second late. Example: with 300, it ends once 300 s pass
				// since the last resetTimer.
				while (!stopped && ((System.currentTimeMillis() - lastActivity) / 1000) < time) {
					sleep(1000);
				}
			}
		} catch (InterruptedException e) {
			if (!stopped) {
				manager.terminate(0);
				return;
			}
		}
		if (!stopped) {
			manager.terminate(0);
		}
	}

	@Override
	public final void interrupt() {
		// Only sets the flag and does not wake the thread. The loop exits within about a second,
		// and no termination follows.
		stopped = true;
	}

	/**
	 * Resets the timer.
	 */
	public final void resetTimer() {
		lastActivity = System.currentTimeMillis();
		ActivityMonitor.recordActivity();
	}
}
