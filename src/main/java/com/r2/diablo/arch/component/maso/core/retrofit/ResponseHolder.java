package com.r2.diablo.arch.component.maso.core.retrofit;

/** The typed result of a Call: the HTTP status and the converted body. */
public interface ResponseHolder<T> {

    int code();

    String message();

    T body();

    boolean isCached();

    /** The same as body(). */
    T get();

    /** The same as body(). */
    T getResponse();
}
