package com.samsung.android.sdk;

/** Stand-in for the phone maker's SDK: thrown when the device lacks the SDK's feature. */
public class SsdkUnsupportedException extends Exception {
    /**
     * Takes only a message, unlike the SDK's own exception, which also carries an error type.
     */
    public SsdkUnsupportedException(String message) {
        super(message);
    }
}
