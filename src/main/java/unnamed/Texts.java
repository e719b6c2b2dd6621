/*
 * Holds two separate Errors tables, one for errors and one for messages. Each is built with a null
 * argument and never replaced.
 */
package unnamed;

/**
 * The flow's common texts: the errors and the messages that instances and requests fall back to.
 */
public final class Texts {
    private final Errors errors = new Errors(null);
    private final Errors messages = new Errors(null);

    public Errors getErrors() {
        return this.errors;
    }

    public Errors getMessages() {
        return this.messages;
    }
}
