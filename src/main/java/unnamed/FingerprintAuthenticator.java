/*
 * Common contract that the platform and Samsung authenticators implement, so FingerprintAuth can
 * start, cancel and poll either one.
 */
package unnamed;

import android.app.Activity;

public interface FingerprintAuthenticator {
    void start(AuthCallback callback, Activity activity);

    void start(AuthCallback callback, Activity activity, DialogOptions options);

    void cancel();

    void suspend();

    boolean isInProgress();

    void dismissDialog();
}
