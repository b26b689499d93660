/*
 * Waits for delayTime, then queries the app init configuration. A valid config is stored locally
 * and applied on the main thread. The ready flag and localRepository.onConfigRequest are both set
 * before the network query. Each outcome calls a different MainLoginService handler on
 * Dispatchers.Main with the callback: a failed response, missing data or valid data. After every
 * outcome, biometric support is reported as a stat event.
 */
package com.r2.diablo.sdk.passport.account.member.service

import app.EnvironmentSettings
import com.r2.diablo.arch.library.base.util.JsonUtils
import com.r2.diablo.passport_stat.local.PassportStatLogger
import com.r2.diablo.sdk.passport.account.api.dto.response.config.AppInitConfigRespDTO
import com.r2.diablo.sdk.passport.account.base.log.PassportLogger
import com.r2.diablo.sdk.passport.account.core.ktx.isResultSuccess
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

private suspend fun MainLoginService.loadAppInitConfigTask(delayTime: Int, callback: (Any?) -> Unit) {
    delay(delayTime.toLong())
    // A last update time of 0 means no config has been saved yet, so setReady gets true; any other
    // value gives false.
    setReady(localRepository.getLastUpdateTime() == 0L)
    localRepository.onConfigRequest()
    val response = loginRepository.queryAppInitConfig2()
    if (response == null || !response.isResultSuccess()) {
        withContext(Dispatchers.Main) {
            reportAppInitConfigError(callback)
        }
        PassportLogger.log("MainLoginService loadAppInitConfig: failed. errorCode = ${response?.getCode()}, errorMsg = ${response?.getMsg()}")
    } else {
        val appInitConfig = response.getResult()?.getData() as AppInitConfigRespDTO?
        if (appInitConfig == null) {
            //数据为null，获取服务端配置异常
            withContext(Dispatchers.Main) {
                loadAppInitConfigNull(callback)
            }
            PassportLogger.log("MainLoginService loadAppInitConfig: failed. data is null")
        } else {
            //存储在本地
            localRepository.saveAppInitConfig(appInitConfig)
            // The config is saved before applyAppInitConfig runs, so it is already stored when the
            // handler is called.
            withContext(Dispatchers.Main) {
                applyAppInitConfig(callback)
            }
            PassportLogger.log("MainLoginService loadAppInitConfig: success. ${JsonUtils.toJsonString(appInitConfig)})}")
        }
    }

    //埋点
    val biometricSupport = checkBiometricSupport(EnvironmentSettings.getInstance().application)
    // This stat sits outside the branches, so it is sent after failures as well as successes.
    PassportStatLogger.buildLog(
        eventId = "biometric_support",
        code = biometricSupport.code.toString(),
        msg = biometricSupport.msg,
        type = biometricSupport.biometricType
    ).addParam("biometric_support", biometricSupport.isSupportFingerprint.toString()).commitAsync()

}
