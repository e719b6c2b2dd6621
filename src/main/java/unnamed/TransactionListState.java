package unnamed;

import com.cyvevex.dp4mobile.common.managers.BiometricManager;
import com.cyvevex.dp4mobile.common.managers.ContextDataManager;
import com.cyvevex.dp4mobile.common.managers.RequestManager;
import com.cyvevex.dp4mobile.common.managers.SdkManager;
import com.cyvevex.dp4mobile.common.managers.SecretCache;
import com.cyvevex.dp4mobile.common.managers.SettingsManager;

import java.util.List;
import java.util.Map;

/**
 * Handles the transaction list and the signing of the selected transaction.
 */

public final class TransactionListState extends BaseState
{
    /**
     * These flags are static and shared by every instance. The constructor resets cancelled,
     * awaitingResponse and showListOnBack, but never resultPending.
     */
    public static boolean resultPending;

    public static boolean showListOnBack;

    public static boolean cancelled;

    // The current request
    private final TransactionRequest request;

    // True while the response is being computed
    private static boolean awaitingResponse;

    /**
     * Creates the state.
     * @param request current request
     * @param screen current screen
     */

    public TransactionListState(final TransactionRequest request, final ScreenHost screen)
    {
        super(screen);

        this.request = request;

        cancelled = false;
        awaitingResponse = false;
        showListOnBack = false;
    }

    /**
     * Starts the current state.
     */

    @Override
    public final void begin()
    {
        // Authentication runs first only when FlowHelper.authenticateFirst() holds and the request is locked or busy.
        if (!FlowHelper.authenticateFirst() || (!request.isLocked() && !request.isBusy()))
        {
            startFlow();
        }
        else
        {
            // Authenticate the user first.
            authenticateFirst();
        }
    }

    /**
     * Starts the transaction flow.
     */

    @Override
    protected final void startFlow()
    {
        try
        {
            // An active request skips license selection. Otherwise, more than one license
            // (FlowHelper.licenseCount() > 1) under FlowHelper.hasLicense() and FlowHelper.licenseChoice()
            // shows a chooser; with FlowHelper.hasLicense() alone, the first stored license becomes active.
            if (RequestManager.isActive())
            {
                showFirstScreen();
            }
            else if (FlowHelper.hasLicense() && FlowHelper.licenseChoice() && FlowHelper.licenseCount() > 1)
            {
                screen.show(FlowHelper.licenseChooser());
            }
            else
            {
                if (FlowHelper.hasLicense())
                    SdkManager.getInstance().setActiveLicense(SettingsManager.getInstance().getLicenseStore().getEntries().get(0));
                showFirstScreen();
            }
        }
        catch (StepException se)
        {
            screen.show(FlowHelper.errorScreen(se));
            exitState();
        }
    }

    /**
     * Shows the confirmation screen, or requests the transaction list.
     */

    @Override
    protected final void showFirstScreen() throws StepException
    {
        // Without FlowHelper.confirm() there is no confirmation screen. The list is fetched at once with a null
        // secret, which becomes the password when biometrics are not used.
        if (FlowHelper.confirm())
        {
            // Show the confirmation screen to the user
            screen.show(FlowHelper.passwordScreen(request));
        }
        else
        {
            try
            {
                authenticateWithBiometric(null);
            }
            catch (CancelledException ce)
            {
                // A cancelled biometric prompt is handled like a back press.
                onBack();
            }
        }
    }

    /**
     * Called when the user enter input.
     * @param event event to handle
     */

