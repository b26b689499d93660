/*
 * Receives the START_GAME notify response and only logs the result or the error code and message;
 * the fragment's launch sequence runs on timers either way.
 */
package com.gallafen.mall.zuhao.fragment

import AppLog.Logger3
import com.gallafen.common.mtop.DataRequest
import com.gallafen.common.mtop.DiabloDataResult
import com.gallafen.common.mtop.MtopCallback

internal class StartGameCallback : MtopCallback<DiabloDataResult<String?>> {
    override fun onSuccess(request: DataRequest, result: DiabloDataResult<String?>) {
        Logger3.debug("zuhao PermissionApplyFragment START_GAME success: " + result.result)
    }

    override fun onFailure(request: DataRequest, errorCode: String?, errorMessage: String?) {
        Logger3.warn("zuhao PermissionApplyFragment START_GAME fail: $errorCode, $errorMessage")
    }
}
