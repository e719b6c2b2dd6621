/*
 * Saves settings and a license with one auth entry through SettingsManager, then re-initialises it
 * from the Robolectric application and reads them back. init builds a new instance, which
 * assertNotSame confirms. Every value compared afterwards therefore came back through save and
 * load, not from the old object.
 */
package com.cyvevex.dp4mobile.common.managers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AuthEntry;
import unnamed.LicenseApplication;
import unnamed.LicenseEntry;

@RunWith(RobolectricTestRunner.class)
public class SettingsManagerTest {

	@Test
	public void settingsAndLicensesSavedAreThereAfterARestart() {
		SettingsManager before = SettingsManager.getInstance();
		before.getSettings().setCustomLocale("nl");
		before.getSettings().setKeyType(4);
		AuthEntry auth = new AuthEntry();
		// 0xFE checks that a byte above 127 keeps its value through the round trip.
		auth.setKey(new byte[] {1, 2, (byte) 0xFE});
		auth.setLevel((byte) 2);
		auth.setActive(true);
		before.getLicenseStore().add(new LicenseEntry("Main", 3, true, true,
				new LicenseApplication("0123456789", Collections.singletonList(auth), null)));
		before.save();

		SettingsManager.init(RuntimeEnvironment.getApplication());
		SettingsManager after = SettingsManager.getInstance();
		assertNotSame(before, after);
		assertEquals("nl", after.getSettings().getCustomLocale());
		assertEquals(4, after.getSettings().getKeyType());
		LicenseEntry license = after.getLicenseStore().getEntries().get(0);
		assertEquals("Main", license.getName());
		assertEquals(3, license.getKeyType());
		// Both boolean flags were saved as true and come back as true.
		assertTrue(license.isAlternate() && license.isDefault());
		LicenseApplication app = SettingsManager.getApplication(license);
		assertEquals("0123456789", app.getLabel());
		AuthEntry read = app.getAuthEntry(0);
		assertArrayEquals(new byte[] {1, 2, (byte) 0xFE}, read.getKey());
		// No IV was set before saving, so none is read back.
		assertNull(read.getIv());
		// The value given to setLevel is the one getFieldCount returns after loading.
		assertEquals(2, read.getFieldCount());
		assertTrue(read.isActive());
		// Only one auth entry was saved, so index 1 returns null rather than throwing.
		assertNull(app.getAuthEntry(1));
	}
}
