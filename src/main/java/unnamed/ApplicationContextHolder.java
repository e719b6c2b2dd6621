/*
 * Stores in one static field the application-level context of whatever context init receives, so
 * passing an activity keeps no reference to that activity.
 */
package unnamed;

import android.content.Context;

/**
 * Holds the application context for code that runs without an activity.
 */
public final class ApplicationContextHolder {
    private static Context context;

    private ApplicationContextHolder() {
    }

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }
}
