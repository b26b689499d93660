/*
 * Runs the account SDK's identity checks: real-name queries and updates, face-scan verification,
 * SMS verification and common verification. Each public entry point records a start statistic,
 * makes a new request id and hands the flow to a helper on a GlobalScope coroutine on
 * Dispatchers.IO, so results arrive through the callback or listener on that background thread.
 * The SMS, face-scan and common flows first show a loading dialog when SecurityManager has a host
 * activity, then register the listener with SecurityManager before calling onStart. Both face-scan
 * entry points first confirm that the security guard's body component exists, reinitializing it
 * once when it is missing.
 */
package com.r2.diablo.sdk.passport.account.rnrp

import android.app.Activity
import android.content.Context
import android.util.Log
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSONObject
import com.alibaba.security.realidentity.RPResult
import com.alibaba.wireless.security.open.SecException
import com.alibaba.wireless.security.open.SecurityGuardManager
import com.alibaba.wireless.security.open.securitybody.ISecurityBodyComponent
import com.r2.diablo.base.DiablobaseApp
import com.r2.diablo.passport_stat.local.PassportStatLogger
import com.r2.diablo.sdk.passport.account.api.dto.model.UserRealNameInfo
import com.r2.diablo.sdk.passport.account.api.dto.request.security.FindRealNameReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.security.QueryRPVerifyTokenRespDTO
import com.r2.diablo.sdk.passport.account.base.api.authenticate.AuthenticateApiKtx
import com.r2.diablo.sdk.passport.account.base.api.security2.SecurityRealNameApiKtx
import com.r2.diablo.sdk.passport.account.base.api.security2.ktx.SecurityRealPersonApiKtx
import com.r2.diablo.sdk.passport.account.base.control.ISecurityService
import com.r2.diablo.sdk.passport.account.base.dto.MtopApiRequestObject
import com.r2.diablo.sdk.passport.account.base.log.PassportLogger
import com.r2.diablo.sdk.unified_account.export.callback.IDataCallback
import com.r2.diablo.sdk.unified_account.export.entity.SecurityRespInfo
import com.r2.diablo.sdk.unified_account.export.listener.OnSecurityStateChangeListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.passport.putStatExt
import app.passport.putStatExt as withStatExt
import passport.PassportTrack
import com.r2.diablo.sdk.passport.account.rnrp.startRealPersonVerify as startRealPersonVerifyTask
import com.r2.diablo.sdk.passport.account.rnrp.startRPVerify as startRPVerifyTask
import com.r2.diablo.sdk.passport.account.rnrp.startRealNameByNative as startRealNameByNativeTask
import com.r2.diablo.sdk.passport.account.rnrp.startRealPersonByNative as startRealPersonByNativeTask
import com.r2.diablo.sdk.passport.account.rnrp.startSmsVerifyFlow as startSmsVerifyTask
import com.r2.diablo.sdk.passport.account.rnrp.startUpdateRealName as startUpdateRealNameTask
import com.r2.diablo.sdk.passport.account.rnrp.syncRealPersonResultInfo as syncRealPersonResultInfoTask
import com.r2.diablo.sdk.passport.account.rnrp.submitRealPerson as submitRealPersonTask

class SecurityService(ctx: Context) : ISecurityService {

    // 上下文
    var context = ctx

    /**
     * Each API client is built by its factory on first use and then reused; lazy with only an
     * initializer is synchronized, so concurrent IO coroutines share one instance.
     */
    private val securityRealNameApiDelegate = lazy(SecurityRealNameApiFactory)
    private val authenticateApiKtxDelegate = lazy(AuthenticateApiKtxFactory)
    private val securityRealPersonApiKtxDelegate = lazy(SecurityRealPersonApiFactory)


    /**
     * 发起通用验证
     */
    override fun startCommonVerify(
        authenticateToken: String?,
        authWay: Int,
        windowFeature: Int,
        listener: OnSecurityStateChangeListener?
    ) {
        // Forwards with a null statExt; the !! means a null authenticateToken throws
        // NullPointerException here, on the caller's thread, before any loading or listener work.
        startCommonVerify(authenticateToken!!, authWay, windowFeature, null, listener)
    }

