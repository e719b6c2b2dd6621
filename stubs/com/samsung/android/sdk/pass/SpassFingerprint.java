package com.samsung.android.sdk.pass;

import android.content.Context;

/** Stand-in for the phone maker's fingerprint sensor: keeps the listener of the running identify request; tests deliver its results. */
public class SpassFingerprint {
    public static final int STATUS_USER_CANCELLED = 8;

    private static IdentifyListener listener;

    public interface IdentifyListener {
        void onFinished(int status);

        void onReady();

        void onStarted();

        void onCompleted();
    }

    public SpassFingerprint(Context context) {
    }

    public boolean hasRegisteredFinger() {
        return Spass.fingersRegistered;
    }

    public void startIdentify(IdentifyListener identifyListener) {
        if (!Spass.featurePresent) {
            throw new IllegalStateException("No fingerprint sensor");
        }
        if (SpassFingerprint.listener != null) {
            throw new IllegalStateException("Identify request already running");
        }
        if (!Spass.fingersRegistered) {
            throw new SpassInvalidStateException("No registered finger", 1);
        }
        SpassFingerprint.listener = identifyListener;
    }

    public void cancelIdentify() {
        if (SpassFingerprint.listener != null) {
            deliver(STATUS_USER_CANCELLED);
        }
    }

    /**
     * Always the same text here, whereas the SDK's guide depends on the last scan of poor quality.
     */
    public String getGuideForPoorQuality() {
        return "Place your whole finger flat on the sensor";
    }

    /** Ends the running identify request with the given status, as the sensor does. */
    public static void deliver(int status) {
        IdentifyListener current = SpassFingerprint.listener;
        SpassFingerprint.listener = null;
        current.onFinished(status);
        current.onCompleted();
    }
}
