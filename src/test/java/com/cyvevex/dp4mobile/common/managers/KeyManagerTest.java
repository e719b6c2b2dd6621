/*
 * Checks KeyManager's keys and encryption against CryptoUtil. A Robolectric activity with a fixed
 * Android ID and a fixed device ID gives a known device key. The test derives the expected AES
 * keys itself and decrypts KeyManager's output with CryptoUtil, so both sides must agree on key
 * derivation and cipher mode.
 */
package com.cyvevex.dp4mobile.common.managers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.cyvevex.digipass.mobile.android.core.DPMobileApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.CryptoUtil;
import unnamed.FlowHelper;
import unnamed.LicenseEntry;
import unnamed.StepException;

@RunWith(RobolectricTestRunner.class)
public class KeyManagerTest {

	@Test
	public void givesTheKeyOfEachTypeAndLicenseAndCiphertextThatCryptoUtilDecrypts() {
		final Activity activity = Robolectric.buildActivity(Activity.class).get();
		DPMobileApplication.setCurrentActivity(activity);
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf(activity.getSystemService(TelephonyManager.class)).setDeviceId("358240051111110");
		final KeyManager keys = KeyManager.getInstance();

		// Key type 0 is the Android ID followed by the device ID: "a1b2" + "358240051111110".
		final String device = "a1b2358240051111110";
		assertEquals(device, keys.getKeyByType(0));
		// Types 3 and 4 return the same key as each other, and it differs from the device key.
		final String secret = keys.getKeyByType(3);
		assertNotEquals(device, secret);
		assertEquals(secret, keys.getKeyByType(4));
		SettingsManager.getInstance().getSettings().setKeyType(0);
		// With the settings key type at 0, getKeyFor still follows each license's own key type.
		// Type 0 gives the device key and type 4 gives the other key.
		assertEquals(device, keys.getKeyFor(new LicenseEntry("a", 0, false, true, null)));
		assertEquals(secret, keys.getKeyFor(new LicenseEntry("b", 4, false, false, null)));

		// encryptData: AES-CBC under SHA-256 of seed + key
		final byte[] key = CryptoUtil.hash((byte) 3, ("seed" + device).getBytes()).getData();
		final byte[] encrypted = keys.encryptData("text".getBytes(), "seed", (byte) 0);
		assertEquals("text", new String(CryptoUtil.decrypt((byte) 3, (byte) 3, key, null, encrypted).getData()));

		// processData with the strong derivation: ten rounds over the hex of the previous one
		byte[] strong = device.getBytes();
		// Round 0 hashes the device key's bytes. Each later round hashes the hex text of the
		// previous digest, giving ten hashes in all.
		for (int i = 0; i < 10; i++) {
			strong = CryptoUtil.hash((byte) 3, i == 0 ? strong : CryptoUtil.toHex(strong).getBytes()).getData();
		}
		// A null seed with the flag set to true uses the ten-round key above. The result must
		// decrypt under CryptoUtil's mode 4.
		final byte[] ctrEncrypted = keys.processData("text".getBytes(), null, (byte) 4, true);
		assertArrayEquals("text".getBytes(), CryptoUtil.decrypt((byte) 3, (byte) 4, strong, null, ctrEncrypted).getData());

		try {
			// Byte 9 is a type processData does not handle. It throws a StepException whose key is
			// the one FlowHelper gives for CryptoUtil.UNSUPPORTED.
			keys.processData("text".getBytes(), null, (byte) 9, false);
			fail();
		} catch (StepException e) {
			assertEquals(FlowHelper.keyErrorMessage(CryptoUtil.UNSUPPORTED), e.getKey());
		}
	}
}
