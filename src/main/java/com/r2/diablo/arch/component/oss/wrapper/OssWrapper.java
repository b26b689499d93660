/*
 * Wraps one shared SdkOSSClient so that an app can upload files and get back their remote URLs.
 * init must run before any upload, because the upload methods call straight into mOSSClient. A
 * single upload turns the SDK callbacks into listener calls, with a one-entry file-to-URL map and
 * a formatted error code. A list upload runs the files one at a time, collects their URLs in
 * order, and reports success once after the last file. Object ids come from the optional provider
 * or are built from the app id, user id and file hash.
 */
package com.r2.diablo.arch.component.oss.wrapper;

import android.content.Context;

import androidx.annotation.NonNull;

import config.OssRequestConfig;

import com.r2.diablo.arch.component.oss.client.SdkOSSClient;
import com.r2.diablo.arch.component.oss.client.SdkOssCallback;
import com.r2.diablo.arch.component.oss.sdk.ClientException;
import com.r2.diablo.arch.component.oss.sdk.ServiceException;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public enum OssWrapper implements IOssModule {

    INSTANCE;

    /**
     * Stays null until the first init, and being non-null is how init tells that it already ran.
     */
    private SdkOSSClient mOSSClient;

    private String uid;
    private String mAppId;
    private String mAppSecretKey;

    private Context mContext;

    private ObtainObjectIdProvider obtainObjectIdProvider;

    public void init(Context context, String userId, String appId, String appSecretKey, String endpoint, List<String> configs, boolean isTestBucket) {
        // With no provider given, obtainObjectId falls back to the app id, user id and MD5 form.
        init(context, userId, appId, appSecretKey, endpoint, configs, null, isTestBucket);
    }

    public void init(Context context, String userId, String appId, String appSecretKey, String endpoint, List<String> configs, ObtainObjectIdProvider obtainObjectIdProvider,
                     boolean isTestBucket) {
        this.mContext = context;
        // The context and the test-bucket flag are applied on every call, including repeat calls.
        OssRequestConfig.setTestBucket(isTestBucket);

        // Already initialized: only refresh the rule configs
        if (mOSSClient != null) {
            // On a repeat call the userId, appId, secret key, endpoint and provider passed in are
            // ignored, and only the rules under key 1 are replaced.
            mOSSClient.getAuthConfig().setRules(1, configs);
            return;
        }

        mOSSClient = new SdkOSSClient(mContext, appId, endpoint);
        this.uid = userId;
        this.mAppId = appId;
        this.mAppSecretKey = appSecretKey;
        this.obtainObjectIdProvider = obtainObjectIdProvider;
        OssRequestConfig requestConfig = new OssRequestConfig();
        requestConfig.setAppId(mAppId);
        requestConfig.setAppSecretKey(mAppSecretKey);
        requestConfig.setRules(1, configs);

        mOSSClient.setAuthConfig(requestConfig);
    }

    @Override
    public String obtainObjectId(@NonNull File file) {
        if (obtainObjectIdProvider != null) {
            return obtainObjectIdProvider.obtainObjectId(file);
        } else {
            // Plain concatenation with no separator, so the same file uploaded by the same user in
            // the same app always gives the same id.
            return mAppId + uid + Md5Utils.computeMd5(file);
        }
    }

    @Override
    public void uploadFile(File file, UploadFileListener uploadFileListener) {
        uploadFile(file, null, uploadFileListener, false);
    }

    @Override
    public void uploadFile(File file, String remoteDir, UploadFileListener uploadFileListener) {
        uploadFile(file, remoteDir, uploadFileListener, false);
    }

    public void uploadFile(final File file, String remoteDir, final UploadFileListener callback, final boolean isBatchUpload) {
        mOSSClient.upload(file, remoteDir, obtainObjectId(file), new SdkOssCallback() {
            @Override
            public void onUploadSuccess(String objectId, String ossUrl) {
                Map<File, String> map = new HashMap<>(1);
                // A single-entry map lets single and list uploads report results through the same
                // listener signature.
                map.put(file, ossUrl);
                callback.onUploadSuccess(file, objectId, map);
            }

            @Override
            public void onUploadFailure(String objectId, ClientException clientException, ServiceException serviceException) {
                // These stay "unknown" only when both exceptions are null, and a client exception
                // wins when both are present.
                String errorCode = "unknown";
                String errorMsg = "unknown";

                if (clientException != null) {
                    errorCode = "AEC1000";
                    errorMsg = clientException.getMessage();
                } else if (serviceException != null) {
                    // A service error code X is reported as "AESX", while every client-side error
                    // shares the fixed code AEC1000.
                    errorCode = String.format("AES%s", serviceException.getErrorCode());
                    errorMsg = serviceException.getMessage();
                }
                callback.onUploadFailure(file, objectId, errorCode, errorMsg);
            }

            @Override
            public void onUploadProgress(String objectId, long currentSize, long totalSize) {
                callback.onUploadProgress(file, objectId, currentSize, totalSize);
            }
        });
    }

    @Override
    public void uploadFile(List<File> files, UploadFileListener uploadFileListener) {
        uploadFile(files, null, uploadFileListener);
    }

    @Override
    public void uploadFile(List<File> files, String remoteDir, final UploadFileListener callback) {
        // Copying into a LinkedList keeps later changes to the caller's list out of the chain, and
        // an empty list throws at get(0).
        final List<File> fileList = new LinkedList<>(files);
        // Insertion order keeps the reported URLs in the same order as the files.
        final Map<File, String> fileListOssUrlMap = new LinkedHashMap<>(fileList.size());
        // Files are uploaded one after another; the next upload starts when the previous one succeeds
        uploadFile(fileList.get(0), remoteDir, new UploadFileListener() {
            private int currentIndex = 0;

            @Override
            public void onUploadSuccess(File file, String objectId, Map<File, String> ossUrlMap) {
                fileListOssUrlMap.put(file, ossUrlMap.get(file));
                // The listener counts its own position, so the same listener instance can drive
                // the whole chain.
                int nextIndex = ++currentIndex;
                if (nextIndex >= fileList.size()) {
                    callback.onUploadSuccess(file, objectId, fileListOssUrlMap);
                } else {
                    File nextFile = fileList.get(nextIndex);
                    if (nextFile != null) {
                        // The same listener instance is reused, so currentIndex and the collected
                        // map carry over to the next upload.
                        OssWrapper.this.uploadFile(nextFile, remoteDir, this, true);
                    }
                }
            }

            @Override
            public void onUploadFailure(File file, String objectId, String errorCode, String errorMsg) {
                // No further upload is started after a failure, so the chain stops at this file
                // and the URLs collected so far are never reported.
                callback.onUploadFailure(file, objectId, errorCode, errorMsg);
            }

            @Override
            public void onUploadProgress(File file, String objectId, long currentSize, long totalSize) {
                // Progress is reported per file, not as a total for the whole batch.
                callback.onUploadProgress(file, objectId, currentSize, totalSize);
            }
        }, false);
    }

    @Override
    public SdkOSSClient getOssClient() {
        // Returns null until init has run.
        return mOSSClient;
    }

}
