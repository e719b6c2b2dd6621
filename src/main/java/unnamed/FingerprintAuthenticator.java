package unnamed;

import android.app.Activity;

/**
 * Common session contract implemented by the platform and Spass backends.
 */
public interface FingerprintAuthenticator {
    void start(AuthCallback p0, Activity p1);

    void start(AuthCallback p0, Activity p1, DialogOptions p2);

    void cancel();

    void suspend();

    boolean isInProgress();

    void dismissDialog();
}
