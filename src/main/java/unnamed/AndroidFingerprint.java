/*
 * Runs one fingerprint check at a time through the platform FingerprintManager and reports the
 * outcome to an AuthCallback. A single shared instance holds the session's callback, activity,
 * optional dialog and flags. start fills them in, and the FingerprintManager callbacks read them,
 * translate platform error codes into negative codes, then clear them through reset. cancel and
 * suspend both dismiss the dialog. A cancel that triggers the platform's cancel error reports
 * onCancelled, unless suspend ran first. The static checks confirm permission and hardware before
 * asking about enrolled fingerprints.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

public final class AndroidFingerprint extends FingerprintManager.AuthenticationCallback implements FingerprintAuthenticator {
    /**
     * Shown after a failed match when the session has no DialogOptions.
     */
    private static final String defaultMessage;
    /**
     * Created lazily on the first getInstance call.
     */
    private static AndroidFingerprint instance;

    private DialogOptions config;
    private FingerprintDialog dialog;
    private AuthCallback callback;
    private CancellationSignal cancellationSignal;
    private Activity activity;
    /**
     * Set only by cancel, so onAuthenticationError can tell a requested cancel from other errors
     * with the same code.
     */
    private boolean cancelled;
    private boolean inProgress;
    /**
     * Set by suspend; while it is set, a cancel error is not reported as onCancelled.
     */
    private boolean dismissRequested;

    static {
        defaultMessage = CryptoUtil.decryptString("2CA33C7D611338459142D1B913FF3760C2C5672284A3");
        instance = null;
    }

    private AndroidFingerprint() {
        this.cancelled = false;
        this.inProgress = false;
        this.dismissRequested = false;
    }

    public static AndroidFingerprint getInstance() {
        if (AndroidFingerprint.instance == null) {
            AndroidFingerprint.instance = new AndroidFingerprint();
        }
        return AndroidFingerprint.instance;
    }

    @Override
    public final void start(final AuthCallback authCallback, final Activity activity) {
        this.start(authCallback, activity, null);
    }

    @Override
    public final void start(final AuthCallback callback, final Activity activity, final DialogOptions config) {
        // Clears the previous session's state first. The dialog stays null unless config is given,
        // so a start without options shows no dialog.
        this.reset();
        this.activity = activity;
        this.callback = callback;
        if (config != null) {
            this.dialog = new FingerprintDialog(this, config);
            this.config = config;
        }
        this.inProgress = true;
        // A fresh signal for each session. cancel uses it and then drops it, so a second cancel
        // does not touch the platform request again.
        this.cancellationSignal = new CancellationSignal();
        ((FingerprintManager)activity.getSystemService("fingerprint")).authenticate(null, this.cancellationSignal, 0, this, null);
        if (this.dialog != null) {
            this.dialog.show(activity.getFragmentManager(), "fingerprintFragment");
        }
    }

    @Override
    public final void cancel() {
        // Only a session with a live signal is marked cancelled; the dialog is dismissed and
        // inProgress cleared either way.
        if (this.cancellationSignal != null) {
            this.cancelled = true;
            this.cancellationSignal.cancel();
            this.cancellationSignal = null;
        }
        this.dismissDialog();
        this.inProgress = false;
    }

    @Override
    public final void suspend() {
        // Only hides the dialog and marks the session. The platform request keeps running and
        // inProgress stays true.
        this.dismissRequested = true;
        this.dismissDialog();
    }

    @Override
    public final boolean isInProgress() {
        return this.inProgress;
    }

    @Override
    public final void onAuthenticationError(final int errorCode, final CharSequence errString) {
        this.dismissDialog();
        this.inProgress = false;
        if (this.callback == null) {
            return;
        }
        // Platform codes 1, 2, and 5 when not caused by cancel map to -5211; 7 maps to -5212 and 3
        // to -5215. Other codes reach no callback. For example, error 5 after cancel() gives
        // onCancelled, or nothing if suspend ran first.
        switch (errorCode) {
            case 1: {
                this.callback.onError(-5211, errString.toString());
                break;
            }
            case 2: {
                this.callback.onError(-5211, errString.toString());
                break;
            }
            case 7: {
                this.callback.onError(-5212, errString.toString());
                break;
            }
            case 5: {
                if (this.cancelled) {
                    if (!this.dismissRequested) {
                        this.callback.onCancelled();
                    }
                    break;
                }
                this.callback.onError(-5211, errString.toString());
                break;
            }
            case 3: {
                this.callback.onError(-5215, errString.toString());
                break;
            }
        }
        // Clears the session so the next start begins from defaults.
        this.reset();
    }

    @Override
    public final void onAuthenticationHelp(final int helpCode, final CharSequence helpString) {
        if (this.dialog != null) {
            this.dialog.showMessage(helpString.toString());
        }
        helpString.toString();
    }

    @Override
    public final void onAuthenticationFailed() {
        // The dialog's own message takes precedence over the default. The platform keeps listening
        // after a failed match, so the session stays in progress.
        final String message = (this.config == null) ? AndroidFingerprint.defaultMessage : this.config.getMessage();
        if (this.dialog != null) {
            this.dialog.showMessage(message);
        }
    }

    @Override
    public final void onAuthenticationSucceeded(final FingerprintManager.AuthenticationResult authenticationResult) {
        this.dismissDialog();
        this.inProgress = false;
        this.callback.onSucceeded();
        this.reset();
    }

    @Override
    public final void dismissDialog() {
        // Skipped when the activity is destroyed. Otherwise the dialog is dismissed and dropped,
        // so a second call does nothing.
        if (this.dialog != null && !this.activity.isDestroyed()) {
            this.dialog.dismiss();
            this.dialog = null;
        }
    }

    /**
     * Leaves cancellationSignal alone; start replaces it and cancel clears it.
     */
    private void reset() {
        this.inProgress = false;
        this.cancelled = false;
        this.dismissRequested = false;
        this.dialog = null;
        this.config = null;
        this.callback = null;
        this.activity = null;
    }

    public static boolean isHardwareAvailable(final Context context) throws FingerprintException {
        // A missing USE_FINGERPRINT permission throws -5208 before the service is touched; any
        // failure reading the hardware becomes -5200.
        if (context.getApplicationContext().checkSelfPermission("android.permission.USE_FINGERPRINT") != 0) {
            throw new FingerprintException(-5208);
        }
        try {
            return ((FingerprintManager)context.getSystemService("fingerprint")).isHardwareDetected();
        } catch (Exception ex) {
            throw new FingerprintException(-5200, ex);
        }
    }

    /**
     * Asks about enrolled fingerprints only when the hardware check passes. A FingerprintException
     * from that check is rethrown unchanged; other exceptions become -5200.
     */
    public static boolean hasEnrolledFingerprints(final Context context) {
        try {
            try {
                if (isHardwareAvailable(context)) {
                    return ((FingerprintManager)context.getSystemService("fingerprint")).hasEnrolledFingerprints();
                }
                return false;
            } catch (FingerprintException ex) {
                throw ex;
            } catch (Exception ex2) {
                throw new FingerprintException(-5200, ex2);
            }
        } catch (Throwable t) {
            // sneakyThrow lets the checked FingerprintException leave a method that does not
            // declare it.
            throw sneakyThrow(t);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}
