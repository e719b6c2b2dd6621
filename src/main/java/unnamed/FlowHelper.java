/*
 * Static helpers used by the states. parseFlow turns the flow XML into a Flow: an absent element
 * or attribute gives a default (an empty list, 0 or false), and a malformed number gives
 * FlowNotValid. For a message, parseMessage splits off the header, payload takes what follows it,
 * channel reads the index, flags and data, and token checks the password and computes an HMAC cut
 * to decimal digits. The screen methods build ScreenModels whose state, field and event numbers
 * the states match on, and the setting methods read the flow configuration's attributes with fixed
 * defaults.
 */
package unnamed;

import android.content.Context;

import com.cyvevex.digipass.mobile.android.core.UiHelper;
import com.cyvevex.digipass.mobile.android.views.activities.DigipassActivity;
import com.cyvevex.dp4mobile.common.managers.FlowManager;
import com.cyvevex.dp4mobile.common.managers.SdkManager;
import com.cyvevex.dp4mobile.common.managers.SettingsManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.bouncycastle.crypto.params.AsymmetricKeyParameter;
import org.bouncycastle.crypto.util.PublicKeyFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/** The app's own helper calls: the flow parser, screen models, flow settings, tokens and messages. */
public final class FlowHelper {
    private FlowHelper() {
    }

    /** The key that checks a flow's signature, from its encoded form (an X.509 public key). */
    public static AsymmetricKeyParameter verificationKey(byte[] encodedKey) throws IOException {
        // Delegates to BouncyCastle; the key type follows from the encoding itself.
        return PublicKeyFactory.createKey(encodedKey);
    }

    /** Parses a flow description, the project's own XML form (README, "Flow XML schema"); a read or XML error is a StepException. */
    public static Flow parseFlow(InputStream in) throws StepException {
        try {
            // The whole stream is parsed into a DOM before any element is read. getAttribute
            // returns an empty string for an absent attribute, which xmlNumber and xmlFlag turn
            // into 0 and false.
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
            if (!"flow".equals(root.getTagName()))
                throw new StepException("FlowNotValid", "Not a flow description: " + root.getTagName());
            Texts texts = new Texts();
            // Both reads use the same optional texts element; when it is absent the shared tables
            // stay empty, and every lookup ends in the key itself.
            xmlTexts(xmlChild(root, "texts"), "error", texts.getErrors());
            xmlTexts(xmlChild(root, "texts"), "message", texts.getMessages());
            Element c = xmlChild(root, "configuration");
            // The configuration's errors fall back to the shared errors; an absent sessionTimeout
            // gives 0.
            Configuration configuration = new Configuration(xmlTexts(c, "error", new Errors(texts.getErrors())), new SessionConfig(xmlNumber(c, "sessionTimeout")));
            // Every attribute of the configuration element becomes a setting, sessionTimeout
            // included; the null check skips this loop when the element is missing.
            for (int n = 0; c != null && n < c.getAttributes().getLength(); n++)
                configuration.setSetting(c.getAttributes().item(n).getNodeName(), c.getAttributes().item(n).getNodeValue());
            configuration.setGeolocation(xmlGeolocation(c));
            List<ListEntry> labels = new ArrayList<ListEntry>();
            for (Element l : xmlChildren(xmlChild(root, "labels"), "label"))
                labels.add(new ListItem(l.getAttribute("text"), l.getAttribute("image")));
            // An absent labels element or selected attribute gives an empty string, which becomes
            // null below.
            String selected = xmlAttribute(xmlChild(root, "labels"), "selected");
            // Empty when the root has no server attribute, and then the placeholder in each
            // template is replaced by nothing.
            String server = root.getAttribute("server");
            List<TransactionRequest> requests = new ArrayList<TransactionRequest>();
            for (Element r : xmlChildren(xmlChild(root, "requests"), "request")) {
                Map<String, MessageTemplate> templates = new HashMap<String, MessageTemplate>();
                for (Element t : xmlChildren(r, "template"))
                    templates.put(t.getAttribute("name"), xmlTemplate(t, server));
                // Each request gets its own message table, which falls back to the shared
                // messages.
                requests.add(new TransactionRequest(xmlNumber(r, "id"), xmlNumber(r, "secret"), xmlFlag(r, "locked"), xmlFlag(r, "busy"), xmlFlag(r, "secureChannel"), xmlFlag(r, "flagged"),
                        new Mode(xmlFlag(r, "available"), xmlFlag(r, "pending")), xmlTexts(r, "message", new Errors(texts.getMessages())), templates));
            }
            List<InstanceData> instances = new ArrayList<InstanceData>();
            for (Element i : xmlChildren(xmlChild(root, "instances"), "instance")) {
                Element t = xmlChild(i, "template");
                // Each instance gets its own error and message tables over the shared ones and an
                // empty entry list. It gets a template only when it has a template child.
                instances.add(new InstanceData(xmlFlag(i, "pinProtected"), xmlFlag(i, "validationRequired"), xmlFlag(i, "validationRequiredFlag"), xmlNumber(i, "digits"),
                        xmlTexts(i, "error", new Errors(texts.getErrors())), xmlTexts(i, "message", new Errors(texts.getMessages())),
                        new LicenseApplication(i.getAttribute("label"), new ArrayList<AuthEntry>(), t == null ? null : xmlTemplate(t, server))));
            }
            return new Flow(configuration, texts, new Labels(selected.isEmpty() ? null : selected, labels),
                    new RequestTable(xmlNumber(xmlChild(root, "requests"), "start"), requests), instances);
        } catch (IOException | ParserConfigurationException | SAXException | NumberFormatException e) {
            throw new StepException("FlowNotValid", "The flow description is not valid: " + e.getMessage(), e);
        }
    }

