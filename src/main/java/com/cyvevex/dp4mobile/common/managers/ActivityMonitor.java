package com.cyvevex.dp4mobile.common.managers;

/**
 * Time of the user's last activity in the session, recorded each time the session timer is reset.
 */
public final class ActivityMonitor {
	private static volatile long lastActivity;

	private ActivityMonitor() {
	}

	static void recordActivity() {
		lastActivity = System.currentTimeMillis();
	}

	/**
	 * @return the time of the last activity in milliseconds, 0 when none yet
	 */
	public static long getLastActivity() {
		return lastActivity;
	}
}
