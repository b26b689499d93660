/*
 * Relays resumable-upload progress. Each report is logged as a percentage and then passed on with
 * the request's object key and raw byte counts, when a callback was supplied.
 */
package com.r2.diablo.arch.component.oss.client;

import com.r2.diablo.arch.component.oss.sdk.callback.OSSProgressCallback;
import com.r2.diablo.arch.component.oss.sdk.model.ResumableUploadRequest;

public class SdkOSSClient$8
    implements OSSProgressCallback<ResumableUploadRequest>
{
    final SdkOSSClient this$0;
    final SdkOssCallback val$callback;

    @Override
    public void onProgress(ResumableUploadRequest request, long currentSize, long totalSize)
    {
        // Float division turns, for example, 512 of 2048 bytes into 25.0. A zero totalSize gives
        // NaN or Infinity in the log rather than an exception.
        this$0.logDebug(SdkOSSClient.TAG, "doAsyncResumeFileUpload", (new StringBuilder()).append("percentage: ").append((float)currentSize / (float)totalSize * 100F).toString());
        if (null != val$callback)
        {
            val$callback.onUploadProgress(request.getObjectKey(), currentSize, totalSize);
        }
    }

    SdkOSSClient$8(SdkOSSClient client, SdkOssCallback callback)
    {
        this$0 = client;
        val$callback = callback;
    }
}
