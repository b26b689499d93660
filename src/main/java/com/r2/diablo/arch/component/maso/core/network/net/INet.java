package com.r2.diablo.arch.component.maso.core.network.net;

/**
 * The transport that runs gateway requests, synchronously or with a callback.
 */
public interface INet {
    Response performRequest(Request request);

    void performRequest(Request request, ICallback callback);
}
