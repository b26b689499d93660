package com.r2.diablo.arch.library.base.init;

/** Told when an InitFlow has run all its tasks, or when one failed. */
public interface InitCallback {
    void onSuccess();

    void onFailure(int errorCode, Throwable exception);
}