    /**
     * 校验无线保镖风控组件是否可用，不可用时重新初始化
     */
    private fun hasSecurityBodyComponent(): Boolean {
        // Returns false only when the component is still null after one reinitialization; any
        // throwable, including non-SecException errors escaping realWSGInitialize, lands in the
        // catch and yields true.
        return try {
            Log.d("", "" + SecurityGuardManager.getSilentMode())

            // Silent mode is switched off before the lookup so the component can be fetched and,
            // if needed, initialized in non-silent mode.
            if (SecurityGuardManager.getSilentMode()) {
                SecurityGuardManager.setSilentMode(false)
                Log.d("", "" + SecurityGuardManager.getSilentMode())
            }
            //校验组件是否可用
            val securityGuardManager = SecurityGuardManager.getInstance(DiablobaseApp.getInstance().applicationContext)
            var iSecurityBodyComponent = securityGuardManager.getInterface(ISecurityBodyComponent::class.java)
            if (iSecurityBodyComponent == null) {
                //无线保镖二次初始化
                realWSGInitialize()
                // A second lookup after reinitializing; if this is still null the method reports
                // the component as unavailable.
                iSecurityBodyComponent = securityGuardManager.getInterface(ISecurityBodyComponent::class.java)
            }

            iSecurityBodyComponent != null
        } catch (throwable: Throwable) {
            //出现意料之外的异常情况

            throwable.printStackTrace()
            //标记停止静默模式，并按组件可用处理
            try {
                // Persists wsg_stop_silent_mode=true in the WSG_SECURITY_GUARD preferences; a
                // failure to write is only printed so the method still returns true.
                DiablobaseApp.getInstance().applicationContext.getSharedPreferences("WSG_SECURITY_GUARD", Context.MODE_PRIVATE).edit().putBoolean("wsg_stop_silent_mode", true).apply()
            } catch (ex: Throwable) {
                ex.printStackTrace()
            }
            true
        }
    }

    /**
     * 无线保镖再次手动初始化
     */
    private fun realWSGInitialize() {
        // Only SecException is caught here, so other throwables from initialize propagate to
        // hasSecurityBodyComponent, whose catch then treats the component as available.
        try {
            SecurityGuardManager.setSilentMode(false)
            Log.d("", "" + SecurityGuardManager.getSilentMode())
            val iInitializeComponent = SecurityGuardManager.getInitializer()
            iInitializeComponent.initialize(DiablobaseApp.getInstance().applicationContext)
            Log.d("", "无线保镖在切换非静默模式,无线保镖重新初始化")
            //反馈二次初始化统计
            PassportStatLogger.buildLog("wsg_initialize", "SECURITY_GUARD_RE_INIT", "", true, "startRPVerify").commitAsync()
        } catch (throwable: SecException) {
            //初始化二次未知意外异常
            throwable.printStackTrace()
        }
    }

    /**
     * Face-scan start reporting through an IDataCallback instead of a listener. When the guard
     * check fails, the error code goes to the stat log and the callback, the stop-silent-mode flag
     * is written, and no coroutine starts. Note the task receives realNameToken before requestId,
     * the reverse of this method's parameter order.
     */
    internal fun startRealPersonVerify(
        requestId: String,
        realNameToken: String,
        extInfo: JSONObject?,
        callback: IDataCallback<RPResult>,
    ) {
        //容灾兼容：校验组件是否初始化完成
        if (!hasSecurityBodyComponent()) {
            PassportStatLogger.buildLog("client_error", "SECURITY_GUARD_INIT_ERROR", "扫脸启动失败,无线保镖风控组件未完成初始化", false, "startRealPersonVerify").commitAsync()
            callback.onError("SECURITY_GUARD_INIT_ERROR", "扫脸启动失败,无线保镖风控组件未完成初始化")
            //无线保镖出现宕机，静默模式永不拉起
            try {
                // Same preference flag as in hasSecurityBodyComponent, here written because the
                // component is confirmed missing rather than because of an exception.
                DiablobaseApp.getInstance().applicationContext.getSharedPreferences("WSG_SECURITY_GUARD", Context.MODE_PRIVATE).edit().putBoolean("wsg_stop_silent_mode", true).apply()
            } catch (ex: Throwable) {
                ex.printStackTrace()
            }
            return
        }
        Log.d("", "无线保镖完成正常初始化,可以启动扫脸")
        GlobalScope.launch(Dispatchers.IO) {
            startRealPersonVerifyTask(
                realNameToken,
                requestId,
                callback,
                extInfo,
            )
        }
    }

