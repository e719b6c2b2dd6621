package android.support.v4.app;

import android.content.Context;
import android.os.Process;

/** Stand-in for the support library's permission check: hands on to the platform's own check. */
public final class ax {
    private ax() {
    }

    public static int a(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
