package com.r2.diablo.arch.component.oss.client;

import com.r2.diablo.arch.component.oss.sdk.ClientException;
import com.r2.diablo.arch.component.oss.sdk.ServiceException;

/**
 * Outcome of one SdkOSSClient upload, keyed by the object's key: its progress, then the URL the
 * file is published at (or the server callback's body), or the error.
 */
public interface SdkOssCallback {
    void onUploadSuccess(String objectKey, String url);

    void onUploadFailure(String objectKey, ClientException clientException, ServiceException serviceException);

    void onUploadProgress(String objectKey, long currentSize, long totalSize);
}
