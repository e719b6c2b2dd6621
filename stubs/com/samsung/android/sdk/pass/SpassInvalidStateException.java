package com.samsung.android.sdk.pass;

/** Stand-in for the phone maker's SDK: the sensor refuses to identify in its present state. */
public class SpassInvalidStateException extends IllegalStateException {
    private final int type;

    public SpassInvalidStateException(String message, int type) {
        super(message);
        this.type = type;
    }

    public int getType() {
        return this.type;
    }
}
