/*
 * Drives the main login screen by keeping the shown sub-page, the protocol-agreement flags, the
 * phone number and the scene type, and by publishing UI state through LiveData and SingleLiveEvent
 * fields that the pages observe. Each login entry point builds its request DTO and passes it to
 * the private inline login. That method posts loading state, runs the matching network call on the
 * IO dispatcher, then sorts the result into failure, completed login, or a further-step case, and
 * reports to MemberNotifyService, the stat loggers and loginResultLive. protocolCheckAction can
 * park an action that protocolCheck(true) later runs, and refreshProtocol has to follow every page
 * change because checkbox visibility and protocol lists depend on currentShowFragmentTag.
 */
package com.r2.diablo.sdk.passport.account.member.viewmodel

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import biometric.SafeExt
import com.mobile.auth.gatewayauth.model.LoginPhoneInfo
import com.r2.diablo.arch.library.base.util.JsonUtils
import com.r2.diablo.passport_stat.local.PassportStatLogger
import com.r2.diablo.sdk.passport.account.api.dto.request.login.AfterBindFingerPrintReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.login.LoginByFingerReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.login.LoginByPasswordReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.login.LoginByTokenReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.login.LoginWithAuthCodeReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.login.LoginWithSmsCodeReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.ClientResultDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.login.BindFingerRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.login.LoginByFingerRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.login.LoginByLoginTokenRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.login.LoginByPasswordRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.login.LoginRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.login.LoginWithAuthCodeRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.login.LoginWithSmsCodeRespDTO
import com.r2.diablo.sdk.passport.account.base.PassportAbility
import com.r2.diablo.sdk.passport.account.base.log.PassportLogger
import com.r2.diablo.sdk.passport.account.core.ktx.getErrorCode as resultErrorCode
import com.r2.diablo.sdk.passport.account.core.ktx.getErrorMessage as resultErrorMessage
import com.r2.diablo.sdk.passport.account.core.ktx.isResultSuccess
import com.r2.diablo.sdk.passport.account.core.util.SingleLiveEvent
import com.r2.diablo.sdk.passport.account.member.biometric.FingerAuthData
import com.r2.diablo.sdk.passport.account.member.biometric.clearBiometricData
import com.r2.diablo.sdk.passport.account.member.biometric.hasBiometricEncryptedData
import com.r2.diablo.sdk.passport.account.member.config.AccountConfigFetch
import com.r2.diablo.sdk.passport.account.member.config.LicenseInfo
import com.r2.diablo.sdk.passport.account.member.repository.LoginRepository
import com.r2.diablo.sdk.passport.account.member.service.MainLoginService
import com.r2.diablo.sdk.passport.account.member.service.MemberNotifyService
import com.r2.diablo.sdk.passport.account.member.service.MobileAuthService
import com.r2.diablo.sdk.passport.account.member.ui.LoginFragmentTag
import com.r2.diablo.sdk.passport.account.member.utils.buildTrackLog
import com.r2.diablo.sdk.unified_account.export.entity.LoginType as UnifiedLoginType
import app.login.LoginResult
import app.passport.storage.AccountPreferences
import passport.support.decrypt as adatDecrypt
import passport.support.encrypt as adatEncrypt
import passport.PassportTrack
import response.ApiResponse
import log.AppLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 主登录页面 ViewModel
 */
class MainLoginViewModel : ViewModel() {

    companion object {
        const val TAG = "MainLoginViewModel"

        const val PREFETCH_TIME_OUT = 3000 // 主登录页面最大预获取时间
    }

    /*-----------------------------------------Service-----------------------------------------*/
    /**
     * Service for provide login business
     */
    private val mainLoginService: MainLoginService = MainLoginService.instanceLazy

    /**
     * Shared instance: its mobileAuthAvailableData feeds loginPhoneInfoAsyncLive, and
     * getPhoneLoginMask reads its enablement flag and loginPhoneInfo; mobileAuthLogin reads
     * loginPhoneInfo through MobileAuthService.instance directly.
     */
    internal val mobileAuthService: MobileAuthService = MobileAuthService.instance

    /*-----------------------------------------Repository-----------------------------------------*/
    /**
     * 操作后台登录接口的 Repository
     */
    private val loginRepository: LoginRepository by lazy {
        // Created on first use; only the two fingerprint-bind methods call it.
        LoginRepository()
    }

    /**
     * 本地信息 sp repository
     */
    private val localRepository: AccountPreferences by lazy {
        // Read by defaultShowFragmentTag and written only after a login that completes with an
        // empty nextUrl, so the last login type reflects finished logins only.
        AccountPreferences()
    }


    /*-----------------------------------------LiveData-----------------------------------------*/
    /**
     * 一键登录的手机掩码信息
     */
    val loginPhoneInfoLive: MutableLiveData<LoginPhoneInfo> = MutableLiveData()

