/*
 * Process-wide countdown: start records an end time on the wall clock, and getRemainingTime counts
 * down to it, never below zero.
 */
package unnamed;

/** The countdown of the screen shown with a timer: the time left until it runs out. */
public final class ProgressTracker {
    private static final ProgressTracker INSTANCE = new ProgressTracker();

    /**
     * Zero until start is called, so until then the time left is zero.
     */
    private long end;

    public static ProgressTracker getInstance() {
        return INSTANCE;
    }

    public void start(long durationMillis) {
        this.end = System.currentTimeMillis() + durationMillis;
    }

    public long getRemainingTime() {
        return Math.max(0, this.end - System.currentTimeMillis());
    }
}
