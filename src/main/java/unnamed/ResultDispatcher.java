/*
 * Keeps a process-wide count of dispatch calls in one static field shared by all instances.
 */
package unnamed;

import android.os.Handler;

/**
 * Counts the results that ResultCallback hands on; handler is the thread results are meant for.
 */
final class ResultDispatcher {
    Handler handler;
    private static int dispatched;

    static void dispatch() {
        dispatched++;
    }
}
