/*
 * Drives RenameInstanceState through SdkManager, with the Host from LicenseActionStateTest acting
 * as the screen. setUp installs the sample flow and stores two licence entries, Main and Second.
 * It saves them and makes Second active. Each test starts a fresh rename state, types a name into
 * field 13 and fires an event. Event 1 either saves the trimmed name and opens the menu, or shows
 * an error and keeps the old name. Event 0 returns to the menu with the name unchanged.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvevex.dp4mobile.common.managers.SdkManager;
import com.cyvevex.dp4mobile.common.managers.SettingsManager;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RenameInstanceStateTest {
    /**
     * One host serves as the SdkManager callback for every step, so its state, fields and text are
     * what the assertions read.
     */
    private final LicenseActionStateTest.Host host = new LicenseActionStateTest.Host();
    private LicenseEntry second;

    @Before
    public void setUp() throws Exception {
        TestFlows.install(null);
        SdkManager.getInstance().callback = this.host;
        SettingsManager.getInstance().getLicenseStore().add(new LicenseEntry("Main", 0, false, true, new LicenseApplication("L1", Collections.<AuthEntry>emptyList(), null)));
        this.second = new LicenseEntry("Second", 0, false, false, new LicenseApplication("L2", Collections.<AuthEntry>emptyList(), null));
        SettingsManager.getInstance().getLicenseStore().add(this.second);
        SettingsManager.getInstance().save();
        // Second is made active, and the first test shows that the rename lands on it, entry index
        // 1.
        SdkManager.getInstance().setActiveLicense(this.second);
    }

    private void rename(String name, int event) {
        RenameInstanceState state = new RenameInstanceState(this.host);
        // The state is started through SdkManager rather than used directly, and the host must
        // then report state 26 before the name is filled in.
        SdkManager.getInstance().startState(state);
        assertEquals(26, this.host.getState());
        this.host.fields.put(13, name);
        // The event is sent straight to the state after the field is set, so the state reads field
        // 13 as typed.
        state.onEvent(event);
    }

    @Test
    public void renameTrimsSavesAndOpensTheMenu() {
        rename("  Savings ", 1);
        assertEquals(SdkManager.MENU, this.host.getState());
        // init runs again before the read, so the check goes through a freshly initialised
        // SettingsManager rather than only the entry object that the state changed.
        SettingsManager.init(RuntimeEnvironment.getApplication());
        // Main was added first, so index 1 is Second. Its typed name "  Savings " is stored
        // trimmed as "Savings".
        assertEquals("Savings", SettingsManager.getInstance().getLicenseStore().getEntries().get(1).getName());
    }

    @Test
    public void rejectedNamesShowTheirErrorAndKeepTheOldName() {
        // Three rejections: a blank name, the name Main already has, and a third name the state
        // also treats as used even though no stored entry carries it.
        String[][] cases = {{" ", "Enter a name."}, {"Main", "This name is already used."}, {"DIGIPASS+", "This name is already used."}};
        for (String[] c : cases) {
            rename(c[0], 1);
            assertTrue(c[0], this.host.text().contains(c[1]));
            // The cases run one after another against the same store, and after each rejection
            // Second still has its old name.
            assertEquals("Second", this.second.getName());
        }
        // Event 0 leaves for the menu without applying the typed name.
        rename("Other", 0);
        assertEquals(SdkManager.MENU, this.host.getState());
        assertEquals("Second", this.second.getName());
    }
}
