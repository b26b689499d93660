package com.gallafen.mall.common.upload

/**
 * The ends of one JYMOSSUploader upload, each logged through UploadStats and handed to the
 * caller's callback. JYMOSSUploader posts them to the main thread.
 */
internal fun reportUploadProgress(currentSize: Long, totalSize: Long, callback: UploadCallback?, filePath: String) {
    callback?.onUploadProgress(filePath, currentSize, totalSize)
}

/** The upload names no resource version, so the callback gets 0. */
internal fun reportUploadSuccess(fileSize: Long, callback: UploadCallback?, filePath: String, url: String) {
    UploadStats.logUploadResult(fileSize, true)
    callback?.onUploadSuccess(filePath, url, 0L)
}

internal fun reportUploadFailure(fileSize: Long, exception: Exception?, callback: UploadCallback?, filePath: String) {
    UploadStats.logUploadResult(fileSize, false, exception?.javaClass?.simpleName, exception?.message)
    callback?.onUploadFailure(filePath, exception ?: RuntimeException("upload error"))
}
