package com.r2.diablo.arch.oblevio.commonpage.page.provider.requester;

/**
 * Outcome of a page data request served by a data provider of the host app, without a network
 * response: the data as a JSON string, a business error or a system error.
 */
public interface DataCallback2 {

    void onSuccess(int requestId, String data);

    void onError(int code, String message);

    void onSystemError(int code, String message);
}
