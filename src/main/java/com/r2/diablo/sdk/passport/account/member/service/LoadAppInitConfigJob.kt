/*
 * Loads the app's initial configuration after a delay of delayTime milliseconds, first marking a
 * first launch when the stored login time is 0 and then resetting the config store. The job
 * fetches the config from the login repository. On a failed result or null data, it reports false
 * to the callback on the main thread, logs the cause and stops. On success, it saves the data,
 * applies it on the main thread and then reports true.
 */
package com.r2.diablo.sdk.passport.account.member.service

import com.r2.diablo.arch.library.base.util.JsonUtils
import com.r2.diablo.sdk.passport.account.base.log.PassportLogger
import com.r2.diablo.sdk.passport.account.core.ktx.isSuccess
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

internal class LoadAppInitConfigJob(
    private val service: MainLoginService,
    private val delayTime: Int,
    private val callback: ((Boolean) -> Unit)?
) {

    suspend operator fun invoke() {
        delay(delayTime.toLong())
        service.setFirstLaunch(service.appConfigStore.loginTime() == 0L)
        service.appConfigStore.reset()

        val result = service.loginRepository.fetchAppInitConfig()
        if (result?.isSuccess() != true) {
            withContext(Dispatchers.Main) {
                callback?.invoke(false)
            }
            PassportLogger.debug(
                "MainLoginService loadAppInitConfig: failed. errorCode = ${result?.errorCode()}, errorMsg = ${result?.errorMessage()}"
            )
            return
        }

        val data = result.result()?.data
        if (data == null) {
            withContext(Dispatchers.Main) {
                callback?.invoke(false)
            }
            PassportLogger.debug("MainLoginService loadAppInitConfig: failed. data is null")
            return
        }

        service.appConfigStore.saveConfig(data)

        withContext(Dispatchers.Main) {
            // The config is applied before the callback runs, in the same main-thread block, so a
            // callback receiving true already sees the applied config.
            LoadAppInitConfigApply(this@LoadAppInitConfigJob).invoke()
            callback?.invoke(true)
        }

        PassportLogger.debug("MainLoginService loadAppInitConfig: success. ${JsonUtils.toJson(data)})}")
    }
}
