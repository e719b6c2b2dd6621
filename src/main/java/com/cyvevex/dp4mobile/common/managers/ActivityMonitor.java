/*
 * Static holder of the millisecond time that recordActivity last stored; the field is volatile so
 * every thread sees the latest write.
 */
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
}
