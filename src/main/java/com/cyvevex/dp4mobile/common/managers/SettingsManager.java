/*
 * Persists the settings and every stored license, with each license's auth entries, as one JSON
 * object in settings.json under the app's files directory. init creates the singleton and fills
 * its empty Settings and LicenseStore from the file; save serialises both and overwrites the file.
 * Byte keys and IVs go through CryptoUtil hex, and JSON nulls stand for absent values in both
 * directions. Failures surface as StepException with the keys SettingsNotSaved and
 * SettingsNotRead.
 */
package com.cyvevex.dp4mobile.common.managers;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import unnamed.AuthEntry;
import unnamed.CryptoUtil;
import unnamed.LicenseApplication;
import unnamed.LicenseEntry;
import unnamed.LicenseStore;
import unnamed.Settings;
import unnamed.StepException;

/**
 * Keeps the settings and the license store, as one JSON file in the app's private storage.
 */
public class SettingsManager {

	/**
	 * Singleton.
	 */
	protected static SettingsManager instance;

	private final File file;

	private final Settings settings = new Settings();

	private final LicenseStore licenseStore = new LicenseStore();

	private SettingsManager(final File file) {
		this.file = file;
	}

	/**
	 * Makes the singleton and reads what was saved.
	 *
	 * @param context the application context
	 */
	public static void init(final Context context) {
		// Each call replaces the singleton with a fresh, empty manager before reading. A read
		// failure is not caught here and leaves init by exception.
		instance = new SettingsManager(new File(context.getFilesDir(), "settings.json"));
		instance.read();
	}

	public static SettingsManager getInstance() {
		if (instance == null) {
			// Any use before init fails here.
			throw new IllegalStateException("SettingsManager not initialized");
		}
		return instance;
	}

	public final Settings getSettings() {
		return this.settings;
	}

	public final LicenseStore getLicenseStore() {
		return this.licenseStore;
	}

	/**
	 * @param license a license, or null
	 * @return the license's application, or null
	 */
	public static LicenseApplication getApplication(final LicenseEntry license) {
		return license == null ? null : license.getApplication();
	}

	/**
	 * @return the application of the active license, or null
	 */
	public static LicenseApplication getSelectedApplication() {
		return getApplication(SdkManager.getInstance().getActiveLicense());
	}

	/**
	 * Writes the settings and the licenses.
	 *
	 * @throws StepException when the file can't be written
	 */
	public final void save() throws StepException {
		try {
			final JSONArray licenses = new JSONArray();
			for (LicenseEntry license : this.licenseStore.getEntries()) {
				final JSONArray auths = new JSONArray();
				final LicenseApplication app = license.getApplication();
				// A license with no application iterates an empty list; its application is then
				// put as null below.
				for (AuthEntry entry : app == null ? new ArrayList<AuthEntry>() : app.getAuthEntries()) {
					auths.put(new JSONObject().put("primary", entry.isPrimary()).put("kind", entry.getKind())
							.put("key", hex(entry.getKey())).put("iv", hex(entry.getIv())).put("timestamp", entry.getTimestamp())
							.put("level", entry.getLevel()).put("revoked", entry.isRevoked()).put("expired", entry.isExpired())
							.put("active", entry.isActive()));
				}
				// org.json's put removes a key whose value is null, so a null name, label or
				// application is simply absent. read's isNull treats an absent key as null, so
				// these values survive a save and read.
				licenses.put(new JSONObject().put("name", license.getName()).put("keyType", license.getKeyType())
						.put("alternate", license.isAlternate()).put("default", license.isDefault())
						.put("label", app == null ? null : app.getLabel()).put("application", app == null ? null : auths));
			}
			// A null customLocale is left out the same way. keyType is always written, because
			// read requires it.
			final JSONObject root = new JSONObject().put("customLocale", this.settings.getCustomLocale())
					.put("keyType", this.settings.getKeyType()).put("licenses", licenses);
			// The whole file is replaced on each save. try-with-resources closes the stream even
			// when the write fails.
			try (OutputStream out = new FileOutputStream(this.file)) {
				out.write(root.toString().getBytes(StandardCharsets.UTF_8));
			}
		} catch (IOException | JSONException e) {
			throw new StepException("SettingsNotSaved", e);
		}
	}

	/**
	 * Reads what was saved; nothing when no file was written yet.
	 */
	private void read() {
		if (!this.file.exists()) {
			return;
		}
		try (InputStream in = new FileInputStream(this.file)) {
			// The buffer is sized from the file length, and readFully either fills it completely
			// or throws.
			final byte[] data = new byte[(int) this.file.length()];
			new DataInputStream(in).readFully(data);
			final JSONObject root = new JSONObject(new String(data, StandardCharsets.UTF_8));
			this.settings.setCustomLocale(root.isNull("customLocale") ? null : root.getString("customLocale"));
			// keyType and the flags below are read with getInt and getBoolean, so a file missing
			// any of them fails the whole read.
			this.settings.setKeyType(root.getInt("keyType"));
			final JSONArray licenses = root.getJSONArray("licenses");
			for (int i = 0; i < licenses.length(); i++) {
				final JSONObject license = licenses.getJSONObject(i);
				LicenseApplication app = null;
				if (!license.isNull("application")) {
					final JSONArray auths = license.getJSONArray("application");
					final List<AuthEntry> entries = new ArrayList<AuthEntry>();
					for (int j = 0; j < auths.length(); j++) {
						final JSONObject auth = auths.getJSONObject(j);
						final AuthEntry entry = new AuthEntry();
						entry.setPrimary(auth.getBoolean("primary"));
						// kind and level are stored as JSON ints and narrowed back to bytes.
						entry.setKind((byte) auth.getInt("kind"));
						entry.setKey(auth.isNull("key") ? null : CryptoUtil.decodeHex(auth.getString("key")));
						entry.setIv(auth.isNull("iv") ? null : CryptoUtil.decodeHex(auth.getString("iv")));
						entry.setTimestamp(auth.getLong("timestamp"));
						entry.setLevel((byte) auth.getInt("level"));
						entry.setRevoked(auth.getBoolean("revoked"));
						entry.setExpired(auth.getBoolean("expired"));
						entry.setActive(auth.getBoolean("active"));
						entries.add(entry);
					}
					// The label may be null, and the third constructor argument is always null
					// here.
					app = new LicenseApplication(license.isNull("label") ? null : license.getString("label"), entries, null);
				}
				// Licenses are appended in file order, which keeps the menu's 100 + index item
				// numbers the same across a save and read.
				this.licenseStore.add(new LicenseEntry(license.isNull("name") ? null : license.getString("name"),
						license.getInt("keyType"), license.getBoolean("alternate"), license.getBoolean("default"), app));
			}
		} catch (IOException | JSONException e) {
			// A failure partway leaves the licenses already added in the store.
			throw new StepException("SettingsNotRead", e);
		}
	}

	private static Object hex(final byte[] bytes) {
		// JSONObject.NULL keeps the key present with a JSON null, which read turns back into a
		// null array.
		return bytes == null ? JSONObject.NULL : CryptoUtil.toHex(bytes);
	}
}
