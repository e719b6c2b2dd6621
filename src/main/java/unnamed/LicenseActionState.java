package unnamed;

import com.cyvevex.dp4mobile.common.managers.ApiCallbackManager;
import com.cyvevex.dp4mobile.common.managers.ContextDataManager;
import com.cyvevex.dp4mobile.common.managers.FlowManager;
import com.cyvevex.dp4mobile.common.managers.SdkManager;
import com.cyvevex.dp4mobile.common.managers.SettingsManager;

import java.util.List;

/**
 * Handles the secure channel messages for enrollment, deactivation and transactions.
 */

public final class LicenseActionState extends BaseLicenseState
{
    // The selected instance
    private InstanceData selectedInstance;

    // The message received through the API
    private String apiMessage;

    // True if the state was entered through the API
    private boolean fromApi;

    // True if the last error was a password error
    private boolean pinError;

    // True while the validation wait state runs
    private boolean waitingForValidation = false;

    /**
     * Creates the state.
     * @param screen screen
     * @param index the index of the selected instance
     */

    public LicenseActionState(final ScreenHost screen, final int index)
    {
        super(screen);

        // Load the selected instance
        selectedInstance = FlowManager.getInstance().getFlow().getInstances().get(index);
    }

    /**
     * Starts the current state.
     */

    @Override
    public final void start()
    {
        // Authentication runs first only when FlowHelper.authenticateFirst() holds and the instance is PIN protected.
        // Otherwise the action starts at once.
        if (!FlowHelper.authenticateFirst() || !selectedInstance.isPinProtected())
        {
            performAction();
        }
        else
        {
            // Authenticate the user first.
            authenticateFirst();
        }
    }

    @Override
    protected final void performAction()
    {
        try
        {
            // The active license is cleared before every action so that none from an earlier run
            // is reused. selectLicense sets it again from the parsed message.
            SdkManager.getInstance().setActiveLicense(null);

            if (!fromApi)
            {
                // Show the selection screen
                screen.show(FlowHelper.messageScreen(selectedInstance));
            }
            else
            {
                // Handle the message immediately
                processMessage(17);
            }
        }
        catch (StepException se)
        {
            // API callers always get the error through the callback, and the state ends. On
            // screen, only the camera permission error keeps the state open; every other error
            // ends it after being shown.
            if (fromApi)
            {
                exitState();
                ApiCallbackManager.getInstance().showError(se);
            }
            else
            {
                if (se.getKey() == "CameraPermissionRequired")
                    screen.show(FlowHelper.errorScreen(se, true));
                else
                {
                    screen.show(FlowHelper.errorScreen(se));
                    exitState();
                }
            }
        }
    }

    /**
     * Sets the message to process through the API.
     * @param apiMessage message
     */

