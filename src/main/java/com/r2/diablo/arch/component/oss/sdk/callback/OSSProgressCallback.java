package com.r2.diablo.arch.component.oss.sdk.callback;

/** Bytes of a request's body sent so far, and the body's size. */
public interface OSSProgressCallback<R> {
    void onProgress(R request, long currentSize, long totalSize);
}
