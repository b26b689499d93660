package com.r2.diablo.arch.oblevio.commonpage.page.provider.requester;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * Outcome of a page data request: the data as a JSON string, a business error, or a system
 * (network or gateway) error, each with the request's id and its response.
 */
public interface DataCallback {

    void onSuccess(int requestId, MtopResponse response, String data);

    void onError(int requestId, MtopResponse response, String message);

    void onSystemError(int requestId, MtopResponse response, String message);
}
