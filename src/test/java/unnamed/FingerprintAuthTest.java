/*
 * Tests FingerprintAuth's static entry points against Robolectric's fingerprint shadow and the
 * Spass test doubles. authenticate shows a FingerprintDialog fragment tagged "fingerprintFragment"
 * and reports to an AuthCallback. Here the callback records "ok", "cancelled" or "error <code>" in
 * results, so a whole sequence of outcomes is checked as one string. The static helpers dialog,
 * views, texts and pressButton are reused by the other test classes to find and work the dialog.
 * tearDown cancels any open session and switches the Spass device off, because a session left open
 * makes the next authenticate throw.
 */
package unnamed;

import android.app.Activity;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.samsung.android.sdk.pass.Spass;
import com.samsung.android.sdk.pass.SpassFingerprint;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FingerprintAuthTest {
    /**
     * This manifest permission is granted in setUp and denied in one test to make the support
     * check throw.
     */
    static final String PERMISSION = "android.permission.USE_FINGERPRINT";
    Activity activity;
    ShadowFingerprintManager sensor;
    final List<String> results = new ArrayList<>();
    /**
     * Each outcome is turned into one string, so, for example, a mapped platform error shows as
     * "error -5211".
     */
    final AuthCallback callback = new AuthCallback() {
        public void onSucceeded() { results.add("ok"); }
        public void onCancelled() { results.add("cancelled"); }
        public void onError(int code, String text) { results.add("error " + code); }
    };

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSION);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        sensor = Shadow.extract(activity.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setHasEnrolledFingerprints(true);
    }

    @After
    public void tearDown() {
        // cancel ends a session a test left open, such as the one the refusal test starts.
        // Spass.setDevice(false, false) undoes the static device state that the Spass tests switch
        // on.
        FingerprintAuth.cancel();
        Spass.setDevice(false, false);
    }

    static FingerprintDialog dialog(Activity activity) {
        // Idling the main looper first runs posted fragment transactions, so the lookup sees a
        // dialog that was just shown or just dismissed. It returns null when no fragment has the
        // tag.
        shadowOf(Looper.getMainLooper()).idle();
        return (FingerprintDialog) activity.getFragmentManager().findFragmentByTag("fingerprintFragment");
    }

    /**
     * Depth-first, with a parent added before its children. The same list is filled and returned,
     * so callers pass a new empty list.
     */
    static List<View> views(View view, List<View> found) {
        found.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                views(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }

    /**
     * Every TextView's text is appended in tree order, each followed by '|', so an empty TextView
     * shows as "||". For example, title "Sign in", hint "Touch the sensor" and an empty message
     * give "Sign in|Touch the sensor||".
     */
    static String texts(FingerprintDialog dialog) {
        StringBuilder texts = new StringBuilder();
        for (View view : views(dialog.getDialog().getWindow().getDecorView(), new ArrayList<View>())) {
            if (view instanceof TextView) {
                texts.append(((TextView) view).getText()).append('|');
            }
        }
        return texts.toString();
    }

    /**
     * Every Button found is clicked. With the dialog's single cancel button, this is the cancel
     * press the other tests rely on.
     */
    static void pressButton(FingerprintDialog dialog) {
        for (View view : views(dialog.getDialog().getWindow().getDecorView(), new ArrayList<View>())) {
            if (view instanceof Button) {
                view.performClick();
            }
        }
    }

    DialogOptions options() throws FingerprintException {
        // The message "Try again" is not shown at first; the success test finds it only after a
        // failed touch.
        return new DialogOptionsBuilder(activity).setTitle("Sign in").setHint("Touch the sensor").setMessage("Try again").build();
    }

    @Test
    public void supportFollowsTheSensorAndThePermission() throws Exception {
        // Support follows hardware detection, and enrolment follows the enrolled flag. Once the
        // permission is denied, isSupported throws FingerprintException instead of returning
        // false.
        assertTrue(FingerprintAuth.isSupported(activity));
        assertTrue(FingerprintAuth.hasEnrolledFingerprints(activity));
        sensor.setHasEnrolledFingerprints(false);
        assertFalse(FingerprintAuth.hasEnrolledFingerprints(activity));
        sensor.setIsHardwareDetected(false);
        assertFalse(FingerprintAuth.isSupported(activity));
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(PERMISSION);
        try {
            FingerprintAuth.isSupported(activity);
            fail("-5208 expected");
        } catch (FingerprintException expected) {
        }
    }

    @Test
    public void authenticateShowsTheDialogAndReportsFailureThenSuccess() throws Exception {
        FingerprintAuth.authenticate(callback, activity, options());
        FingerprintDialog dialog = dialog(activity);
        // The message slot starts empty, so it shows as "||" right after the hint.
        assertTrue(texts(dialog), texts(dialog).contains("Sign in|Touch the sensor||"));
        sensor.authenticationFails();
        assertTrue(texts(dialog), texts(dialog).contains("|Try again|"));
        // A failed touch changes the message but neither ends the session nor reaches the
        // callback.
        assertTrue(results.isEmpty());
        sensor.authenticationSucceeds();
        assertEquals("[ok]", results.toString());
        // Success reaches the callback once and dismisses the dialog.
        assertNull(dialog(activity));
    }

    @Test
    public void platformErrorsAndTheCancelButtonReachTheCallback() throws Exception {
        // Platform errors 1, 7 and 3 reach the callback as -5211, -5212 and -5215, in that order.
        // Each error ends its session, which is why the loop can start a new one every round.
        int[] platformCodes = {1, 7, 3};
        for (int code : platformCodes) {
            FingerprintAuth.authenticate(callback, activity, options());
            dialog(activity);
            AndroidFingerprint.getInstance().onAuthenticationError(code, "platform error");
        }
        FingerprintAuth.authenticate(callback, activity, options());
        pressButton(dialog(activity));
        // the platform answers the cancelled signal with error 5
        AndroidFingerprint.getInstance().onAuthenticationError(5, "Canceled");
        // The cancel reaches the callback as onCancelled, not as error 5.
        assertEquals("[error -5211, error -5212, error -5215, cancelled]", results.toString());
        assertNull(dialog(activity));
    }

    @Test
    public void refusesMissingArgumentsAndASecondSession() throws Exception {
        // Each row leaves out one argument. Every such call must throw before a session starts;
        // otherwise the later authenticate would be refused as a second session.
        Object[][] calls = {{null, activity, options()}, {callback, null, options()}, {callback, activity, null}};
        for (Object[] call : calls) {
            try {
                FingerprintAuth.authenticate((AuthCallback) call[0], (Activity) call[1], (DialogOptions) call[2]);
                fail("refusal expected");
            } catch (FingerprintException expected) {
            }
        }
        FingerprintAuth.authenticate(callback, activity, options());
        try {
            // A second authenticate while one is in progress throws, and the first session stays
            // in progress.
            FingerprintAuth.authenticate(callback, activity, options());
            fail("-5209 expected");
        } catch (FingerprintException expected) {
        }
        assertTrue(AndroidFingerprint.getInstance().isInProgress());
    }

    @Test
    public void samsungSensorIdentifiesAndMapsItsResults() throws Exception {
        // With the platform sensor off, isSupported is false. The Spass device with fingerprints
        // still counts as enrolled and carries the session.
        sensor.setIsHardwareDetected(false);
        assertFalse(FingerprintAuth.isSupported(activity));
        Spass.setDevice(true, true);
        assertTrue(FingerprintAuth.hasEnrolledFingerprints(activity));
        FingerprintAuth.authenticate(callback, activity, options());
        FingerprintDialog dialog = dialog(activity);
        // Spass status 16 counts as a failed touch: "Try again" is shown and the session goes on.
        // Status 0 then gives "ok", and status 51 in a new session gives error -5211.
        SpassFingerprint.deliver(16);
        assertTrue(texts(dialog), texts(dialog).contains("|Try again|"));
        dialog(activity);
        SpassFingerprint.deliver(0);
        FingerprintAuth.authenticate(callback, activity, options());
        dialog(activity);
        SpassFingerprint.deliver(51);
        assertEquals("[ok, error -5211]", results.toString());
    }

    /**
     * The timeout turns a thread left waiting on a session into a failure instead of a hang.
     */
    @Test(timeout = 20000)
    public void samsungSessionEndsWhenItsStartOrItsCallbackFails() throws Exception {
        sensor.setIsHardwareDetected(false);
        Spass.setDevice(true, true);
        // an activity that went to the background can't show the dialog
        Activity stopped = Robolectric.buildActivity(Activity.class).setup().pause().saveInstanceState(new Bundle()).stop().get();
        // The stopped activity can't show the dialog. The session still has to end, and the
        // callback gets error -5200, the first entry of the final list.
        FingerprintAuth.authenticate(callback, stopped, options());
        dialog(activity);
        assertFalse(SamsungFingerprint.getInstance().isInProgress());
        // a callback that throws on the result leaves no thread waiting for it
        FingerprintAuth.authenticate(new AuthCallback() {
            public void onSucceeded() { throw new IllegalStateException("the caller is gone"); }
            public void onCancelled() { }
            public void onError(int code, String text) { }
        }, activity, options());
        dialog(activity);
        SpassFingerprint.deliver(0);
        FingerprintAuth.authenticate(callback, activity, options());
        dialog(activity);
        SpassFingerprint.deliver(0);
        assertEquals("[error -5200, ok]", results.toString());
    }
}
