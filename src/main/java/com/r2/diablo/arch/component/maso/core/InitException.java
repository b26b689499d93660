package com.r2.diablo.arch.component.maso.core;

/** The MASO stack was used before its configuration or service was registered. */
public class InitException extends Exception {

    public InitException(String message) {
        super(message);
    }
}