    public final void setApiMessage(final String apiMessage)
    {
        // Must be called before start, because performAction reads fromApi to choose between
        // showing the input screen and processing this text at once. The field holds the message
        // text, not a password.
        fromApi = true;
        this.apiMessage = apiMessage;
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
            case 38:
                processMessage(event);
                break;

            case 39:
                if (event != 0)
                {
                    try
                    {
                        // Compute the response for the stored secure channel message
                        FingerprintInfo info = (FingerprintInfo)ContextDataManager.getSecondary(ContextDataManager.Type.SECURE_CHANNEL_MESSAGE);
                        ChannelInfo channel = FlowHelper.channelInfo(info, selectedInstance);
                        // Field 2 is passed as the password, as in sendResponse.
                        TokenException te = FlowHelper.token(screen.getField(2), selectedInstance, info, channel.getIndex(), selectedInstance.isPinProtected());

                        if (fromApi)
                        {
                            // Exit the current state and submit the result to the calling application
                            exitState();

                            ApiCallbackManager.getInstance().submit(te.getToken());
                        }
                        else
                        {
                            // Process the secure message and validate the result if required
                            handleResponse(info, channel, te);
                        }
                    }
                    catch (StepException se)
                    {
                        // Only password validation errors set pinError. The outer handler then
                        // shows them on screen even for API callers, so the user can retry instead
                        // of the API call ending.
                        if ("PasswordEmpty".equals(se.getKey()) || "PasswordCharactersNotAlphanumeric".equals(se.getKey()) || "PasswordCharactersNotNumeric".equals(se.getKey()) || "PasswordTooShort".equals(se.getKey()) || "PasswordWrong".equals(se.getKey()))
                            pinError = true;

                        // Rethrown so the outer catch decides between the screen and the API
                        // callback.
                        throw se;
                    }
                    catch (CancelledException ce)
                    {
                        resumeIfDone();
                    }
                }
                else
                {
                    // Exit the current state
                    exitState();

                    // Cancelled by user if the message was received through the API
                    if (fromApi)
                    {
                        ApiCallbackManager.getInstance().cancel();
                    }
                    else
                    {
                        SdkManager.getInstance().returnToList();
                    }
                }
                break;

            case 40:
                // Event 29 only leaves the state and clears the blocked flag. In API mode, event 0
                // cancels the call and any other event submits an empty result.
                if (event == 29)
                {
                    // Exit the current state
                    exitState();
                    SdkManager.getInstance().setBlocked(false);
                }
                else if (fromApi)
                {
                    exitState();

                    if (event == 0)
                        ApiCallbackManager.getInstance().cancel();
                    else
                        ApiCallbackManager.getInstance().submit("");
                }
                else if (FlowHelper.restartAfterResponse() && FlowHelper.multipleMessages())
                {
                    screen.restart();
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
            if (!fromApi || pinError)
            {
                // Reset here so that a later non-password error for an API caller goes back to the
                // callback.
                pinError = false;
                SdkManager.getInstance().getPresenter().showError(FlowHelper.errorScreen(se));
            }
            else
            {
                // Exit the current state
                exitState();
                ApiCallbackManager.getInstance().showError(se);
            }
        }
    }

    @Override
    public final void resumeIfDone()
    {
        try
        {
            // Set by handleResponse once the validation wait state has started. Returning here
            // ends this state instead of redisplaying a screen.
            if (waitingForValidation)
            {
                // Exit the current state
                exitState();
                SdkManager.getInstance().returnToList();
            }
            else if (!SdkManager.getInstance().busy)
            {
                if (screen.getState() == 39)
                {
                    // Only the first stored license is checked. If its application is empty, every
                    // stored license is removed, the store is saved and the screen restarts.
                    LicenseApplication application = SettingsManager.getApplication(SettingsManager.getInstance().getLicenseStore().getEntries().get(0));
                    if (application.isEmpty())
                    {
                        SettingsManager.getInstance().getLicenseStore().getEntries().clear();
                        SettingsManager.getInstance().save();
                        screen.restart();
                    }
                }
                else if (screen.getState() == 38)
                    screen.show(FlowHelper.messageScreen(selectedInstance));
            }
        }
        catch (StepException se)
        {
            screen.show(FlowHelper.errorScreen(se));
        }
    }

    /**
     * Handles the code of the result.
     * @param resultCode the result code
     */

    @Override
    public final void handleResult(final int resultCode)
    {
        try
        {
            if (!SdkManager.getInstance().busy && screen.getState() == 38)
            {
                // Result 17 adds the active license to the store, saves it and then clears it. The
                // store size, checked after the add, picks between the instance list and the empty
                // navigation.
                if (resultCode == 17)
                {
                    SettingsManager.getInstance().getLicenseStore().add(SdkManager.getInstance().getActiveLicense());
                    SettingsManager.getInstance().save();
                    SdkManager.getInstance().setActiveLicense(null);
                    if (SettingsManager.getInstance().getLicenseStore().getEntries().size() > 0)
                    {
                        // Exit the current state
                        exitState();
                        SdkManager.getInstance().showInstanceList();
                    }
                    else
                    {
                        // Exit the current state
                        exitState();
                        SdkManager.getInstance().navigateEmpty(false);
                    }
                }
                else
                {
                    // Exit the current state
                    exitState();
                    SdkManager.getInstance().showInstanceList();
                }
            }
        }
        catch (StepException se)
        {
            screen.show(FlowHelper.errorScreen(se));
        }
    }