    /**
     * 根据 loginPhoneInfo 结果是否为 null 判断是否开启了一键登录
     */
    val loginPhoneInfoAsyncLive: MediatorLiveData<LoginPhoneInfo> =
        MediatorLiveData<LoginPhoneInfo>().apply {
            // MediatorLiveData observes its sources only while the mediator itself has an active
            // observer, so the availability changes reach LoginPhoneObserver only while a page
            // observes this field.
            this.addSource(mobileAuthService.mobileAuthAvailableData, LoginPhoneObserver<Boolean>(this@apply, this@MainLoginViewModel))
        }
    /**
     * 是否需要展示协议checkbox
     */
    val showAgreementCbLive = MutableLiveData<Boolean>(true)
    /**
     * 埋点 spm-b，指纹登录的日志中使用
     */
    var spmB = ""

    // 切换登录类型(SMS/PASSWORD/AUTH)
    val showChildFragmentLive = SingleLiveEvent<Pair<LoginFragmentTag, Boolean>>()

    // 协议列表
    val protocolLive = MutableLiveData<List<LicenseInfo>>()

    // 手机登录的协议列表
    val mobileProtocolLive = MutableLiveData<List<LicenseInfo>?>()

    /**
     * 展示协议勾选弹窗
     */
    val showProtocolDialogLive = SingleLiveEvent<Pair<Boolean, String>>()
    /**
     * 协议勾选状态
     */
    @get:JvmName("protocolCheckValue")
    var protocolCheck = false
        /**
         * Writable only through protocolCheck(check, isRunAction); the getter's JVM name is
         * changed because getProtocolCheck() below would otherwise have the same JVM signature.
         */
        private set
    /**
     * Changed only by refreshFingerSignAgreement; lets fingerprint taps skip the dialog in
     * protocolCheckAction and is copied into every fingerprint request.
     */
    var fingerSignAgreement = false
        private set
    /**
     * Changed only by refreshSilentSignAgreement; controls the one-click bypass in
     * protocolCheckAction and checkbox visibility, and is sent as isSilentSignAgreement in
     * one-click requests.
     */
    var silentSignAgreement = false
        private set

    // 展示 Loading
    val showLoadingLive = MutableLiveData<Boolean>()

    // 登录结果
    val loginResultLive = SingleLiveEvent<LoginResult>()


    /**
     * 展示区号选择弹窗
     */
    val showAreaCodeDialogLive = MutableLiveData<Boolean>()
    /**
     * 更新区号
     * 区号名字和Key值
     */
    val areaCodeContentLive = MutableLiveData<Pair<String, String>>()
    /*-----------------------------------------Business-----------------------------------------*/
    var phoneNum: String = ""


    /**
     * 当前展示的子页面
     */
    private var currentShowFragmentTag: LoginFragmentTag? = null
    /**
     * 当前是否转场动画中
     */
    private var currentIsTransition : Boolean = false

    /**
     * Backing value for getLoginSceneType, the loginSceneType property and setLoginSceneType;
     * fingerprint logins take their scene type from here instead of a parameter.
     */
    private var currentSceneType: String = "default_login"

    /*-----------------------------------------Method-----------------------------------------*/

    /**
     * 勾选协议后需要执行的操作
     */
    private var agreeProtocolAction: (() -> Unit)? = null

    /**
     * 执行 [action] 前校验协议是否勾选，未勾选时展示勾选协议弹窗
     * @param forceShowProtocol 强制展示弹窗
     */
    fun protocolCheckAction(isShowMobileAuth:Boolean = true, loginType: String, forceShowProtocol: Boolean = false, action: () -> Unit) {
        // 先判断一键登录协议是否勾选过
        // 展示中的页面为一键登录页面
        // 如果点击按钮是一键登录
        if (currentShowFragmentTag == LoginFragmentTag.MOBILE_AUTH_LOGIN && loginType == "一键" && silentSignAgreement) {
            // Branch order matters: the one-click and fingerprint agreements are tested first and
            // ignore both protocolCheck and forceShowProtocol, so forceShowProtocol cannot bring
            // up the dialog for a one-click tap on the one-click page once silentSignAgreement is
            // set.
            action()
        } else if (loginType == "指纹" && fingerSignAgreement) {
            // 生物登录
            action()
        } else if (protocolCheck && !forceShowProtocol && !(currentShowFragmentTag == LoginFragmentTag.MOBILE_AUTH_LOGIN && silentSignAgreement && loginType != "一键")) {
            // The page agreement applies only when no force is requested and the one-click page
            // has not been silently agreed for another login type. Example: on MOBILE_AUTH_LOGIN
            // with silentSignAgreement and protocolCheck true, a "指纹" tap without
            // fingerSignAgreement fails all three tests and shows the dialog.
            action()
        } else {
            // 先弹出弹窗
            showProtocolDialogLive.value = isShowMobileAuth to loginType
            // 勾选通过后直接执行代码
            agreeProtocolAction = action
        }
    }

