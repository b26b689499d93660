/*
 * Keeps the app's passport login state and runs the login flows against the server: automatic
 * re-login from a saved ticket, re-login by connect code or old session id, account switching, and
 * the silence-login info and ticket handed to other packages. Every flow that succeeds ends in
 * saveLoginTicket, which persists the ticket in localRepository, records it for account switching
 * and notifies listeners. Every later query (isLogin, getQueryUserInfo, getUcid, the silence-login
 * calls) reads that saved ticket back. Network work runs in GlobalScope coroutines on
 * Dispatchers.IO, with listeners on the main thread. isLogging, isAutoLogging, ready, pendingLogin
 * and countryCodes are shared state that these coroutines update.
 */
package com.r2.diablo.sdk.passport.account.member.service

import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import androidx.biometric.BiometricManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.r2.diablo.arch.library.base.util.JsonUtils
import com.r2.diablo.arch.library.base.util.ToastUtils
import com.r2.diablo.base.DiablobaseApp
import com.r2.diablo.passport_stat.local.PassportStatLogger
import com.r2.diablo.sdk.passport.account.api.dto.model.UserBasicInfo
import com.r2.diablo.sdk.passport.account.api.dto.request.CommonStepBaseReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.login.AutoLoginByCodeReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.login.AutoLoginByOldSessionReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.login.AutoLoginReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.login.ChangeLoginReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.ClientResultDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.config.AppAreaConfigRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.config.AppInitConfigRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.login.AutoLoginByCodeRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.login.AutoLoginByOldSessionRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.login.AutoLoginRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.login.ChangeLoginRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.login.LoginRespDTO
import com.r2.diablo.sdk.passport.account.base.PassportAbility
import com.r2.diablo.sdk.passport.account.base.dto.MtopApiRequestObject
import com.r2.diablo.sdk.passport.account.base.log.PassportLogger
import com.r2.diablo.sdk.passport.account.core.PassportEntry
import com.r2.diablo.sdk.passport.account.core.ktx.getData as resultData
import com.r2.diablo.sdk.passport.account.core.ktx.getErrorCode as resultErrorCode
import com.r2.diablo.sdk.passport.account.core.ktx.getErrorMessage as resultErrorMessage
import com.r2.diablo.sdk.passport.account.core.ktx.isResultSuccess
import com.r2.diablo.sdk.passport.account.core.ktx.toQueryInfo as toQueryUserInfo
import com.r2.diablo.sdk.passport.account.member.PassportActivityLifecycleCallbacks
import com.r2.diablo.sdk.passport.account.member.biometric.isCurrentLocalBound
import com.r2.diablo.sdk.passport.account.member.config.AccountConfigFetch
import com.r2.diablo.sdk.passport.account.member.repository.LoginRepository
import com.r2.diablo.sdk.passport.account.member.repository.OldLoginRepository
import com.r2.diablo.sdk.passport.account.member.repository.UserInfoRepository
import com.r2.diablo.sdk.passport.account.member.utils.SwitchAccountSessionUtils
import com.r2.diablo.sdk.passport.account.member.utils.buildMetaLog
import com.r2.diablo.sdk.unified_account.export.callback.IDataCallback
import com.r2.diablo.sdk.unified_account.export.callback.ILoginCallback
import com.r2.diablo.sdk.unified_account.export.callback.IntegerCallback
import com.r2.diablo.sdk.unified_account.export.entity.LoginType
import com.r2.diablo.sdk.unified_account.export.entity.QueryUserInfo
import com.r2.diablo.sdk.unified_account.export.entity.SilenceLoginInfo
import com.r2.diablo.sdk.unified_account.export.entity.SilenceLoinTicket
import com.r2.diablo.sdk.unified_account.export.entity.SilenceLoinTicketInner
import com.r2.diablo.sdk.unified_account.export.service.PassportOauthInterface
import biometric.BiometricSupport
import biometric.SafeExt
import com.gallafen.base.uikit.dialog.LoadingDialog
import logging.AccountLogger
import component.OauthServiceHolder
import response.ApiResponse
import app.passport.storage.AccountPreferences
import passport.support.decrypt as adatDecrypt
import passport.support.encrypt as adatEncrypt
import passport.support.toLoginRespDto
import passport.support.toUserInfo
import support.LoginConfig
import passport.support.isSessionValid
import passport.support.ThemeUtils
import passport.PassportTrack
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import com.r2.diablo.sdk.passport.account.member.service.initMtoStat as addMtopStatInterceptor
import com.r2.diablo.sdk.passport.account.member.service.updateAvatar as updateAvatarWithStatus
import com.r2.diablo.sdk.passport.account.member.service.updateNickName as updateNickNameWithStatus

/**
 * Main Login Service class that handles all login-related operations
 */
class MainLoginService private constructor() {

    /**
     * Holds the one MainLoginService; the constructor is private, so every accessor here returns
     * that same object.
     */
    companion object {
        /**
         * SYNCHRONIZED makes concurrent first calls from several threads build exactly one
         * instance; later reads skip the lock.
         */
        private val instanceHolder = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            MainLoginService()
        }

        /**
         * Without this JvmName, the Kotlin getter of instance would compile to getInstance(),
         * which clashes with the explicit getInstance() function below on the JVM.
         */
        @get:JvmName("instanceValue")
        val instance by instanceHolder

        /**
         * Renamed for the same reason as instanceValue: the default getter name getInstanceLazy()
         * would clash with the function getInstanceLazy().
         */
        @get:JvmName("instanceLazyValue")
        val instanceLazy: MainLoginService
            get() = instance

        // Callers reach the singleton as instance, getInstance() and getInstanceLazy().
        fun getInstance(): MainLoginService = instance

