/*
 * Drives BiometricManager's enroll and template calls after DigipassSecretManager.init has set
 * them up, on Robolectric with a simulated fingerprint sensor. enroll blocks until the sensor
 * answers, so startEnroll submits it to a single background thread and polls the main looper until
 * the fingerprint dialog fragment appears. The test thread then acts as the sensor or as
 * AndroidFingerprint and reads the outcome from the Future. The outcome is a Map.Entry whose key
 * is a result code (0 success, 1 error, 2 cancel) and whose value holds the error text. The
 * template test re-initialises the manager between calls, so reads must come from stored data.
 */
package unnamed;

import android.app.Activity;
import android.hardware.fingerprint.FingerprintManager;

import com.cyvevex.digipass.mobile.android.core.DPMobileApplication;
import com.cyvevex.dp4mobile.common.managers.BiometricManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DigipassSecretManagerTest {
    Activity activity;
    ShadowFingerprintManager sensor;
    /**
     * One thread keeps to one enroll at a time. tearDown's shutdownNow interrupts an enroll that
     * is still waiting.
     */
    final ExecutorService background = Executors.newSingleThreadExecutor();

    @Before
    public void setUp() {
        // The fingerprint permission is granted before init and before any sensor query;
        // FingerprintAuthTest shows that a denied permission makes the support check throw.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(FingerprintAuthTest.PERMISSION);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        DPMobileApplication.setCurrentActivity(activity);
        DigipassSecretManager.init(RuntimeEnvironment.getApplication());
        sensor = Shadow.extract(activity.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setHasEnrolledFingerprints(true);
    }

    @After
    public void tearDown() {
        background.shutdownNow();
    }

    // enroll waits for the sensor, so it runs beside the main thread that drives the sensor
    FingerprintDialog startEnroll(Future<Map.Entry>[] result) throws Exception {
        // The Future is handed back through the one-element array, because the method already
        // returns the dialog.
        result[0] = background.submit(() -> BiometricManager.getInstance().enroll("Enrol", "Touch the sensor", "Try again"));
        FingerprintDialog dialog = FingerprintAuthTest.dialog(activity);
        // Up to 500 polls of 10 ms, about five seconds. Each poll idles the main looper so the
        // posted fragment transaction can run. If the dialog never shows, null is returned.
        for (int i = 0; dialog == null && i < 500; i++) {
            Thread.sleep(10);
            dialog = FingerprintAuthTest.dialog(activity);
        }
        return dialog;
    }

    @Test
    public void enrollReturnsSuccessErrorAndCancelCodes() throws Exception {
        Future<Map.Entry>[] result = new Future[1];
        startEnroll(result);
        // A successful touch ends enroll with key 0.
        sensor.authenticationSucceeds();
        assertEquals(0, result[0].get(5, TimeUnit.SECONDS).getKey());
        startEnroll(result);
        // Platform error 7 ends enroll with key 1 and passes the platform's text as the value.
        AndroidFingerprint.getInstance().onAuthenticationError(7, "Too many attempts");
        assertEquals("Too many attempts", result[0].get(5, TimeUnit.SECONDS).getValue());
        assertEquals(1, result[0].get(5, TimeUnit.SECONDS).getKey());
        // The dialog's button sends the cancel signal, and error 5 is the platform's answer to it;
        // together they give key 2.
        FingerprintAuthTest.pressButton(startEnroll(result));
        AndroidFingerprint.getInstance().onAuthenticationError(5, "Canceled");
        assertEquals(2, result[0].get(5, TimeUnit.SECONDS).getKey());
        sensor.setHasEnrolledFingerprints(false);
        // With no enrolled fingerprints, enroll is called right on the test thread and answers key
        // 1 without waiting for a sensor.
        assertEquals(1, BiometricManager.getInstance().enroll("Enrol", "Touch the sensor", "Try again").getKey());
    }

    @Test
    public void templatesPersistAcrossANewManager() {
        // Template storage needs the test key store provider registered first.
        devicekeystore.DeviceKeyStore.register();
        BiometricManager.getInstance().saveTemplate("template-1", "user1");
        // A new manager has no state from the old one, so "template-1" can only come from storage.
        // After removeTemplate and another re-init the lookup gives null.
        DigipassSecretManager.init(RuntimeEnvironment.getApplication());
        assertEquals("template-1", BiometricManager.getInstance().getTemplate("user1"));
        BiometricManager.getInstance().removeTemplate("user1");
        DigipassSecretManager.init(RuntimeEnvironment.getApplication());
        assertNull(BiometricManager.getInstance().getTemplate("user1"));
    }
}