    /**
     * Unchecking keeps any parked action; checking with isRunAction false records the state but
     * leaves the action for a later call with true.
     */
    fun protocolCheck(check: Boolean, isRunAction: Boolean = true) {
        protocolCheck = check
        if (check && isRunAction) {
            // 执行勾选后需要点击的视图的点击事件
            agreeProtocolAction?.invoke()
            // Cleared after running so a parked action fires at most once; only the latest parked
            // action is ever kept, since each dialog branch overwrites it.
            agreeProtocolAction = null
        }
    }

    /**
     * 更新当前手机号码
     */
    fun refreshPhoneNum(isPwd: Boolean, phoneNum: String?) {
        // On a switch between password and SMS input, an empty number keeps the previous one.
        // Example: phoneNum "12345", call (true, null) after preIsPwd false → phoneNum stays
        // "12345", preIsPwd becomes true; a second (true, null) then clears phoneNum to "".
        if (preIsPwd != isPwd) {
            if (phoneNum.isNullOrEmpty()) {
                preIsPwd = isPwd
                return
            }
        }
        preIsPwd = isPwd
        this.phoneNum = phoneNum ?: ""
    }

    /**
     * 上一次登录类型是否为账号密码登录
     */
    private var preIsPwd: Boolean = false


    /**
     * 默认进入的子 Fragment 优先级规则
     */
    fun defaultShowFragmentTag(isFullScreen: Boolean): Pair<LoginFragmentTag, Boolean> {
        // Only the password branch asks the page to open in password mode. Calling
        // getPhoneLoginMask with defaults also starts the async mask load and sets
        // loginPhoneInfoLive, so this method has side effects and must run on the main thread.
        return if (AccountConfigFetch.instance.isDefaultShowPswLogin && getLocalRepositoryLastType() == LoginType.PHONE_PASSWORD.type) {
            // 云端配置默认密码登录，且上次为密码登录
            LoginFragmentTag.PHONE_PASSWORD_LOGIN to true
        } else if (getPhoneLoginMask() != null) {
            // 一键登录可用
            LoginFragmentTag.MOBILE_AUTH_LOGIN to false
        } else {
            // 一键登录不可用
            LoginFragmentTag.PHONE_LOGIN to false
        }
    }

    /**
     * Compared with LoginType.PHONE_PASSWORD.type; login stores loginType.type after each
     * completed login.
     */
    private fun getLocalRepositoryLastType() = localRepository.getLastLoginType()

    /**
     * 获取一键登录的手机号掩码，并在 IO 线程中异步获取结果更新 [liveData]；
     * oneKeyLoginUsable 为 false 时同步返回当前的掩码信息
     */
    internal fun getPhoneLoginMask(oneKeyLoginUsable: Boolean = false, liveData: MutableLiveData<LoginPhoneInfo> = loginPhoneInfoLive): LoginPhoneInfo? {
        // Uses setValue on liveData, so this must be called on the main thread.
        PassportStatLogger.buildLog("get_mask_phone_start", success = true, type = "Y").commitAsync()
        AppLog.info("MainLoginViewModel getPhoneLoginMask: oneKeyLoginUsable = $oneKeyLoginUsable")
        // With one-click enabled and oneKeyLoginUsable false, the current cached mask is returned
        // at once (possibly null) while the async load runs; with oneKeyLoginUsable true only the
        // async load runs and null is returned.
        if (mobileAuthService.isOneKeyLoginEnabled() || oneKeyLoginUsable) {
            viewModelScope.launch(Dispatchers.IO) {
                loadPhoneLoginMask(liveData, oneKeyLoginUsable)
            }
            if (!oneKeyLoginUsable) {
                val result = mobileAuthService.loginPhoneInfo
                liveData.value = result
                return result
            }
            return null
        } else {
            // Reached only when one-click is disabled and the caller did not force it; the
            // liveData is reset to null so observers treat one-click as unavailable.
            PassportStatLogger.buildLog("get_mask_phone_end", "MOBILE_AUTH_ENV_ERROR", "一键登录环境不可用", true, "N").commitAsync()
            liveData.value = null
            return null
        }
    }

    /**
     * The agreement checkbox is hidden only on the one-click page with silent agreement;
     * refreshProtocol calls this with the unchanged value to re-evaluate after a page switch.
     * postValue lets it run from any thread.
     */
    fun refreshSilentSignAgreement(newValue: Boolean) {
        silentSignAgreement = newValue
        if (currentShowFragmentTag == LoginFragmentTag.MOBILE_AUTH_LOGIN && newValue) {
            showAgreementCbLive.postValue(false)
        } else {
            showAgreementCbLive.postValue(true)
        }
    }