    @Override
    public final void onEvent(final int event)
    {
        try
        {
            switch (screen.getState())
            {
            case 1:
                // The license chooser: Cancel leaves the state, a license (item 200 + its index) becomes the
                // active one and the state goes on with its first screen.
                if (event == 0)
                {
                    onCancel();
                }
                else
                {
                    SdkManager.getInstance().setActiveLicense(SettingsManager.getInstance().getLicenseStore().getEntries().get(event - 200));
                    startFlow();
                }
                break;

            case PASSWORD:
                if (event == 0)
                {
                    // Exit the current state
                    exitState();

                    SdkManager.getInstance().returnToList();
                }
                else
                {
                    try
                    {
                        authenticateWithBiometric(screen.getField(2));
                    }
                    catch (CancelledException ce)
                    {
                        onBack();
                    }
                }
                break;

            case 8:
            case 39:
                try
                {
                    TransactionData transaction = (TransactionData)ContextDataManager.getSecondary(ContextDataManager.Type.SELECTED_TRANSACTION);
                    if (event == 0)
                    {
                        List<TransactionData> list = (List<TransactionData>)ContextDataManager.getSecondary(ContextDataManager.Type.TRANSACTION_LIST);
                        // Back on a transaction leaves the state if it was the only one. Otherwise
                        // the list is shown again.
                        if (list.size() == 1)
                        {
                            // Exit the current state
                            exitState();

                            SdkManager.getInstance().returnToList();
                        }
                        else
                        {
                            screen.show(FlowHelper.transactionList(request, list));
                        }
                    }
                    else if (event == 31)
                    {
                        // Select the current transaction
                        String id = transaction.getId();

                        // Submit the transaction as rejected
                        ContextDataManager.removeSecondary(ContextDataManager.Type.TRANSACTION_LIST);

                        RejectionWaitState waitState = new RejectionWaitState(request, screen, id);
                        String waitMessage = request.getMessage("TransactionRejectionWaitMessage").getMessage();
                        waitState.start(RejectionWaitState.class.getName(), waitMessage, "TransactionRejectionWaitMessage");
                    }
                    else if (request.isSecureChannel())
                    {
                        // Sign the secure channel message of the transaction
                        awaitingResponse = true;
                        FingerprintStateException fe = FlowHelper.parseMessage(transaction.getData());
                        FingerprintInfo info = fe.getInfo();
                        ChannelInfo channel = FlowHelper.channelInfo(info, request);
                        signTransaction(info, channel.getIndex());
                        awaitingResponse = false;
                    }
                    else
                    {
                        // Build the fields for the transaction
                        String[] fields = new String[SettingsManager.getSelectedApplication().getAuthEntry(request.getId()).getFieldCount()];
                        // Field indices are 1-based: index 1 fills fields[0]. Indices of 0 or
                        // below are skipped, and any slot that gets no value stays null.
                        for (TransactionField field : transaction.getFields())
                        {
                            if (field.getIndex() > 0)
                                fields[field.getIndex() - 1] = field.getValue();
                        }

                        awaitingResponse = true;

                        // Load the secret to use for the transaction signing
                        String secret;
                        // The biometric prompt runs only under FlowHelper.biometric() with no cached secret. Result
                        // 1 is a failure, 2 is a cancel, and any other result loads the secret and
                        // caches it. Otherwise field 2 is used.
                        if (FlowHelper.biometric() && !SecretCache.hasSecret())
                        {
                            // Perform biometric authentication and load the secret for the transaction signing
                            LicenseApplication app = SettingsManager.getSelectedApplication();
                            Map.Entry<Integer, String> result = BiometricManager.getInstance().enroll(request.getMessage("BiometricDescriptionMessage").getMessage(), request.getKey("Cancel").getMessage(), request.getLocalized("BiometricAuthenticationFailed").getMessage());
                            if (result.getKey() == 1)
                            {
                                // Show the error message on the screen
                                if (CryptoUtil.isEmpty(result.getValue()))
                                    throw new StepException(request.getLocalized("BiometricAuthenticationFailed").getMessage());
                                throw new StepException(result.getValue());
                            }
                            else if (result.getKey() == 2)
                            {
                                throw new CancelledException();
                            }
                            else
                            {
                                secret = BiometricManager.getInstance().getTemplate(app.getLabel());
                                SecretCache.setSecret(secret);
                            }
                        }
                        else
                        {
                            secret = screen.getField(2);
                        }

                        // Generate the transaction signature
                        TokenException te = FlowHelper.token(request, request.getId(), secret, fields, request.isLocked());
                        awaitingResponse = false;

                        // When the mode is available, the token is kept under RESPONSE for screen
                        // 20, where event 10 submits it. Otherwise it is submitted at once.
                        if (request.getMode().isAvailable())
                        {
                            // Set the response
                            ContextDataManager.removeSecondary(ContextDataManager.Type.RESPONSE);
                            ContextDataManager.putSecondary(te, ContextDataManager.Type.RESPONSE);

                            // Show the response to the user by a screen
                            screen.show(FlowHelper.responseScreen(request, te));
                        }
                        else
                        {
                            submitTransaction(te.getToken(), transaction.getId());
                        }
                    }
                }
                catch (CancelledException ce)
                {
                    onBack();
                }
                break;

            case 13:
                if (event == 0)
                {
                    // Exit the current state
                    exitState();
                    SdkManager.getInstance().returnToList();
                }
                else
                {
                    List<TransactionData> transactions = (List<TransactionData>)ContextDataManager.getSecondary(ContextDataManager.Type.TRANSACTION_LIST);

                    // List item events start at 200: event 203 selects transactions.get(3).
                    int index = event - 200;
                    TransactionData transaction = transactions.get(index);
                    // Removed before put, so the stored selection is replaced rather than kept.
                    ContextDataManager.removeSecondary(ContextDataManager.Type.SELECTED_TRANSACTION);
                    ContextDataManager.putSecondary(transaction, ContextDataManager.Type.SELECTED_TRANSACTION);
                    selectTransaction(transaction);
                }
                break;

            case 20:
                if (event == 10)
                {
                    TokenException te = (TokenException)ContextDataManager.getSecondary(ContextDataManager.Type.RESPONSE);
                    TransactionData transaction = (TransactionData)ContextDataManager.getSecondary(ContextDataManager.Type.SELECTED_TRANSACTION);

                    submitTransaction(te.getToken(), transaction.getId());
                }
                else
                {
                    // Exit the current state
                    exitState();

                    SdkManager.getInstance().returnToList();
                }
                break;
            }
        }
        catch (StepException se)
        {
            // A failed signing computes no response any more, so a later back press shows the list.
            awaitingResponse = false;
            screen.show(FlowHelper.errorScreen(se));
        }
    }