    private static List<Element> xmlChildren(Element parent, String tag) {
        List<Element> list = new ArrayList<Element>();
        // Only direct children are scanned, in document order. A null parent gives an empty list,
        // so callers can chain through missing elements.
        for (Node n = parent == null ? null : parent.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element && tag.equals(((Element) n).getTagName()))
                list.add((Element) n);
        return list;
    }

    private static Element xmlChild(Element parent, String tag) {
        List<Element> list = xmlChildren(parent, tag);
        // The first match wins; later elements with the same tag are ignored.
        return list.isEmpty() ? null : list.get(0);
    }

    private static String xmlAttribute(Element e, String name) {
        return e == null ? "" : e.getAttribute(name);
    }

    private static int xmlNumber(Element e, String name) {
        String value = xmlAttribute(e, name);
        // Example: sessionTimeout="300" gives 300, an absent attribute gives 0, and "5m" throws
        // NumberFormatException.
        return value.isEmpty() ? 0 : Integer.parseInt(value);
    }

    private static boolean xmlFlag(Element e, String name) {
        // Only the exact text "true" counts; "True" or "1" gives false.
        return "true".equals(xmlAttribute(e, name));
    }

    private static Errors xmlTexts(Element parent, String tag, Errors table) {
        for (Element e : xmlChildren(parent, tag))
            table.put(e.getAttribute("key"), e.getTextContent().trim());
        return table;
    }

    /** A server call: the flow's server URL stands for %_Server_% in the template's URL; its text is the body. */
    private static MessageTemplate xmlTemplate(Element t, String server) {
        // replace substitutes every occurrence of the placeholder in the URL, not only the first.
        return new MessageTemplate(t.getAttribute("url").replace("%_Server_%", server), t.getAttribute("method"), xmlFlag(t, "xml"), t.getTextContent().trim());
    }

    /** The flow's geolocation check, <geolocation scope accuracy><area name latitude longitude radius/></geolocation> in its configuration; null when it asks for none. */
    private static GeolocationRequest xmlGeolocation(Element configuration) {
        Element g = xmlChild(configuration, "geolocation");
        List<AreaDefinition> areas = new ArrayList<AreaDefinition>();
        for (Element e : xmlChildren(g, "area"))
            areas.add(new AreaDefinition(e.getAttribute("name"), Double.parseDouble(e.getAttribute("latitude")), Double.parseDouble(e.getAttribute("longitude")), Double.parseDouble(e.getAttribute("radius"))));
        // A null geolocation element yields no areas, so the list is simply empty when the
        // configuration has no check.
        return g == null ? null : new GeolocationRequest(xmlNumber(g, "scope"), xmlNumber(g, "accuracy"), areas);
    }

    /** Error text of a failed key operation, from CryptoUtil's return code. */
    public static String keyErrorMessage(int returnCode) {
        return "The key operation failed, error code: " + returnCode;
    }

    /** Stand-in of a hidden text: the low hex digit of each hidden byte; nothing is decoded. */
    public static String decryptString(String keyHex, String hex) {
        return CryptoUtil.decryptString(hex);
    }