    /**
     * Each wrapper reads currentIsTransition at call time, so setIsTransition must be called
     * before login starts for the flag to reach the request.
     */
    private suspend fun loginByMobileAuth(req: LoginWithAuthCodeReqDTO): ApiResponse<ClientResultDTO<LoginWithAuthCodeRespDTO>>? = withContext(Dispatchers.IO) {
        val showLoading = SafeExt(showLoadingLive)
        safeApiCallLoginByMobileAuth(req, showLoading, currentIsTransition, this@MainLoginViewModel)
    }

    private suspend fun loginByPhoneSms(req: LoginWithSmsCodeReqDTO): ApiResponse<ClientResultDTO<LoginWithSmsCodeRespDTO>>? = withContext(Dispatchers.IO) {
        val showLoading = SafeExt(showLoadingLive)
        safeApiCallLoginByPhoneSms(req, showLoading, currentIsTransition, this@MainLoginViewModel)
    }

    private suspend fun loginByPassword(req: LoginByPasswordReqDTO): ApiResponse<ClientResultDTO<LoginByPasswordRespDTO>>? = withContext(Dispatchers.IO) {
        val showLoading = SafeExt(showLoadingLive)
        safeApiCallLoginByPassword(req, showLoading, currentIsTransition, this@MainLoginViewModel)
    }

    /**
     * Fingerprint calls always pass false for the transition flag, whatever setIsTransition
     * recorded.
     */
    private suspend fun loginByBiometric(req: LoginByFingerReqDTO): ApiResponse<ClientResultDTO<LoginByFingerRespDTO>>? = withContext(Dispatchers.IO) {
        val showLoading = SafeExt(showLoadingLive)
        safeApiCallLoginByBiometric(req, showLoading, false, this@MainLoginViewModel)
    }

    /**
     * Unlike the other wrappers, no loading handle is passed here; login still posts the loading
     * on and off around it.
     */
    private suspend fun loginForgotPassword(req: LoginByTokenReqDTO): ApiResponse<ClientResultDTO<LoginByLoginTokenRespDTO>>? = withContext(Dispatchers.IO) {
        safeApiCallLoginForgotPassword(req, currentIsTransition, this@MainLoginViewModel)
    }

    /**
     * Maps the login type to the three spm fields; types outside the five handled leave all three
     * empty. Example: MOBILE_AUTH with pageStyle "横幅" gives "agreement", "oneclick_banner",
     * "result"; any other style gives "oneclick", "input_panel", "result".
     */
    fun loginBizLog(loginType: LoginType, result: Boolean, code: String = "", msg: String = "", pageStyle: String? = null, oneclickMethod: String = "", form: String?, gameId: String?) {
        var memberSpm = ""
        var spma = ""
        var spmc = ""
        when(loginType) {
            LoginType.MOBILE_AUTH -> {
                if ("横幅" == pageStyle) {
                    memberSpm = "agreement"
                    spma = "oneclick_banner"
                    spmc = "result"
                } else {
                    memberSpm = "oneclick"
                    spma = "input_panel"
                    spmc = "result"
                }
            }
            LoginType.PHONE_SMS -> {
                memberSpm = "phonecode"
                spma = "input_panel"
                spmc = "result"
            }
            LoginType.PHONE_PASSWORD -> {
                memberSpm = "phoneword"
                spma = "input_panel"
                spmc = "result"
            }
            LoginType.FORGET_PASSWORD -> {
                memberSpm = "change_word"
                spma = "log_in"
                spmc = "result"
            }
            LoginType.FINGERPRINT -> {
                memberSpm = spmB
                // spmB must be set before a fingerprint login for this log to carry a page;
                // "login_banner" selects "fingerprint", any other value (including the empty
                // default) "fingerprint_button".
                spma = if (spmB == "login_banner") {
                    "fingerprint"
                } else {
                    "fingerprint_button"
                }
                spmc = "result"
            }
            else -> {}
        }
        val map = mutableMapOf<String, String>()
        // Error fields appear only on failure; null optional arguments and an empty oneclickMethod
        // add no key at all.
        if (!result) {
            map["error_msg"] = msg
            map["error_code"] = code
        }
        pageStyle?.let { map["page_style"] = it }
        form?.let { map["referrer"] = it }
        gameId?.let { map["game_id"] = it }
        if (oneclickMethod.isNotEmpty()) {
            map["oneclick_method"] = oneclickMethod
        }
        if (loginType == LoginType.FINGERPRINT) {
            // Records whether local biometric data exists at the moment of logging, which follows
            // any clearBiometricData done on this failure.
            map["device_finger_status"] = if (hasBiometricEncryptedData()) "yes" else "no"
        }

        PassportTrack.buildTrackLog(memberSpm, spma, spmc, result = result).add(map).commitToCustom()
    }

    fun getLoginSceneType():String = currentSceneType

    /** The login scene under the property name the pages use. */
    var loginSceneType: String
        /**
         * JVM names are changed because the default accessors would clash with getLoginSceneType()
         * and setLoginSceneType(); all three routes read and write currentSceneType.
         */
        @JvmName("loginSceneTypeValue") get() = currentSceneType
        @JvmName("loginSceneTypeUpdate") set(value) {
            currentSceneType = value
        }