    private void processMessage(final int event) throws StepException
    {
        if (event == 0)
        {
            // Exit the current state
            exitState();

            SdkManager.getInstance().returnToList();
        }
        else
        {
            // Parse the message
            FingerprintStateException fe = FlowHelper.parseMessage(fromApi ? apiMessage : screen.getField(12));
            // A nonzero parse error code is turned into an instance-specific message with type 3.
            if (fe.getErrorCode() != 0)
                throw new StepException(FlowHelper.messageError(selectedInstance, fe.getErrorCode(), (byte)3));

            // Handle the action request.
            FingerprintInfo info = fe.getInfo();
            // API callers may only send message type 3. Anything else is rejected before the
            // switch.
            if (fromApi && info.messageType != 3)
                throw new StepException("TransactionMessageNotValid", selectedInstance.getError("TransactionMessageNotValid").getMessage());
            switch (info.messageType)
            {
            // Type 0 needs a selected label. Labels match case-insensitively, and every matching
            // label without an image rejects the message.
            case 0:
                // Get the selected label
                String name = FlowManager.getInstance().getLabels().getSelectedLabel();
                if (name == null)
                    throw new StepException("TransactionMessageNotValid", selectedInstance.getError("TransactionMessageNotValid").getMessage());

                // Search for the name in the labels
                for (ListEntry entry : FlowManager.getInstance().getLabels().getLabelList())
                {
                    // Check the name
                    if (entry.getText().toLowerCase().equals(name.toLowerCase()))
                    {
                        // Get the label
                        ListItem item = (ListItem)entry;

                        // No image was defined
                        if (item.getImage().isEmpty())
                            throw new StepException("TransactionMessageImageNotValid", selectedInstance.getError("TransactionMessageImageNotValid").getMessage());
                    }
                }

                // Send the message with the selected label
                int index = FlowManager.getInstance().getFlow().getInstances().indexOf(selectedInstance);
                SdkManager.getInstance().sendMessage(info, name, screen, index);
                break;

            case 2:
                // Search for the license
                selectLicense(info.licenseId, (byte)2);

                // Check the instance identifier
                String instanceId = FlowHelper.deactivationPayload(info, selectedInstance);
                // The instance id in the message must equal the auth count of the selected
                // application. A parse failure becomes DeactivateMessageNotValid.
                if (parseInstanceId(instanceId) != SettingsManager.getSelectedApplication().getAuthCount())
                    throw new StepException("DeactivateMessageInstanceIncorrect", selectedInstance.getError("DeactivateMessageInstanceIncorrect").getMessage());

                // Deactivate the license
                screen.show(FlowHelper.deactivate(selectedInstance));
                break;

            case 3:
                // Search for the license
                selectLicense(info.licenseId, (byte)3);

                // Parse the secure channel message sent to the crypto application
                ChannelInfo channel = FlowHelper.channelInfo(info, selectedInstance);
                AuthEntry entry = SettingsManager.getSelectedApplication().getAuthEntry(channel.getIndex());
                // && binds tighter than ||, so this rejects an unusable entry, or an inactive
                // entry only when the instance is PIN protected.
                if (!CryptoUtil.isUsable(entry) || selectedInstance.isPinProtected() && !entry.isActive())
                    throw new StepException("TransactionMessageCryptoApplicationIndexIncorrect", selectedInstance.getError("TransactionMessageCryptoApplicationIndexIncorrect").getMessage());
                // Order of choice: a non-secure channel responds at once; FlowHelper.confirm() always asks for
                // confirmation; an encrypted fallback channel asks for confirmation; every other
                // case computes the response directly.
                if (!channel.isSecure())
                {
                    // Initiates the transaction directly
                    handleResponse(info, channel, null);
                }
                else if (FlowHelper.confirm())
                {
                    // Show the confirmation screen
                    completeTransaction(info, channel);
                }
                else if (channel.isEncrypted())
                {
                    if (channel.isFallback())
                    {
                        completeTransaction(info, channel);
                    }
                    else
                    {
                        // Compute the response directly
                        sendResponse(info, channel);
                    }
                }
                else
                    sendResponse(info, channel);
                break;

            default:
                throw new StepException("TransactionMessageNotValid", selectedInstance.getError("TransactionMessageNotValid").getMessage());
            }
        }
    }

