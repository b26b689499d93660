/*
 * Holds the bucket, key and local path fixed at construction, plus an optional progress listener;
 * callback settings come from CallbackExt. OSSClient's putObject reads these getters and rejects
 * an empty bucket or key, or a path that is not a regular file.
 */
package com.r2.diablo.arch.component.oss.sdk.model;

import com.r2.diablo.arch.component.oss.sdk.callback.OSSProgressCallback;

/** Puts one local file as the object objectKey of a bucket. */
public class PutObjectRequest extends CallbackExt {
    private final String bucketName;
    private final String objectKey;
    private final String uploadFilePath;
    /**
     * Null means no progress reports; otherwise it is called on the upload thread after each chunk
     * written.
     */
    private OSSProgressCallback<PutObjectRequest> progressCallback;

    /**
     * Arguments are stored without checks.
     */
    public PutObjectRequest(String bucketName, String objectKey, String uploadFilePath) {
        this.bucketName = bucketName;
        this.objectKey = objectKey;
        this.uploadFilePath = uploadFilePath;
    }

    public String getBucketName() {
        return bucketName;
    }

    public String getObjectKey() {
        return objectKey;
    }

    public String getUploadFilePath() {
        return uploadFilePath;
    }

    public OSSProgressCallback<PutObjectRequest> getProgressCallback() {
        return progressCallback;
    }

    public void setProgressCallback(OSSProgressCallback<PutObjectRequest> progressCallback) {
        this.progressCallback = progressCallback;
    }
}