    /**
     * Same value as the protocolCheck property, which is exposed to Java as protocolCheckValue.
     */
    fun getProtocolCheck(): Boolean = protocolCheck

    fun setLoginSceneType(sceneType: String) {
        currentSceneType = sceneType
    }


    private fun decryptAuthData(authData: String) : FingerAuthData {
        // Strips the five-character "adat@" prefix when present, so "adat@XYZ" becomes "XYZ"; a
        // string without the prefix is decrypted unchanged. Decrypt or parse errors propagate to
        // the caller.
        val temp = if (authData.startsWith("adat@")) {
            authData.substring(5)
        } else authData
        val decrypt = adatDecrypt(temp)
        return JsonUtils.parseBean(decrypt, FingerAuthData::class.java)
    }

    fun showChildFragment(tag: LoginFragmentTag, isDefaultShowPwd: Boolean = false) {
        // refreshProtocol follows so that currentShowFragmentTag, checkbox visibility and both
        // protocol lists match the page just requested.
        showChildFragmentLive.value = tag to isDefaultShowPwd
        // 切换到当前Tag对应的协议
        refreshProtocol(tag)
    }

    /**
     * 使用当前展示页面的 [LoginFragmentTag] 更新当前展示的协议
     */
    fun refreshProtocol(newTag: LoginFragmentTag, liveData: MutableLiveData<LoginPhoneInfo>? = loginPhoneInfoLive) {
        // Uses setValue on the protocol LiveData, so it must run on the main thread.
        currentShowFragmentTag = newTag
        refreshSilentSignAgreement(silentSignAgreement)
        val defaultList = AccountConfigFetch.instance.licenseList
        // Copies the config list so the operator entry never enters licenseList itself; a null
        // config list leaves both LiveData null.
        val clone = defaultList?.toMutableList()
        val liveValue = liveData?.value
        // Example: licenseList [A, B], tag MOBILE_AUTH_LOGIN, mask info with protocolName "X" →
        // mobileProtocolLive [《X》, A, B] and protocolLive [A, B]; on any other tag or with no
        // mask, both carry [A, B].
        if (newTag == LoginFragmentTag.MOBILE_AUTH_LOGIN && liveValue != null && clone != null) {
            val mobileAuthProtocol = LicenseInfo()
            mobileAuthProtocol.key = null
            mobileAuthProtocol.url = liveValue.protocolUrl
            mobileAuthProtocol.showName = "《${liveValue.protocolName}》"
            clone.add(0, mobileAuthProtocol)
        }
        mobileProtocolLive.value = clone
        protocolLive.value = defaultList
    }

    fun refreshFingerSignAgreement(newValue: Boolean) {
        fingerSignAgreement = newValue
    }

    /**
     * Builds a registration request from freshly created auth data; if creating or encrypting it
     * throws, the request still goes out with an empty authData.
     */
    fun registerBiometricLogin(pageStyle:String, callback:(Boolean, LoginRespDTO?) -> Unit) {
        val loginReqDTO=  LoginByFingerReqDTO()
        loginReqDTO.fingerPrintRegister = true
        val encoderData = try {
            encryptAuthData(createAuthData(null))
        } catch (e: Exception) { "" }
        loginReqDTO.authData = encoderData
        loginReqDTO.silentSignAgreement = fingerSignAgreement
        login(
            loginType = LoginType.FINGERPRINT,
            req = loginReqDTO,
            sceneType = getLoginSceneType(),
            pageStyle = pageStyle,
            callback = callback,
            gameId = null
        )
    }

    /*-----------------------------------------登录业务-----------------------------------------*/
    fun mobileAuthLogin(token: String, sceneType: String, isGuideFloatView: Boolean = false,pageStyle: String, gameId: String) {
        val loginType = LoginType.MOBILE_AUTH
        val loginReqDTO = LoginWithAuthCodeReqDTO()
        loginReqDTO.authCode = token // 运营商返回的code
        loginReqDTO.isSilentSignAgreement = silentSignAgreement // 协议是否选中
        // Read at call time from the service cache, so a mask not yet loaded sends an empty
        // desensitized number.
        val loginPhoneInfo = MobileAuthService.instance.loginPhoneInfo
        // 处理脱敏手机号码
        loginReqDTO.desensitizationMobile = loginPhoneInfo?.phoneNumber?.replace("*","") ?: "" // 脱敏号码 *处理
        // 加密串
        loginReqDTO.encryptionInfo = PassportAbility.getInstance().clientDevice2.utdid.let {
            // Sends the encrypted device id, falling back to the raw id when encryption returns
            // null or empty.
            val safeGuardEncodeEcb = adatEncrypt(it)
            if (safeGuardEncodeEcb.isNullOrEmpty()) {
                it
            } else {
                safeGuardEncodeEcb
            }
        }
        login(loginType = loginType, req = loginReqDTO, sceneType = sceneType, isGuideFloatView = isGuideFloatView, pageStyle = pageStyle, gameId = gameId)
    }

