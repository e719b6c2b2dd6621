/*
 * Schedules itself on the target activity's handler and, when it fires, asks that activity to
 * redraw unless the activity is finishing. start posts one run and cancel removes any run still
 * pending.
 */
package unnamed;

import android.app.Activity;

import com.cyvevex.digipass.mobile.android.views.activities.DigipassActivity;

/** Redraws the activity's screen when the current countdown has run out (at least one refresh interval on). */
public class RefreshTimer implements Runnable {
    private final Activity activity;
    private final DigipassActivity target;

    public RefreshTimer(Activity activity, DigipassActivity target) {
        this.activity = activity;
        this.target = target;
    }

    public void start() {
        // The delay is the larger of the tracker's remaining time and the refresh interval. With
        // 300 ms left and a 1000 ms interval, it fires after 1000 ms.
        this.target.handler.postDelayed(this, Math.max(ProgressTracker.getInstance().getRemainingTime(), this.target.refreshInterval));
    }

    public void cancel() {
        this.target.handler.removeCallbacks(this);
    }

    @Override
    public void run() {
        // A run that lands after the activity has begun finishing does nothing.
        if (!this.activity.isFinishing())
            this.target.refresh();
    }
}
