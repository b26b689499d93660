/*
 * Declares media operations in two groups: file transfers, which return void and report through
 * listener objects, and lookups that turn a media ID into a URL string or image dimensions and
 * return the result directly. The URL lookups come in variants that add an image size type, an
 * AIMMediaAuthInfo, a bizKey string or a thumbnail file type. The nested CppProxy implements every
 * method by passing its stored native handle and the arguments unchanged to a native counterpart,
 * so no URL is built on the Java side. The handle follows the same rules as in
 * AIMExtensionService: it is non-zero, set once and released at most once.
 */
package com.alibaba.dingpaas.aim;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class AIMMediaService {
    /**
     * Returns nothing, so the caller is not told whether taskId matched a running task.
     */
    public abstract void cancelFileTask(String taskId);

    /**
     * Returns immediately with no value; progress and the final result reach the caller only
     * through listener.
     */
    public abstract void downloadFile(AIMDownloadFileParam param, AIMDownloadFileListener listener);

    /**
     * The result comes straight from native code; url is not parsed or checked in Java.
     */
    public abstract String getUrlConstantPart(String url);

    /**
     * Each Auth method takes the same inputs as its non-auth counterpart plus an AIMMediaAuthInfo
     * placed before any bizKey; here the counterpart is transferMediaIdToImageUrl.
     */
    public abstract String transferMediaIdToAuthImageUrl(String mediaId, AIMImageSizeType imageSizeType, AIMMediaAuthInfo authInfo);

    /**
     * Adds bizKey as the last parameter to transferMediaIdToAuthImageUrl's inputs.
     */
    public abstract String transferMediaIdToAuthImageUrlBizType(String mediaId, AIMImageSizeType imageSizeType, AIMMediaAuthInfo authInfo, String bizKey);

    /**
     * Unlike the image URL methods, thumbnails are chosen by an AIMMediaThumbnailFileType rather
     * than an AIMImageSizeType.
     */
    public abstract String transferMediaIdToAuthThumbnailUrlWithFileType(String mediaId, AIMMediaAuthInfo authInfo, String bizKey, AIMMediaThumbnailFileType fileType);

    /**
     * Auth counterpart of transferMediaIdToUrl, with no size or file type.
     */
    public abstract String transferMediaIdToAuthUrl(String mediaId, AIMMediaAuthInfo authInfo);

    public abstract String transferMediaIdToAuthUrlBizType(String mediaId, AIMMediaAuthInfo authInfo, String bizKey);

    /**
     * This is the only lookup that returns an object instead of a string; the native side builds
     * the AIMImageDimensions.
     */
    public abstract AIMImageDimensions transferMediaIdToImageDimensions(String mediaId);

    public abstract String transferMediaIdToImageUrl(String mediaId, AIMImageSizeType imageSizeType);

    /**
     * Naming differs from the auth version (WithBizType here, BizType there), but the extra
     * parameter is the same bizKey string.
     */
    public abstract String transferMediaIdToImageUrlWithBizType(String mediaId, AIMImageSizeType imageSizeType, String bizKey);

    public abstract String transferMediaIdToThumbnailUrlWithFileType(String mediaId, String bizKey, AIMMediaThumbnailFileType fileType);

    /**
     * Simplest lookup, needing only mediaId; every other transferMediaId method extends this
     * parameter list.
     */
    public abstract String transferMediaIdToUrl(String mediaId);

    public abstract String transferMediaIdToUrlWithBizType(String mediaId, String bizKey);

    /**
     * Same shape as downloadFile: void return, with results reported through the listener.
     */
    public abstract void uploadFile(AIMUploadFileParam param, AIMUploadFileListener listener);

    /**
     * Every override forwards to a private native method of the same name with Native appended,
     * putting nativeRef first.
     */
    private static final class CppProxy extends AIMMediaService
    {
        /**
         * Shared by djinniPrivateDestroy and finalize so that nativeDestroy runs only once per
         * proxy.
         */
        private final AtomicBoolean destroyed = new AtomicBoolean(false);
        private final long nativeRef;

        private native void nativeDestroy(long nativeRef);
        public void djinniPrivateDestroy()
        {
            // The atomic swap makes the check and the marking one step, so two concurrent callers
            // cannot both reach nativeDestroy.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        protected void finalize() throws java.lang.Throwable
        {
            // Releases the handle for proxies that were never destroyed explicitly; after an
            // explicit destroy it does nothing.
            djinniPrivateDestroy();
            super.finalize();
        }

        private CppProxy(long nativeRef)
        {
            // A zero handle is refused here, so no forwarding method has to check nativeRef.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void cancelFileTaskNative(long _nativeRef, String taskId);

        @Override
        public void cancelFileTask(String taskId)
        {
            cancelFileTaskNative(this.nativeRef, taskId);
        }
        private native void downloadFileNative(long _nativeRef, AIMDownloadFileParam param, AIMDownloadFileListener listener);

        @Override
        public void downloadFile(AIMDownloadFileParam param, AIMDownloadFileListener listener)
        {
            // Returns as soon as the native call returns; completion of the transfer is reported
            // through listener, not here.
            downloadFileNative(this.nativeRef, param, listener);
        }
        private native String getUrlConstantPartNative(long _nativeRef, String url);

        @Override
        public String getUrlConstantPart(String url)
        {
            // Returns exactly the string from native code with no conversion or caching on the
            // Java side.
            return getUrlConstantPartNative(this.nativeRef, url);
        }
        private native String transferMediaIdToAuthImageUrlNative(long _nativeRef, String mediaId, AIMImageSizeType imageSizeType, AIMMediaAuthInfo authInfo);

        @Override
        public String transferMediaIdToAuthImageUrl(String mediaId, AIMImageSizeType imageSizeType, AIMMediaAuthInfo authInfo)
        {
            return transferMediaIdToAuthImageUrlNative(this.nativeRef, mediaId, imageSizeType, authInfo);
        }
        private native String transferMediaIdToAuthImageUrlBizTypeNative(long _nativeRef, String mediaId, AIMImageSizeType imageSizeType, AIMMediaAuthInfo authInfo, String bizKey);

        @Override
        public String transferMediaIdToAuthImageUrlBizType(String mediaId, AIMImageSizeType imageSizeType, AIMMediaAuthInfo authInfo, String bizKey)
        {
            return transferMediaIdToAuthImageUrlBizTypeNative(this.nativeRef, mediaId, imageSizeType, authInfo, bizKey);
        }
        private native String transferMediaIdToAuthThumbnailUrlWithFileTypeNative(long _nativeRef, String mediaId, AIMMediaAuthInfo authInfo, String bizKey, AIMMediaThumbnailFileType fileType);

        @Override
        public String transferMediaIdToAuthThumbnailUrlWithFileType(String mediaId, AIMMediaAuthInfo authInfo, String bizKey, AIMMediaThumbnailFileType fileType)
        {
            return transferMediaIdToAuthThumbnailUrlWithFileTypeNative(this.nativeRef, mediaId, authInfo, bizKey, fileType);
        }
        private native String transferMediaIdToAuthUrlNative(long _nativeRef, String mediaId, AIMMediaAuthInfo authInfo);

        @Override
        public String transferMediaIdToAuthUrl(String mediaId, AIMMediaAuthInfo authInfo)
        {
            return transferMediaIdToAuthUrlNative(this.nativeRef, mediaId, authInfo);
        }
        private native String transferMediaIdToAuthUrlBizTypeNative(long _nativeRef, String mediaId, AIMMediaAuthInfo authInfo, String bizKey);

        @Override
        public String transferMediaIdToAuthUrlBizType(String mediaId, AIMMediaAuthInfo authInfo, String bizKey)
        {
            return transferMediaIdToAuthUrlBizTypeNative(this.nativeRef, mediaId, authInfo, bizKey);
        }
        private native AIMImageDimensions transferMediaIdToImageDimensionsNative(long _nativeRef, String mediaId);

        @Override
        public AIMImageDimensions transferMediaIdToImageDimensions(String mediaId)
        {
            // The result is whatever object the native side builds; Java adds no default when it
            // comes back empty.
            return transferMediaIdToImageDimensionsNative(this.nativeRef, mediaId);
        }
        private native String transferMediaIdToImageUrlNative(long _nativeRef, String mediaId, AIMImageSizeType imageSizeType);

        @Override
        public String transferMediaIdToImageUrl(String mediaId, AIMImageSizeType imageSizeType)
        {
            return transferMediaIdToImageUrlNative(this.nativeRef, mediaId, imageSizeType);
        }
        private native String transferMediaIdToImageUrlWithBizTypeNative(long _nativeRef, String mediaId, AIMImageSizeType imageSizeType, String bizKey);

        @Override
        public String transferMediaIdToImageUrlWithBizType(String mediaId, AIMImageSizeType imageSizeType, String bizKey)
        {
            return transferMediaIdToImageUrlWithBizTypeNative(this.nativeRef, mediaId, imageSizeType, bizKey);
        }
        private native String transferMediaIdToThumbnailUrlWithFileTypeNative(long _nativeRef, String mediaId, String bizKey, AIMMediaThumbnailFileType fileType);

        @Override
        public String transferMediaIdToThumbnailUrlWithFileType(String mediaId, String bizKey, AIMMediaThumbnailFileType fileType)
        {
            return transferMediaIdToThumbnailUrlWithFileTypeNative(this.nativeRef, mediaId, bizKey, fileType);
        }
        private native String transferMediaIdToUrlNative(long _nativeRef, String mediaId);

        @Override
        public String transferMediaIdToUrl(String mediaId)
        {
            return transferMediaIdToUrlNative(this.nativeRef, mediaId);
        }
        private native String transferMediaIdToUrlWithBizTypeNative(long _nativeRef, String mediaId, String bizKey);

        @Override
        public String transferMediaIdToUrlWithBizType(String mediaId, String bizKey)
        {
            return transferMediaIdToUrlWithBizTypeNative(this.nativeRef, mediaId, bizKey);
        }
        private native void uploadFileNative(long _nativeRef, AIMUploadFileParam param, AIMUploadFileListener listener);

        @Override
        public void uploadFile(AIMUploadFileParam param, AIMUploadFileListener listener)
        {
            // Mirrors downloadFile's forwarding, passing the param and listener unchanged.
            uploadFileNative(this.nativeRef, param, listener);
        }
    }
}