    /** Key for a store: SHA-256 of the app's package name and the given text, in lower-case hex. */
    public static String storeKey(String text, Context context) {
        if (context == null) {
            // With no context there is nothing to derive from, so this fails with a named
            // StepException instead of a NullPointerException.
            throw new StepException("noContext", "No application context to derive the key from");
        }
        try {
            // Package name and text are joined without a separator, so text "c" under package
            // "a.b" gives the same key as an empty text under "a.bc". The result is 64 lower-case
            // hex characters.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest((context.getPackageName() + text).getBytes("UTF-8"));
            return CryptoUtil.toHex(digest);
        } catch (GeneralSecurityException | UnsupportedEncodingException e) {
            throw new StepException("keyDerivation", e);
        }
    }

    /** Rename screen (state 26): the new name in field 13, filled with the active license's name. */
    public static ScreenModel renameScreen() {
        LicenseEntry license = SdkManager.getInstance().getActiveLicense();
        // With no active license, the name field starts empty.
        return new ScreenModel(26, "Rename").field(13, "Name", license == null ? "" : license.getName()).button(1, "OK").button(0, "Cancel");
    }

    /** Message input screen (state 38): the message in field 12, the password in field 2 for a PIN-protected instance. */
    public static ScreenModel messageScreen(InstanceData instance) {
        ScreenModel model = new ScreenModel(38, "Secure message").field(12, "Message", "");
        if (instance.isPinProtected())
            model.field(2, "Password", "");
        return model.button(1, "OK").button(0, "Cancel");
    }

    /**
     * Deactivates the license that the message selected: it leaves the license store, which is saved, and is no
     * longer the active one. The screen (answered as state 40) names it.
     */
    public static ScreenModel deactivate(InstanceData instance) {
        LicenseEntry license = SdkManager.getInstance().getActiveLicense();
        // Removing from the store's list changes the store itself, and save writes that change
        // before the active license is cleared.
        SettingsManager.getInstance().getLicenseStore().getEntries().remove(license);
        SettingsManager.getInstance().save();
        SdkManager.getInstance().setActiveLicense(null);
        return new ScreenModel(40, "Deactivation").text(license.getName() + " is deactivated.").button(1, "OK");
    }

    /** Confirmation screen (state 39): the data to sign, and the password field for a PIN-protected instance. */
    public static ScreenModel confirmationScreen(InstanceData instance, ChannelInfo channel) {
        ScreenModel model = new ScreenModel(39, "Confirm").text(channel.getData());
        if (instance.isPinProtected())
            model.field(2, "Password", "");
        return model.button(1, "Sign").button(0, "Cancel");
    }

    /** Response screen (state 40): the data and the token (none for a channel that isn't secure). */
    public static ScreenModel responseScreen(InstanceData instance, ChannelInfo channel, TokenException token, boolean api) {
        ScreenModel model = new ScreenModel(40, "Response").text(channel.getData());
        if (token != null)
            model.text(token.getToken());
        // For an API call the user chooses to send or cancel. Otherwise there is one OK button,
        // with a timer only when a token is shown.
        return api ? model.button(1, "Send").button(0, "Cancel") : model.button(1, "OK").timer(token != null);
    }

    /** The text of a message that parseMessage could not parse, by message type (3: transaction, else deactivation). */
    public static String messageError(InstanceData instance, int code, byte type) {
        // Type 3 selects the transaction message error, and every other type selects the
        // deactivation error.
        return instance.getError(type == 3 ? "TransactionMessageNotValid" : "DeactivateMessageNotValid").getMessage();
    }

    /** Transaction payload: crypto application index, flags (1 secure, 2 encrypted, 4 fallback), data (UTF-8). */
    public static ChannelInfo channelInfo(FingerprintInfo info, InstanceData instance) {
        return channel(payload(info), key -> instance.getError(key).getMessage());
    }

    private static ChannelInfo channel(byte[] payload, Function<String, String> errors) {
        // Two bytes are the minimum, index and flags; the data may be empty.
        if (payload.length < 2)
            throw new StepException("TransactionMessageNotValid", errors.apply("TransactionMessageNotValid"));
        // Index and flags are read unsigned. Example: payload 0A 02 gives index 10, only encrypted
        // set, and empty data.
        return new ChannelInfo(payload[0] & 0xFF, (payload[1] & 1) != 0, (payload[1] & 2) != 0, (payload[1] & 4) != 0, new String(payload, 2, payload.length - 2, StandardCharsets.UTF_8));
    }

