/*
 * Singleton service that wraps the Auth SDK's PhoneNumberAuthHelper for one-key phone-number
 * login. initOneKeyLogin checks the remote switch and the license, then initMobileAuth creates the
 * helper, installs the license and, on an IO coroutine, turns on reporter logging and asks the SDK
 * whether the login service is available. prefetchNumber needs that helper to exist: it fetches
 * the masked phone, caches it in loginPhoneInfo and triggers loadSimLoginConfig, which saves or
 * clears the per-phone or per-fingerprint login config in AccountPreferences. isOneKeyLoginEnabled
 * reads authEnabled, and the LiveData mirrors availability for observers.
 */
package com.r2.diablo.sdk.passport.account.member.service

import android.content.Context
import android.os.SystemClock

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.mobile.auth.gatewayauth.OnLoginPhoneListener
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper
import com.mobile.auth.gatewayauth.model.LoginPhoneInfo
import com.mobile.auth.gatewayauth.model.TokenRet
import com.r2.diablo.arch.library.base.util.JsonUtils
import com.r2.diablo.passport_stat.local.PassportStatLogger
import com.r2.diablo.sdk.passport.account.base.log.PassportLogger
import com.r2.diablo.sdk.passport.account.core.PassportEntry
import com.r2.diablo.sdk.passport.account.core.ktx.isResultSuccess
import com.r2.diablo.sdk.passport.account.member.config.AccountConfigFetch
import com.r2.diablo.sdk.passport.account.member.repository.LoginRepository
import com.r2.diablo.sdk.passport.account.member.utils.DialogLayout
import app.EnvironmentSettings
import login.isSamePhoneInfo
import app.passport.storage.AccountPreferences

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 *   移动认证相关服务(如：Auth一键登录(Auth SDK))
 */
class MobileAuthService private constructor() {

    /**
     * Lazy, so AccountPreferences is only built when a config is first saved or cleared.
     */
    private val localRepository by lazy { AccountPreferences() }

    private val loginRepository by lazy {
        LoginRepository()
    }

    /**
     * Stays null until initMobileAuth runs, and every use goes through ?. so prefetching, reporter
     * setup and environment checks quietly do nothing before init, with the switch off, or with a
     * blank license.
     */
    private var authHelper: PhoneNumberAuthHelper? = null

    /**
     * Last masked phone info from the SDK; written only inside prefetchNumber's success callback.
     */
    var loginPhoneInfo: LoginPhoneInfo? = null
        private set

    /**
     * Written with postValue so background threads can set it; outside callers see it read-only
     * through mobileAuthAvailableData.
     */
    internal var mobileAuthAvailableState = MutableLiveData<Boolean>()

    /**
     * Only set to false in this class; internal visibility lets other code in the module set it.
     */
    internal var authEnabled = false

    val mobileAuthAvailableData: LiveData<Boolean> = mobileAuthAvailableState

