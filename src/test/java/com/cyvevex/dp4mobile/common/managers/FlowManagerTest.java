/*
 * Drives FlowManager's region loading and its choice of flow. Regions serves region files from an
 * in-memory map with a fixed locale. It also assigns itself to the inherited instance field, so
 * each new Regions replaces the manager set before it. Every load here fails with the signing
 * message, and the type of the cause shows whether load reached the CHOSEN description. Other
 * tests install parsed flows through TestFlows, then check which flow the active license selects
 * and that InitThread starts the transaction list.
 */
package com.cyvevex.dp4mobile.common.managers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.Flow;
import unnamed.InstanceData;
import unnamed.LicenseEntry;
import unnamed.Messages;
import unnamed.ScreenHost;
import unnamed.ScreenModel;
import unnamed.StepException;
import unnamed.TestFlows;
import unnamed.TransactionListState;
import unnamed.TransactionRequest;
import unnamed.XmlProfileProvider;

@RunWith(RobolectricTestRunner.class)
public class FlowManagerTest {
	/**
	 * Every load failure in these tests carries this message. Reading it from Messages keeps the
	 * assertions tied to its current text.
	 */
	private static final String SIGNING = Messages.get("xmlSigningErrorMessage");
	// A description of one byte is shorter than a signature: it fails at its copy, unlike the others.
	private static final String CHOSEN = "00";
	/**
	 * 600 '0' characters, long enough not to fail at the copy that CHOSEN fails. Only the file
	 * load actually picks can produce the cause that assertChosen expects.
	 */
	private static final String OTHER = new String(new char[600]).replace('\0', '0');

	/** Serves region files from memory, with the locale the test sets. */
	private static final class Regions extends FlowManager {
		/**
		 * Keyed by file name. LinkedHashMap keeps insertion order, so listDefaultRegions returns
		 * regions in the order the test adds them.
		 */
		private final Map<String, String> files = new LinkedHashMap<String, String>();
		private final String locale;

		Regions(String locale) {
			this.locale = locale;
			instance = this;
		}

		Regions region(String region, String description) {
			// Each file holds the region, "Name " plus the region, "1" and the description,
			// separated by '¨'. The rule-list test reads the first three fields back as {region,
			// "Name region", "1"}.
			this.files.put(region + ".xml", region + "\u00a8Name " + region + "\u00a81\u00a8" + description);
			return this;
		}

		@Override
		protected InputStream openRegionStream(String name) {
			// Region files and default files are read from the same map, and listRegions stays
			// empty, so every file reaches load through listDefaultRegions.
			return openDefaultStream(name);
		}

		@Override
		protected List listDefaultRegions() {
			return new ArrayList<String>(this.files.keySet());
		}

		@Override
		protected List listRegions() {
			return new ArrayList<String>();
		}

		@Override
		protected InputStream openDefaultStream(String name) {
			return new ByteArrayInputStream(this.files.get(name).getBytes(StandardCharsets.UTF_8));
		}

		@Override
		public String getLocale() {
			return this.locale;
		}
	}

	/**
	 * Returns the StepException that load must throw. If load succeeds, the test fails at once.
	 */
	private static StepException loadFails(FlowManager manager) {
		try {
			manager.load();
		} catch (StepException e) {
			return e;
		}
		fail("the flow loaded");
		return null;
	}

	private static void assertChosen(Regions regions) {
		StepException e = loadFails(regions);
		assertEquals(SIGNING, e.getMessage());
		// The cause's text is the assertion message, so a wrong cause type shows what load
		// actually ran into.
		assertTrue(String.valueOf(e.getCause()), e.getCause() instanceof ArrayIndexOutOfBoundsException);
	}

	@Test
	public void theAppsRegionFileIsListedReadAndFailsItsSignatureLeavingNoFlow() {
		// With the application's own profile and region files, load still fails with the signing
		// message, and getFlow is left null.
		XmlProfileProvider.init();
		StepException e = loadFails(FlowManager.getInstance());
		assertEquals(SIGNING, e.getMessage());
		assertNull(FlowManager.getFlow());
	}