    /** Deactivation payload: the instance identifier as text. */
    public static String deactivationPayload(FingerprintInfo info, InstanceData instance) {
        // ISO-8859-1 maps each byte to exactly one character, so no byte is lost or replaced.
        return new String(payload(info), StandardCharsets.ISO_8859_1);
    }

    /**
     * The token: the password checked for a PIN-protected instance, then HMAC-SHA256 keyed by the
     * application's key at the index over the message bytes, cut to the instance's number of decimal digits.
     * A password that no screen asked for (an API call that computes its response at once) is an empty one.
     */
    public static TokenException token(String password, InstanceData instance, FingerprintInfo info, int index, boolean pinProtected) throws CancelledException {
        LicenseApplication app = SettingsManager.getSelectedApplication();
        // A null password becomes empty, so the private token reports PasswordEmpty instead of
        // cancelling. The whole hex message, header included, is the MAC input.
        return token(app, app.getAuthEntry(index), password == null ? "" : password, pinProtected, CryptoUtil.decodeHex(info.message), instance.getDigits(), key -> instance.getError(key).getMessage());
    }

    private static TokenException token(LicenseApplication app, AuthEntry entry, String password, boolean locked, byte[] data, int digits, Function<String, String> errors) throws CancelledException {
        if (locked) {
            if (password == null)
                throw new CancelledException();
            // An empty password gives PasswordEmpty. Otherwise the check either passes (a null
            // key, so nothing is thrown) or gives PasswordWrong.
            String key = password.isEmpty() ? "PasswordEmpty" : checksPassword(entry, password) ? null : "PasswordWrong";
            if (key != null)
                throw new StepException(key, errors.apply(key));
        }
        // An entry that is not locked skips the password entirely; the MAC always uses the entry's
        // key.
        byte[] mac = hmac(entry.getKey(), data);
        return new TokenException(0, 0, mac, 0, decimal(mac, digits), app.getLabel());
    }

    /**
     * Message layout (hex): type (1 byte), license id length n (1 byte), license id (n bytes, ASCII), payload.
     * Error codes: 1 no text, 2 not hex, 3 shorter than its header.
     */
    public static FingerprintStateException parseMessage(String text) {
        // Surrounding whitespace is dropped, and a null text is treated as empty.
        String hex = text == null ? "" : text.trim();
        if (hex.isEmpty())
            return new FingerprintStateException(1);
        if (hex.length() % 2 != 0 || !hex.matches("[0-9A-Fa-f]+"))
            return new FingerprintStateException(2);
        byte[] bytes = CryptoUtil.decodeHex(hex);
        // The header needs the type and length bytes plus the license id they announce. Example:
        // hex "01023132AB" gives type 1, id length 2, id "12" and one payload byte, while "0105AB"
        // gives code 3.
        if (bytes.length < 2 || bytes.length < 2 + (bytes[1] & 0xFF))
            return new FingerprintStateException(3);
        // The FingerprintInfo keeps the trimmed hex rather than bytes, so later steps decode it
        // again.
        return new FingerprintStateException(0, new FingerprintInfo(bytes[0] & 0xFF, new String(bytes, 2, bytes[1] & 0xFF, StandardCharsets.ISO_8859_1), hex));
    }

    public static KeyIdHolder parseInstanceId(String text) throws ParseException {
        // Only one to nine decimal digits pass, so parseInt cannot overflow: the largest,
        // 999999999, fits in an int.
        if (text == null || !text.matches("[0-9]{1,9}"))
            throw new ParseException("Not an instance identifier: " + text);
        return new KeyIdHolder(Integer.parseInt(text));
    }

    public static void fillTemplate(MessageTemplate template, String placeholder, String value) {
        template.fill(placeholder, value);
    }

    /** What the message carries after its header. */
    public static byte[] payload(FingerprintInfo info) {
        byte[] bytes = CryptoUtil.decodeHex(info.message);
        // The header length comes from byte 1, as in parseMessage. With the earlier example the
        // payload is the single byte AB.
        return Arrays.copyOfRange(bytes, 2 + (bytes[1] & 0xFF), bytes.length);
    }

    /** A PIN-protected entry keeps in its IV the first 16 bytes of HMAC-SHA256(key, password) to check the password by. */
    static boolean checksPassword(AuthEntry entry, String password) {
        // The password is encoded as UTF-8 before the MAC is computed.
        byte[] check = hmac(entry.getKey(), password.getBytes(StandardCharsets.UTF_8));
        // A null IV fails the check, and MessageDigest.isEqual also returns false when the IV is
        // not 16 bytes long.
        return entry.getIv() != null && MessageDigest.isEqual(Arrays.copyOf(check, 16), entry.getIv());
    }

