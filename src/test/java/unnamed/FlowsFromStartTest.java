/*
 * Runs whole flows through the app's screens. Start.launch opens the DigipassActivity,
 * TestFlows.install loads the sample flow pointed at a local TransactionServer with two
 * transactions, and the tests tap and type on the drawn views. Background steps and the UI thread
 * run side by side, so each step goes through waitFor, which idles the main looper and sleeps
 * until a condition holds. Licenses are written straight into SettingsManager's store. tearDown
 * stops the server and clears SecretCache, so a secret cached in one test isn't seen by the next.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvevex.digipass.mobile.android.Start;
import com.cyvevex.digipass.mobile.android.views.activities.DigipassActivity;
import com.cyvevex.dp4mobile.common.managers.BiometricManager;
import com.cyvevex.dp4mobile.common.managers.SdkManager;
import com.cyvevex.dp4mobile.common.managers.SecretCache;
import com.cyvevex.dp4mobile.common.managers.SettingsManager;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import server.TransactionServer;

/** The app as a user runs it: the start class launches the app, the sample flow is handed in, the screen is tapped. */
@RunWith(RobolectricTestRunner.class)
public class FlowsFromStartTest {
    private DigipassActivity activity;
    private TransactionServer server;
    private Flow flow;
    private ShadowFingerprintManager sensor;

    @Before
    public void setUp() throws Exception {
        this.activity = (DigipassActivity) Start.launch(null);
        // Each argument is one transaction row of tab-separated fields. The list screen later
        // shows the second field, such as "Pay 10 EUR".
        this.server = new TransactionServer("T1\tPay 10 EUR\t10 EUR\tShop", "T2\tPay 25 EUR\t25 EUR\tBank");
        // The installed flow is kept so tests can change its configuration settings, such as
        // "biometric" and "confirm", after launch.
        this.flow = TestFlows.install(this.server.getUrl());
        this.sensor = Shadow.extract(this.activity.getSystemService(FingerprintManager.class));
        // With hardware and enrolled fingerprints on, flows that use biometrics can show the
        // prompt.
        this.sensor.setIsHardwareDetected(true);
        this.sensor.setHasEnrolledFingerprints(true);
    }

    @After
    public void tearDown() {
        this.server.stop();
        SecretCache.setSecret(null);
    }

