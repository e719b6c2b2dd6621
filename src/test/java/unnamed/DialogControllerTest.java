/*
 * Checks DialogController's busy counter and its device check. Each test runs
 * DialogController.init() first and then takes the controller back as the SdkManager instance,
 * which is why the cast holds.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.cyvevex.digipass.mobile.android.core.DPMobileApplication;
import com.cyvevex.dp4mobile.common.managers.SdkManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class DialogControllerTest {
    private DialogController controller;

    @Before
    public void setUp() {
        DialogController.init();
        this.controller = (DialogController) SdkManager.getInstance();
    }

    @Test
    public void busyCounterNeverGoesBelowZeroAndAdmitsOneCaller() {
        this.controller.endBusy();
        assertTrue(this.controller.tryBeginBusy());
        assertFalse(this.controller.tryBeginBusy());
        this.controller.endBusy();
        this.controller.endBusy();
        this.controller.beginBusy();
        this.controller.endBusy();
        assertTrue(this.controller.tryBeginBusy());
        this.controller.resetBusy();
        assertTrue(this.controller.tryBeginBusy());
    }

    @Test
    public void checkSignatureIsOneOnACleanDeviceAndTwoOnARootedOne() {
        // checkSignature needs a current activity. With build tags "release-keys" it answers 1,
        // and with "test-keys" it answers 2.
        DPMobileApplication.setCurrentActivity(Robolectric.buildActivity(Activity.class).get());
        ShadowBuild.setTags("release-keys");
        assertEquals(1, this.controller.checkSignature());
        ShadowBuild.setTags("test-keys");
        assertEquals(2, this.controller.checkSignature());
    }
}
