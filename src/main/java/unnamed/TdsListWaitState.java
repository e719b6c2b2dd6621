/*
 * Fetches the pending transactions and hands them to the transaction list state. start fills the
 * list template with the token and calls send, which RejectionWaitState also uses. send shows a
 * wait screen, runs the HTTP call and parses each answer line into a TransactionData. It then
 * replaces the stored list in ContextDataManager and triggers the list state's back handling. The
 * work runs on the caller's thread.
 */
package unnamed;

import com.cyvevex.dp4mobile.common.managers.ContextDataManager;
import com.cyvevex.dp4mobile.common.managers.HttpManager;
import com.cyvevex.dp4mobile.common.managers.SdkManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Waits for the list of pending transactions: fetches it from the server with the computed token, then resumes
 * the transaction list state on it.
 */
public final class TdsListWaitState {
    private final TransactionRequest request;
    private final ScreenHost screen;
    private final String token;

    public TdsListWaitState(final TransactionRequest request, final ScreenHost screen, final String token) {
        this.request = request;
        this.screen = screen;
        this.token = token;
    }

    /**
     * Starts the wait.
     * @param name class name of the wait state
     * @param waitMessage wait message shown meanwhile
     * @param messageKey key of the wait message
     * @throws StepException when the server can't be reached or answers an error
     */
    public final void start(final String name, final String waitMessage, final String messageKey) throws StepException {
        MessageTemplate template = this.request.getTemplate("TransactionList");
        template.fill("%_OTP_%", this.token);
        send(this.screen, waitMessage, template);
    }

    /**
     * Shows the wait message on the list screen, sends the template and resumes the list state on the pending
     * transactions the server answers, one a line: id, data, then the field values, tab-separated.
     */
    static void send(final ScreenHost screen, final String waitMessage, final MessageTemplate template) throws StepException {
        // The wait screen uses state 13, with the wait message as both its title and its only
        // text.
        screen.show(new ScreenModel(13, waitMessage).text(waitMessage));
        List<TransactionData> list = new ArrayList<TransactionData>();
        try {
            for (String line : HttpManager.execute(template).getText().split("\n")) {
                // The -1 limit keeps empty trailing values. "T1\tHello\t\t" gives four parts, the
                // last two empty, so empty fields keep their places.
                String[] parts = line.split("\t", -1);
                // A line needs at least an id and data. Lines without a tab, such as the empty
                // string after a final newline, are skipped.
                if (parts.length > 1) {
                    List<TransactionField> fields = new ArrayList<TransactionField>();
                    for (int i = 2; i < parts.length; i++) {
                        // Fields are numbered from 1. In "T1\tHello\t10\tEUR", "10" gets index 1
                        // and "EUR" gets index 2.
                        fields.add(new TransactionField(i - 1, parts[i]));
                    }
                    list.add(new TransactionData(parts[0], parts[1], fields));
                }
            }
        } catch (IOException e) {
            // A failed read of the body becomes a StepException, with the IOException kept as its
            // cause.
            throw new StepException("Unable to read the HTTP answer.", e);
        }
        // The old list is removed before the new one goes in, so the list state sees only this
        // answer, even when it is empty.
        ContextDataManager.removeSecondary(ContextDataManager.Type.TRANSACTION_LIST);
        ContextDataManager.putSecondary(list, ContextDataManager.Type.TRANSACTION_LIST);
        // A pending list request: the next back of the list state shows the list, or leaves the state when it is empty.
        TransactionListState.showListOnBack = true;
        // The flag is set before onBack is called, so this call already takes the list branch.
        SdkManager.getInstance().transactionListState.onBack();
    }
}