    fun smsLogin(area: String, phone: String, code: String, sceneType: String, pageStyle: String, gameId: String) {
        val loginType = LoginType.PHONE_SMS
        val loginReqDTO = LoginWithSmsCodeReqDTO()
        loginReqDTO.mobile = phone
        loginReqDTO.smsCode = code
        // An empty area code becomes "86"; any other value is passed through unchanged.
        loginReqDTO.areaCode = area.ifEmpty { "86" }
        login(loginType = loginType, req = loginReqDTO, sceneType = sceneType, pageStyle = pageStyle, gameId = gameId)
    }

    fun forgetPasswordLogin(token: String, sceneType: String, pageStyle: String, gameId: String) {
        val loginType = LoginType.FORGET_PASSWORD
        val req = LoginByTokenReqDTO().apply {
            this.loginToken = token
        }
        login(loginType = loginType, req = req, sceneType = sceneType, pageStyle = pageStyle, gameId = gameId)
    }

    fun passwordLogin(area: String, loginName: String, password: String, sceneType: String, pageStyle: String, gameId: String) {
        val loginType = LoginType.PHONE_PASSWORD
        val loginReqDTO = LoginByPasswordReqDTO()
        loginReqDTO.loginName = loginName
        // The password is encrypted before it is stored in the DTO, so the plain text never goes
        // into the request object.
        loginReqDTO.password = adatEncrypt(password)
        loginReqDTO.areaCode = area
        login(loginType, loginReqDTO, sceneType, pageStyle = pageStyle, gameId = gameId)
    }

    /**
     * The stored token is decrypted to FingerAuthData and encrypted again through encryptAuthData;
     * any failure in either step sends an empty authData instead of aborting. The scene type comes
     * from currentSceneType.
     */
    fun biometricLogin(token: String, pageStyle: String, isGuideFloatView: Boolean, gameId: String?, callback: (Boolean, LoginRespDTO?) -> Unit) {
        val loginReqDTO = LoginByFingerReqDTO()
        loginReqDTO.silentSignAgreement = fingerSignAgreement
        val encryptedInfo =  token
        val encoderData = try {
            val decode = decryptAuthData(encryptedInfo)
            encryptAuthData(decode)
        } catch (e: Exception) {
            ""
        }
        loginReqDTO.authData = encoderData
        loginReqDTO.fingerPrintRegister = false
        login(
            loginType = LoginType.FINGERPRINT,
            req = loginReqDTO,
            sceneType = getLoginSceneType(),
            isGuideFloatView = isGuideFloatView,
            pageStyle = pageStyle,
            callback = callback,
            gameId = gameId
            )
    }