    /**
     * 查询实名信息
     */
    override fun queryRealNameInfo(callback: IDataCallback<UserRealNameInfo>?) {

        // The request id and DTO are built on the caller's thread; only the network call runs in
        // the coroutine.
        val requestId = MtopApiRequestObject.generateRequestId()
        val requestDTO = FindRealNameReqDTO()
        val requestObject = MtopApiRequestObject(requestDTO, requestId)

        GlobalScope.launch(Dispatchers.IO) {
            //获取实名信息
            getSecurityRealNameApi().findRealName(requestObject).let { apiResult ->
                //网络异常
                if (!apiResult.isSuccess()) {
                    val stat = "${apiResult.errorMsg()}"
                    PassportStatLogger.buildLog("query_real_name_info", "SECURITY_AUTH_NETWORK_EXCEPTION", stat, false, "findRealName").commitAsync()
                    callback?.onError(apiResult.errorCode(), apiResult.errorMsg(), "")
                    return@launch
                }
                val clientResultDTO = apiResult.data()

                // Failure branch two: success but no body; the code string becomes both the stat
                // code and the error code, e.g. code "X" with message "Y" gives onError("X",
                // "X,errorMsg:Y", "").
                if (clientResultDTO == null) {
                    val errorMsg = "${apiResult.errorCode()}"
                    val stat = "${apiResult.errorCode()},errorMsg:${apiResult.errorMsg()}"
                    PassportStatLogger.buildLog("query_real_name_info", errorMsg, stat, false, "findRealName").commitAsync()
                    callback?.onError(errorMsg, stat, "")
                    return@launch
                }

                val data = clientResultDTO.data
                // Failure branch three sits inside callback?.apply, so with a null callback its
                // stat is never logged, while the first two branches log whether or not a callback
                // exists.
                callback?.apply {
                    // A non-null inner payload returns right after onData, which receives
                    // userRealNameInfo as it is; only a null payload reaches the
                    // SECURITY_AUTH_NETWORK_EXCEPTION error below.
                    data?.let {
                        onData(data.userRealNameInfo)
                        return@launch
                    }
                    val statMsg = "${apiResult.responseCode()},errorMsg:${apiResult.errorMsg()} code:${apiResult.data()?.code},errorMsg:${apiResult.data()?.msg}}"
                    PassportStatLogger.buildLog("query_real_name_info", "SECURITY_AUTH_NETWORK_EXCEPTION", statMsg, false, "findRealName").commitAsync()
                    onError("SECURITY_AUTH_NETWORK_EXCEPTION", statMsg)
                }

            }
        }
    }

    /**
     * 发起扫脸验证
     */
    override fun startRPVerify(
        authenticateToken: String,
        statExt: JSONObject?,
        windowFeature: Int,
        listener: OnSecurityStateChangeListener
    ) {
        // The loading dialog appears only when SecurityManager holds a host activity; without one
        // the flow continues with no dialog.
        SecurityManager.getInstance().hostActivity?.let { SecurityManager.getInstance().showLoading(it) }
        val requestId = MtopApiRequestObject.generateRequestId()
        // The listener is registered with SecurityManager before onStart so later stages driven
        // through SecurityManager can reach it.
        SecurityManager.getInstance().setStateListener(listener)
        listener.onStart()
        // The last argument of auth_begin separates the flows: "1" for SMS, "2" for face-scan, "3"
        // for common verification.
        PassportStatLogger.buildLog("auth_begin", null, null, true, "2")
            .withStatExt(statExt)
            .commitAsync()
        // 添加埋点
        PassportTrack.build(
            "realman",
            "start"
        ).putStatExt(statExt).add("button_name", "startRPVerify").commitToCustom()

        /**
         * 扫脸启动校验保镖是否宕机
         */
        if (!hasSecurityBodyComponent()) {
            // On this failure path the loading shown above is dismissed here, and the listener
            // gets onFinish(false) with SECURITY_GUARD_INIT_ERROR after its onStart.
            SecurityManager.getInstance().dismissLoading()
            val secRespInfo = SecurityRespInfo.warp()
                .apply {
                    code = "SECURITY_GUARD_INIT_ERROR"
                    message = "扫脸启动失败,无线保镖风控组件未完成初始化"
                }
            PassportStatLogger.buildLog("client_error", secRespInfo.code, secRespInfo.message, false, "startRPVerify").commitAsync()
            listener.onFinish(false, secRespInfo)
            return
        }
        Log.d("", "无线保镖完成正常初始化,可以启动扫脸")
        GlobalScope.launch(Dispatchers.IO) {
            // A null statExt is replaced by an empty JSONObject so the task always receives a
            // non-null object.
            startRPVerifyTask(
                authenticateToken,
                requestId,
                statExt ?: JSONObject(),
                listener
            )
        }
    }