    companion object {
        /**
         * SYNCHRONIZED lazy yields a single instance even when first accessed from several threads
         * at once.
         */
        val instance: MobileAuthService by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            MobileAuthService()
        }
    }

    /**
     * With the switch off this returns without touching authEnabled or the LiveData and never
     * calls initCompleted; a blank license marks availability false; only otherwise does
     * initialization start.
     */
    fun initOneKeyLogin(context: Context, initCompleted: (() -> Unit)?) {
        val initAuth = AccountConfigFetch.instance.isShowOneKeyLogin
        PassportLogger.log("MobileAuthService init: orange one key login = $initAuth")
        if (!initAuth) {
            PassportLogger.log("MobileAuthService init: orange close one key login")
            return
        }
        val mobileAuthLicense = PassportEntry.getContainerConfig().authSdkConfig().license()
        if (mobileAuthLicense.isBlank()) {
            authEnabled = false
            mobileAuthAvailableState.postValue(false)
            PassportLogger.log("MobileAuthService init: mobileAuthLicense is blank")
            return
        }
        initMobileAuth(context, initCompleted)
    }

    /**
     * 获取一键登录开关
     */
    fun isOneKeyLoginEnabled(): Boolean {
        // The environment check answers asynchronously through its callback, so this call still
        // returns false and a later call may see true.
        if (!authEnabled) {
            checkEnvAvailable(null)
        }
        return authEnabled && AccountConfigFetch.instance.isShowOneKeyLogin
    }

    /**
     * 加载本机号码登录配置
     */
    @SuppressWarnings("DeferredResultUnused")
    fun loadSimLoginConfig(
        phone: String?,
        fingerPrintLogin: Boolean,
        loadCallback: ((Boolean?) -> Unit)?,
        delay:Int
    ) {
        // A non-empty phone with fingerPrintLogin false queries by phone; a null or empty phone,
        // or fingerPrintLogin true, falls back to the device-fingerprint query.
        if (!phone.isNullOrEmpty() && !fingerPrintLogin) {
            GlobalScope.launch(Dispatchers.IO) {
                // The caller's delay is in milliseconds and holds the request back on the IO
                // thread.
                delay(delay.toLong())
                // Strips the mask, e.g. "138****0000" becomes "1380000", which is also the key the
                // config is stored and cleared under.
                val phoneNumber = phone.replace("*", "")
                val loginConfigResp = loginRepository.querySimLoginConfigByPhone(
                    phoneNumber
                )

                // A null response or an unsuccessful result clears any config previously stored
                // for this number.
                if (loginConfigResp?.isResultSuccess() == true) {
                    val data = loginConfigResp.getResult()?.data
                    if (data != null) {
                        localRepository.setSimLoginConfig(phoneNumber, data)
                        // loadCallback runs on the IO thread and only on success with data;
                        // failure paths never call it.
                        loadCallback?.invoke(data.silentSignAgreement)
                        PassportLogger.log("MobileAuthService loadSimLoginConfig: success. ${JsonUtils.toJsonString(data)})}")
                    } else {
                        localRepository.clearSimLoginConfig(phoneNumber)
                        PassportLogger.log("MobileAuthService loadSimLoginConfig: failed. data is null")
                    }
                } else {
                    localRepository.clearSimLoginConfig(phoneNumber)
                    PassportLogger.log("MobileAuthService loadSimLoginConfig: failed. errorCode = ${loginConfigResp?.code()}, errorMsg = ${loginConfigResp?.message()}")
                }
            }
        } else {
            GlobalScope.launch(context = Dispatchers.IO) {
                //按设备指纹查询本机号码登录配置
                delay(delay.toLong())
                val loginConfigResp = loginRepository.querySimLoginConfigByFingerprint()
                if (loginConfigResp?.isResultSuccess() == true) {
                    val data = loginConfigResp.getResult()?.data
                    if (data != null) {
                        localRepository.setFingerLoginConfig(data)
                        loadCallback?.invoke(data.silentSignAgreement)
                        PassportLogger.log("MobileAuthService loadFingerLoginConfig: success. ${JsonUtils.toJsonString(data)})}")
                    } else {
                        localRepository.clearFingerLoginConfig()
                        PassportLogger.log("MobileAuthService loadFingerLoginConfig: failed. data is null")
                    }
                } else {
                    localRepository.clearFingerLoginConfig()
                    PassportLogger.log("MobileAuthService loadFingerLoginConfig: failed. errorCode = ${loginConfigResp?.code()}, errorMsg = ${loginConfigResp?.message()}")
                }
            }
        }
    }

    /**
     * 预取号码
     */
    suspend fun prefetchNumber(
        timeout: Int = 5000,
        listener: OnLoginPhoneListener? = null,
        alwaysNotify: Boolean = false,
        callback: ((Boolean?) -> Unit)? = null
    ) {
        // Monotonic start time, so the logged durations are unaffected by wall-clock changes.
        val startTime = SystemClock.elapsedRealtime()
        // Cached info is replayed to the listener before the fresh fetch, so a caller can receive
        // onGetLoginPhone twice.
        listener?.let { _ ->
            loginPhoneInfo?.let { info ->
                listener.onGetLoginPhone(info)
            }
        }
        PassportStatLogger
            .buildLog("prefetch_number_start", success = true)
            .commitAsyncTimed()
        // With no helper nothing is fetched and the listener gets no further call.
        authHelper?.getLoginMaskPhone(timeout, object : OnLoginPhoneListener {
            override fun onGetLoginPhone(info: LoginPhoneInfo?) {
                val time = SystemClock.elapsedRealtime() - startTime
                val prefetchEquals = info.isSamePhoneInfo(loginPhoneInfo)
                PassportLogger.log("MobileAuthService prefetchNumber: onGetLoginPhone $info, time = $time, prefetchEquals = $prefetchEquals")

                PassportStatLogger
                    .buildLog("prefetch_number_available", success = true, type = "true")
                    .commitAsyncTimed()

                //加载本机号码登录配置
                val delayValue = AccountConfigFetch.instance.getInitDelayTime()
                // Every successful fetch reloads the login config, whether or not the number
                // changed, after the configured init delay.
                loadSimLoginConfig(info?.phoneNumber, false,callback,delayValue)

                // When the number is unchanged and alwaysNotify is false, the cache is refreshed
                // but the listener is not notified again, since it already got the cached copy
                // above.
                if (prefetchEquals && !alwaysNotify) {
                    loginPhoneInfo = info
                    return
                }

                listener?.onGetLoginPhone(info)

                loginPhoneInfo = info
            }

            override fun onGetFailed(message: String?) {
                // The failure outcome is carried by type "false"; the SDK message goes in
                // parameter a1.
                val logBuilder = PassportStatLogger
                    .buildLog("prefetch_number_available", success = true, type = "false")
                logBuilder.addParam("a1", message)
                logBuilder.commitAsyncTimed()
                val time = SystemClock.elapsedRealtime() - startTime
                PassportLogger.log("MobileAuthService prefetchNumber: onGetFailed $message, time = $time")
                // loginPhoneInfo is left as it was, so an earlier cached number survives a failed
                // fetch.
                listener?.onGetFailed(message)
            }
        })
    }

    /**
     * 获取一键登录Token
     */
    fun getLoginToken2(callback: ((TokenRet) -> Unit)?) {
        PassportStatLogger
            .buildLog("mobile_get_token_start", success = true)
            .commitAsyncTimed()
        // This takes a helper from the application context instead of the authHelper field, with a
        // fixed 5000 ms timeout; LoginTokenCallback delivers the TokenRet to the callback.
        val authHelper = PhoneNumberAuthHelper.getInstance(
            EnvironmentSettings.getInstance().application
        )
        authHelper.getLoginToken(5000, LoginTokenCallback(callback))
    }

    /**
     * 初始化Auth SDK
     */
    private fun initMobileAuth(
        context: Context,
        initCompleted: (() -> Unit)?
    ) {
        authHelper = PhoneNumberAuthHelper.getInstance(
            context
        )
        // The license is read again instead of passed in; initOneKeyLogin has already rejected a
        // blank one.
        val mobileAuthLicense = PassportEntry.getContainerConfig().authSdkConfig().license()
        PassportLogger.log("MobileAuthService initMobileAuth")
        authHelper?.setAuthSDKInfo(mobileAuthLicense)
        // Reporter setup, the phone-environment probe and the SDK check all run off the calling
        // thread.
        GlobalScope.launch (context = Dispatchers.IO){
            setupReporterLogger()
            val checkPhoneEnvParam = DialogLayout.isPhoneEnvAvailable(
                EnvironmentSettings.getInstance().application
            )
            PassportStatLogger
                .buildLog(
                    "check_phone_env_start",
                    success = true,
                    type = checkPhoneEnvParam.toString()
                )
                .commitAsyncTimed()
            // initCompleted is not called here but handed on to CheckEnvAvailableCallback.
            checkEnvAvailable(initCompleted)
        }
    }

    /**
     * Routes the SDK reporter's logs to ReporterLoggerHandler when the helper exposes a reporter.
     */
    private fun setupReporterLogger() {
        authHelper?.let { authHelper ->
            authHelper.reporter?.let { reporter ->
                reporter.setLoggerHandler(ReporterLoggerHandler())
                reporter.setLoggerEnable(true)
            }
        }
    }

    /**
     * 检查环境是否支持Auth SDK
     */
    private fun checkEnvAvailable(initCompleted: (() -> Unit)?) {
        // Asks specifically about the login service type; the callback receives this service so it
        // can act on the result.
        authHelper?.checkEnvAvailable(
            PhoneNumberAuthHelper.SERVICE_TYPE_LOGIN,
            CheckEnvAvailableCallback(this@MobileAuthService, initCompleted)
        )
    }
}