    static byte[] hmac(byte[] key, byte[] data) {
        DataResponse result = CryptoUtil.hmac((byte) 3, data, key);
        // Any CryptoUtil failure, UNSUPPORTED or FAILED alike, becomes one InternalError
        // StepException.
        if (result.getErrorCode() != 0)
            throw new StepException("InternalError");
        return result.getData();
    }

    /** The MAC read as an unsigned number, cut to its last `digits` decimal digits (leading zeros kept). */
    static String decimal(byte[] mac, int digits) {
        // Signum 1 reads the bytes as a positive number even when the first byte is 0x80 or
        // higher.
        String number = new BigInteger(1, mac).mod(BigInteger.TEN.pow(digits)).toString();
        // Example: with 6 digits, a remainder of 4271 becomes "004271". The char array holds only
        // '\0' characters until they are replaced with '0'.
        return new String(new char[Math.max(0, digits - number.length())]).replace('\0', '0') + number;
    }

    /** License chooser (state 1): the stored licenses, each an item from event 200. */
    public static ScreenModel licenseChooser() {
        ScreenModel model = new ScreenModel(1, "Licenses");
        List<LicenseEntry> entries = SettingsManager.getInstance().getLicenseStore().getEntries();
        // Item i is event 200 + i, so an event maps back to the entry at the same position in the
        // store's list.
        for (int i = 0; i < entries.size(); i++)
            model.item(200 + i, entries.get(i).getName());
        return model.button(0, "Cancel");
    }

    /** Confirmation screen (state 7): the password in field 2 when the list request asks for it. */
    public static ScreenModel passwordScreen(TransactionRequest request) {
        ScreenModel model = new ScreenModel(BaseState.PASSWORD, "Transactions");
        if (request.isBusy())
            model.field(2, "Password", "");
        return model.button(1, "OK").button(0, "Cancel");
    }

    /**
     * Transaction list (state 13): each pending transaction an item from event 200, by its data or, for a secure
     * channel message, its id.
     */
    public static ScreenModel transactionList(TransactionRequest request, List transactions) {
        ScreenModel model = new ScreenModel(13, "Transactions");
        for (int i = 0; i < transactions.size(); i++) {
            // The list is raw, so each element is cast, and anything other than TransactionData
            // throws ClassCastException.
            TransactionData t = (TransactionData) transactions.get(i);
            model.item(200 + i, request.isSecureChannel() ? t.getId() : t.getData());
        }
        return model.button(0, "Back");
    }

    /** Response screen (state 20): the token, submitted with event 10. */
    public static ScreenModel responseScreen(TransactionRequest request, TokenException token) {
        return new ScreenModel(20, "Response").text(token.getToken()).button(10, "Submit").button(0, "Cancel");
    }

    /** Secure channel transaction (state 39): the data to sign, the password in field 2 when signing asks for it. */
    public static ScreenModel transactionScreen(TransactionRequest request, ChannelInfo channel) {
        return transaction(new ScreenModel(39, "Transaction").text(channel.getData()), request);
    }

    /** Transaction (state 8): its data and field values, the password in field 2 when signing asks for it. */
    public static ScreenModel transactionScreen(TransactionRequest request, TransactionData transaction) {
        ScreenModel model = new ScreenModel(8, "Transaction").text(transaction.getData());
        // Only the field values are shown, after the data and in list order.
        for (TransactionField field : transaction.getFields())
            model.text(field.getValue());
        return transaction(model, request);
    }

    private static ScreenModel transaction(ScreenModel model, TransactionRequest request) {
        // isLocked decides the password field here, while the list's password screen uses isBusy.
        if (request.isLocked())
            model.field(2, "Password", "");
        // On both transaction screens Sign is event 1, Reject is event 31 and Back is event 0.
        return model.button(1, "Sign").button(31, "Reject").button(0, "Back");
    }

    /** Result of a transaction signed but not sent: its id and token. */
    public static ScreenModel resultScreen(TransactionRequest request, String token, String id) {
        return new ScreenModel(20, "Response").text(id).text(token).button(0, "OK");
    }

