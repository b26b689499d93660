package com.r2.diablo.arch.component.oss.sdk;

/**
 * An upload failed on this side: bad arguments, no valid credentials, or the network.
 */
public class ClientException extends Exception {
    public ClientException(String message) {
        super(message);
    }

    public ClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