    /**
     * Exits the state and returns to the list.
     */

    @Override
    protected final void onCancel()
    {
        // Exit the current state
        exitState();

        // Return to the instance list
        SdkManager.getInstance().returnToList();
    }

    @Override
    public final void onBack()
    {
        try
        {
            // Every back press is ignored while the SDK is busy.
            if (!SdkManager.getInstance().busy)
            {
                switch (screen.getState())
                {
                case 0:
                    // Exit the current state
                    exitState();
                    SdkManager.getInstance().returnToList();
                    break;

                case 1:
                    if (!SdkManager.getInstance().busy)
                    {
                        exitState();
                    }
                    break;

                case PASSWORD:
                    if (cancelled)
                    {
                        exitState();
                        SdkManager.getInstance().returnToList();
                    }
                    else
                        super.onBack();
                    break;

                case 8:
                case 13:
                case 39:
                    // Priority: a pending list request first, then the base handling while the
                    // mode is available or a response is being computed, then the list or the
                    // access error (chosen by FlowHelper.backToList()) unless a result is pending.
                    if (showListOnBack)
                    {
                        showTransactionList();
                    }
                    else if (request.getMode().isAvailable() || awaitingResponse)
                    {
                        super.onBack();
                    }
                    else if (!resultPending)
                    {
                        if (!FlowHelper.backToList())
                        {
                            // Exit the current state
                            exitState();
                            SdkManager.getInstance().showAccessError();
                        }
                        else
                        {
                            showTransactionList();
                        }
                    }
                    break;

                case 20:
                    if (!resultPending)
                    {
                        showTransactionList();
                    }
                    break;
                }
            }
        }
        catch (StepException se)
        {
            screen.show(FlowHelper.errorScreen(se));
        }
        finally
        {
            // Reset after every back, including busy and failing ones, so the flag affects one
            // back press only.
            showListOnBack = false;
        }
    }

    private void showTransactionList()
    {
        List<TransactionData> transactions = (List<TransactionData>)ContextDataManager.getSecondary(ContextDataManager.Type.TRANSACTION_LIST);
        // A null or empty list leaves the state instead of showing an empty screen.
        if (transactions != null && !transactions.isEmpty())
        {
            screen.show(FlowHelper.transactionList(request, transactions));
        }
        else
        {
            // Exit the current state
            exitState();

            try
            {
                SdkManager.getInstance().returnToList();
            }
            catch (StepException e)
            {
                screen.show(FlowHelper.errorScreen(e));
            }
        }
    }

