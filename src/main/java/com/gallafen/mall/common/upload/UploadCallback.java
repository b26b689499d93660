package com.gallafen.mall.common.upload;

/**
 * 上传进度回调
 */
public interface UploadCallback {

    /**
     * 上传成功回调
     * @param uploadId 本地唯一ID
     * @param publicUrl 图片 url
     * @param resourceVersion 资源上传版本
     */
    void onUploadSuccess(String uploadId, String publicUrl, long resourceVersion);

    /**
     * 上传进度回调
     * @param uploadId 本地唯一ID
     * @param complete 完成量
     * @param total 文件总大小
     */
    void onUploadProgress(String uploadId, long complete, long total);

    /**
     * 上传失败回调
     * @param uploadId 本地 ID
     * @param throwable 异常
     */
    void onUploadFailure(String uploadId, Throwable throwable);
}
