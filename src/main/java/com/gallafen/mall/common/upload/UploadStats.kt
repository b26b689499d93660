/*
 * Sends technical log events around two stages of an upload: token initialisation and the file
 * transfer itself. Each stage has a start call and a result call. The result call picks a success
 * or fail event name and attaches the error code and message only on failure. Each method builds
 * and commits its own event, so no state is shared between calls.
 */
package com.gallafen.mall.common.upload

import android.text.TextUtils
import com.gallafen.common.stat.BizLogBuilder

object UploadStats {
    fun logInitTokenStart() {
        val log = BizLogBuilder.createTech("oss_init_token")
        log.commit2()
    }

    fun logInitTokenResult(
        result: Boolean,
        errorCode: String? = null,
        errorMessage: String? = null
    ) {
        val log = BizLogBuilder.createTech(
            if (result) "oss_init_token_success" else "oss_init_token_fail"
        )
        // Error details belong only to failures. A null or empty code or message is left out
        // rather than sent blank.
        if (!result) {
            if (!TextUtils.isEmpty(errorCode)) {
                log.addArg("code", errorCode)
            }
            if (!TextUtils.isEmpty(errorMessage)) {
                log.addArg("message", errorMessage)
            }
        }
        log.commit2()
    }

    fun logUploadStart(fileSize: Long) {
        val log = BizLogBuilder.createTech("oss_upload_start")
            .addArg("size", fileSize.toString())
        log.commit2()
    }

    fun logUploadResult(
        fileSize: Long,
        result: Boolean,
        errorCode: String? = null,
        errorMessage: String? = null
    ) {
        // The size is added before the success/fail branch, so both outcomes carry it, matching
        // the start event.
        val log = BizLogBuilder.createTech(
            if (result) "oss_upload_success" else "oss_upload_fail"
        ).addArg("size", fileSize.toString())

        if (!result) {
            if (!TextUtils.isEmpty(errorCode)) {
                log.addArg("code", errorCode)
            }
            if (!TextUtils.isEmpty(errorMessage)) {
                log.addArg("message", errorMessage)
            }
        }
        log.commit2()
    }
}
