/*
 * Defines a checked exception that carries a mutable integer error code alongside the usual
 * message and cause.
 */
package com.r2.diablo.securityguard.open;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

/**
 * Checked exception carrying a numeric error code.
 */
public class SecException extends Exception {

    /**
     * Code 101 is the value SecurityGuardManager logs when getInstance receives a null context; it
     * is not thrown there.
     */
    public static final int ERROR_NULL_CONTEXT = 101;

    /**
     * With no message given, one is built from the code, so code 101 gives "SecException:101".
     */
    public SecException(int errorCode) {
        super("SecException:" + errorCode);
        this.errorCode = errorCode;
    }

    public SecException(String detailMessage, int errorCode) {
        super(detailMessage);
        this.errorCode = errorCode;
    }

    public SecException(Throwable throwable, int errorCode) {
        super(throwable);
        this.errorCode = errorCode;
    }

    public SecException(String detailMessage, Throwable throwable, int errorCode) {
        super(detailMessage, throwable);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        if (InstrumentAPI.support($surgeonFlag, "-956610173")) {
            return (int) $surgeonFlag.surgeon$dispatch("-956610173", new Object[]{this});
        }

        return errorCode;
    }

    /**
     * The code can change after construction, so getErrorCode reports the last value set, not
     * necessarily the constructor's.
     */
    public void setErrorCode(int errorCode) {
        if (InstrumentAPI.support($surgeonFlag, "-1421557273")) {
            $surgeonFlag.surgeon$dispatch("-1421557273", new Object[]{this, errorCode});
            return;
        }

        this.errorCode = errorCode;
    }

    private int errorCode;

    private static transient ISurgeon $surgeonFlag;
}
