/*
 * IOException that also carries an integer error code, fixed at construction and read back through
 * getCode.
 */
package com.r2.diablo.arch.component.maso.core;

import java.io.IOException;

/**
 * Thrown when an I/O operation fails
 */
public class MasoIOException extends IOException {

    /** 异常码 */
    private int mCode;

    public MasoIOException(int code, String detailMessage) {
        super(detailMessage);
        this.mCode = code;
    }

    public int getCode() {
        return mCode;
    }
}
