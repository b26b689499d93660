package com.r2.diablo.arch.component.oss.sdk.model;

/** A file upload in parts that can go on where it stopped, as the object objectKey. */
public class ResumableUploadRequest extends OSSRequest {
    private final String objectKey;

    public ResumableUploadRequest(String objectKey) {
        this.objectKey = objectKey;
    }

    public String getObjectKey() {
        return objectKey;
    }
}
