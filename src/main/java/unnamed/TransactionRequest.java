/*
 * Describes one request of a flow: which crypto applications sign the list and each transaction,
 * and when a password is asked. It also holds how secure channel transactions are shown and the
 * server calls by name. Wait states take a template from it, fill its placeholders and send it.
 * getTemplate builds a fresh object on every call, so filling one leaves the stored template as it
 * was. All fields are set once in the constructor.
 */
package unnamed;

import java.util.Map;

/**
 * A request of the flow: the transactions of a server, signed with the crypto application at its id.
 */
public final class TransactionRequest {
    private final int id;
    private final int secret;
    private final boolean locked;
    private final boolean busy;
    private final boolean secureChannel;
    private final boolean flagged;
    private final Mode mode;
    private final Errors texts;
    /**
     * Keyed by call name. The map is held as given, so later changes to it show through
     * getTemplate.
     */
    private final Map<String, MessageTemplate> templates;

    /**
     * @param id index of the crypto application that signs the transactions
     * @param secret index of the crypto application that signs the list request
     * @param locked whether signing a transaction asks for the password
     * @param busy whether signing the list request asks for the password
     * @param secureChannel whether the transactions are secure channel messages
     * @param flagged whether a secure channel transaction is shown with its confirmation
     * @param mode how the responses are answered
     * @param texts the request's texts (messages, keys, localized texts)
     * @param templates the server calls by name (TransactionList, TransactionValidation, TransactionRejection)
     */
    public TransactionRequest(final int id, final int secret, final boolean locked, final boolean busy,
            final boolean secureChannel, final boolean flagged, final Mode mode, final Errors texts,
            final Map<String, MessageTemplate> templates) {
        this.id = id;
        this.secret = secret;
        this.locked = locked;
        this.busy = busy;
        this.secureChannel = secureChannel;
        this.flagged = flagged;
        this.mode = mode;
        this.texts = texts;
        this.templates = templates;
    }

    public int getId() {
        return this.id;
    }

    public int getSecret() {
        return this.secret;
    }

    public boolean isLocked() {
        return this.locked;
    }

    public boolean isBusy() {
        return this.busy;
    }

    public boolean isSecureChannel() {
        return this.secureChannel;
    }

    public boolean isFlagged() {
        return this.flagged;
    }

    public Mode getMode() {
        return this.mode;
    }

    /**
     * getMessage, getKey and getLocalized all look the key up in the same table through getError,
     * so one key gives the same entry from each of them.
     */
    public TextEntry getMessage(final String key) {
        return this.texts.getError(key);
    }

    public TextEntry getKey(final String key) {
        return this.texts.getError(key);
    }

    public TextEntry getLocalized(final String key) {
        return this.texts.getError(key);
    }

    /**
     * @param name name of the server call
     * @return a new copy of the call's template, for its placeholders to be filled, or null if the request has none
     */
    public MessageTemplate getTemplate(final String name) {
        // The wait states here ask for TransactionList, TransactionRejection and
        // TransactionValidation; a name the map lacks gives null instead of an exception.
        final MessageTemplate template = this.templates.get(name);
        // Only the URL, method, XML flag and body are carried over, into a new object on each
        // call.
        return template == null ? null : new MessageTemplate(template.getUrl(), template.getMethod(), template.isXml(), template.getBody());
    }
}
