/*
 * Checks that SessionTimeoutThread calls the current state's onTimeout after the flow's session
 * timeout, and not at all when it is interrupted first. A flow with a one-second SessionConfig is
 * written into FlowManager's private primaryFlow field by reflection. A BaseState that only counts
 * onTimeout calls is then made current through startState.
 */
package com.cyvevex.dp4mobile.common.managers;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.BaseState;
import unnamed.Configuration;
import unnamed.Errors;
import unnamed.Flow;
import unnamed.SessionConfig;

@RunWith(RobolectricTestRunner.class)
public class SessionTimeoutThreadTest {
	private int timeouts;

	@Test
	public void endsTheSessionAfterTheFlowsTimeoutAndNotAfterInterrupt() throws Exception {
		// the flow of a one-second session, handed to FlowManager as a loaded flow
		final Field primary = FlowManager.class.getDeclaredField("primaryFlow");
		primary.setAccessible(true);
		// SessionConfig(1) keeps the wait short next to the five-second join, so the thread can
		// finish inside the join.
		primary.set(FlowManager.getInstance(), new Flow(new Configuration(new Errors(null), new SessionConfig(1)), null, null, null, null));
		final SdkManager manager = SdkManager.getInstance();
		manager.startState(new BaseState(null) {
			@Override
			public void begin() {
			}

			@Override
			protected void showFirstScreen() {
			}

			@Override
			public void onEvent(int event) {
			}

			@Override
			public void onTimeout(int event) {
				SessionTimeoutThreadTest.this.timeouts++;
			}
		});

		final SessionTimeoutThread ended = new SessionTimeoutThread(manager);
		ended.start();
		ended.join(5000);
		// Exactly one onTimeout call shows the thread fired once and then ended.
		assertEquals(1, this.timeouts);

		final SessionTimeoutThread stopped = new SessionTimeoutThread(manager);
		stopped.start();
		// Interrupting right after start ends the thread before its timeout, so the count stays at
		// 1.
		stopped.interrupt();
		stopped.join(5000);
		assertEquals(1, this.timeouts);
	}
}