    /**
     * 登录
     * @param loginType 登陆类型
     * @param req 登录请求
     * @param sceneType 登录场景
     * @param isGuideFloatView 是否为悬浮球一键登录
     * @param pageStyle 登录界面风格
     * @param callback 登录结果回调
     */
    private inline fun <Req> login(loginType: LoginType, req: Req, sceneType: String, isGuideFloatView: Boolean = false,
                                   pageStyle: String? = null, gameId: String?,
                                   crossinline callback: (Boolean, LoginRespDTO?) -> Unit = { _, _ -> }) {
        // 返回给调用方的登录类型
        var loginResType = UnifiedLoginType.AUTO_LOGIN
        // 日志中的登录类型
        val logType = when (loginType) {
            // SMS is the only named type that commits no login_begin event; types outside the five
            // handled keep loginResType AUTO_LOGIN.
            LoginType.PHONE_SMS -> {
                loginResType = UnifiedLoginType.PHONE_SMS
                "SMS"
            }
            LoginType.MOBILE_AUTH -> {
                PassportStatLogger.buildLog("login_begin", success = true, type = "SIM")
                    .addParam("a10", sceneType)
                    .commitAsyncTimed()
                loginResType = UnifiedLoginType.MOBILE_AUTH
                "SIM"
            }
            LoginType.PHONE_PASSWORD -> {
                PassportStatLogger.buildLog("login_begin", success = true, type = "PASSWORD")
                    .addParam("a10", sceneType)
                    .commitAsyncTimed()
                loginResType = UnifiedLoginType.PHONE_PASSWORD
                "PASSWORD"
            }
            LoginType.FORGET_PASSWORD -> {
                PassportStatLogger.buildLog("login_begin", success = true, type = "FORGET_PASSWORD")
                    .addParam("a10", sceneType)
                    .commitAsyncTimed()
                loginResType = UnifiedLoginType.FORGOT_PASSWORD_LOGIN
                "FORGET_PASSWORD"
            }
            LoginType.FINGERPRINT -> {
                PassportStatLogger.buildLog("login_begin", success = true, type = "FINGERPRINT")
                    .addParam("a10", sceneType)
                    .commitAsyncTimed()
                loginResType = UnifiedLoginType.FINGER_LOGIN
                "FINGERPRINT"
            }
            else -> {
                // Types without a dedicated branch use their own type string as the log label.
                loginType.type
            }
        }
        // Posted before launching, paired with the showLoading(false) after the request;
        // loginStart is called once per attempt before any network work.
        showLoading(true)
        mainLoginService.loginStart()
        // Everything below runs on the IO dispatcher: LiveData is updated with postValue, and the
        // callback is invoked on an IO thread, so callers must switch threads before touching
        // views. callback is crossinline because it is called inside this coroutine.
        viewModelScope.launch(Dispatchers.IO) {
            var variables = ""
            // The request is picked by both loginType and the runtime class of req; a mismatched
            // pair yields a null response, which follows the failure path below.
            val resp: ApiResponse<out ClientResultDTO<*>?>? = when {
                loginType == LoginType.PHONE_SMS && req is LoginWithSmsCodeReqDTO -> {
                    loginByPhoneSms(req)
                }
                loginType == LoginType.MOBILE_AUTH && req is LoginWithAuthCodeReqDTO -> {
                    val ret = loginByMobileAuth(req)
                    // Only one-click logins fill variables, which is passed as oneclickMethod to
                    // loginBizLog.
                    ret?.body()?.data?.loginMethod?.let {
                        variables = it
                    }
                    ret
                }
                loginType == LoginType.PHONE_PASSWORD && req is LoginByPasswordReqDTO -> {
                    loginByPassword(req)
                }
                loginType == LoginType.FORGET_PASSWORD && req is LoginByTokenReqDTO -> {
                    loginForgotPassword(req)
                }
                loginType == LoginType.FINGERPRINT && req is LoginByFingerReqDTO -> {
                    loginByBiometric(req)
                }
                else -> {
                    null
                }
            }

            showLoading(false)

            val isSuccess = resp.isResultSuccess()
            // A non-null successResp needs both a successful result and body data; everything else
            // counts as failure, even a successful call whose data is missing.
            val successResp = if (isSuccess && resp != null) {
                val body = resp.body() as ClientResultDTO<*>?
                body?.data as LoginRespDTO?
            } else {
                null
            }
            val errorCode = resp.resultErrorCode()
            val errorMsg = resp.resultErrorMessage()
            val failTips = "登录失败"
            // Three outcomes: no response data is a failure, data with an empty nextUrl is a
            // completed login, and data with a nextUrl needs a further step and is reported as a
            // failure.
            if (successResp == null) {
                // 附带错误信息提示用户
                val failMsg = if (!errorMsg.isNullOrEmpty()) "$failTips: $errorMsg" else failTips
                // Example: errorMsg "busy" → "登录失败: busy"; an empty or null message leaves only
                // "登录失败". The callback is not invoked on this path.
                loginResultLive.postValue(LoginResult(false, failMsg))

                // 登陆失败清空指纹信息
                if (errorCode == "ERROR_FINGER_PRINT_TOKEN_NOT_FUND" || errorCode == "ERROR_FINGER_PRINT_TOKEN_NOT_MATCH") {
                    // Local biometric data is cleared only for these two server codes; other
                    // failures keep it.
                    clearBiometricData()
                }
                MemberNotifyService.getInstance().onLoginFail(errorCode, errorMsg, loginResType)
                if (isGuideFloatView) {
                    MemberNotifyService.getInstance().onGuideOneKeyLoginFail(errorCode, errorMsg, loginResType)
                }
                PassportStatLogger.buildLog("login_end", errorCode, errorMsg, false, logType)
                    .addParam("a10", sceneType)
                    .commitAsyncTimed()
                // The business log is skipped only for one-click logins coming from the guide
                // float view, on every outcome.
                if (loginType != LoginType.MOBILE_AUTH || !isGuideFloatView) {
                    loginBizLog(loginType, false, errorCode.orEmpty(), errorMsg.orEmpty(), pageStyle, variables, sceneType, gameId)
                }
            } else if (successResp.nextUrl.isNullOrEmpty()) {
                // Stored only here, so defaultShowFragmentTag sees the type of the last completed
                // login.
                localRepository.setLastLoginType(loginType.type)
                // The response is tagged with the unified type and scene before saveLoginTicket,
                // so the saved ticket carries them.
                successResp.loginType = loginResType
                successResp.loginSceneType = sceneType
                mainLoginService.saveLoginTicket(successResp, isGuideFloatView = isGuideFloatView)
                // The callback runs before the recommendation dialog is scheduled and before
                // loginResultLive is posted.
                callback(true, successResp)
                delayShowFingerRecommendDialog(successResp)

                PassportStatLogger.buildLog("login_end", success = true, type = logType)
                    .addParam("a10", sceneType)
                    .commitAsyncTimed()

                loginResultLive.postValue(LoginResult(true, "登录成功"))
                if (loginType != LoginType.MOBILE_AUTH || !isGuideFloatView) {
                    loginBizLog(loginType, true, pageStyle = pageStyle, oneclickMethod = variables, form = sceneType, gameId = gameId)
                }
            } else {
                // The response carries a nextUrl, so login is not finished; the callback still
                // receives successResp, letting the caller read that URL.
                PassportLogger.log("MainLoginViewModel login: login failed nextUrl ${successResp.nextUrl}")
                val otherErrorMsg = "need process next"
                if (errorCode == "ERROR_FINGER_PRINT_TOKEN_NOT_FUND" || errorCode == "ERROR_FINGER_PRINT_TOKEN_NOT_MATCH") {
                    clearBiometricData()
                }
                // Listeners get the fixed code "LOGIN_FAILED_NEED_PROCESS_NEXT", while the
                // float-view listener and the logs get the server's code and message.
                MemberNotifyService.getInstance().onLoginFail("LOGIN_FAILED_NEED_PROCESS_NEXT", otherErrorMsg, loginResType)
                callback(false, successResp)
                if (isGuideFloatView) {
                    MemberNotifyService.getInstance().onGuideOneKeyLoginFail(errorCode, errorMsg, loginResType)
                }
                loginResultLive.postValue(LoginResult(false, failTips))
                if (loginType != LoginType.MOBILE_AUTH || !isGuideFloatView) {
                    loginBizLog(loginType, false, errorCode.orEmpty(), errorMsg.orEmpty(), pageStyle, variables, sceneType, gameId)
                }
                PassportStatLogger.buildLog("login_end", errorCode, errorMsg, false, logType)
                    .addParam("a10", sceneType)
                    .commitAsyncTimed()
            }
        }
    }

