package com.r2.diablo.arch.component.maso.adat;

/**
 * The server answered that the session key has expired (envelope type 2); the request must be
 * sent again once KeyRequester has fetched the new key.
 */
public class RSAKeyTimeOutException extends Exception {

    public RSAKeyTimeOutException() {
        super("security key timed out, a new key was requested");
    }
}
