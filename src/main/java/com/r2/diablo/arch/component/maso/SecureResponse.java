package com.r2.diablo.arch.component.maso;

/**
 * The answer of a request sent through the security module: the status code and the decrypted
 * body.
 */
public class SecureResponse {

    private final int code;
    private final byte[] bytes;

    public SecureResponse(int code, byte[] bytes) {
        this.code = code;
        this.bytes = bytes;
    }

    public int code() {
        return code;
    }

    /** A 2xx status, as for the plain network response. */
    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }

    public byte[] bytes() {
        return bytes;
    }
}
