package com.r2.diablo.arch.component.maso.core.network.net;

/**
 * Result of an asynchronous gateway request.
 */
public interface ICallback {
    void onResponse(Response response);

    void onFailure(Exception e);
}
