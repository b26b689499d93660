package com.r2.diablo.arch.componnent.gundamx.core;

/** Handler of the exceptions that fragments raise, kept by FrameworkConfig. */
public interface IExceptionHandler {
    void handleException(Exception e);
}
