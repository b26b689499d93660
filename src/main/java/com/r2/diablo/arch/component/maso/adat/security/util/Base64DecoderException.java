package com.r2.diablo.arch.component.maso.adat.security.util;

/**
 * Thrown when text handed to Base64Util.decode is not valid Base64.
 */
public class Base64DecoderException extends Exception {

    public Base64DecoderException(String message, Throwable cause) {
        super(message, cause);
    }
}