        fun getInstanceLazy(): MainLoginService = instance
    }

    // Local repository to store user/config data
    internal val localRepository by lazy {
        // Created on first access. It stores the login ticket, the init config, user basic info
        // and the finger and SIM login flags that the methods below read.
        AccountPreferences()
    }

    // Login repository for network operations
    internal val loginRepository by lazy {
        // Built on first use. The auto, code, old-session, change and migrate logins go through
        // it, as do the biometric and config calls.
        LoginRepository()
    }

    // User info repository
    internal val userInfoRepository by lazy {
        UserInfoRepository()
    }

    // Old login repository for handling old session logic
    private val oldLoginRepository by lazy {
        // Reads and clears the old session id, its save time, the "need old sid login" flag and
        // the old switch-login versions used by the migration methods.
        OldLoginRepository()
    }

    // Activity lifecycle callbacks for monitoring activities
    val passportActivityLifecycleCallbacks by lazy {
        // Its current activity backs getTopActivity. Listeners are added to it on the main thread
        // in addActivityLifecycleListener.
        PassportActivityLifecycleCallbacks()
    }

    // Country codes configuration
    private var countryCodes: List<AppAreaConfigRespDTO.CountryCode>? = null

    // State flags
    private var ready = false
    /**
     * Set true by loginStart (called from autoLogin and autoLoginByOld) and false by loginEnd.
     * Read through isLoggingNow and getLoginStatusFlag.
     */
    private val isLogging = AtomicBoolean(false)
    /**
     * True only while autoLoginByOld runs one of its two old-session logins; reset right after
     * that login returns, on both paths.
     */
    private val isAutoLogging = AtomicBoolean(false)

    /**
     * Check if current error code indicates network issue
     */
    private fun isNetworkErrorCode(errorCode: String?): Boolean {
        // Returns true for "ANDROID_SYS_NO_NETWORK" and for numeric codes 7 or 400..407. Examples:
        // "403" gives true; "408" gives false. A null or non-numeric code becomes 0 and gives
        // false.
        return when {
            errorCode == "ANDROID_SYS_NO_NETWORK" -> true
            // The elvis operator binds tighter than ==, so the left side reads as
            // (errorCode?.toIntOrNull() ?: 0) == 7.
            errorCode?.toIntOrNull() ?: 0 == 7 || (errorCode?.toIntOrNull() ?: 0) in 400..407 -> true
            else -> false
        }
    }

    /**
     * Gets the current logged-in user's query info
     * @return QueryUserInfo if user is logged in, null otherwise
     */
    fun getQueryUserInfo(): QueryUserInfo? {
        // Returns null when no ticket is saved or the saved one cannot be read, since
        // getLoginTicket turns read errors into null.
        return getLoginTicket()?.toQueryUserInfo()
    }

    /**
     * Checks, in order, that silence login is enabled, that all three parameters are non-empty,
     * and that a user is logged in with a mobile number. The first failing check fixes the code
     * and message. A start and a result stat event bracket the check, and the result event carries
     * the elapsed time.
     */
    fun getSilenceLoginInfo(
        sdkUtdid: String?,
        sdkPkgName: String?,
        gameId: String?
    ): SilenceLoginInfo {

        // Feeds only the stat's success field. The "not enabled" and "not logged in" outcomes
        // leave it false, so they are logged as success=true with type "N"; only parameter errors
        // and an empty phone number count as errors.
        var isError = false
        val silenceLoginInfo: SilenceLoginInfo
        PassportStatLogger.buildLog(
            eventId = "get_silence_login_info_start",
            success = true,
            gameId = gameId ?: "",
            pkgName = sdkPkgName ?: "",
            utdid = sdkUtdid ?: ""
        ).commitAsyncTimed()
        // elapsedRealtime is monotonic, so costTime stays correct even if the wall clock changes
        // during the call.
        val startTime = SystemClock.elapsedRealtime()
        // 1. check is enable silence login

        if (!AccountConfigFetch.instance.isSilenceLoginEnable) {
            silenceLoginInfo = SilenceLoginInfo()
            silenceLoginInfo.isSuccess = false
            silenceLoginInfo.code = "SILENCE_LOGIN_NOT_ENABLE"
            silenceLoginInfo.msg = "silence login not enable"
        } else {

            // 2. 参数校验
            if(sdkUtdid.isNullOrEmpty() || sdkPkgName.isNullOrEmpty() || gameId.isNullOrEmpty()) {
                silenceLoginInfo = SilenceLoginInfo()
                silenceLoginInfo.isSuccess = false
                silenceLoginInfo.code = "PARAMS_CHECK_ERROR"
                val msgBuilder = StringBuilder()
                val emptyParams = mutableListOf<String>()
                if (sdkUtdid.isNullOrEmpty()) {
                    emptyParams.add("sdkUtdid")
                }
                if (sdkPkgName.isNullOrEmpty()) {
                    emptyParams.add("sdkPkgName")
                }
                if (gameId.isNullOrEmpty()) {
                    emptyParams.add("gameId")
                }
                msgBuilder.append(emptyParams.joinToString()).append(" is null")
                silenceLoginInfo.msg = msgBuilder.toString()
                isError = true

            } else {
                // 3.check is login
                if(isLogin()) {
                    // Reads the ticket again after isLogin. A missing ticket or mobile then yields
                    // an empty phone number.
                    val  queryUserInfo = getLoginTicket()
                    silenceLoginInfo = SilenceLoginInfo()
                    val phoneNumber = queryUserInfo?.userBasicInfo?.mobile ?: ""
                    silenceLoginInfo.phoneNumber = phoneNumber
                    // Logged in but without a mobile number is reported as
                    // USER_PHONE_NUMBER_IS_EMPTY, with phoneNumber set to "".
                    if (phoneNumber.isEmpty()) {
                        silenceLoginInfo.isSuccess = false
                        silenceLoginInfo.code = "USER_PHONE_NUMBER_IS_EMPTY"
                        silenceLoginInfo.msg = "user phone number is empty"
                        isError = true
                    } else {
                        silenceLoginInfo.isSuccess = true
                    }
                } else {
                    silenceLoginInfo = SilenceLoginInfo()
                    silenceLoginInfo.isSuccess = false
                    silenceLoginInfo.phoneNumber = ""
                    silenceLoginInfo.code = "USER_IS_NOT_LOGIN"
                    silenceLoginInfo.msg = "user is not login"
                }
            }

        }
        // Inverted here so the stat below records success=true unless one of the error branches
        // ran.
        val isSuccess = !isError
        
        // 记录getSilenceLoginInfo结果
        PassportStatLogger.buildLog(
            eventId = "get_silence_login_info_result",
            code = silenceLoginInfo.code ?: "",
            msg = silenceLoginInfo.msg ?: "",
            success = isSuccess,
            type = if (silenceLoginInfo.isSuccess) "Y" else "N",
            gameId = gameId ?: "",
            pkgName = sdkPkgName ?: "",
            utdid = sdkUtdid ?: "",
            costTime = (SystemClock.elapsedRealtime() - startTime).toString()
        ).commitAsyncTimed()
        
        return silenceLoginInfo
    }


    /**
     * Follows the same enable, parameter and login checks as getSilenceLoginInfo, but also
     * requires that silencePhoneNumber matches the logged-in user's mobile. On success it returns
     * an encrypted JSON ticket holding utdid, package name, game id, client time, session id and a
     * random uuid.
     */
    fun getSilenceLoginTicket(
        silencePhoneNumber: String?,
        sdkUtdid: String?,
        sdkPkgName: String?,
        sdkGameId: String?
    ): SilenceLoinTicket {
           var isError = false
        var silenceLoinTicket: SilenceLoinTicket
        
        PassportStatLogger.buildLog(
            eventId = "get_silence_login_ticket_start",
            success = true,
            gameId = sdkGameId ?: "",
            pkgName = sdkPkgName ?: "",
            utdid = sdkUtdid ?: ""
        ).commitAsyncTimed()
        val startTime = SystemClock.elapsedRealtime()
        
        // 1. check is enable silence login
        if(!AccountConfigFetch.instance.isSilenceLoginEnable) {
            silenceLoinTicket = SilenceLoinTicket()
            silenceLoinTicket.isSuccess = false
            silenceLoinTicket.code = "SILENCE_LOGIN_NOT_ENABLE"
            silenceLoinTicket.msg = "silence login not enable"
        } else {
            // Four parameters are required here, including silencePhoneNumber. The message names
            // sdkGameId as "gameId".
            if(silencePhoneNumber.isNullOrEmpty() || sdkUtdid.isNullOrEmpty() || sdkPkgName.isNullOrEmpty() || sdkGameId.isNullOrEmpty()) {
                silenceLoinTicket = SilenceLoinTicket()
                silenceLoinTicket.isSuccess = false
                silenceLoinTicket.code = "PARAMS_CHECK_ERROR"
                val msgBuilder = StringBuilder()
                val emptyParams = mutableListOf<String>()
                if (silencePhoneNumber.isNullOrEmpty()) {
                    emptyParams.add("silencePhoneNumber")
                }
                if (sdkUtdid.isNullOrEmpty()) {
                    emptyParams.add("sdkUtdid")
                }
                if (sdkPkgName.isNullOrEmpty()) {
                    emptyParams.add("sdkPkgName")
                }
                if (sdkGameId.isNullOrEmpty()) {
                    emptyParams.add("gameId")
                }
                msgBuilder.append(emptyParams.joinToString()).append(" is null")
                silenceLoinTicket.msg = msgBuilder.toString()
                isError = true
            } else {
                if(!isLogin()) {
                    silenceLoinTicket = SilenceLoinTicket()
                    silenceLoinTicket.isSuccess = false
                    silenceLoinTicket.code = "USER_IS_NOT_LOGIN"
                    silenceLoinTicket.msg = "user is not login"
                } else {
                    // 校验 clientTicket 中的phoneNumber和当前用户的phoneNumber是否一致

                    val queryUserInfo = getLoginTicket()

                    // silencePhoneNumber is non-empty at this point, so a saved ticket with no
                    // mobile also takes the mismatch branch.
                    if (silencePhoneNumber != queryUserInfo?.userBasicInfo?.mobile) {
                        silenceLoinTicket = SilenceLoinTicket()
                        silenceLoinTicket.isSuccess = false
                        silenceLoinTicket.code = "USER_PHONE_NUMBER_NOT_MATCH"
                        silenceLoinTicket.msg = "已切换手机号"
                        isError = true
                    } else {
                        // Read once more to fill the session id. If the ticket is gone by now,
                        // session becomes "".
                        val loginTicket = getLoginTicket()

                        val  silenceLoinTicketInner = SilenceLoinTicketInner()
                        silenceLoinTicketInner.utdid = sdkUtdid
                        silenceLoinTicketInner.bundleId = sdkPkgName
                        silenceLoinTicketInner.gameId = sdkGameId
                        // Wall-clock milliseconds as a string, unlike the elapsedRealtime used for
                        // costTime.
                        silenceLoinTicketInner.clientTime = System.currentTimeMillis().toString()
                        silenceLoinTicketInner.session = loginTicket?.sessionInfo?.sessionId ?: ""
                        // If UUID generation throws, the fallback keeps the field non-empty by
                        // using "default_uuid_" plus the current millis.
                        silenceLoinTicketInner.uuid = try {
                            UUID.randomUUID().toString()
                        } catch (e: Exception) {
                            "default_uuid_${System.currentTimeMillis()}"
                        }

                        // The JSON serialization and the encryption share one try. An exception
                        // from either gives ADAT_ENCRYPT_ERROR, and no ticketInfo is set.
                        try {
                            val json = JsonUtils.toJsonString(silenceLoinTicketInner)
                            val encryptedString = adatEncrypt(json)
                            
                            silenceLoinTicket = SilenceLoinTicket()
                            silenceLoinTicket.isSuccess = true
                            silenceLoinTicket.ticketInfo = encryptedString
                        } catch (e: Exception) {
                            silenceLoinTicket = SilenceLoinTicket()
                            silenceLoinTicket.isSuccess = false
                            silenceLoinTicket.code = "ADAT_ENCRYPT_ERROR"
                            silenceLoinTicket.msg = "adat encrypt error"
                            isError = true
                        }
                    }
                }
            }
            
        }
        
        // As in getSilenceLoginInfo, "not enabled" and "not logged in" are logged as success=true;
        // only parameter, phone-mismatch and encryption failures are logged as errors.
        val isSuccess = !isError
        
        // 记录getSilenceLoginTicket结果
        PassportStatLogger.buildLog(
            eventId = "get_silence_login_ticket_result",
            code = silenceLoinTicket.code ?: "",
            msg = silenceLoinTicket.msg ?: "",
            success = isSuccess,
            type = if (silenceLoinTicket.isSuccess) "Y" else "N",
            gameId = sdkGameId ?: "",
            pkgName = sdkPkgName ?: "",
            utdid = sdkUtdid ?: "",
            costTime = (SystemClock.elapsedRealtime() - startTime).toString()
        ).commitAsyncTimed()
        
        // Never null: every branch above assigns a new SilenceLoinTicket.
        return silenceLoinTicket
    }


    /**
     * Gets the current user's ucid (user center id)
     * @return ucid if available, 0 otherwise
     */
    fun getUcid(): Long {
        // Reads the repository directly, without the try/catch that getLoginTicket adds. It
        // returns 0 when there is no ticket, no basic info or no ucid.
        return localRepository.getLoginTicket()?.userBasicInfo?.ucid ?: 0
    }

    /**
     * Initializes the passport query
     */
    fun initQuery() {
        // The same configured delay goes to the four delayed loaders. Each launches its own
        // coroutine, so their completion order is not fixed. oldSwitchLoginStMigrate runs with its
        // default delay of 0.
        val delayTime = getDelayTime()
        AccountLogger.log("MainLoginService initQuery: delayTime = $delayTime")
        loadAppInitConfig(null, delayTime)
        loadAreaCodeData(delayTime)
        oldLoginSidMigrate(delayTime)
        loadFingerConfig(delayTime)
        oldSwitchLoginStMigrate()
    }


    /**
     * Checks if in connect login
     * @return true if in connect login, false otherwise
     */
    fun isInConnectLogin(): Boolean {
        // The == true comparison turns a missing connect service (null) into false.
        return PassportAbility.getInstance().connectService?.isInConnectLogin() == true
    }

    /**
     * Checks if user is logged in
     * @return true if logged in, false otherwise
     */
    fun isLogin(): Boolean {
        // Delegates to the private isLogin, which checks the saved ticket's session with
        // isSessionValid.
        return isLogin(getLoginTicket())
    }

    /**
     * Checks if has old session
     * @return true if has old session, false otherwise
     */
    fun hasOldSession(): Boolean {
        val oldSid = oldLoginRepository.getAccountBizOldSid()
        // Both the "need old sid login" flag and a non-empty stored old sid are required.
        return oldLoginRepository.isNeedOldSidLogin() && oldSid.isNullOrEmpty().not()
    }

    /**
     * Determines if auto login is needed based on old session
     * @return true if auto login is needed, false otherwise
     */
    fun isOldNeedAutoLogin(): Boolean {
        val oldSaveSidTime = oldLoginRepository.getSaveOldIdTime()
        val newSaveStTime = localRepository.getSaveLoginTicketTime()
        AccountLogger.log("MainLoginService isOldNeedAutoLogin: oldSaveSidTime = $oldSaveSidTime, newSaveStTime = $newSaveStTime")
        // Compares the save time of the old sid with that of the new ticket. Example: 2000 > 1500
        // gives true; equal times give false, so the newer ticket wins ties.
        return oldSaveSidTime > newSaveStTime
    }

    /**
     * Marks login as ended
     */
    fun loginEnd() {
        // Only clears the flag; it does not cancel any login coroutine still running.
        isLogging.set(false)
        AccountLogger.log("MainLoginService loginEnd: isLogging = ${isLogging.get()}")
    }

    /**
     * Marks login as started
     */
    fun loginStart() {
        isLogging.set(true)
        AccountLogger.log("MainLoginService loginStart: isLogging = ${isLogging.get()}")
    }

    /**
     * Auto login operation
     */
    private suspend fun autoLogin(loginTicket: LoginRespDTO): ApiResponse<ClientResultDTO<AutoLoginRespDTO>>? {
        // Refreshes the session with the saved ticket's refresh token. Success saves the returned
        // ticket as AUTO_LOGIN. Failure maps network codes, may clear the ticket, and notifies
        // onLoginFail. Either way it returns the raw response, or null when no refresh token
        // exists.
        PassportStatLogger.buildLog(
            eventId = "login_begin",
            success = true,
            type = "AUTO_LOGIN"
        ).commitAsyncTimed()
        PassportTrack.build("auto", "start").commitToCustom()
        val refreshToken = loginTicket.sessionInfo?.refreshToken
        // Without a refresh token the saved ticket cannot be renewed. It is cleared and the
        // failure is reported with the ticket's own loginType, before loginStart runs.
        if (refreshToken.isNullOrEmpty()) {
            localRepository.clearLoginTicket()
            MemberNotifyService.instance.onLoginFail(
                "LOGIN_FAILED_REFRESH_TOKEN_NOT_FOUND",
                "refreshToken is null", loginTicket.loginType
            )
            return null
        }
        loginStart()
        val autoLoginReqDTO = AutoLoginReqDTO().apply {
            // sessionInfo is non-null here, because refreshToken was read through it and is
            // non-empty.
            sessionToken = loginTicket.sessionInfo!!.refreshToken
        }
        // The network call runs on IO; the rest of this function continues on the caller's
        // dispatcher.
        val apiRet = withContext(Dispatchers.IO) { loginRepository.autoLogin(autoLoginReqDTO) }
        var code = apiRet.resultErrorCode()
        var msg = apiRet.resultErrorMessage()
        val data = apiRet.resultData()
        if (apiRet != null && apiRet.isResultSuccess() && data != null) {
            // The server's ticket is stamped AUTO_LOGIN before saving, whatever type it carried.
            data.loginType = LoginType.AUTO_LOGIN
            saveLoginTicket(data)
            PassportStatLogger.buildLog(
                eventId = "login_end",
                success = true,
                type = "AUTO_LOGIN"
            ).commitAsyncTimed()
            PassportTrack.build("auto", "end", result = true).commitToCustom()
        } else {
            // Uses the transport-level retCode, not the business code. A match replaces both code
            // and message so listeners see one network-error code.
            if (isNetworkErrorCode(apiRet?.getRetCode())) {
                code = "ANDROID_SYS_NO_NETWORK"
                msg = "网络异常"
            }
            // Only an invalid-session answer drops the saved ticket. Other failures keep it, so a
            // later autoLogin still finds a ticket to retry with.
            if ("USER_SESSION_IS_INVALID" == code) {
                PassportStatLogger.buildLog(
                    eventId = "clean_login_ticket",
                    code = code,
                    msg = msg,
                    success = true,
                    type = "AUTO_LOGIN"
                ).commitAsyncTimed()
                localRepository.clearLoginTicket()
            }
            
            AccountLogger.log("MainLoginService autoLogin: failed. code = $code, msg = $msg}")
            // The failure is reported with the saved ticket's loginType rather than AUTO_LOGIN.
            MemberNotifyService.instance
                .onLoginFail(code, msg, loginTicket.loginType)
            
            PassportStatLogger.buildLog(
                eventId = "login_end",
                code = code,
                msg = msg,
                success = false,
                type = "AUTO_LOGIN"
            ).commitAsyncTimed()
            PassportTrack.build(
                "auto",
                "end",
                code = code.orEmpty(),
                msg = msg.orEmpty(),
                result = false
            ).commitToCustom()
        }
        // Null when the repository returned null; callers must check isResultSuccess themselves.
        return apiRet
    }

    /**
     * Logout operation
     */
    fun logout(isActive: Boolean, msg: String?, callback: ((Boolean) -> Unit)?) {
        // The server's logout and the clearing run on an IO coroutine; the callback and the
        // listeners then run on the main thread (LogoutJob.kt). The toast below is shown right
        // away on the caller's thread, before the clear has finished.
        GlobalScope.launch(Dispatchers.IO) {
            // LogoutJob is built per call and invoked at once inside the coroutine.
            LogoutJob(this@MainLoginService, isActive, callback, msg)()
        }
        // The toast needs both an active logout and a non-empty message. onSessionInvalid passes
        // its code as msg, so that code is what is shown.
        if (isActive && !msg.isNullOrEmpty()) {
            ToastUtils.showToastText(msg)
        }
    }

    /**
     * Auto login by code
     */
    fun autoLoginByCode(
        connectCode: String?,
        connectScene: String?,
        safeExt: SafeExt?
    ) {
        // An empty or null code falls back to the saved-ticket autoLogin with no delay.
        if (connectCode.isNullOrEmpty()) {
            autoLogin()
            return
        }
        GlobalScope.launch {
            // The connect code is not an old session id, so it is not stored as one and the stats
            // are tagged as AUTO_LOGIN. Cookies are set synchronously here.
            autoLoginByCodeSuspend(connectCode, connectScene, safeExt, isOldSid = false, asyncSetCookie = false)
        }
    }



    /**
     * Auto login by code suspend version
     */
    private suspend fun autoLoginByCodeSuspend(
        connectCode: String?,
        connectScene: String?,
        safeExt: SafeExt? = null,
        isOldSid: Boolean = false,
        isConnect: Boolean = false,
        asyncSetCookie: Boolean = true
    ) {
        // When isConnect is true, no login_begin or login_end stat is written; the server call and
        // the ticket save still happen.
        if (!isConnect) {
            PassportStatLogger.buildLog(
                eventId = "login_begin",
                success = true,
                type = if (isOldSid) "OLD_CLIENT_SESSION_UPGRADE" else "AUTO_LOGIN"
            ).commitAsyncTimed()
        }

        val autoLoginByCodeReqDTO = AutoLoginByCodeReqDTO().apply {
            // The connect code is sent as given; an old sid is passed in here by autoLoginByOld.
            this.setConnectCode(connectCode)
        }

        val mtopApiRequestObject = MtopApiRequestObject(autoLoginByCodeReqDTO).apply {
            // The scene code is set only when non-empty, so null or "" leaves the request object's
            // default.
            if (!connectScene.isNullOrEmpty()) {
                setSceneCode(connectScene)
            }
        }
        val apiRet = withContext(Dispatchers.IO) {
            // The request DTO is cast back to CommonStepBaseReqDTO, the type that
            // loginRepository.autoLoginByCode takes.
            loginRepository.autoLoginByCode(mtopApiRequestObject.getRequestDTO() as CommonStepBaseReqDTO, safeExt)
        }

        val data = apiRet.resultData()
        val errorCode = apiRet.resultErrorCode()
        val errorMessage = apiRet.resultErrorMessage()
        if (apiRet != null && apiRet.isResultSuccess() && data != null) {
            data.loginType = LoginType.AUTO_LOGIN
            // The code is stored as the old session id for the switch-account entry only when it
            // is an old sid.
            saveLoginTicket(data, if (isOldSid) connectCode else null, asyncSetCookie = asyncSetCookie)
            if (!isConnect) {
                PassportStatLogger.buildLog(eventId = "login_end", success = true, type = if (isOldSid) "OLD_CLIENT_SESSION_UPGRADE" else "AUTO_LOGIN").commitAsyncTimed()
            }
        } else {
            AccountLogger.log("MainLoginService autoLoginByCode: failed. code = ${apiRet?.getResult()?.code}, msg = ${apiRet?.getResult()?.msg}")
            // The business code is preferred and falls back to retCode. The type is always
            // AUTO_LOGIN here, even for an old-sid upgrade.
            MemberNotifyService.instance.onLoginFail(
                apiRet?.getResult()?.code ?: apiRet?.getRetCode(),
                apiRet?.getResult()?.msg, LoginType.AUTO_LOGIN
            )
            if (!isConnect) {
                PassportStatLogger.buildLog(
                    eventId = "login_end", 
                    code = errorCode, 
                    msg = errorMessage, 
                    success = false, 
                    type = if (isOldSid) "OLD_CLIENT_SESSION_UPGRADE" else "AUTO_LOGIN"
                ).commitAsyncTimed()
            }
        }
    }

    /**
     * Auto login with the old session when it is newer than the saved login ticket
     */
    fun autoLoginByOld() {
        // Runs only when the old sid was saved later than the current ticket, the need flag is set
        // and an old sid exists. It then marks auto-logging, calls loginStart, and upgrades the
        // old session either by the old-session API or as a connect code, depending on
        // LoginConfig.
        GlobalScope.launch {
            if (isOldNeedAutoLogin()) {
                val oldSid = oldLoginRepository.getAccountBizOldSid()
                val needOldLogin = oldLoginRepository.isNeedOldSidLogin()
                AccountLogger.log("MainLoginService autoLogin: hasOldSid = ${!oldSid.isNullOrEmpty()}, needOldLogin = $needOldLogin")
                if (needOldLogin && !oldSid.isNullOrEmpty()) {
                    isAutoLogging.set(true)
                    // Chooses the upgrade path: false uses autoLoginByOldSession, true sends the
                    // old sid as a connect code.
                    val loginByCode = LoginConfig.isAutoLoginByCodeEnabled()
                    AccountLogger.log("MainLoginService autoLogin: need auto login by old session. invoke autoLoginByOldSession, bizId = " + DiablobaseApp.getInstance().options.appName)
                    loginStart()
                    if (!loginByCode) {
                        // autoLoginByOldSession clears the need flag itself on both success and
                        // failure.
                        autoLoginByOldSession(oldSid)
                        isAutoLogging.set(false)
                    } else {
                        // isOldSid = true tags the stats as OLD_CLIENT_SESSION_UPGRADE and stores
                        // the old sid with the saved session.
                        autoLoginByCodeSuspend(oldSid, null, null, true)
                        // Cleared after the attempt whatever its result, matching what
                        // autoLoginByOldSession does.
                        oldLoginRepository.clearNeedOldSidLogin()
                        isAutoLogging.set(false)
                    }
                }
            }
        }
    }


    /**
     * Old switch login state migration
     */
    private suspend fun oldSwitchLoginStMigrateSuspend() {
        // Copies old switch-login sessions into the switch-account list once per version. When the
        // cached version is already equal or higher, nothing is done. Example: current 3 and cache
        // 3 return at once; current 4 and cache 3 migrate.
        val bizCurrentSwLoginVersion = oldLoginRepository.getOldSwitchLoginStVersion()
        val cacheSwLoginVersion = oldLoginRepository.getHistoryLoginStVersion()
        AccountLogger.log("MainLoginService oldSwitchLoginStMigrate: bizCurrentSwLoginVersion = $bizCurrentSwLoginVersion, cacheSwLoginVersion = $cacheSwLoginVersion")
        if (bizCurrentSwLoginVersion <= cacheSwLoginVersion) {
            return
        }
        // The migration runs inside the repository's callback, so it may finish after this
        // function returns. A null info or an empty list migrates nothing and leaves the cached
        // version unchanged.
        oldLoginRepository.loadOldSwitchLoginSt { loginInfo ->
            if (loginInfo != null && !loginInfo.getLoginInfoList().isNullOrEmpty()) {
                AccountLogger.log("MainLoginService oldSwitchLoginStMigrate: migrate old switch login st.")
                // Saves the version read from the container adapter's getter, or 0 when there is
                // no getter. It is saved before the sessions are added.
                oldLoginRepository.saveHistoryLoginStVersion(PassportEntry.getContainerAdapter().getOldLoginStGetter()?.getOldSwitchLoginStVersion() ?: 0L)
                // Each old entry is converted to a LoginRespDTO and added or updated by
                // SwitchAccountSessionUtils, so an entry that is already present is updated, not
                // duplicated.
                loginInfo.getLoginInfoList()?.map { it.toLoginRespDto() }?.forEach {
                    SwitchAccountSessionUtils.addOrUpdateSession(it)
                }
            }
        }
    }

    /**
     * Query user basic info
     */
    fun queryUserBasicInfo(
        forceUpdate: Boolean,
        onDataCallback: IDataCallback<QueryUserInfo>?
    ) {
        // Without a saved ticket, the callback gets FAILED_USER_IS_NOT_LOGIN at once on the
        // caller's thread.
        val loginTicket = getLoginTicket()
        if (loginTicket == null) {
            onDataCallback?.onError("FAILED_USER_IS_NOT_LOGIN", "loginTicket is null")
            return
        }
        
        val passportId = loginTicket.userBasicInfo?.passportId
        val localId = loginTicket.userBasicInfo?.localId
        val ucid = loginTicket.userBasicInfo?.ucid ?: 0
        
        // The server is asked when forced or when the ticket has no passportId; otherwise the
        // cached info for that passportId is tried first.
        if (forceUpdate || passportId.isNullOrEmpty()) {
            GlobalScope.launch(Dispatchers.IO) { queryUserBasicInfoAndNotify(passportId, onDataCallback, localId.orEmpty()) }
        } else {
            // Cache lookup by passportId; a miss falls through to the server query below.
            val userBasicInfo = localRepository.getUserBasicInfo(passportId)
            if (userBasicInfo != null) {
                PassportLogger.info("MainLoginService queryUserBasicInfo: success. ${JsonUtils.toJsonString(userBasicInfo)})}")
                onDataCallback?.onData(
                    userBasicInfo.toUserInfo()
                        .apply {
                            // uid is filled with localId too; ucid, passportId and loginType come
                            // from the saved ticket, not from the cached info.
                            this.localId = localId
                            this.uid = localId
                            this.ucid = ucid
                            this.passportId = passportId
                            // A ticket without a loginType is reported as AUTO_LOGIN.
                            this.loginType = loginTicket.loginType ?: LoginType.AUTO_LOGIN
                        }
                )
            } else {
                GlobalScope.launch(Dispatchers.IO) { queryUserBasicInfoAndNotify(passportId, onDataCallback, localId.orEmpty()) }
            }
        }
    }


    /**
     * Auto login by old session
     */
    private suspend fun autoLoginByOldSession(oldSessionId: String?): ApiResponse<ClientResultDTO<AutoLoginByOldSessionRespDTO>>? {
        // Upgrades an old session id to a new ticket. Success saves it with the old sid attached.
        // Both outcomes clear the need-old-sid flag, and failure also clears the saved ticket
        // before notifying onLoginFail.
        PassportStatLogger.buildLog(
            eventId = "login_begin",
            success = true,
            type = "OLD_CLIENT_SESSION_UPGRADE"
        ).commitAsyncTimed()
        PassportTrack.build("auto", "start").commitToCustom()
        val autoLoginByCodeReqDTO = AutoLoginByOldSessionReqDTO().apply {
            // The variable name says ByCode, but this is the old-session request DTO.
            oldSession = oldSessionId
        }

        val apiRet = withContext(Dispatchers.IO) {
            loginRepository.autoLoginByOldSession(autoLoginByCodeReqDTO)
        }
        val data = apiRet.resultData()
        val errorCode = apiRet.resultErrorCode()
        val errorMessage = apiRet.resultErrorMessage()

        if (apiRet != null && apiRet.isResultSuccess() && data != null) {
            data.loginType = LoginType.AUTO_LOGIN
            // Passing the old sid links it to the new session in the switch-account list.
            saveLoginTicket(data, oldSessionId)
            oldLoginRepository.clearNeedOldSidLogin()
            AccountLogger.log("MainLoginService autoLoginByOldSession: success.")
            PassportStatLogger.buildLog(
                eventId = "login_end",
                success = true,
                type = "OLD_CLIENT_SESSION_UPGRADE"
            ).commitAsyncTimed()
            PassportTrack.build("auto", "end", result = true).commitToCustom()
        } else {
            AccountLogger.log("MainLoginService autoLoginByOldSession: failed. code = ${apiRet?.getResult()?.code}, msg = ${apiRet?.getResult()?.msg}")
            // Clearing the ticket on failure leaves no session behind that predates the failed
            // upgrade.
            localRepository.clearLoginTicket()
            oldLoginRepository.clearNeedOldSidLogin()
            MemberNotifyService.instance.onLoginFail(
                apiRet?.getResult()?.code ?: "FAILED_SERVER_RESULT_NULL",
                apiRet?.getResult()?.msg,
                LoginType.AUTO_LOGIN
            )
            PassportStatLogger.buildLog(
                eventId = "login_end", 
                code = errorCode, 
                msg = errorMessage, 
                success = false, 
                type = "OLD_CLIENT_SESSION_UPGRADE"
            ).commitAsyncTimed()
            PassportTrack.build(
                "auto",
                "end",
                code = errorCode.orEmpty(),
                msg = errorMessage.orEmpty(),
                result = false
            ).commitToCustom()
        }
        return apiRet
    }

    /**
     * Change login operation
     */
    suspend fun changeLogin(loginTicket: LoginRespDTO): ApiResponse<ClientResultDTO<ChangeLoginRespDTO>>? {
        // Switches to another stored account using its refresh token and session id. It returns
        // null, without a server call, when either is missing.
        val refreshToken = loginTicket.sessionInfo?.refreshToken
        val sessionId = loginTicket.sessionInfo?.sessionId
        if (refreshToken.isNullOrEmpty() || sessionId.isNullOrEmpty()) {
            return null
        }
        val switchLoginReqDTO = ChangeLoginReqDTO().apply {
            targetSessionToken = refreshToken
            targetSessionId = sessionId
        }
        val apiRet = withContext(Dispatchers.IO) {
            loginRepository.changeLogin(switchLoginReqDTO)
        }
        val data = apiRet?.getResult()?.data
        if (apiRet != null && apiRet.isResultSuccess() && data != null) {
            // Marks the new ticket as a switch login with scene "switch_login" before it is saved
            // and broadcast.
            data.loginType =  LoginType.SWITCH_LOGIN
            data.loginSceneType = "switch_login"
            saveLoginTicket(data)
        }
        return apiRet
    }

    /**
     * Saves the login ticket and broadcasts the login success
     */
    fun saveLoginTicket(
        loginTicket: LoginRespDTO?,
        oldSessionId: String? = null,
        isGuideFloatView: Boolean = false,
        asyncSetCookie: Boolean = true
    ) {
        // A null ticket does nothing. Otherwise the ticket is persisted first, then recorded in
        // the switch-account list, then a local broadcast and the passport info notice go out, and
        // last the login listeners run on the main thread.
        loginTicket?.let { ticket ->
            PassportLogger.info("MainLoginService saveLoginTicket")
            localRepository.setLoginTicket(ticket)
            SwitchAccountSessionUtils.addOrUpdateSession(ticket, oldSessionId)

            val sessionId = ticket.sessionInfo?.sessionId
            val localId = ticket.userBasicInfo.localId
            val passportId = ticket.userBasicInfo.passportId
            val isNewUser = ticket.isLocalIdRegister()

            // Sent through LocalBroadcastManager, so only receivers in this app get the
            // "notification_login_success" action.
            LocalBroadcastManager.getInstance(DiablobaseApp.getInstance().application)
                .sendBroadcast(Intent("notification_login_success"))
            // asyncSetCookie is passed through; autoLoginByCode passes false so cookies are set
            // before this returns.
            PassportEntry.notifyPassportInfo(ticket, asyncSetCookie)

            // Listeners run in a later main-thread task, so they may fire after saveLoginTicket
            // has already returned to a background caller.
            GlobalScope.launch(Dispatchers.Main) {
                MemberNotifyService.instance.onLoginSuccess(ticket.toQueryUserInfo(isGuideFloatView))
            }
        }
    }

    /**
     * Change login for query user info
     */
    fun changeLoginForQueryUserInfo(
        queryUserInfo: QueryUserInfo,
        callback: ILoginCallback?
    ) {
        // A missing passportId is looked up as "", which finds the stored session only if one is
        // kept under that key.
        val sessionSecondInfo = SwitchAccountSessionUtils.getSessionByPassportId(queryUserInfo.getPassportId() ?: "")
        // The extra a10 param marks this CHANGE_LOGIN begin event as switch_login.
        PassportStatLogger.buildLog(
            eventId = "login_begin",
            success = true,
            type = "CHANGE_LOGIN"
        ).addParam("a10", "switch_login").commitAsyncTimed()

        // Without a stored session for that account, the callback fails at once with code -1 and
        // no server call is made.
        if (sessionSecondInfo == null) {
            callback?.onLoginFailed("登录失败", -1)
            PassportStatLogger.buildLog(
                eventId = "login_end",
                code = "USER_INFO_FAILED_LOCAL_RESULT_NULL",
                msg = "客户端本地session为空",
                success = false,
                type = "CHANGE_LOGIN"
            ).commitAsyncTimed()
            return
        }
        
        GlobalScope.launch {
            // changeLogin has saved the new ticket by the time it returns success, so
            // getQueryUserInfo below reads the switched account.
            val apiRet = changeLogin(sessionSecondInfo)
            if (apiRet != null && apiRet.isResultSuccess()) {
                callback?.onLoginSuccess(getQueryUserInfo())
                PassportStatLogger.buildLog(
                    eventId = "login_end",
                    success = true,
                    type = "CHANGE_LOGIN"
                ).commitAsyncTimed()
            } else {
                // A null apiRet (missing tokens) reaches here too; the error helpers are given
                // null in that case.
                val code = apiRet.resultErrorCode()
                val msg = apiRet.resultErrorMessage()
                // Both callbacks run on the coroutine's default dispatcher, not the main thread.
                callback?.onLoginFailed(msg, -1)
                PassportStatLogger.buildLog(
                    eventId = "login_end",
                    code = code,
                    msg = msg,
                    success = false,
                    type = "CHANGE_LOGIN"
                ).commitAsyncTimed()
            }
        }
    }

    /**
     * Parses a login ticket from JSON and saves it
     */
    fun saveLoginTicketJson(jsonObject: JSONObject) {
        // Round-trips the JSONObject through a string into LoginRespDTO. Parse errors are printed
        // and swallowed, and a null result saves nothing.
        try {
            val loginTicket = JsonUtils.parseBean(jsonObject.toString(), LoginRespDTO::class.java)
            loginTicket?.let { saveLoginTicket(it) }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Change login by using the session id of the given ticket as connect code
     */
    suspend fun changeLoginMigrate(loginRespDTO: LoginRespDTO?): ApiResponse<ClientResultDTO<AutoLoginByCodeRespDTO>>? {
        // Migrates a stored session by sending its session id as a connect code. It returns null
        // when the session id is empty.
        val sessionId = loginRespDTO?.sessionInfo?.sessionId
        if (sessionId.isNullOrEmpty()) {
            return null
        }

        val autoLoginByCodeReqDTO = AutoLoginByCodeReqDTO().apply {
            setConnectCode(sessionId)
        }

        val mtopApiRequestObject = MtopApiRequestObject(autoLoginByCodeReqDTO)
        val apiRet = withContext(Dispatchers.IO) {
            loginRepository.changeLoginMigrate(mtopApiRequestObject.getRequestDTO() as CommonStepBaseReqDTO)
        }
        val data = apiRet?.getResult()?.data
        if (apiRet != null && apiRet.isResultSuccess() && data != null) {
            data.loginType = LoginType.SWITCH_LOGIN
            data.loginSceneType = "switch_login"
            // The session id is kept as the old session id of the new switch-account entry.
            saveLoginTicket(data, sessionId)
        }
        return apiRet
    }

    /**
     * Check if the saved login ticket is valid
     */
    fun isLoginTicketValid(): Boolean {
        // Checks the saved ticket without passing the logout action that isLogin gives to
        // isSessionValid.
        return localRepository.getLoginTicket().isSessionValid()
    }

    /**
     * Close biometric login
     */
    fun closeBiometricLogin(callback: ((Boolean, String) -> Unit)?) {
        // Checked locally before any network call; with no local binding the callback gets false
        // and a fixed message.
        if (!isCurrentLocalBound()) {
            callback?.invoke(false, "当前用户没有指纹登录信息")
            return
        }
        // The callback is invoked on the IO thread. On failure a null error message becomes "".
        GlobalScope.launch(Dispatchers.IO) {
            val result = loginRepository.closeBiometricLogin()
            if (result != null && result.isResultSuccess()) {
                callback?.invoke(true, "")
            } else {
                callback?.invoke(false, result.resultErrorMessage() ?: "")
            }
        }
    }

    /**
     * Third party login
     */
    @JvmOverloads
    fun thirdPartyLogin(
        platform: PassportOauthInterface.OauthPlatformConfig?,
        listener: PassportOauthInterface.ThirdPartyLoginListener?,
        spmb: String
    ) {
        // PLATFORM_NONE and null return without tracking or calling the listener.
        if (platform == PassportOauthInterface.OauthPlatformConfig.PLATFORM_NONE || platform == null) {
            return
        }
        // Only the four listed platforms map to a channel; any other value returns silently.
        val channel = when (platform) {
            PassportOauthInterface.OauthPlatformConfig.PLATFORM_ALIPAY -> "alipay"
            PassportOauthInterface.OauthPlatformConfig.PLATFORM_TAOBAO -> "taobao"
            PassportOauthInterface.OauthPlatformConfig.PLATFORM_QQ -> "qq"
            PassportOauthInterface.OauthPlatformConfig.PLATFORM_WECHAT -> "wechat"
            else -> return
        }
        // The click is tracked before the OAuth service is looked up, so it is logged even when no
        // service exists.
        PassportTrack.buildMetaLog(spmb, "trip_panel", channel = channel, success = true)
            .add("button_name", channel).commitToWidgetClick()
        // With no OAuth service nothing further happens and the listener is never called.
        OauthServiceHolder.getOauthService()?.let {
            val bundle = Bundle().apply {
                putString("spmb", spmb)
                putString("scene_type", "default_login")
            }
            // The listener is wrapped so ThirdPartyLoginTracker can record the result with spmb
            // and channel.
            it.thirdPartyLogin(platform, bundle, ThirdPartyLoginTracker(listener, spmb, channel))
        }
    }

    /**
     * Check biometric support
     */
    fun checkBiometricSupport(context: Context): BiometricSupport {
        val biometricManager = BiometricManager.from(context)
        // Only BIOMETRIC_STRONG decides which branch is taken; the error branches report both
        // capabilities as false.
        val canAuthenticate = biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG)

        val biometricSupport = when (canAuthenticate) {
            BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE -> {
                // Each error branch gives a fixed numeric code and message, and the result stat
                // logs that code.
                BiometricSupport(false, false, 10002, "设备不支持指纹识别")
            }
            BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE -> {
                BiometricSupport(false, false, 10003, "指纹硬件不可用")
            }
            BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED -> {
                BiometricSupport(false, false, 10004, "请先在系统上录入指纹信息")
            }
            BiometricManager.BIOMETRIC_SUCCESS -> {
                // Both levels are re-queried here, so the result carries each level's own answer.
                val weakOk = biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK) == BiometricManager.BIOMETRIC_SUCCESS
                val strongOk = biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) == BiometricManager.BIOMETRIC_SUCCESS
                BiometricSupport(strongOk, weakOk)
            }
            else -> {
                // Any other status, such as a security update being required, falls here with code
                // -1.
                BiometricSupport(false, false, -1, "未知错误")
            }
        }
        
        // 埋点记录指纹功能支持判断
        PassportStatLogger.buildLog(
            eventId = "biometric_support",
            code = biometricSupport.code.toString(),
            msg = biometricSupport.msg,
            type = biometricSupport.isSupportFingerprint.toString()
        ).commitAsyncTimed()
        
        return biometricSupport
    }

    /**
     * Auto login with the saved login ticket after a delay
     */
    @JvmOverloads
    fun autoLogin(delayTime: Int = 0) {
        // The delay is in milliseconds. The ticket is read after it, so a ticket saved during the
        // wait is used. With no ticket nothing is started.
        GlobalScope.launch {
            delay(delayTime.toLong())
            val loginTicket = localRepository.getLoginTicket()
            AccountLogger.log("MainLoginService autoLogin: invoke autoLogin")
            if (loginTicket == null) {
                AccountLogger.log("MainLoginService autoLogin: loginTicket is null, return.")
                return@launch
            }
            AccountLogger.log("MainLoginService autoLogin: loginTicket found")
            autoLogin(loginTicket)
        }
    }

    /**
     * Migrate old login sid
     */
    fun oldLoginSidMigrate(delayTime: Int) {
        // Copies the current old sid into the cached slot whenever they differ, including null or
        // empty values. Example: current "a", cached "b" saves "a"; current null, cached "b" saves
        // null.
        GlobalScope.launch {
            delay(delayTime.toLong())
            val oldSid = oldLoginRepository.getOldLoginSid()
            val cacheOldSid = oldLoginRepository.getAccountBizOldSid()
            AccountLogger.log("MainLoginService oldLoginSidMigrate: hasCurrentOldSid = ${!oldSid.isNullOrEmpty()}, hasCacheOldSid = ${!cacheOldSid.isNullOrEmpty()}")
            val isNeedMigrate = oldSid != cacheOldSid
            AccountLogger.log("MainLoginService oldLoginSidMigrate: isNeedMigrate = $isNeedMigrate")
            if (isNeedMigrate) {
                AccountLogger.log("MainLoginService oldLoginSidMigrate: save old sid")
                oldLoginRepository.saveAccountBizOldSid(oldSid)
            }
        }
    }

    /**
     * Migrate old switch login state
     */
    fun oldSwitchLoginStMigrate(delayTime: Int = 0) {
        // The default delay of 0 is what initQuery uses.
        GlobalScope.launch {
            delay(delayTime.toLong())
            oldSwitchLoginStMigrateSuspend()
        }
    }

    /**
     * The top-level function is imported under another name because an unqualified initMtoStat()
     * here would resolve to this member and call itself.
     */
    fun initMtoStat() {
        GlobalScope.launch(Dispatchers.IO) {
            addMtopStatInterceptor()
        }
    }

    /** The server asks for the session to be renewed: logs in again with the saved ticket's refresh token. */
    fun onSessionExpired() {
        // No saved ticket means nothing to renew, so it returns at once.
        val ticket = getLoginTicket() ?: return
        GlobalScope.launch(Dispatchers.IO) { autoLogin(ticket) }
    }

    /** The server no longer knows the session: the saved ticket is dropped and the user is logged out. */
    fun onSessionInvalid(isActive: Boolean, code: String?) {
        // code becomes the logout message, so with isActive true a non-empty code is shown as the
        // toast.
        logout(isActive, code, null)
    }

    /**
     * Returns the finger-login flag stored in localRepository.
     */
    fun
            isBizEnabled(): Boolean {
        return localRepository.getFingerLoginConfig()
    }

    /**
     * Gets the list of user avatars
     * @param callback IDataCallback for the list of avatars
     */
    fun loadAllUserAvatar(callback: IDataCallback<List<String>>) {
        // Every outcome is delivered through onData on the IO thread, so a failed call arrives as
        // onData with null data; onError is never called.
        GlobalScope.launch(Dispatchers.IO) { callback.onData(userInfoRepository.loadAllUserAvatar().getResult()?.data) }
    }

    /**
     * 返回用户基本信息
     */
    fun getUserBasicInfo(): UserBasicInfo? {
        return getLoginTicket()?.userBasicInfo
    }

    /**
     * 返回session信息
     */
    fun getLoginTicket(): LoginRespDTO? {
        // Any read error is reported as "no ticket", so callers treat it as logged out.
        return try {
            localRepository.getLoginTicket()
        } catch (e: Exception) {
            null
        }
    }

    /**
     * 获取旧登录sid
     */
    fun getOldLoginSid(): String? {
        return oldLoginRepository.getOldLoginSid()
    }

    /**
     * 查询本机号码是否注册过
     */
    fun isPhoneRegistered(phone: String): Boolean {
        return localRepository.getSimLoginConfig(phone)
    }

    /**
     * 返回当前顶部的Activity
     */
    fun getTopActivity(): Activity? {
        return passportActivityLifecycleCallbacks.getCurrentActivity()
    }

    private fun isLogin(loginTicket: LoginRespDTO?): Boolean {
        // The logout(true, null, null) action is handed to isSessionValid, which decides when to
        // run it.
        return loginTicket.isSessionValid { logout(true, null, null) }
    }

    /**
     * Set by loadAppInitConfig: true after the init config is stored, false when loading fails.
     */
    val isReady: Boolean
        /**
         * 获取初始化状态
         */
        get() = ready

    /**
     * Same flag as getLoginStatusFlag.
     */
    val isLoggingNow: Boolean
        /**
         * 获取是否正在登录
         */
        get() = isLogging.get()

    /**
     * Reflects only autoLoginByOld's old-session logins, not autoLogin or autoLoginByCode.
     */
    val isAutoLoggingNow: Boolean
        /**
         * 获取是否正在自动登录
         */
        get() = isAutoLogging.get()

    /**
     * 设置初始化状态
     */
    fun setReady(ready: Boolean) {
        this.ready = ready
    }

    /**
     * 获取延迟时间
     */
    fun getDelayTime(): Int {
        // The same value is used as the millisecond delay in initQuery.
        return AccountConfigFetch.instance.getInitDelayTime()
    }


    /**
     * 创建加载对话框
     */
    fun createDialog(context: Context): Dialog {
        // The dialog is built on a themed wrapper of the given context.
        return LoadingDialog(ThemeUtils.createThemeContext(context))
    }
    /**
     * Updates user nickname
     * @param name New nickname
     * @param callback Result callback
     */
    fun updateNickName(name: String?, callback: IntegerCallback?) {
        GlobalScope.launch(Dispatchers.IO) {
            // the server's review status (MainLoginServiceUpdateNickName.kt), on the main thread
            updateNickNameWithStatus(name, callback)
        }
    }

    /**
     * Updates user avatar
     * @param avatar New avatar
     * @param callback Result callback
     */
    fun updateAvatar(
        avatar: String?,
        callback: IntegerCallback?
    ) {
        GlobalScope.launch(Dispatchers.IO) {
            // the server's review status (MainLoginServiceUpdateAvatar.kt), on the main thread
            updateAvatarWithStatus(avatar, callback)
        }
    }

    /**
     * Loads all country codes configuration
     */
    fun loadAreaCodeData(delayTime: Int) {
        // Only a successful response with a non-empty list replaces countryCodes. Every other
        // outcome logs and keeps the previous value, which may still be null.
        GlobalScope.launch(Dispatchers.IO) {
            delay(delayTime.toLong())
            val result = loginRepository.queryAppAreaConfig()
            if (result != null && result.isResultSuccess()) {
                val appAreaConfigRespDTO = result.getResult()?.data
                appAreaConfigRespDTO?.let { dto ->
                    dto.countryCodes?.let { codes ->
                        if (!codes.isEmpty()) {
                            countryCodes = codes
                            PassportLogger.info("MainLoginService loadAreaCodeData: success")
                        } else {
                            PassportLogger.info("MainLoginService loadAreaCodeData: data is null")
                        }
                    } ?: run {
                        PassportLogger.info("MainLoginService loadAreaCodeData: data is null")
                    }
                } ?: run {
                    PassportLogger.info("MainLoginService loadAreaCodeData: data is null")
                }
            } else {
                PassportLogger.info("MainLoginService loadAreaCodeData: failed. errorCode = ${result?.getCode() }, errorMsg = ${result?.getMessage()}")
            }
        }
    }

    /**
     * Read from localRepository on every access, so it reflects the last config stored by
     * loadAppInitConfig.
     */
    val appInitConfig: AppInitConfigRespDTO?
        /**
         * 获取应用初始化配置(已加载过，未加载返回null)
         */
        get() = localRepository.getLoginInitConfig()


    /** A login asked for while the page was not up yet; the login page clears it once shown. */
    @Volatile
    private var pendingLogin = false

    fun hasPendingLogin(): Boolean = pendingLogin

    fun setPendingLogin(pending: Boolean) {
        pendingLogin = pending
    }

    /** Whether a login is in flight (between loginStart and loginEnd), for the page log. */
    fun getLoginStatusFlag(): Boolean = isLogging.get()

    /**
     * Null until loadAreaCodeData has stored a non-empty list.
     */
    fun getCountryCodes(): List<AppAreaConfigRespDTO.CountryCode>? {
        return countryCodes
    }

    /**
     * 随机获取用户头像
     */
    fun randomUserAvatar(callback: IDataCallback<String>) {
        // Both callbacks run on the IO thread. A null result goes to onError with whatever the
        // error helpers return for null.
        GlobalScope.launch(Dispatchers.IO) {
            val result = userInfoRepository.randomUserAvatar()
            if (result != null && result.isResultSuccess()) {
                callback.onData(result.getResult()?.data)
            } else {
                callback.onError(result.resultErrorCode(), result.resultErrorMessage())
            }
        }
    }

    /**
     * 加载指纹配置
     */
    fun loadFingerConfig(delayTime: Int) {
        GlobalScope.launch(Dispatchers.IO) {
            delay(delayTime.toLong())
            // Runs on IO after the delay; the loaded config is kept by AccountConfigFetch.
            AccountConfigFetch.instance.loadFingerConfig()
        }
    }

    /**
     * 添加Activity生命周期监听器
     */
    fun addActivityLifecycleListener(listener: Application.ActivityLifecycleCallbacks) {
        // Added on the main thread, so the listener may be registered only after this call
        // returns.
        GlobalScope.launch(Dispatchers.Main) {
            passportActivityLifecycleCallbacks.addListener(listener)
        }
    }

    /**
     * 加载应用初始化配置
     */
    @JvmOverloads
    fun loadAppInitConfig(callback: ((Boolean) -> Unit)? = null, delayTime: Int = 0) {
        // Loads the init config after the delay. The callback runs on the IO thread with false for
        // a null result, an error or null data, and with true once the config is stored.
        GlobalScope.launch(Dispatchers.IO) {
            delay(delayTime.toLong())
            AccountLogger.log("MainLoginService loadAppInitConfig: start")
            val result = loginRepository.queryAppInitConfig()
            val appInitConfigRespDTO = result?.getResult()?.data
            
            if (result == null || !result.isResultSuccess() || appInitConfigRespDTO == null) {
                setReady(false)
                PassportLogger.info("MainLoginService setLoginInitConfig: get init config failed. errorCode = ${result?.getCode() }, errorMsg = ${result?.getMessage()}")
                callback?.invoke(false)
            } else {
                // The config is stored before ready is set, so code that sees isReady true can
                // read appInitConfig.
                localRepository.setLoginInitConfig(appInitConfigRespDTO)
                setReady(true)
                callback?.invoke(true)
            }
        }
    }

    /**
     * Query user basic info from the server
     */
    fun queryUserBasicInfo(
        passportId: String?,
        localId: String?,
        onDataCallback: IDataCallback<QueryUserInfo>?
    ) {
        // Always asks the server, with "" for a null passportId. Unlike the cached path, ucid and
        // loginType are left as the response gives them, and callbacks run on IO.
        GlobalScope.launch(Dispatchers.IO) {
            val result = userInfoRepository.queryUserBasicInfo(passportId ?: "")
            val queryUserBasicInfoRespDTO = result?.getResult()?.data
            if (result == null || !result.isResultSuccess() || queryUserBasicInfoRespDTO == null) {
                onDataCallback?.onError(result.resultErrorCode(), result.resultErrorMessage())
            } else {
                PassportLogger.info("MainLoginService queryUserBasicInfo: success. " + JsonUtils.toJsonString(queryUserBasicInfoRespDTO) + ")}")
                onDataCallback?.onData(
                    queryUserBasicInfoRespDTO.toUserInfo().apply {
                        this.localId = localId
                        this.uid = localId
                        this.passportId = passportId
                    }
                )
            }
        }
    }

}
