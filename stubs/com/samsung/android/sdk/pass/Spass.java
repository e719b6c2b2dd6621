package com.samsung.android.sdk.pass;

import android.content.Context;

import com.samsung.android.sdk.SsdkUnsupportedException;

/** Stand-in for the phone maker's fingerprint SDK: a device that by default has no such feature; tests set what it reports. */
public class Spass {
    public static final int DEVICE_FINGERPRINT = 0;

    static boolean featurePresent;
    static boolean fingersRegistered;

    /** Sets what the device reports: whether it has the fingerprint feature and registered fingers. */
    public static void setDevice(boolean feature, boolean fingers) {
        Spass.featurePresent = feature;
        Spass.fingersRegistered = fingers;
    }

    public void initialize(Context context) throws SsdkUnsupportedException {
        if (!Spass.featurePresent) {
            throw new SsdkUnsupportedException("This device does not support the fingerprint SDK");
        }
    }

    public boolean isFeatureEnabled(int type) {
        return Spass.featurePresent && type == DEVICE_FINGERPRINT;
    }
}