    private void authenticateWithBiometric(final String password) throws StepException, CancelledException
    {
        // Use biometric authentication for the secret if required
        String secret;
        if (!FlowHelper.biometric() || SecretCache.hasSecret())
        {
            // Use the password as secret for computing the OTP
            secret = password;
        }
        else
        {
            LicenseApplication app = SettingsManager.getSelectedApplication();
            Map.Entry<Integer, String> result = BiometricManager.getInstance().enroll(request.getMessage("BiometricDescriptionMessage").getMessage(), request.getKey("Cancel").getMessage(), request.getLocalized("BiometricAuthenticationFailed").getMessage());
            if (result.getKey() == 1)
            {
                // Show the authentication error on the screen
                if (!CryptoUtil.isEmpty(result.getValue()))
                    throw new StepException(result.getValue());

                // Navigate to the password screen if it is the entry point
                if (screen.getState() == 0)
                    screen.navigate(31);
                throw new StepException(request.getLocalized("BiometricAuthenticationFailed").getMessage());
            }
            else
            {
                if (result.getKey() == 2)
                    throw new CancelledException();

                // Use the biometric token provided as secret for computing the OTP
                secret = BiometricManager.getInstance().getTemplate(app.getLabel());
                SecretCache.setSecret(secret);
            }
        }

        // Compute the OTP
        TokenException te = FlowHelper.token(request, request.getSecret(), secret, null, request.isBusy());

        // Load the transactions and display the transaction list
        TdsListWaitState waitState = new TdsListWaitState(request, screen, te.getToken());
        String waitMessage = request.getMessage("GetTDSListWaitMessage").getMessage();
        waitState.start(TdsListWaitState.class.getName(), waitMessage, "GetTDSListWaitMessage");
    }

    /**
     * Called when a transaction is selected.
     * @param transaction transaction
     * @throws StepException a StepException
     */

    public final void selectTransaction(final TransactionData transaction) throws StepException
    {
        if (request.isSecureChannel())
        {
            // Parse the secure channel message of the transaction
            FingerprintStateException fe = FlowHelper.parseMessage(transaction.getData());
            FingerprintInfo info = fe.getInfo();
            ChannelInfo channel = FlowHelper.channelInfo(info, request);
            // Signing without a screen happens only when there is no confirmation (FlowHelper.confirm() false),
            // no fallback and no flag. Every other case shows the channel screen.
            if (!FlowHelper.confirm() && !channel.isFallback())
            {
                if (request.isFlagged())
                {
                    screen.show(FlowHelper.transactionScreen(request, channel));
                }
                else
                {
                    // Initiates the transaction directly
                    signTransaction(info, channel.getIndex());
                }
            }
            else
            {
                // The pending result is cleared before any confirmation screen is shown.
                SdkManager.getInstance().clearPendingResult();
                screen.show(FlowHelper.transactionScreen(request, channel));
            }
        }
        else
        {
            SdkManager.getInstance().clearPendingResult();
            screen.show(FlowHelper.transactionScreen(request, transaction));
        }
    }

    private void signTransaction(final FingerprintInfo info, final int id) throws StepException
    {
        try
        {
            // Compute the token and submit the transaction
            TransactionData transaction = (TransactionData)ContextDataManager.getSecondary(ContextDataManager.Type.SELECTED_TRANSACTION);
            TokenException te = FlowHelper.token(screen.getField(2), request, info, id, request.isLocked());
            submitTransaction(te.getToken(), transaction.getId());
        }
        catch (CancelledException ce)
        {
            onBack();
        }
    }

    private void submitTransaction(final String token, final String id) throws StepException
    {
        // The list is dropped so that a back press after submission leaves the state instead of
        // reopening the list.
        ContextDataManager.removeSecondary(ContextDataManager.Type.TRANSACTION_LIST);
        // Pending mode waits for validation with the token. Otherwise the state is left before the
        // result is shown.
        if (request.getMode().isPending())
        {
            RejectionWaitState waitState = new RejectionWaitState(request, screen, token, id);
            String waitMessage = request.getMessage("TransactionValidationtWaitMessage").getMessage();
            waitState.start(RejectionWaitState.class.getName(), waitMessage, "TransactionValidationtWaitMessage");
        }
        else
        {
            // Exit the current state
            exitState();

            SdkManager.getInstance().showResult(FlowHelper.resultScreen(request, token, id));
        }
    }

    /**
     * Timeouts are ignored in this state.
     */
    @Override
    public final void onTimeout(final int event)
    {
    }
}
