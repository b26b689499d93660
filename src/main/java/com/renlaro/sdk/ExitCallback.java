package com.renlaro.sdk;

/**
 * How a runtime's game is to exit: whether the remote session is hung up, how long the exit may
 * wait (ms) and the reason code handed to the native side.
 */
public class ExitCallback {
    public final boolean hangUp;
    public final int duration;
    public final int reason;

    public ExitCallback(boolean hangUp, int duration, int reason) {
        this.hangUp = hangUp;
        this.duration = duration;
        this.reason = reason;
    }
}
