/*
 * Immutable settings of one flow instance: whether signing asks for the password, whether a
 * response is sent to the server and whether sending waits for validation, the token digit count,
 * and two text tables looked up by key. The application carries the server call template.
 */
package unnamed;

/**
 * An instance of the flow: how its secure channel messages are answered, and its texts.
 */
public final class InstanceData {
    private final boolean pinProtected;
    private final boolean validationRequired;
    /**
     * Its documented meaning, waiting for the server's validation, is about sending, which
     * validationRequired decides.
     */
    private final boolean validationRequiredFlag;
    /**
     * Stored as given; no range is checked here.
     */
    private final int digits;
    private final Errors errors;
    private final Errors messages;
    private final LicenseApplication application;

    /**
     * @param pinProtected whether signing asks for the password
     * @param validationRequired whether a secure response is sent to the server (the application's template)
     * @param validationRequiredFlag whether the sending waits for the server's validation
     * @param digits number of decimal digits of the instance's tokens
     * @param errors the instance's errors
     * @param messages the instance's messages
     * @param application the instance's application, carrying the server call template
     */
    public InstanceData(final boolean pinProtected, final boolean validationRequired, final boolean validationRequiredFlag,
            final int digits, final Errors errors, final Errors messages, final LicenseApplication application) {
        this.pinProtected = pinProtected;
        this.validationRequired = validationRequired;
        this.validationRequiredFlag = validationRequiredFlag;
        this.digits = digits;
        this.errors = errors;
        this.messages = messages;
        this.application = application;
    }

    public boolean isPinProtected() {
        return this.pinProtected;
    }

    public boolean isValidationRequired() {
        return this.validationRequired;
    }

    public boolean isValidationRequiredFlag() {
        return this.validationRequiredFlag;
    }

    public int getDigits() {
        return this.digits;
    }

    public TextEntry getError(final String key) {
        return this.errors.getError(key);
    }

    public TextEntry getMessage(final String key) {
        // Messages are kept in a second Errors table, so the same getError lookup serves both
        // errors and messages.
        return this.messages.getError(key);
    }

    public LicenseApplication getApplication() {
        return this.application;
    }
}
