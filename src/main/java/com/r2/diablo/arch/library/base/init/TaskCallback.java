package com.r2.diablo.arch.library.base.init;

/** An InitTask reports through this: the next task may run, or the flow failed. */
public interface TaskCallback {
    void processNext();

    void onFailure(int errorCode, String message);
}