    /** A license with one crypto application of its own key, which keeps the check of its password. */
    private static void addLicense(String name, String label, String password) throws Exception {
        // The key is the name plus a fixed suffix, so each license has a key of its own. The IV is
        // the first 16 bytes of HMAC-SHA256 of the password under that key. For example, Alice's
        // IV comes from "1111" under "Alice-key-…", and a password typed later can be checked
        // against it.
        byte[] key = (name + "-key-0123456789abcdef0123456789").getBytes(StandardCharsets.US_ASCII);
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key, "HmacSHA256"));
        AuthEntry auth = new AuthEntry();
        auth.setKey(key);
        auth.setIv(Arrays.copyOf(mac.doFinal(password.getBytes(StandardCharsets.UTF_8)), 16));
        auth.setActive(true);
        SettingsManager.getInstance().getLicenseStore().add(new LicenseEntry(name, 0, false, false, new LicenseApplication(label, new ArrayList<>(Arrays.asList(auth)), null)));
        // save writes the store, so a later SettingsManager.init reads the license back.
        SettingsManager.getInstance().save();
    }

    /** Lets the background steps and the UI thread run until the condition holds. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 1000 rounds of 10 ms, about ten seconds. The final assertTrue makes a timeout
        // fail at this point and not at a later null.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The drawn screen's title or text, or with the flag its button or item, of that text. */
    private View find(String text, boolean tappable) {
        for (View view : FingerprintAuthTest.views(this.activity.getWindow().getDecorView(), new ArrayList<View>())) {
            // The tappable flag tells a view with a click listener, such as a button or list item,
            // from a label with the same text. The first match in tree order wins.
            if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.hasOnClickListeners() == tappable) {
                return view;
            }
        }
        return null;
    }

    private void tap(String text) throws InterruptedException {
        waitFor(() -> find(text, true) != null);
        // find runs again after the wait, because waitFor only proves a match existed and doesn't
        // return it.
        find(text, true).performClick();
    }

    private void type(int field, String text) throws InterruptedException {
        // Field ids are the ones the screens use, as in LicenseActionStateTest: 2 for the password
        // and 12 for the message.
        waitFor(() -> this.activity.findViewById(field) != null);
        ((EditText) this.activity.findViewById(field)).setText(text);
    }

    private void see(String text) throws InterruptedException {
        waitFor(() -> find(text, false) != null);
    }

    private FingerprintDialog waitForPrompt() throws InterruptedException {
        // The fragment can be found before its Dialog exists, so both are checked before the
        // prompt is used.
        waitFor(() -> FingerprintAuthTest.dialog(this.activity) != null && FingerprintAuthTest.dialog(this.activity).getDialog() != null);
        return FingerprintAuthTest.dialog(this.activity);
    }

    /** The prompt's button, then the platform's answer to the cancelled request. */
    private void cancelPrompt() throws InterruptedException {
        FingerprintAuthTest.pressButton(waitForPrompt());
        AndroidFingerprint.getInstance().onAuthenticationError(5, "Canceled");
    }

    @Test(timeout = 60000)
    public void fingerprintOnThePasswordScreenFetchesTheList() throws Exception {
        // Biometrics are on, and the template saved under label L1 is Alice's password. A passed
        // prompt can therefore stand in for typing it.
        this.flow.getConfiguration().setSetting("biometric", "true");
        addLicense("Alice", "L1", "1111");
        BiometricManager.getInstance().saveTemplate("1111", "L1");
        // Back from the opening screen leads to the menu with its "Transactions" item.
        this.activity.onBackPressed();
        tap("Transactions");
        // OK raises the prompt. Cancelling it returns to the menu rather than asking for the
        // password.
        tap("OK");
        cancelPrompt();
        waitFor(() -> this.activity.getState() == SdkManager.MENU);

        tap("Transactions");
        tap("OK");
        waitForPrompt();
        // A passed touch unlocks the license, and the list loads both transactions from the
        // server.
        this.sensor.authenticationSucceeds();
        waitFor(() -> find("Pay 10 EUR", true) != null && find("Pay 25 EUR", true) != null);
    }

    @Test
    public void chosenLicenseGoesOnWithItsKeyAndCancelShowsTheMenu() throws Exception {
        addLicense("Alice", "L1", "1111");
        addLicense("Bob", "L2", "2222");
        this.activity.onBackPressed();
        tap("Transactions");
        // With two licenses, Cancel on the first screen returns to the menu.
        tap("Cancel");
        waitFor(() -> this.activity.getState() == SdkManager.MENU);
        tap("Transactions");
        see("Licenses");
        // Choosing Bob makes his license the active one before his password screen opens, and
        // "2222" then loads the list under his key.
        tap("Bob");
        waitFor(() -> this.activity.getState() == BaseState.PASSWORD);
        assertEquals("Bob", SdkManager.getInstance().getActiveLicense().getName());
        type(2, "2222");
        tap("OK");
        waitFor(() -> find("Pay 10 EUR", true) != null);
    }

    @Test
    public void cancelledPromptFromTheMenuReturnsToItAndTheListStartsAgain() throws Exception {
        this.flow.getConfiguration().setSetting("biometric", "true");
        // With confirmation off, the list starts from the menu straight to the prompt.
        this.flow.getConfiguration().setSetting("confirm", "false");
        addLicense("Alice", "L1", "1111");
        this.activity.onBackPressed();
        tap("Transactions");
        cancelPrompt();
        waitFor(() -> this.activity.getState() == SdkManager.MENU);
        tap("Transactions");
        waitForPrompt();
        // The prompt belongs to the transaction list state, so cancelling it must go back to the
        // menu and let the list start again.
        assertTrue(SdkManager.getInstance().getState() instanceof TransactionListState);
        cancelPrompt();
        waitFor(() -> this.activity.getState() == SdkManager.MENU);
    }

    @Test
    public void deactivationTakesTheLicenseOutOfTheStore() throws Exception {
        addLicense("Alice", "L1", "1111");
        addLicense("Bob", "L2", "2222");
        this.activity.onBackPressed();
        tap("Secure message");
        // Alice has one crypto application: the message names instance 1
        type(12, LicenseActionStateTest.message(2, "L1", "1".getBytes(StandardCharsets.US_ASCII)));
        tap("OK");
        see("Alice is deactivated.");
        tap("OK");
        // Bob stays listed and Alice no longer appears.
        waitFor(() -> find("Bob", true) != null);
        assertNull(find("Alice", true));
        // Re-initialising reads the store from storage, which proves the removal was saved.
        SettingsManager.init(RuntimeEnvironment.getApplication());
        assertEquals(1, SettingsManager.getInstance().getLicenseStore().getEntries().size());
        assertEquals("Bob", SettingsManager.getInstance().getLicenseStore().getEntries().get(0).getName());
    }

    @Test
    public void labelMessageShowsItsTextAndTheLabelImage() throws Exception {
        this.activity.onBackPressed();
        tap("Secure message");
        // A type-0 message to L1 whose payload is "Hello". The result shows that text and the
        // label "Bank" selected in the flow, along with its image as a BitmapDrawable.
        String hello = LicenseActionStateTest.message(0, "L1", "Hello".getBytes(StandardCharsets.UTF_8));
        type(12, hello);
        tap("OK");
        see("Hello");
        see("Bank");
        assertTrue(FingerprintAuthTest.views(this.activity.getWindow().getDecorView(), new ArrayList<View>()).stream()
                .anyMatch(view -> view instanceof ImageView && ((ImageView) view).getDrawable() instanceof BitmapDrawable));

        // the selected label has no image
        String xml = new String(getClass().getResourceAsStream("/flows/sample-flow.xml").readAllBytes(), StandardCharsets.UTF_8);
        // The same flow is parsed again with "Shop" selected, a label the next message shows has
        // no image.
        Flow shop = FlowHelper.parseFlow(new ByteArrayInputStream(xml.replace("selected=\"Bank\"", "selected=\"Shop\"").getBytes(StandardCharsets.UTF_8)));
        TestFlows.install(shop, shop);
        // OK leaves the previous result screen, so the menu's "Secure message" can be tapped
        // again.
        tap("OK");
        tap("Secure message");
        type(12, hello);
        tap("OK");
        see("The label has no image.");
    }

    @Test
    public void apiCallWithoutAPasswordScreenAnswersPasswordEmpty() throws Exception {
        this.flow.getConfiguration().setSetting("confirm", "false");
        addLicense("Alice", "L1", "1111");
        // An API call carries a transaction in the launch URL. With confirmation off, no screen
        // asks for the password, so the activity finishes at once with RESULT_FIRST_USER and
        // errorKey "PasswordEmpty".
        Activity called = Start.launch("app://open?message=" + LicenseActionStateTest.transaction("L1", 1, "Pay 10"));
        assertTrue(called.isFinishing());
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(called).getResultCode());
        assertEquals("PasswordEmpty", shadowOf(called).getResultIntent().getStringExtra("errorKey"));
    }
}