    /**
     * 原生化调起实名方法
     *
     */
    override fun startRealNameByNative(
        activity: FragmentActivity?,
        targetBizId: String?,
        targetSid: String?,
        windowFeature: Int,
        scene: String?,
        gameId: Long,
        listener: OnSecurityStateChangeListener
    ) {
        // The trailing "1","1" pair marks this as the first real-name entry; startUpdateRealName
        // logs the same event with "1","2".
        PassportStatLogger.buildLog("realname_start", null, null, true, "1", "1").commitAsync()
        val requestId = MtopApiRequestObject.generateRequestId()
        GlobalScope.launch(Dispatchers.IO) {
            // Only windowFeature, the fresh request id and the listener go to the task.
            startRealNameByNativeTask(
                windowFeature,
                requestId,
                listener,
            )
        }
    }


    /**
     * 原生化调起扫脸
     */
    override fun startRealPersonByNative(
        activity: Activity?,
        targetBizId: String?,
        targetSid: String?,
        windowFeature: Int,
        scene: String?,
        extInfo: JSONObject?,
        listener: OnSecurityStateChangeListener
    ) {
        // Unlike startRPVerify, no loading dialog, listener registration or security-guard check
        // happens here; extInfo and scene go to the task as given, possibly null.
        PassportStatLogger.buildLog("realperson_begin", null, null, true, "1", "1").withStatExt(extInfo).commitAsync()
        PassportTrack.build(
            "realman",
            "start"
        ).putStatExt(extInfo).add("button_name", "startRealPersonByNative").commitToCustom()
        val requestId = MtopApiRequestObject.generateRequestId()
        GlobalScope.launch(Dispatchers.IO) {
            startRealPersonByNativeTask(requestId, listener, extInfo, scene)
        }
    }


    /**
     * 发起短信验证方法
     */
    override fun startSmsVerify(
        authenticateToken: String,
        statExt: JSONObject?,
        windowFeature: Int,
        listener: OnSecurityStateChangeListener
    ) {
        // 有宿主页面时展示loading框
        SecurityManager.getInstance().hostActivity?.let { SecurityManager.getInstance().showLoading(it) }
        // Same registration order as startRPVerify: listener stored with SecurityManager, then
        // onStart, then the start statistics.
        SecurityManager.getInstance().setStateListener(listener)
        listener.onStart()
        // 添加埋点
        PassportStatLogger.buildLog("auth_begin", null, null, true, "1").withStatExt(statExt).commitAsync()
        val requestId = MtopApiRequestObject.generateRequestId()
        // 添加埋点
        PassportTrack.build(
            "realman",
            "start"
        ).putStatExt(statExt).add("button_name", "startSmsVerify").commitToCustom()

        GlobalScope.launch(Dispatchers.IO) {
            // The SMS task takes windowFeature second, unlike startRPVerify, and gets an empty
            // JSONObject when statExt is null.
            startSmsVerifyTask(
                authenticateToken,
                windowFeature,
                requestId,
                statExt ?: JSONObject(),
                listener
            )
        }
    }


