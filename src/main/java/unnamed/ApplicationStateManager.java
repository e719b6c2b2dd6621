/*
 * Registers one listener on the application's activity lifecycle and passes each created or
 * resumed activity on as the app's current activity. The other lifecycle events are ignored, so
 * the activity set last stays in place after a pause, stop or destroy until another activity is
 * created or resumed.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.cyvevex.digipass.mobile.android.core.DPMobileApplication;

/**
 * Keeps DPMobileApplication's current activity up to date with the activity the user sees.
 */
public final class ApplicationStateManager implements Application.ActivityLifecycleCallbacks {

    private ApplicationStateManager() {
    }

    public static void init(Application application) {
        // Each call registers a new listener, so calling init twice makes every created or resumed
        // activity be set twice.
        application.registerActivityLifecycleCallbacks(new ApplicationStateManager());
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        DPMobileApplication.setCurrentActivity(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Resume also covers an activity that comes back to the front without being created again,
        // such as one the user returns to from a later screen.
        DPMobileApplication.setCurrentActivity(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
