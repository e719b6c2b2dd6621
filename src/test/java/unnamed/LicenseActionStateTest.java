/*
 * Drives LicenseActionState directly, with no activity. Host stands in for the screen: it records
 * each ScreenModel shown, answers the fields the test sets, and is made SdkManager's callback.
 * setUp installs the default flow and a license "Main" with application "L1" whose key is KEY and
 * whose IV is the first 16 bytes of HMAC-SHA256 of "1234". Helpers build hex messages, start a
 * state and walk screens 38 (entry), 39 (confirmation) and 40 (response). Expected tokens are
 * recomputed from the same HMAC.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.cyvevex.digipass.mobile.android.core.DPMobileApplication;
import com.cyvevex.dp4mobile.common.managers.FlowManager;
import com.cyvevex.dp4mobile.common.managers.SdkManager;
import com.cyvevex.dp4mobile.common.managers.SettingsManager;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LicenseActionStateTest {
    /**
     * These 32 ASCII bytes are both the license's key and the HMAC key used for expected tokens.
     */
    static final byte[] KEY = "0123456789abcdef0123456789abcdef".getBytes(StandardCharsets.US_ASCII);

    /** The screen: records what is shown and answers the fields set by the test. */
    static final class Host implements ScreenHost {
        final List<ScreenModel> shown = new ArrayList<>();
        final Map<Integer, String> fields = new HashMap<>();

        public void show(ScreenModel model) {
            this.shown.add(model);
        }

        public int getState() {
            // The state is that of the last model shown, and the call fails if nothing has been
            // shown yet.
            return last().getState();
        }

        public String getField(int id) {
            return this.fields.get(id);
        }

        /**
         * restart and navigate do nothing, because the tests read the screens from shown.
         */
        public void restart() {
        }

        public void navigate(int state) {
        }

        ScreenModel last() {
            return this.shown.get(this.shown.size() - 1);
        }

        String text() {
            return last().getTitle() + " " + last().getTexts();
        }
    }

    private final Host host = new Host();

    @Before
    public void setUp() throws Exception {
        TestFlows.install(null);
        SdkManager.getInstance().callback = this.host;
        AuthEntry auth = new AuthEntry();
        auth.setKey(KEY);
        auth.setIv(Arrays.copyOf(hmac("1234".getBytes(StandardCharsets.UTF_8)), 16));
        auth.setActive(true);
        SettingsManager.getInstance().getLicenseStore().add(new LicenseEntry("Main", 0, false, true, new LicenseApplication("L1", Collections.singletonList(auth), null)));
    }

    static byte[] hmac(byte[] data) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(KEY, "HmacSHA256"));
        return mac.doFinal(data);
    }

    /** The message layout of the README: type, license id length, license id, payload. */
    static String message(int type, String license, byte[] payload) {
        // Worked example: type 2, license "L1" and payload "1" give bytes 02 02 4C 31 31, so the
        // result is "02024c3131". The width of twice the byte count keeps leading zero bytes, such
        // as the "00" of a type-0 message. The casts wrap a type or id length above 255.
        byte[] id = license.getBytes(StandardCharsets.US_ASCII);
        byte[] bytes = new byte[2 + id.length + payload.length];
        bytes[0] = (byte) type;
        bytes[1] = (byte) id.length;
        System.arraycopy(id, 0, bytes, 2, id.length);
        System.arraycopy(payload, 0, bytes, 2 + id.length, payload.length);
        return String.format("%0" + bytes.length * 2 + "x", new BigInteger(1, bytes));
    }

    /**
     * The payload's first byte stays 0, the second holds the flags, and the UTF-8 data follows.
     * The whole payload is sent as message type 3.
     */
    static String transaction(String license, int flags, String data) {
        byte[] dataBytes = data.getBytes(StandardCharsets.UTF_8);
        byte[] payload = new byte[2 + dataBytes.length];
        payload[1] = (byte) flags;
        System.arraycopy(dataBytes, 0, payload, 2, dataBytes.length);
        return message(3, license, payload);
    }

    /**
     * An API message is set before startState, so the state starts from it instead of the entry
     * screen.
     */
    private LicenseActionState start(int instance, String apiMessage) {
        LicenseActionState state = new LicenseActionState(this.host, instance);
        if (apiMessage != null)
            state.setApiMessage(apiMessage);
        SdkManager.getInstance().startState(state);
        return state;
    }

    /** Types the message on screen 38, and confirms on screen 39 when the flow asks for confirmation. */
    private void enter(LicenseActionState state, String message, String password) {
        // onEvent(1) is the OK event. The second OK is sent only when the confirmation screen
        // appears, so this works with confirmation on or off.
        assertEquals(38, this.host.getState());
        this.host.fields.put(12, message);
        this.host.fields.put(2, password);
        state.onEvent(1);
        if (this.host.getState() == 39)
            state.onEvent(1);
    }

    private String respond(String data) {
        // Instance 1 needs no password here. The response screen lists the data first and the
        // token second.
        enter(start(1, null), transaction("L1", 1, data), null);
        assertEquals(40, this.host.getState());
        assertEquals(data, this.host.last().getTexts().get(0));
        return this.host.last().getTexts().get(1);
    }

    @Test
    public void transactionOnScreenGivesReproducibleToken() throws Exception {
        String message = transaction("L1", 1, "Pay 10");
        String token = respond("Pay 10");
        // Token = HMAC-SHA256 under KEY of the message bytes, taken as an unsigned number, mod
        // 10^6 and zero-padded to six digits. The message starts with the type byte 03, so
        // toByteArray gives back exactly its bytes with no sign byte.
        assertEquals(String.format("%06d", new BigInteger(1, hmac(new BigInteger(message, 16).toByteArray())).mod(BigInteger.valueOf(1000000))), token);
        assertEquals(token, respond("Pay 10"));
        assertNotEquals(token, respond("Pay 20"));
    }

    @Test
    public void transactionThroughApiSubmitsToken() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        DPMobileApplication.setCurrentActivity(caller);
        String message = transaction("L1", 1, "Pay 10");
        start(1, message);
        if (this.host.getState() == 39)
            SdkManager.getInstance().getState().onEvent(1);
        // The API caller receives RESULT_OK with the same token the screen shows for the same
        // data.
        assertEquals(Activity.RESULT_OK, shadowOf(caller).getResultCode());
        assertEquals(respond("Pay 10"), shadowOf(caller).getResultIntent().getStringExtra("response"));
        // without a confirmation screen the token is answered at once, and the state ends as after a confirmation
        FlowManager.getFlow().getConfiguration().setSetting("confirm", "false");
        start(1, message);
        // The state has ended, just as it does after a confirmation.
        assertNull(SdkManager.getInstance().getState());
    }

    @Test
    public void deactivationChecksTheInstance() {
        // Payload "5" names another instance than 1, and "x" is not an instance number at all.
        enter(start(1, null), message(2, "L1", "5".getBytes(StandardCharsets.US_ASCII)), null);
        assertTrue(this.host.text().contains("The message is for another instance."));
        enter(start(1, null), message(2, "L1", "x".getBytes(StandardCharsets.US_ASCII)), null);
        assertTrue(this.host.text().contains("The deactivation message is not valid."));
        // the license is kept: its right instance still deactivates it
        enter(start(1, null), message(2, "L1", "1".getBytes(StandardCharsets.US_ASCII)), null);
        assertEquals("Deactivation", this.host.last().getTitle());
    }

    @Test
    public void labelMessageWithoutSelectedLabelIsRejected() throws Exception {
        try (InputStream in = getClass().getResourceAsStream("/flows/sample-flow.xml")) {
            // Dropping the selected attribute leaves the flow with no label for a type-0 message.
            String xml = new String(in.readAllBytes(), StandardCharsets.UTF_8).replace(" selected=\"Bank\"", "");
            Flow flow = FlowHelper.parseFlow(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
            TestFlows.install(flow, flow);
        }
        enter(start(1, null), message(0, "L1", new byte[] {65}), null);
        assertTrue(this.host.text().contains("This instance can't read the message."));
    }

    @Test
    public void badMessagesAndPasswordsShowTheirErrors() throws Exception {
        // "XX" is not the license's application. "zz" is not hex, so the message can't be read.
        // "9999" fails for instance 0 because the IV was built from "1234".
        enter(start(1, null), transaction("XX", 1, "Pay 10"), null);
        assertTrue(this.host.text().contains("The message is for another license."));
        enter(start(1, null), "zz", null);
        assertTrue(this.host.text().contains("This instance can't read the message."));
        enter(start(0, null), transaction("L1", 1, "Pay 10"), "9999");
        assertTrue(this.host.text().contains("The password is wrong."));

        // A password error keeps the API caller on the confirmation screen's error (secure, encrypted, fallback: 7).
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        DPMobileApplication.setCurrentActivity(caller);
        // Flags 7 stop the API call on the confirmation screen, which asks for the password; a
        // wrong password keeps the caller open.
        start(0, transaction("L1", 7, "Pay 10"));
        assertEquals(39, this.host.getState());
        this.host.fields.put(2, "9999");
        SdkManager.getInstance().getState().onEvent(1);
        assertTrue(this.host.text().contains("The password is wrong."));
        assertFalse(caller.isFinishing());
    }

    @Test
    public void validationRequiredInstancePostsToTheServer() throws Exception {
        List<String> bodies = Collections.synchronizedList(new ArrayList<>());
        // The server records each request as path "?" body and answers 200 with no body.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            bodies.add(exchange.getRequestURI().getPath() + "?" + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            TestFlows.install("http://127.0.0.1:" + server.getAddress().getPort() + "/");
            String message = transaction("L1", 1, "Pay 10");
            enter(start(0, null), message, "1234");
            // The token is found as on screen but with eight digits: mod 10^8, zero-padded to
            // eight.
            String token = String.format("%08d", new BigInteger(1, hmac(new BigInteger(message, 16).toByteArray())).mod(BigInteger.valueOf(100000000)));
            // Exactly one POST must reach /submit, carrying the message as id and the token, and
            // the state must then return to the menu.
            assertEquals(Collections.singletonList("/submit?id=" + message + "&token=" + token), bodies);
            assertEquals(SdkManager.MENU, this.host.getState());
        } finally {
            server.stop(0);
        }
    }
}
