/*
 * Holds an upload outcome as a success flag and a text that is either the error message or the
 * result value, plus a separate resume marker. Upload callbacks overwrite the flag and the text
 * through update.
 */
package com.r2.diablo.arch.component.oss.client;

import com.r2.diablo.arch.component.oss.sdk.model.OSSRequest;

// 都需要有个result=true/false信息，来标示是成功/失败的
public class SdkOSSResult extends OSSRequest
{
    /**
     * Leaves the resume marker alone, so a result marked as a resumed upload keeps that mark
     * across updates.
     */
    public void update(boolean success, String text) {
        mUploadSucc = success;
        mResult = text;
    }

    public SdkOSSResult(boolean success, String result)
    {
        mUploadSucc = false;
        mResult = "";
        mResumeDownload = false;
        mUploadSucc = success;
        mResult = result;
    }

    public SdkOSSResult()
    {
        // A default result counts as failed, with empty text, until update is called.
        mUploadSucc = false;
        mResult = "";
        mResumeDownload = false;
    }

    public String getResult()
    {
        return mResult;
    }

    public boolean isResume()
    {
        return mResumeDownload;
    }

    public boolean isSuccess()
    {
        return mUploadSucc;
    }

    public void markAsResumeUpload()
    {
        mResumeDownload = true;
    }

    private boolean mUploadSucc;
    private String mResult;
    private boolean mResumeDownload;
}
