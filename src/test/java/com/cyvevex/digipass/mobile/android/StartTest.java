package com.cyvevex.digipass.mobile.android;

import android.app.Activity;

import com.cyvevex.digipass.mobile.android.core.DPMobileApplication;
import com.cyvevex.digipass.mobile.android.views.activities.DigipassActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.ApplicationServiceManager;
import unnamed.Messages;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startsThroughTheManifestAndReportsTheUnsignedFlow() throws Exception {
        Activity activity = Start.launch(null);
        assertTrue(RuntimeEnvironment.getApplication() instanceof DPMobileApplication);
        // the last init of DPMobileApplication.onCreate
        assertTrue(ApplicationServiceManager.isStarted());
        assertTrue(activity instanceof DigipassActivity);
        assertTrue(Start.texts(activity).toString(), Start.texts(activity).contains(Messages.get("xmlSigningErrorMessage")));
    }

    @Test
    public void handsTheDataUriToDataUriHandler() throws Exception {
        // a URI without a message is dropped by DataUriHandler before any flow loads
        Activity activity = Start.launch("app://open");
        assertFalse(Start.texts(activity).toString(), Start.texts(activity).contains(Messages.get("xmlSigningErrorMessage")));
    }
}
