/*
 * Records in a static flag that the start has run: init sets it, and isStarted reports it to any
 * later code that must wait for the start.
 */
package unnamed;

import android.content.Context;

/**
 * Last step of the start: every component is initialised once this has run.
 */
public final class ApplicationServiceManager {
    private static boolean started;

    private ApplicationServiceManager() {
    }

    public static void init(Context context) {
        // The flag is never reset, so once init has run, isStarted stays true for the rest of the
        // process.
        started = true;
    }

    /**
     * @return true once the application's start has run through
     */
    public static boolean isStarted() {
        return started;
    }
}
