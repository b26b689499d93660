/*
 * Fills a caller-held SdkOSSResult from upload callbacks. Success records true plus the second
 * success argument, and failure records false plus one error text. Progress calls do nothing.
 */
package com.r2.diablo.arch.component.oss.client;

import com.r2.diablo.arch.component.oss.sdk.ClientException;
import com.r2.diablo.arch.component.oss.sdk.ServiceException;

public class SdkOSSClient$7
    implements SdkOssCallback
{
    final SdkOSSClient this$0;
    final SdkOSSResult val$ossResult;

    @Override
    public void onUploadFailure(String objectKey, ClientException clientException, ServiceException serviceException)
    {
        // The order of the checks decides the message: a client exception wins over a service
        // exception.
        if (clientException != null)
        {
            val$ossResult.update(false, clientException.getMessage());
        } else
        if (serviceException != null)
        {
            val$ossResult.update(false, serviceException.getRawMessage());
        } else
        {
            // This fixed fallback covers a failure reported with both exceptions null.
            val$ossResult.update(false, "\u4E0A\u4F20\u5931\u8D25");
        }
    }

    @Override
    public void onUploadProgress(String s, long l, long l1)
    {
    }

    @Override
    public void onUploadSuccess(String s, String s1)
    {
        val$ossResult.update(true, s1);
    }

    SdkOSSClient$7(SdkOSSClient client, SdkOSSResult result)
    {
        this$0 = client;
        val$ossResult = result;
    }
}
