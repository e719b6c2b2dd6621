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
import unnamed.TestFlows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
        // the URI's message is an API call of the flow's first instance: one that isn't hex is answered with its error
        TestFlows.install(null);
        Activity activity = Start.launch("app://open?message=zz");
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(activity).getResultCode());
        assertEquals("The message is not valid.", shadowOf(activity).getResultIntent().getStringExtra("error"));
    }
}