    /**
     * The tokens for a transaction request, through the same password check, HMAC and cut as the
     * instance token: over the crypto application index and the fields (tab-separated), or over the secure channel
     * message; cut to TOKEN_DIGITS decimal digits, since a request has no number of digits of its own.
     */
    public static TokenException token(TransactionRequest request, int index, String secret, String[] fields, boolean locked) throws CancelledException {
        // The MAC input is the index followed by each field, each one after a tab. Example: index
        // 2 with fields "100" and null gives "2\t100\t", and a null fields array gives just "2".
        StringBuilder data = new StringBuilder(Integer.toString(index));
        for (String field : fields == null ? new String[0] : fields)
            data.append('\t').append(field == null ? "" : field);
        return token(request, index, secret, locked, data.toString().getBytes(StandardCharsets.UTF_8));
    }

    public static TokenException token(String password, TransactionRequest request, FingerprintInfo info, int index, boolean locked) throws CancelledException {
        // Unlike the instance token, a null password is passed on as null, so a locked request
        // with no password ends in CancelledException.
        return token(request, index, password, locked, CryptoUtil.decodeHex(info.message));
    }

    /** The channel part of a transaction's secure channel message, laid out as for an instance. */
    public static ChannelInfo channelInfo(FingerprintInfo info, TransactionRequest request) {
        // A null info gives an empty payload, which channel rejects as TransactionMessageNotValid.
        return channel(info == null ? new byte[0] : payload(info), FlowHelper::error);
    }

    static final int TOKEN_DIGITS = 8;

    private static TokenException token(TransactionRequest request, int index, String password, boolean locked, byte[] data) throws CancelledException {
        LicenseApplication app = SettingsManager.getSelectedApplication();
        // No selected application and no entry at the index both end in InternalError, before any
        // password is checked.
        AuthEntry entry = app == null ? null : app.getAuthEntry(index);
        if (entry == null)
            throw new StepException("InternalError", error("InternalError"));
        return token(app, entry, password, locked, data, TOKEN_DIGITS, FlowHelper::error);
    }

    /** A request has no errors of its own: its errors are the flow's. */
    private static String error(String key) {
        // Looks the key up in the flow's shared errors, so an unknown key gives the key itself as
        // the text.
        return FlowManager.getInstance().getTexts().getErrors().getError(key).getMessage();
    }

    /** Error screen: the error as UiHelper describes it; its button goes back to the screen before it (DigipassActivity.ERROR). */
    public static ScreenModel errorScreen(StepException se) {
        return errorScreen(se, false);
    }

    /** With the flag the state stays open on the error (a permission to grant): its button retries. */
    public static ScreenModel errorScreen(StepException se, boolean keepState) {
        // Both variants use the same error number for the screen and for its button; only the
        // button label differs.
        return new ScreenModel(DigipassActivity.ERROR, "Error").text(UiHelper.describeError(se)).button(DigipassActivity.ERROR, keepState ? "Retry" : "OK");
    }

    /** Flow settings: the flow configuration's attribute of that name, or the default when the flow hasn't it. */
    private static boolean setting(String name, boolean byDefault) {
        Flow flow = FlowManager.getFlow();
        String value = flow == null ? null : flow.getConfiguration().getSetting(name);
        // With no flow loaded, every setting is its default. Only the exact text "true" gives
        // true, and any other present value gives false even where the default is true. Example:
        // confirm="yes" turns the confirmation screen off.
        return value == null ? byDefault : "true".equals(value);
    }

    /** Authenticate (password screen) before a locked request or a PIN-protected instance. */
    public static boolean authenticateFirst() {
        return setting("authenticateFirst", false);
    }

    /** Show the confirmation screen before signing. */
    public static boolean confirm() {
        return setting("confirm", true);
    }

    /** The secret comes from biometric authentication. */
    public static boolean biometric() {
        return setting("biometric", false);
    }

    /** Back on a transaction shows the list again (else the access error). */
    public static boolean backToList() {
        return setting("backToList", true);
    }

    /** After the response screen, start again for another message ... */
    public static boolean restartAfterResponse() {
        return setting("restartAfterResponse", false);
    }

    /** ... when the flow allows several messages in a session. */
    public static boolean multipleMessages() {
        return setting("multipleMessages", false);
    }

    /** Several licenses may be chosen from. */
    public static boolean licenseChoice() {
        return setting("licenseChoice", true);
    }

    /** A stored license is there to act with. */
    public static boolean hasLicense() {
        return licenseCount() > 0;
    }

    /** Number of stored licenses. */
    public static int licenseCount() {
        return SettingsManager.getInstance().getLicenseStore().getEntries().size();
    }
}
