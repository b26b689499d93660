/*
 * Finishes a resumable upload by logging the outcome and handing it to an optional SdkOssCallback.
 * Failures forward both exceptions unchanged, and the log shows an absent exception as the text
 * null. On success, the value reported depends on the owning client: if it has a credentials
 * provider, a publish URL built from the captured object key replaces the server callback body.
 */
package com.r2.diablo.arch.component.oss.client;

import com.r2.diablo.arch.component.oss.sdk.ClientException;
import com.r2.diablo.arch.component.oss.sdk.ServiceException;
import com.r2.diablo.arch.component.oss.sdk.callback.OSSCompletedCallback;
import com.r2.diablo.arch.component.oss.sdk.model.ResumableUploadRequest;
import com.r2.diablo.arch.component.oss.sdk.model.ResumableUploadResult;

public class SdkOSSClient$9
    implements OSSCompletedCallback<ResumableUploadRequest, ResumableUploadResult>
{
    final SdkOSSClient this$0;
    final SdkOssCallback val$callback;
    final String val$objectKey;

    @Override
    public void onFailure(ResumableUploadRequest request, ClientException clientExcepion, ServiceException serviceException)
    {
        this$0.logDebug(SdkOSSClient.TAG, "doAsyncResumeFileUpload", (new StringBuilder()).append("upload failed: ").append(val$objectKey).append(",cex: ").append(clientExcepion != null ? clientExcepion.getMessage() : "null").append(",sex: ").append(serviceException != null ? serviceException.getRawMessage() : "null").toString());
        if (null != val$callback)
        {
            // The callback gets the request's object key, while the log line above uses the key
            // captured at construction.
            val$callback.onUploadFailure(request.getObjectKey(), clientExcepion, serviceException);
        }
    }

    @Override
    public void onSuccess(ResumableUploadRequest request, ResumableUploadResult result)
    {
        String json = result.getServerCallbackReturnBody();
        this$0.logDebug(SdkOSSClient.TAG, "doAsyncResumeFileUpload", (new StringBuilder()).append("upload succ: ").append(val$objectKey).append(",body: ").append(json).toString());
        if (this$0.credentialsProvider != null)
        {
            // The URL is built from the key given to the constructor, not from the request.
            String result_public = this$0.credentialsProvider.genPublishUrl(val$objectKey);
            if (null != val$callback)
            {
                val$callback.onUploadSuccess(request.getObjectKey(), result_public);
            }
        } else
        if (null != val$callback)
        {
            val$callback.onUploadSuccess(request.getObjectKey(), json);
            return;
        }
    }

    /**
     * Arguments arrive as client, key, callback, which is not the order the fields are declared
     * in.
     */
    SdkOSSClient$9(SdkOSSClient client, String s, SdkOssCallback callback)
    {
        this$0 = client;
        val$objectKey = s;
        val$callback = callback;
    }
}
