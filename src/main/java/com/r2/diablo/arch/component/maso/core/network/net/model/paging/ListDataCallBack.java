package com.r2.diablo.arch.component.maso.core.network.net.model.paging;

/**
 * Answer of a paging request: the page's data with its extra, or an error code and message.
 */
public interface ListDataCallBack<T, E> {
    void onCompleted(T data, E extra);

    void onFailed(int code, String message);
}
