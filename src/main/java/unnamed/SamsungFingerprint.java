/*
 * Runs fingerprint checks through the Samsung Pass SDK and reports results to an AuthCallback.
 * start stores the session, then posts a StartIdentifyTask to the main looper, which calls
 * startIdentify and records startTime. The SDK reports each attempt first through onFinished,
 * which maps status codes to callback calls or a retry request. It then calls onCompleted, which
 * waits on a shared lock until onFinished has run and restarts identification if a retry was
 * requested. reset clears session fields after each final outcome, while the single instance
 * reuses one SpassFingerprint across sessions.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.pass.Spass;
import com.samsung.android.sdk.pass.SpassFingerprint;
import com.samsung.android.sdk.pass.SpassFingerprint.IdentifyListener;

public final class SamsungFingerprint implements IdentifyListener, FingerprintAuthenticator {
    private static final String defaultMessage;
    private static SamsungFingerprint instance;
    /**
     * Guards finishedFlag, the handoff between onFinished and onCompleted.
     */
    private static Object lock;
    /**
     * Set by onFinished and cleared by onCompleted after it stops waiting.
     */
    private static boolean finishedFlag;
    AuthCallback callback;
    SpassFingerprint spass;
    /**
     * Set right after startIdentify returns; onFinished uses it to tell an early status 4 from a
     * late one.
     */
    long startTime;
    boolean identifying;
    private Handler handler;
    /**
     * Asks onCompleted to restart identification after a poor-quality or non-matching attempt.
     */
    private boolean needsRetry;
    /**
     * Set by suspend; a later cancel status then ends the session without calling onCancelled.
     */
    private boolean suspended;
    private FingerprintDialog dialog;
    private DialogOptions config;
    private Activity activity;

    static {
        defaultMessage = CryptoUtil.decryptString("2CA33C7D611338459142D1B913FF3760C2C5672284A3");
        SamsungFingerprint.instance = null;
        SamsungFingerprint.lock = new Object();
        SamsungFingerprint.finishedFlag = false;
    }

    private SamsungFingerprint() {
        // A main-looper handler, so identification starts on the main thread whatever thread calls
        // start.
        this.handler = new Handler(Looper.getMainLooper());
        this.identifying = false;
        this.needsRetry = false;
        this.suspended = false;
    }

    public static SamsungFingerprint getInstance() {
        if (SamsungFingerprint.instance == null) {
            SamsungFingerprint.instance = new SamsungFingerprint();
        }
        return SamsungFingerprint.instance;
    }

    @Override
    public final void start(final AuthCallback authCallback, final Activity activity) {
        this.start(authCallback, activity, null);
    }

    @Override
    public final void start(final AuthCallback callback, final Activity activity, final DialogOptions config) {
        try {
            this.callback = callback;
            this.activity = activity;
            if (config != null) {
                this.dialog = new FingerprintDialog(this, config);
                this.config = config;
            }
            // Created once and reused by later sessions, built from the first activity passed in.
            if (this.spass == null) {
                this.spass = new SpassFingerprint(activity);
            }
            this.needsRetry = false;
            // Identification is only posted here. When start runs on the main thread, the task
            // runs after start returns, so the dialog is shown first.
            this.startIdentify();
            if (this.dialog != null) {
                this.dialog.show(activity.getFragmentManager(), "fingerprintFragment");
            }
        } catch (Exception ex) {
            // A start that fails ends the session, the posted identification too, and tells the caller.
            this.handler.removeCallbacksAndMessages(null);
            this.reset();
            callback.onError(-5200, ex.getMessage());
        }
    }

    @Override
    public final void cancel() {
        try {
            // Only a running identification is cancelled in the SDK. A pending retry is dropped
            // either way, and any exception is swallowed.
            if (this.identifying) {
                this.identifying = false;
                this.spass.cancelIdentify();
            }
            this.needsRetry = false;
            this.dismissDialog();
        } catch (Exception ex) {}
    }

    @Override
    public final void suspend() {
        // Leaves identification running; only the dialog goes, and the later cancel report is
        // muted.
        this.suspended = true;
        this.dismissDialog();
    }

    @Override
    public final boolean isInProgress() {
        // Reflects identifying, which StartIdentifyTask sets and each outcome clears. Between a
        // retryable status and the restart, it is false.
        return this.identifying;
    }

    @Override
    public final void onStarted() {
    }

    @Override
    public final void onReady() {
    }

    @Override
    public final void onCompleted() {
        // Wait until onFinished has handled the result. The flag is read under the lock, so a notify
        // between the check and the wait can't be missed.
        synchronized (SamsungFingerprint.lock) {
            if (!SamsungFingerprint.finishedFlag) {
                try {
                    SamsungFingerprint.lock.wait();
                } catch (InterruptedException ex) {
                }
            }
        }
        // Cleared so the next attempt's handoff starts fresh.
        SamsungFingerprint.finishedFlag = false;
        this.identifying = false;
        // Set only by statuses 12 and 16. The restart is posted, so it runs later on the main
        // thread.
        if (this.needsRetry) {
            this.startIdentify();
            this.needsRetry = false;
        }
    }

    @Override
    public final void onFinished(final int status) {
        try {
            // Statuses 0 and 100 succeed; the user-cancel status and 13 cancel; 12 and 16 keep the
            // session open and request a retry. Status 4 cancels if under 20 seconds from start
            // and otherwise errors with -5215; 7 and 51 give -5211. For example, status 4 at 15000
            // ms is a cancel, and at 25000 ms an error.
            switch (status) {
                case 0:
                case 100: {
                    this.dismissDialog();
                    this.identifying = false;
                    this.callback.onSucceeded();
                    this.reset();
                    break;
                }
                case SpassFingerprint.STATUS_USER_CANCELLED:
                case 13: {
                    this.identifying = false;
                    // suspend already dismissed the dialog, so a suspended session ends without
                    // onCancelled.
                    if (!this.suspended) {
                        this.dismissDialog();
                        this.callback.onCancelled();
                    }
                    this.reset();
                    break;
                }
                case 12: {
                    this.needsRetry = true;
                    this.identifying = false;
                    if (this.dialog != null) {
                        // Shows the SDK's poor-quality guide; the session stays open for the
                        // retry.
                        this.dialog.showMessage(this.spass.getGuideForPoorQuality());
                    }
                    this.spass.getGuideForPoorQuality();
                    break;
                }
                case 16: {
                    this.identifying = false;
                    this.needsRetry = true;
                    final String message = (this.config == null) ? SamsungFingerprint.defaultMessage : this.config.getMessage();
                    if (this.dialog != null) {
                        this.dialog.showMessage(message);
                        break;
                    }
                    break;
                }
                case 4: {
                    this.dismissDialog();
                    this.identifying = false;
                    // Measured from startTime; 20000 ms is the cut-off between cancel and error.
                    if (System.currentTimeMillis() - this.startTime < 20000L) {
                        this.callback.onCancelled();
                    }
                    else {
                        this.callback.onError(-5215, null);
                    }
                    this.reset();
                    break;
                }
                case 7:
                case 51: {
                    this.dismissDialog();
                    this.identifying = false;
                    this.callback.onError(-5211, null);
                    this.reset();
                    break;
                }
            }
        } catch (Exception ex) {
        } finally {
            // Set for every code, including unlisted ones and a result whose handling failed, and
            // notify wakes onCompleted if it is already waiting.
            synchronized (SamsungFingerprint.lock) {
                SamsungFingerprint.finishedFlag = true;
                SamsungFingerprint.lock.notify();
            }
        }
    }

    @Override
    public final void dismissDialog() {
        if (this.dialog != null && !this.activity.isDestroyed()) {
            this.dialog.dismiss();
            this.dialog = null;
        }
    }

    /**
     * Package-private so StartIdentifyTask can end a session. spass, startTime and the handler are
     * kept.
     */
    final void reset() {
        this.identifying = false;
        this.suspended = false;
        this.needsRetry = false;
        this.dialog = null;
        this.config = null;
        this.callback = null;
        this.activity = null;
    }

    private void startIdentify() {
        // Each start and retry goes through the handler, so startIdentify runs on the main thread.
        this.handler.post(new StartIdentifyTask(this));
    }

    public static boolean isSupported(final Context context) throws FingerprintException {
        try {
            final Spass spass = new Spass();
            // Unsupported-SDK exceptions return false, a SecurityException becomes -5208, and
            // other exceptions become -5200.
            spass.initialize(context);
            return spass.isFeatureEnabled(Spass.DEVICE_FINGERPRINT);
        } catch (UnsupportedOperationException ex) {
        } catch (SsdkUnsupportedException ex2) {
        } catch (SecurityException ex3) {
            throw new FingerprintException(-5208, ex3);
        } catch (Exception ex4) {
            throw new FingerprintException(-5200, ex4);
        }
        return false;
    }

    public static boolean hasRegisteredFingerprint(final Context context) throws FingerprintException {
        try {
            if (isSupported(context)) {
                return new SpassFingerprint(context).hasRegisteredFinger();
            }
            return false;
        } catch (FingerprintException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new FingerprintException(-5200, ex);
        }
    }
}
