package com.r2.diablo.arch.component.oss.wrapper;

import androidx.annotation.NonNull;

import com.r2.diablo.arch.component.oss.client.SdkOSSClient;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * The OSS upload module: uploads one file or a list of files (one after another) into an
 * authorized remote folder, under an object id made for each file.
 */
public interface IOssModule {

    String obtainObjectId(@NonNull File file);

    void uploadFile(File file, UploadFileListener uploadFileListener);

    void uploadFile(File file, String remoteDir, UploadFileListener uploadFileListener);

    void uploadFile(List<File> files, UploadFileListener uploadFileListener);

    void uploadFile(List<File> files, String remoteDir, UploadFileListener uploadFileListener);

    SdkOSSClient getOssClient();

    /** Progress and outcome of an upload; on success, the URL of each uploaded file. */
    interface UploadFileListener {
        void onUploadSuccess(File file, String objectId, Map<File, String> ossUrlMap);

        void onUploadFailure(File file, String objectId, String errorCode, String errorMsg);

        void onUploadProgress(File file, String objectId, long currentSize, long totalSize);
    }

    /** Makes the object id a file is uploaded under, in place of the module's own. */
    interface ObtainObjectIdProvider {
        String obtainObjectId(File file);
    }
}
