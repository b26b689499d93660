package com.r2.diablo.arch.component.oss.sdk.callback;

import com.r2.diablo.arch.component.oss.sdk.ClientException;
import com.r2.diablo.arch.component.oss.sdk.ServiceException;

/** Outcome of an asynchronous OSS request; on failure one of the two exceptions is set. */
public interface OSSCompletedCallback<R, S> {
    void onSuccess(R request, S result);

    void onFailure(R request, ClientException clientException, ServiceException serviceException);
}