    /**
     * 更新实名信息
     */
    override fun startUpdateRealName(
        activity: FragmentActivity?,
        targetBizId: String?,
        targetSid: String?,
        windowFeature: Int,
        scene: String?,
        gameId: Long,
        listener: OnSecurityStateChangeListener
    ) {
        // Shares the realname_start event with startRealNameByNative; the second trailing value
        // "2" marks an update.
        PassportStatLogger.buildLog("realname_start", null, null, true, "1", "2").commitAsync()
        PassportLogger.log("")
        val requestId = MtopApiRequestObject.generateRequestId()

        GlobalScope.launch(Dispatchers.IO) {
            startUpdateRealNameTask(
                windowFeature,
                requestId,
                listener,
            )
        }
    }

    /**
     * 同步实名人物信息
     */
    override fun syncRealPersonResultInfo(
        userToken: String?,
        callback: IDataCallback<QueryRPVerifyTokenRespDTO>?
    ) {
        val requestId = MtopApiRequestObject.generateRequestId()
        GlobalScope.launch(Dispatchers.IO) {
            // Token and callback are forwarded as given, either may be null; the new request id is
            // made before the coroutine starts.
            syncRealPersonResultInfoTask(userToken, requestId, callback)
        }
    }

    /**
     * 发起通用验证
     */
    override fun startCommonVerify(
        authenticateToken: String,
        authWay: Int,
        windowFeature: Int,
        statExt: JSONObject?,
        listener: OnSecurityStateChangeListener?
    ) {
        // 有宿主页面时展示loading框
        SecurityManager.getInstance().hostActivity?.let { SecurityManager.getInstance().showLoading(it) }
        // The listener may be null here; it is still passed to setStateListener, and onStart is
        // called only when it is non-null.
        SecurityManager.getInstance().setStateListener(listener)

        listener?.onStart()
        // 添加埋点
        PassportStatLogger.buildLog("auth_begin", null, null, true, "3").withStatExt(statExt).commitAsync()

        val requestId = MtopApiRequestObject.generateRequestId()
        // 添加埋点
        PassportTrack.build(
            "realman",
            "start"
        ).putStatExt(statExt).add("button_name", "startCommonVerify").commitToCustom()

        GlobalScope.launch(Dispatchers.IO) {
            // StartCommonVerify receives this service so it can reach the API clients through the
            // getters below; run() executes on the IO coroutine.
            StartCommonVerify(
                this@SecurityService,
                authenticateToken,
                windowFeature,
                authWay,
                requestId,
                statExt ?: JSONObject(),
                listener
            ).run()
        }
    }

    /** The API services under the property names the flow helpers read them by. */
    @get:JvmName("authenticateApiKtxValue")
    internal val authenticateApiKtx: AuthenticateApiKtx
        get() = authenticateApiKtxDelegate.value

    /**
     * Each property's default JVM getter, such as getSecurityRealNameApi, would clash with the
     * explicit function of the same name, so the getter is renamed; property and function read the
     * same lazy delegate and return the same instance.
     */
    @get:JvmName("securityRealNameApiValue")
    internal val securityRealNameApi: SecurityRealNameApiKtx
        get() = securityRealNameApiDelegate.value

    @get:JvmName("securityRealPersonApiKtxValue")
    internal val securityRealPersonApiKtx: SecurityRealPersonApiKtx
        get() = securityRealPersonApiKtxDelegate.value

    /**
     * Function-style access to the face-scan API client, for helpers that call it as a method
     * rather than a property.
     */
    internal fun getSecurityRealPersonApiKtx(): SecurityRealPersonApiKtx {
        return securityRealPersonApiKtxDelegate.value
    }


    internal fun getAuthenticateApiKtx(): AuthenticateApiKtx {
        return authenticateApiKtxDelegate.value
    }

    internal fun getSecurityRealNameApi(): SecurityRealNameApiKtx {
        return securityRealNameApiDelegate.value
    }

    /**
     * A null requestId is replaced by an empty string before reaching the task; authenticateToken
     * goes through possibly null, and the result is delivered on the IO coroutine.
     */
    internal fun submitRealPerson(requestId: String?, authenticateToken: String?,
                                  callback: IDataCallback<Boolean>
    ) {
        GlobalScope.launch(Dispatchers.IO) {
            submitRealPersonTask(authenticateToken, requestId ?: "", callback)
        }
    }

}