    private int parseInstanceId(final String text) throws StepException
    {
        try
        {
            return FlowHelper.parseInstanceId(text).getKeyId();
        }
        catch (ParseException e)
        {
            throw new StepException("DeactivateMessageNotValid", selectedInstance.getError("DeactivateMessageNotValid").getMessage());
        }
    }

    private void completeTransaction(final FingerprintInfo message, final ChannelInfo channel)
    {
        // Display the confirmation screen; the message replaces any earlier one, which would be signed instead
        ContextDataManager.removeSecondary(ContextDataManager.Type.SECURE_CHANNEL_MESSAGE);
        ContextDataManager.putSecondary(message, ContextDataManager.Type.SECURE_CHANNEL_MESSAGE);
        SdkManager.getInstance().clearPendingResult();
        screen.show(FlowHelper.confirmationScreen(selectedInstance, channel));
    }

    private void sendResponse(final FingerprintInfo message, final ChannelInfo channel) throws StepException
    {
        try
        {
            // Load the OTP for the instance
            TokenException te = FlowHelper.token(screen.getField(2), selectedInstance, message, channel.getIndex(), selectedInstance.isPinProtected());

            if (fromApi)
            {
                // Exit the current state and return the secure channel reply to the calling application
                exitState();
                ApiCallbackManager.getInstance().submit(te.getToken());
            }
            else
            {
                // Process the response
                handleResponse(message, channel, te);
            }
        }
        catch (CancelledException ce)
        {
            resumeIfDone();
        }
    }

    private void handleResponse(final FingerprintInfo message, final ChannelInfo channel, final TokenException t) throws StepException
    {
        // The validation template is used only for secure channels on instances that require
        // validation. Its placeholders receive the message and the OTP.
        if (!channel.isSecure() || !selectedInstance.isValidationRequired())
        {
            // Show the response screen
            screen.show(FlowHelper.responseScreen(selectedInstance, channel, t, fromApi));
        }
        else
        {
            // Fill in the validation template
            MessageTemplate template = selectedInstance.getApplication().getTemplate();
            FlowHelper.fillTemplate(template, "%_SecureChannelMessage_%", message.message);
            FlowHelper.fillTemplate(template, "%_OTP_%", t.getToken());

            if (selectedInstance.isValidationRequiredFlag())
            {
                // Set before the wait state starts, so the next resumeIfDone ends this state.
                waitingForValidation = true;
                ValidationWaitState waitState = new ValidationWaitState(screen, selectedInstance, template);
                String waitMessage = selectedInstance.getMessage("InternalValidationWaitMessage").getMessage();
                waitState.start(ValidationWaitState.class.getName(), waitMessage, "InternalValidationWaitMessage");
            }
            else
            {
                SdkManager.getInstance().showTemplate(template);
                exitState();
            }
        }
    }

    private void selectLicense(final String licenseId, final byte type) throws StepException
    {
        // Find the license
        List<LicenseEntry> licenses = SettingsManager.getInstance().getLicenseStore().getEntries();
        LicenseEntry license = null;
        // The loop stops at the first license whose application label equals licenseId exactly.
        // Entries with no application are skipped.
        for (int i = 0; i < licenses.size() && license == null; i++)
        {
            LicenseEntry item = licenses.get(i);
            LicenseApplication app = SettingsManager.getApplication(item);
            if (app != null && licenseId.compareTo(app.getLabel()) == 0)
                license = item;
        }
        if (license == null)
        {
            // Type 3 reports the transaction error key. Any other type reports the deactivation
            // key.
            if (type == 3)
                throw new StepException("TransactionMessageLicenseIncorrect", selectedInstance.getError("TransactionMessageLicenseIncorrect").getMessage());
            else
                throw new StepException("DeactivateMessageLicenseIncorrect", selectedInstance.getError("DeactivateMessageLicenseIncorrect").getMessage());
        }

        // Select the current license.
        SdkManager.getInstance().setActiveLicense(license);
    }
}
