/*
 * Builds a server call about one transaction and hands it to the shared list wait, which shows the
 * wait screen, sends the call and reloads the pending list from the answer. Whether a token was
 * given decides the call: without one the transaction is rejected, with one it is validated. The
 * object only holds its inputs and start does all the work.
 */
package unnamed;

/**
 * Waits for the server to record a transaction: its rejection, or its signed submission and validation; then resumes
 * the transaction list state on the transactions still pending.
 */
public final class RejectionWaitState {
    private final TransactionRequest request;
    private final ScreenHost screen;
    private final String token;
    private final String id;

    /** Rejects the transaction id. */
    public RejectionWaitState(final TransactionRequest request, final ScreenHost screen, final String id) {
        this(request, screen, null, id);
    }

    /** Submits the transaction id signed with the token and waits for its validation. */
    public RejectionWaitState(final TransactionRequest request, final ScreenHost screen, final String token, final String id) {
        this.request = request;
        this.screen = screen;
        this.token = token;
        this.id = id;
    }

    /**
     * Starts the wait.
     * @param name class name of the wait state
     * @param waitMessage wait message shown meanwhile
     * @param messageKey key of the wait message
     * @throws StepException when the server can't be reached or answers an error
     */
    public final void start(final String name, final String waitMessage, final String messageKey) throws StepException {
        // A null token picks the rejection template and any other token picks the validation
        // template. Both get the id, and the OTP placeholder gets the token, which is null for a
        // rejection.
        MessageTemplate template = this.request.getTemplate(this.token == null ? "TransactionRejection" : "TransactionValidation");
        template.fill("%_TransactionId_%", this.id);
        template.fill("%_OTP_%", this.token);
        // Goes through TdsListWaitState.send, so the answer to this call is parsed as the new
        // pending list, just like the answer to the list request.
        TdsListWaitState.send(this.screen, waitMessage, template);
    }
}
