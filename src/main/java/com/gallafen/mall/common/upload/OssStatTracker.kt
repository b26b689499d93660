/*
 * Records upload telemetry as StatBuilder events: a start event and a success-or-fail event for
 * the OSS token init, and the same pair for each upload, with file size attached to the upload
 * events.
 */
package com.gallafen.mall.common.upload

import android.text.TextUtils
import com.gallafen.common.stat.StatBuilder

/**
 * 埋点数据工具类
 */
object OssStatTracker {

    fun trackOssInitStart(){
        StatBuilder.create("oss_init_token").commit()
    }

    /**
     * The event name is chosen by result, and the error fields are read only on failure, so
     * passing them with result true adds nothing.
     */
    fun trackOssInitResult(result: Boolean, errorCode: String? = null, errorMessage: String? = null) {
        val stat = StatBuilder.create(if (result) "oss_init_token_success" else "oss_init_token_fail")
        if (!result) {
            // TextUtils.isEmpty treats null and "" alike, so neither adds a key.
            if (!TextUtils.isEmpty(errorCode)) {
                stat.put("code", errorCode)
            }
            if (!TextUtils.isEmpty(errorMessage)) {
                stat.put("message", errorMessage)
            }
        }
        stat.commit()
    }

    fun trackOssUploadStart(fileSize: Long) {
        StatBuilder.create("oss_upload_start")
            .put("size", fileSize.toString())
            .commit()
    }

    /**
     * Size is added before the result check, so both success and fail events carry it; for
     * example, fileSize 2048 gives size "2048".
     */
    fun trackOssUploadResult(fileSize: Long, result: Boolean, errorCode: String? = null, errorMessage: String? = null) {
        val stat = StatBuilder.create(if (result) "oss_upload_success" else "oss_upload_fail")
            .put("size", fileSize.toString())
        if (!result) {
            if (!TextUtils.isEmpty(errorCode)) {
                stat.put("code", errorCode)
            }
            if (!TextUtils.isEmpty(errorMessage)) {
                stat.put("message", errorMessage)
            }
        }
        stat.commit()
    }
}
