package com.gallafen.commonlibrary.http;

/**
 * A failed request of the shop's HTTP client, as it is reported to the log: the error code (the
 * server's state code or the HTTP status, -1 for a local failure) and what was asked.
 */
public class RequestException extends Exception {

    private final int code;

    public RequestException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