    private fun delayShowFingerRecommendDialog(resp: LoginRespDTO) {
        // Posted to the main looper after 800 ms via a Handler, so it is not cancelled together
        // with viewModelScope.
        Handler(Looper.getMainLooper()).postDelayed(LoginDtoRunnable(resp), 800L)
    }

    fun jsBiometricBind(token: String, from: String, callback: ((Boolean, String, String, String) -> Unit)?) {
        // The callback arguments are (success, error code, error message, encryptionInfo) and it
        // runs on an IO thread.
        viewModelScope.launch(Dispatchers.IO) {
            val req = AfterBindFingerPrintReqDTO().also { dto ->
                dto.securityToken = token
            }
            val resp = loginRepository.submitBindFingerPrint(req)
            val isSuccess = resp.isResultSuccess()
            val encryptionInfo = (resp?.body() as? ClientResultDTO<*>)?.data?.let { it as? BindFingerRespDTO }?.encryptionInfo ?: ""
            // Success needs both a successful result and a non-blank encryptionInfo; a successful
            // call with blank info reports failure with whatever code and message the response
            // holds, empty when none.
            if (isSuccess && encryptionInfo.isNotBlank()) {
                callback?.invoke(true, "", "", encryptionInfo)
            } else {
                val errorCode = resp.resultErrorCode().orEmpty()
                val errorMsg = resp.resultErrorMessage().orEmpty()
                callback?.invoke(false, errorCode, errorMsg, "")
            }
        }
    }

    fun afterBiometricBind(from:String, callback: ((Boolean, String, String, String) -> Unit)?) {
        // Same result handling as jsBiometricBind, but sends an empty request to
        // loginAfterBindFingerPrint.
        viewModelScope.launch(Dispatchers.IO) {
            val req = AfterBindFingerPrintReqDTO()
            val resp = loginRepository.loginAfterBindFingerPrint(req)
            val isSuccess = resp.isResultSuccess()
            val encryptionInfo = (resp?.body() as? ClientResultDTO<*>)?.data?.let { it as? BindFingerRespDTO }?.encryptionInfo ?: ""
            if (isSuccess && encryptionInfo.isNotBlank()) {
                callback?.invoke(true, "", "", encryptionInfo)
            } else {
                val errorCode = resp.resultErrorCode().orEmpty()
                val errorMsg = resp.resultErrorMessage().orEmpty()
                callback?.invoke(false, errorCode, errorMsg, "")
            }
        }
    }

    fun setIsTransition(isTransition: Boolean) {
        // Read when each login wrapper starts, not when login() is called.
        currentIsTransition = isTransition
    }

    fun showAreaCodeDialog(isShow: Boolean) {
        // postValue lets this run from any thread.
        showAreaCodeDialogLive.postValue(isShow)
    }

    fun updateAreaCodeContent(pair: Pair<String, String>) {
        // The pair holds the area-code name and its key, in that order.
        areaCodeContentLive.postValue(pair)
    }

    fun showLoading(show: Boolean) {
        // postValue delivers only the last value when several posts land before the main thread
        // runs, so a quick true then false can reach observers as false alone.
        showLoadingLive.postValue(show)
    }
}
