// Stand-in for the root detection of the maker's SDK: checks the build tags and the usual su locations of the device.
package unnamed;

import android.os.Build;

import java.io.File;

public final class RootDetection {
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/su", "/su/bin/su", "/system/sd/xbin/su", "/data/local/xbin/su", "/data/local/bin/su"};

    private RootDetection() {
    }

    /**
     * Checks the device.
     *
     * @param signature the app's signature text (conf/signature)
     * @return status 0 on a clean device, -4601 on a rooted one, -1 with error code -4602 when the signature is empty
     */
    public static RootDetectionResult check(String signature) {
        if (signature == null || signature.trim().length() == 0) {
            return new RootDetectionResult(-1, -4602);
        }
        boolean rooted = Build.TAGS != null && Build.TAGS.contains("test-keys");
        for (int i = 0; !rooted && i < SU_PATHS.length; i++) {
            rooted = new File(SU_PATHS[i]).exists();
        }
        return rooted ? new RootDetectionResult(-4601, 0) : new RootDetectionResult(0, 0);
    }
}
