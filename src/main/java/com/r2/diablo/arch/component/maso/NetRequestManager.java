/*
 * Enum singleton that sends Requests through one shared AdatHttpNet, either on the SDK request
 * pool with callbacks or synchronously on the caller's thread. The secure variants encrypt the
 * body with the given ISecurityWSCoder before sending and decrypt the response bytes into a
 * SecureResponse. The plain variants pass requests and responses through untouched. It also builds
 * coders backed by CustomNetworkSecurity from a caller's app id, key and host.
 */
package com.r2.diablo.arch.component.maso;

import android.content.Context;

import com.r2.diablo.arch.component.maso.core.network.net.ICallback;
import com.r2.diablo.arch.component.maso.core.network.net.INet;
import com.r2.diablo.arch.component.maso.core.network.net.Request;
import com.r2.diablo.arch.component.maso.core.network.net.Response;
import com.r2.diablo.arch.component.maso.core.security.ISecurityWSCoder;
import com.r2.diablo.arch.component.maso.core.util.MagaSDKThreadPoolExecutorFactory;

import logging.Logger;

public enum NetRequestManager {

    INSTANCE;
    /**
     * One net instance serves every call from every thread.
     */
    private INet net = new AdatHttpNet();

    /**
     * 异步发送请求
     */
    public void asynExecute(Request request, ICallback callback) {
        // A null request is ignored, and the callback is never invoked.
        if (request != null) {
            final Request builtRequest = request.newBuilder()
                    .callback(callback)
                    .build();
            MagaSDKThreadPoolExecutorFactory.submitRequestTask(new Runnable() {
                @Override
                public void run() {
                    try {
                        Response response = net.performRequest(builtRequest);
                        // An exception thrown inside onResponse is also caught, so the same
                        // callback can then receive onFailure.
                        builtRequest.callback().onResponse(response);
                    } catch (Exception e) {
                        Logger.error(e);
                        builtRequest.callback().onFailure(e);
                    }
                }
            });
        }
    }

    /**
     * 异步发送安全模块请求
     */
    public void asynExecute(final Request request, final ISecurityWSCoder securityWSCoder, final ISecurityCallback callback) {
        if (request != null) {
            // Encryption runs on the calling thread and replaces the caller's body, so an
            // encryption error is thrown to the caller instead of reaching onFailure.
            request.resetBody(securityWSCoder.staticEncryptBytesEx("", request.body()));
            MagaSDKThreadPoolExecutorFactory.submitRequestTask(new Runnable() {
                @Override
                public void run() {
                    try {
                        Response response = net.performRequest(request);
                        // Decryption runs on the worker thread; any failure goes to onFailure, and
                        // unlike the plain overload it is not logged.
                        callback.onResponse(new SecureResponse(response.code(), securityWSCoder.staticDecryptBytesEx("", response.bytes())));
                    } catch (Exception e) {
                        callback.onFailure(e);
                    }
                }
            });
        }
    }

    /**
     * The int id is turned into a string, so 42 becomes "42", and the call then proceeds like the
     * String overload.
     */
    public ISecurityWSCoder buildSecurityWSCoder(Context context, int appId, String adatEnv, String host) {
        ISecurityInterceptor securityInterceptor = new CustomNetworkSecurity(context, String.valueOf(appId), adatEnv, host);
        return new AdatSecurityWSCoder(context, securityInterceptor);
    }

    public ISecurityWSCoder buildSecurityWSCoder(Context context, String appId, String adatEnv, String host) {
        ISecurityInterceptor securityInterceptor = new CustomNetworkSecurity(context, appId, adatEnv, host);
        return new AdatSecurityWSCoder(context, securityInterceptor);
    }

    /**
     * 同步发送没有签名和加密的请求
     */
    public Response execute(Request request) {
        try {
            // Any exception makes this return null, so callers must check for null.
            return net.performRequest(request);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(e);
            return null;
        }
    }

    /**
     * 同步执行有安全模块的请求，支持加密和签名
     */
    public SecureResponse execute(Request wsRequest, ISecurityWSCoder securityWSCoder) {
        try {
            // The request's body is replaced by its encrypted form, so sending the same Request
            // again would encrypt already encrypted bytes.
            wsRequest.resetBody(securityWSCoder.staticEncryptBytesEx("", wsRequest.body()));
            com.r2.diablo.arch.component.maso.core.network.net.Response wsResponse = net.performRequest(wsRequest);

            // The status code is passed through unchanged; only the response bytes are decrypted.
            return new SecureResponse(wsResponse.code(), securityWSCoder.staticDecryptBytesEx("", wsResponse.bytes()));
        } catch (Exception e) {
            Logger.error(e);
            e.printStackTrace();
        }
        // Reached when encryption, transport or decryption throws.
        return null;
    }
}
