// Stand-in for the OSS SDK's put-object request (obfuscated j1.d_2, PutObjectRequest): bucket,
// object key, the local file to send; p = setProgressCallback.
package j1;

import cn.gardero.oss.sdk.callback.OSSProgressCallback;
import cn.gardero.oss.sdk.model.OSSRequest;

public class d_2 extends OSSRequest {
    private final String bucketName;
    private final String objectKey;
    private final String uploadFilePath;
    private OSSProgressCallback<d_2> progressCallback;

    public d_2(String bucketName, String objectKey, String uploadFilePath) {
        this.bucketName = bucketName;
        this.objectKey = objectKey;
        this.uploadFilePath = uploadFilePath;
    }

    public void p(OSSProgressCallback<d_2> callback) {
        progressCallback = callback;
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

    public OSSProgressCallback<d_2> getProgressCallback() {
        return progressCallback;
    }
}
