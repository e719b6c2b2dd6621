package unnamed;

import com.samsung.android.sdk.pass.SpassInvalidStateException;

/**
 * Runnable that the Samsung authenticator posts to its main-looper handler to begin one
 * identification.
 */
final class StartIdentifyTask implements Runnable {
    private SamsungFingerprint owner;

    StartIdentifyTask(final SamsungFingerprint owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        try {
            // Marked before the SDK call so isInProgress is true during it; startTime is set only
            // if the call returns normally.
            this.owner.identifying = true;
            this.owner.spass.startIdentify(this.owner);
            this.owner.startTime = System.currentTimeMillis();
        } catch (SpassInvalidStateException ex) {
            // Only an invalid-state type of 1 is reported, as -5212; other types are ignored.
            if (ex.getType() == 1) {
                this.owner.identifying = false;
                this.owner.callback.onError(-5212, ex.getMessage());
                this.owner.dismissDialog();
                this.owner.reset();
            }
        } catch (IllegalStateException ex2) {
            // Ends the session with no callback call.
            this.owner.dismissDialog();
            this.owner.reset();
        }
    }
}
