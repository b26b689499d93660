package com.r2.diablo.arch.oblevio.viewkit.vfw.instance;

/** A failure while loading, parsing or rendering a page, with its error code. */
public class UltronError extends Exception {
    public String code;

    public UltronError(String code, String message) {
        super(message);
        this.code = code;
    }
}
