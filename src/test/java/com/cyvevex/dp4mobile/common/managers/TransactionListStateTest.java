/*
 * Walks the transaction list end to end through SdkManager.handleEvent. setUp starts a
 * TransactionServer with three transactions and installs the sample flow pointed at its URL. It
 * stores a license whose auth entry has KEY as its key and, as its IV, the first 16 bytes of
 * HMAC-SHA256 of the password under KEY. It then runs InitThread so the first screen is shown. The
 * host keeps only the last ScreenModel and answers field 2 with the current password, so changing
 * password before an event acts like typing a different one. Tests check the shown state, texts
 * and items, and what the server recorded.
 */
package com.cyvevex.dp4mobile.common.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.util.AbstractMap;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.TransactionServer;
import unnamed.AuthEntry;
import unnamed.Flow;
import unnamed.FlowHelper;
import unnamed.LicenseApplication;
import unnamed.LicenseEntry;
import unnamed.ScreenHost;
import unnamed.ScreenModel;
import unnamed.TestFlows;

/** The transaction list, started by InitThread on the sample flow's start request, against the local server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TransactionListStateTest {
	/**
	 * 32 ASCII bytes, used both as the auth entry key and as the HMAC key for the IV.
	 */
	private static final byte[] KEY = "0123456789abcdef0123456789abcdef".getBytes();

	private TransactionServer server;
	private Flow flow;
	private ScreenModel shown;
	/**
	 * Not final, so tests can change it. The IV built in setUp comes from "1234", and any other
	 * value makes the password check fail.
	 */
	private String password = "1234";
	private final ScreenHost host = new ScreenHost() {
		public void show(ScreenModel model) {
			shown = model;
		}

		public int getState() {
			return shown == null ? 0 : shown.getState();
		}

		public String getField(int id) {
			return id == 2 ? password : null;
		}

		public void restart() {
		}

		public void navigate(int state) {
		}
	};

	@Before
	public void setUp() throws Exception {
		server = new TransactionServer("T1\tPay 10 EUR\t10 EUR\tShop", "T2\tPay 25 EUR\t25 EUR\tBank", "T3\tPay 5 EUR\t5 EUR\tCafe");
		flow = TestFlows.install(server.getUrl());
		Mac mac = Mac.getInstance("HmacSHA256");
		mac.init(new SecretKeySpec(KEY, "HmacSHA256"));
		AuthEntry auth = new AuthEntry();
		auth.setKey(KEY);
		auth.setLevel((byte) 2);
		// The IV is derived from the password under the same key, so only "1234" matches it.
		auth.setIv(Arrays.copyOf(mac.doFinal(password.getBytes("UTF-8")), 16));
		SettingsManager.getInstance().getLicenseStore().add(new LicenseEntry("Main", 3, false, true, new LicenseApplication("0123456789", Collections.singletonList(auth), null)));
		SdkManager.getInstance().callback = host;
		new InitThread(SdkManager.getInstance()).run();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void event(int event) {
		SdkManager.getInstance().handleEvent(event);
	}

	@Test
	public void listSelectSignSubmitRejectAndBack() {
		// InitThread leaves state 7 shown. Event 1 moves to state 13, which lists all three
		// transactions.
		assertEquals(7, shown.getState());
		event(1);
		assertEquals(13, shown.getState());
		assertEquals(3, shown.getItems().size());

		// Event 201 opens T2, whose text is "Pay 25 EUR". Event 0 returns to the list with nothing
		// removed.
		event(201);
		assertEquals(8, shown.getState());
		assertEquals("Pay 25 EUR", shown.getTexts().get(0));
		event(0);
		assertEquals(3, shown.getItems().size());

		event(201);
		event(1);
		// Opening T2 again and sending event 1 shows an eight-digit token in state 20.
		assertEquals(20, shown.getState());
		String token = shown.getTexts().get(0);
		assertTrue(token, token.matches("[0-9]{8}"));
		// Event 10 submits the token. The server records "submit T2 " plus the token, and the list
		// comes back with two items.
		event(10);
		assertEquals(Collections.singletonList("submit T2 " + token), server.getRecords());
		assertEquals(13, shown.getState());
		assertEquals(2, shown.getItems().size());

		// Event 200 then event 31 rejects T1, which the server records after the submit, leaving
		// one item.
		event(200);
		event(31);
		assertEquals(Arrays.asList("submit T2 " + token, "reject T1"), server.getRecords());
		assertEquals(1, shown.getItems().size());

		// Going back from the list ends the state. The menu is shown and SdkManager has no current
		// state.
		event(200);
		event(0);
		assertEquals(SdkManager.MENU, shown.getState());
		assertNull(SdkManager.getInstance().getState());
	}

	@Test
	public void wrongPasswordAndServerErrorShowTheirErrors() {
		// A password the IV was not built from gives state -1 with the wrong-password text.
		password = "9999";
		event(1);
		assertEquals(-1, shown.getState());
		assertTrue(shown.getTexts().toString(), shown.getTexts().toString().contains("The password is wrong."));

		password = "1234";
		// With the server stopped, a fresh InitThread and event 1 also end in state -1, and the
		// server records nothing.
		server.stop();
		new InitThread(SdkManager.getInstance()).run();
		event(1);
		assertEquals(-1, shown.getState());
		assertTrue(server.getRecords().isEmpty());
	}

	@Test
	public void backAfterAWrongPasswordOnATransactionShowsTheListAgain() throws Exception {
		// a request whose tokens are submitted at once, not shown first
		String xml = new String(TestFlows.class.getResourceAsStream("/flows/sample-flow.xml").readAllBytes(), "UTF-8");
		// The sample flow is read from resources, its URL is replaced by the server's, and its
		// first available="true" attribute is removed.
		Flow submitAtOnce = FlowHelper.parseFlow(new ByteArrayInputStream(xml.replace("http://transactions.invalid/", server.getUrl()).replaceFirst("available=\"true\" ", "").getBytes("UTF-8")));
		// It is installed as both primary and alternate, so the active license does not change
		// which flow runs.
		TestFlows.install(submitAtOnce, submitAtOnce);
		new InitThread(SdkManager.getInstance()).run();
		event(1);
		event(201);
		// The transaction screen is saved before the wrong password replaces it with the error
		// screen.
		ScreenModel transaction = shown;
		password = "9999";
		event(1);
		assertTrue(shown.getTexts().toString(), shown.getTexts().toString().contains("The password is wrong."));
		// the error screen's button shows the transaction again
		host.show(transaction);
		// onBack from the transaction returns to the list in state 13. Signing failed, so nothing
		// reached the server.
		SdkManager.getInstance().onBack();
		assertEquals(13, shown.getState());
		assertTrue(server.getRecords().isEmpty());
	}

	@Test
	public void cancelledBiometricPromptGoesBack() {
		// Biometrics are turned on in the flow. BiometricManager.instance is replaced by one that
		// reports itself available and enrolled, and whose enroll returns 2 with a null value.
		flow.getConfiguration().setSetting("biometric", "true");
		BiometricManager.instance = new BiometricManager() {
			public boolean isAvailable() {
				return true;
			}

			public void saveTemplate(String key, String template) {
			}

			public String getTemplate(String key) {
				return null;
			}

			public void removeTemplate(String key) {
			}

			public Map.Entry enroll(String key, String signature, String salt) {
				return new AbstractMap.SimpleEntry<Integer, String>(2, null);
			}

			public boolean isEnrolled() {
				return true;
			}
		};
		// That enroll result sends the user back: the menu is shown and no state remains.
		event(1);
		assertEquals(SdkManager.MENU, shown.getState());
		assertNull(SdkManager.getInstance().getState());
	}
}
