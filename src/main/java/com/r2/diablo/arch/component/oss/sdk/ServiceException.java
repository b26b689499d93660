package com.r2.diablo.arch.component.oss.sdk;

/**
 * The object store refused a request: its error code and message, and the raw body
 * it answered with.
 */
public class ServiceException extends Exception {
    private final String errorCode;
    private final String rawMessage;

    public ServiceException(String message, String errorCode, String rawMessage) {
        super(message);
        this.errorCode = errorCode;
        this.rawMessage = rawMessage;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getRawMessage() {
        return rawMessage;
    }
}