	@Test
	public void localeChoiceIsCustomThenFullLocaleThenLanguageThenDefault() {
		SettingsManager.getInstance().getSettings().setCustomLocale("nl");
		// The custom locale "nl" wins over the device locale fr-BE and over the fr-be, fr and 00
		// files.
		assertChosen(new Regions("fr-BE").region("nl", CHOSEN).region("fr-be", OTHER).region("fr", OTHER).region("00", OTHER));
		// "nl" is still the custom locale but has no file here, so the full locale is used,
		// lowercased to fr-be, ahead of fr.
		assertChosen(new Regions("fr-BE").region("de", OTHER).region("fr-be", CHOSEN).region("fr", OTHER));
		SettingsManager.getInstance().getSettings().setCustomLocale(null);
		// With no custom locale and no fr-be file, the language fr is taken ahead of 00.
		assertChosen(new Regions("fr-BE").region("fr", CHOSEN).region("00", OTHER));
		// Neither fr-be nor fr exists, and de does not match, so the 00 file is used as the
		// default.
		assertChosen(new Regions("fr-BE").region("de", OTHER).region("00", CHOSEN));
		// a single description is taken whatever its region
		assertChosen(new Regions("fr-BE").region("de", CHOSEN));
	}

	@Test
	public void regionFilesKeepTheirRuleListsAndFormatErrorsFail() {
		SdkManager.getInstance().setActiveLicense(null);
		Regions regions = new Regions("en").region("fr", OTHER).region("00", OTHER);
		loadFails(regions);
		// After the failed load the rule list holds one entry, for fr, although 00 was also
		// listed.
		List rules = regions.getRuleLists();
		assertEquals(1, rules.size());
		assertArrayEquals(new String[] {"fr", "Name fr", "1"}, (String[]) rules.get(0));

		// A file without '¨' separators fails while it is being split. The
		// StringIndexOutOfBoundsException is still reported under the signing message.
		regions.files.put("broken.xml", "fr without separators");
		StepException e = loadFails(regions);
		assertEquals(SIGNING, e.getMessage());
		assertTrue(e.getCause() instanceof StringIndexOutOfBoundsException);
	}

	@Test
	public void aFlowHandedInIsReturnedByTheActiveLicense() throws Exception {
		Flow primary = TestFlows.parse(null);
		Flow alternate = TestFlows.parse("http://server.invalid/");
		// The alternate flow is the one parsed with the server.invalid URL; the primary flow is
		// parsed with null.
		TestFlows.install(primary, alternate);
		SdkManager.getInstance().setActiveLicense(null);
		// With no active license, getFlow returns the primary flow. The license set just below
		// switches it to the alternate flow, and FlowManager's labels follow it.
		assertSame(primary, FlowManager.getFlow());
		SdkManager.getInstance().setActiveLicense(new LicenseEntry("Alt", 0, true, false, null));
		assertSame(alternate, FlowManager.getFlow());
		assertSame(alternate.getLabels(), FlowManager.getInstance().getLabels());
		// Clears the active license again so the checks that follow start from the default
		// selection.
		SdkManager.getInstance().setActiveLicense(null);

		// what the parser keeps: own texts before the flow's, the server in the templates
		TransactionRequest start = alternate.getRequestTable().getEntries().get(alternate.getRequestTable().getStartId());
		// The start request is looked up through the request table's own start id, not by
		// position.
		assertTrue(start.isLocked() && start.getMode().isPending() && !start.isSecureChannel());
		assertEquals("http://server.invalid/list", start.getTemplate("TransactionList").getUrl());
		InstanceData second = alternate.getInstances().get(1);
		assertEquals("This instance can't read the message.", second.getError("TransactionMessageNotValid").getMessage());
		// An error FlowManager itself holds sits beside the instance-level errors that come from
		// the alternate flow.
		assertEquals("Enter a name.", FlowManager.getInstance().getTexts().getErrors().getError("InstanceNameEmpty").getMessage());
		assertEquals("Enter your password.", second.getError("PasswordEmpty").getMessage());
		assertFalse(second.isPinProtected());
		assertEquals(300, alternate.getConfiguration().getSession().getTimeout());
	}

	@Test
	public void initThreadStartsTheTransactionListOfTheStartRequest() throws Exception {
		Flow flow = TestFlows.install(null);
		final List<ScreenModel> shown = new ArrayList<ScreenModel>();
		SdkManager manager = SdkManager.getInstance();
		// The host records every screen model. getState reports the state of the last model shown,
		// or -1 before any screen appears.
		manager.callback = new ScreenHost() {
			public void show(ScreenModel model) {
				shown.add(model);
			}

			public int getState() {
				return shown.isEmpty() ? -1 : shown.get(shown.size() - 1).getState();
			}

			public String getField(int id) {
				return "";
			}

			public void restart() {
			}

			public void navigate(int state) {
			}
		};
		new InitThread(manager).run();
		// TransactionListState keeps its request in a private field. It is read by reflection to
		// show that InitThread chose entry 0 of the installed flow's request table.
		Field request = TransactionListState.class.getDeclaredField("request");
		request.setAccessible(true);
		assertSame(flow.getRequestTable().getEntries().get(0), request.get(manager.transactionListState));
		assertFalse(shown.isEmpty());
	}
}
