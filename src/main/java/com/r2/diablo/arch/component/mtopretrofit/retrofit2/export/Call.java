package com.r2.diablo.arch.component.mtopretrofit.retrofit2.export;

import com.taobao.tao.remotebusiness.MtopBusiness;

import java.io.IOException;

import response.ApiResponse;

/**
 * An invocation of a Retrofit method.
 */
public interface Call<T> extends Cloneable {
    /**
     * Returns the original request that initiated this call.
     */
    MtopBusiness request();

    /**
     * Invokes the request immediately, and blocks until the response can be processed or is in
     * error.
     * <p>
     * To avoid blocking an application {@linkplain #enqueue(Callback) asynchronous} should be used
     * in production applications.
     */
    ApiResponse<T> execute() throws IOException;

    /**
     * Asynchronously send the request and notify {@code callback} of its response or of a failure.
     */
    void enqueue(Callback<T> callback);

    /**
     * Cancels the request if possible.
     */
    void cancel();

    /**
     * True if {@link #cancel()} was called.
     */
    boolean isCanceled();

    /**
     * Companion to isCanceled for the execute and enqueue side.
     */
    boolean isExecuted();

    /**
     * Narrows Object.clone to a public method returning Call<T> without
     * CloneNotSupportedException, so callers need no cast or try block.
     */
    Call<T> clone();
}
