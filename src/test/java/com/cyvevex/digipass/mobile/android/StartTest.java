/*
 * Checks the start path end to end through Start.launch. A plain launch shows the signing error, a
 * data URI ends the activity with an error result, and a broken settings file raises a toast when
 * the application starts.
 */
package com.cyvevex.digipass.mobile.android;

import android.app.Activity;
import android.app.Application;

import com.cyvevex.digipass.mobile.android.core.DPMobileApplication;
import com.cyvevex.digipass.mobile.android.views.activities.DigipassActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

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
        // The checked text is index 1 of the visible texts. The assertion's message prints the
        // whole list when it fails.
        assertTrue(activity instanceof DigipassActivity);
        // the error and, after an empty line, its cause
        assertTrue(Start.texts(activity).toString(), Start.texts(activity).get(1).startsWith(Messages.get("xmlSigningErrorMessage") + "\n\nAn unexpected error occurred: "));
    }

    @Test
    public void handsTheDataUriToDataUriHandler() throws Exception {
        // the URI's message is an API call of the flow's first instance: one that isn't hex is answered with its error
        TestFlows.install(null);
        // Start.launch pumps the looper before it returns, so by then the activity has set its
        // result and begun finishing.
        Activity activity = Start.launch("app://open?message=zz");
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(activity).getResultCode());
        assertEquals("The message is not valid.", shadowOf(activity).getResultIntent().getStringExtra("error"));
    }

    @Test
    public void aDamagedSettingsFileIsReportedBeforeAnyActivity() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        // A lone brace is not valid JSON, so reading settings.json fails on the next onCreate.
        Files.write(new File(application.getFilesDir(), "settings.json").toPath(), "{".getBytes(StandardCharsets.UTF_8));
        // Clearing the current activity makes onCreate run as if no activity exists yet. The
        // failure is then checked in the latest toast, whose text must start with SettingsNotRead.
        DPMobileApplication.setCurrentActivity(null);
        application.onCreate();
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()), ShadowToast.getTextOfLatestToast().startsWith("SettingsNotRead"));
    }
}
