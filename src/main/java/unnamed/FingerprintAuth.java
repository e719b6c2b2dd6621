/*
 * Public entry point that chooses between the platform fingerprint API and the Samsung Pass SDK
 * and runs an authentication through the chosen one. isSupported tries the platform API first on
 * API 23 and above and records the result in useNativeApi. hasEnrolledFingerprints and
 * authenticate depend on that flag, so each call re-runs isSupported before choosing. authenticate
 * checks its inputs in a fixed order, giving each failure its own negative code. It keeps the
 * chosen authenticator so that cancel and the in-progress check can reach it.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

public final class FingerprintAuth {
    /**
     * Written only by isSupported. It stays false below API 23, which routes every later step to
     * the Samsung SDK.
     */
    private static boolean useNativeApi;
    /**
     * The last authenticator started; null until the first authenticate that gets past its checks.
     */
    private static FingerprintAuthenticator authenticator;

    static {
        FingerprintAuth.useNativeApi = false;
    }

    public static boolean isSupported(final Context context) throws FingerprintException {
        try {
            try {
                boolean supported = false;
                if (Build.VERSION.SDK_INT >= 23) {
                    supported = AndroidFingerprint.isHardwareAvailable(context);
                    // Written even when false, so a later call on a device without platform
                    // hardware routes to Samsung.
                    FingerprintAuth.useNativeApi = supported;
                }
                if (!supported) {
                    supported = SamsungFingerprint.isSupported(context);
                }
                return supported;
            } catch (FingerprintException ex) {
                throw ex;
            } catch (Error error) {
                throw new FingerprintException(-5200, error);
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public static boolean hasEnrolledFingerprints(final Context context) throws FingerprintException {
        try {
            try {
                if (isSupported(context)) {
                    if (FingerprintAuth.useNativeApi) {
                        return AndroidFingerprint.hasEnrolledFingerprints(context);
                    }
                    return SamsungFingerprint.hasRegisteredFingerprint(context);
                }
                return false;
            } catch (FingerprintException ex) {
                throw ex;
            } catch (Error error) {
                throw new FingerprintException(-5200, error);
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public static void authenticate(final AuthCallback callback, final Activity activity, final DialogOptions dialogOptions) throws FingerprintException {
        try {
            try {
                if (activity == null) {
                    throw new FingerprintException(-5205);
                }
                if (callback == null) {
                    throw new FingerprintException(-5206);
                }
                // Checks run in this order: null activity -5205, null callback -5206, missing
                // permission -5208, no enrolled fingerprint -5207, session already running -5209,
                // null options -5204. For example, a null activity together with a null callback
                // reports -5205.
                if (Build.VERSION.SDK_INT >= 23 && activity.getApplicationContext().checkSelfPermission("android.permission.USE_FINGERPRINT") != 0) {
                    throw new FingerprintException(-5208);
                }
                if (!hasEnrolledFingerprints(activity.getApplicationContext())) {
                    throw new FingerprintException(-5207);
                }
                // Only the authenticator kept from the previous call is checked, so a second call
                // while it is running fails with -5209.
                if (FingerprintAuth.authenticator != null && FingerprintAuth.authenticator.isInProgress()) {
                    throw new FingerprintException(-5209);
                }
                if (dialogOptions == null) {
                    throw new FingerprintException(-5204);
                }
                // useNativeApi was just refreshed by the isSupported call inside
                // hasEnrolledFingerprints.
                FingerprintAuth.authenticator = FingerprintAuth.useNativeApi ? AndroidFingerprint.getInstance() : SamsungFingerprint.getInstance();
                if (dialogOptions == null) {
                    FingerprintAuth.authenticator.start(callback, activity);
                } else {
                    FingerprintAuth.authenticator.start(callback, activity, dialogOptions);
                }
            } catch (FingerprintException ex) {
                throw ex;
            } catch (Exception ex2) {
                throw new FingerprintException(-5200, ex2);
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public static void cancel() {
        // Does nothing when no session was started or the last one has already ended.
        if (FingerprintAuth.authenticator != null && FingerprintAuth.authenticator.isInProgress()) {
            FingerprintAuth.authenticator.cancel();
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}
