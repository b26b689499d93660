/*
 * Connects a passport account for three scene types. connectLogin validates the fields each scene
 * needs and records the start through stat(). It then either makes sure a user is logged in
 * (tryLogin) before a repository request, or logs in by vCode. Repository requests run in
 * coroutines on the main dispatcher and answer through PassportConnectCallback, with a login
 * ticket on success or an error on failure. A lazily built singleton owns the repository and stat
 * object. Each method first asks InstrumentAPI.support about surgeonFlag and, when it agrees,
 * returns surgeonFlag's dispatch result instead of running its own body.
 */
package com.r2.diablo.sdk.passport.account.connect.imp

import android.app.Activity
import android.app.Dialog
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.r2.diablo.sdk.passport.account.api.dto.response.login.LoginRespDTO
import com.r2.diablo.sdk.passport.account.base.PassportAbility
import com.r2.diablo.sdk.passport.account.base.log.PassportLogger
import com.r2.diablo.sdk.passport.account.connect.entry.PassportConnectImpl
import com.r2.diablo.sdk.passport.account.connect.export.IPassportConnectStat
import com.r2.diablo.sdk.passport.account.connect.export.PassportConnectCallback
import com.r2.diablo.sdk.passport.account.connect.imp.config.PassportConnectConfig
import com.r2.diablo.sdk.passport.account.connect.imp.model.SceneType
import com.r2.diablo.sdk.passport.account.connect.imp.model.repository.PassportConnectRepository
import com.r2.diablo.sdk.passport.account.connect.imp.stat.PassportConnectStat
import com.r2.diablo.sdk.unified_account.export.entity.LoginType
import com.r2.diablo.sdk.unified_account.export.entity.QueryUserInfo
import com.r2.diablo.sdk.unified_account.export.service.PassportMemberInterface
import connect.model.PassportConnectError
import connect.model.PassportConnectErrors
import connect.model.PassportConnectInfo
import account.PassportAccount
import app.account.DataProviderHolder
import com.gallafen.base.uikit.dialog.LoadingDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlin.jvm.JvmStatic

/**
 * Instances are handed out by the companion's get(), which returns the lazily created value of
 * instanceHolder.
 */
class PassportConnect : IPassportConnect {

    internal val TAG: String = ""

    /**
     * Created on first access through passportConnectRepository, so no repository exists until a
     * connect request needs one.
     */
    private val repositoryHolder = lazy { PassportConnectRepository() }

    /**
     * The companion's stat() reads this field from the singleton, so begin and try-login events
     * from every caller reach one object.
     */
    private var passportConnectStat: IPassportConnectStat = PassportConnectStat()

    /**
     * Connects using the vCode in connectInfo and reuses the current login where possible. The
     * last history login's passportId decides the flags: a same connect marks the info authorized,
     * and a switch connect marks it finished. If the info is authorized, not yet pending and the
     * config allows passportId connect, the current login goes straight to
     * ConnectByVCodeLoginCallback. Otherwise a vCode auto login starts.
     */
    internal fun connectByVCode(
        connectInfo: PassportConnectInfo,
        callback: PassportConnectCallback?
    ) {
        // When InstrumentAPI.support accepts surgeonFlag, the receiver and both arguments go to
        // surgeonFlag's dispatch and the body below is skipped. The other methods follow the same
        // pattern with their own arguments.
        if (InstrumentAPI.support(surgeonFlag, "")) {
            surgeonFlag!!.`surgeon$dispatch`(
                "",
                arrayOfNulls<Any>(3).apply {
                    this[0] = this@PassportConnect
                    this[1] = connectInfo
                    this[2] = callback
                })
            return
        }
        val handler = PassportConnectHandler(connectInfo)
        val loginCallback: SimpleLoginCallback =
            ConnectByVCodeLoginCallback(this, connectInfo, callback)
        // This is null when the member interface or the history entry is missing, and the handler
        // checks receive that null as it is.
        val passportId =
            PassportAbility.getInstance().innerMemberInterface?.lastLoginUserFromHistory?.passportId
        if (handler.isSameConnect(passportId)) {
            connectInfo.isAuthorized = true
        } else if (handler.isSwitchConnect(passportId)) {
            connectInfo.isFinished = true
        }
        // 未重试过时优先复用当前登录态
        if (!connectInfo.isPending && connectInfo.isAuthorized && PassportConnectConfig.isEnablePassportIdConnect()) {
            val info = DataProviderHolder.getProvider().loginRespToQueryInfo()
            // A missing or NO_LOGIN type becomes AUTO_LOGIN and isRegister is forced false, so the
            // callback sees the reused session as an auto login, not a registration. tryLogin
            // applies the same rule.
            if (info.loginType == null || info.loginType == LoginType.NO_LOGIN) {
                info.loginType = LoginType.AUTO_LOGIN
            }
            info.isRegister = false
            // A null member component counts as logged out.
            val isLoginInActivityId = accountComponent?.isLogin ?: false
             if (isLoginInActivityId) {
                 connectInfo.isAttached = true
                 loginCallback.onLoginSuccess(info)
            } else {
                // 尝试重新登录
                connectInfo.isPending = true
                connectByVCode(connectInfo, callback)
            }
        } else {
            // 通过vCode自动登录
            connectInfo.isAttached = false
            accountComponent?.addLoginListener(loginCallback)
            accountComponent?.autoLoginByCode(
                handler.extractVCode(),
                connectInfo.connectScene,
                handler.safeExt
            )
        }
    }

    /**
     * Makes sure a user is logged in before a connect request. An existing login is reported to
     * the callback at once. Otherwise an interactive login starts, and its outcome comes back
     * through TryLoginListener. A null callback is accepted; in the logged-in case the result is
     * then dropped.
     */
    private fun tryLogin(
        connectInfo: PassportConnectInfo,
        callback: SimpleLoginCallback?
    ) {
        if (InstrumentAPI.support(surgeonFlag, "")) {
            surgeonFlag!!.`surgeon$dispatch`(
                "",
                arrayOfNulls<Any>(3).apply {
                    this[0] = this@PassportConnect
                    this[1] = connectInfo
                    this[2] = callback
                })
            return
        }
        val isLogin = accountComponent?.isLogin ?: false
        if (isLogin) {
            val info : QueryUserInfo = DataProviderHolder.getProvider().loginRespToQueryInfo()
            if (info.loginType == null || info.loginType == LoginType.NO_LOGIN) {
                info.loginType = LoginType.AUTO_LOGIN
            }
            info.isRegister = false
            callback?.onLoginSuccess(info)
        } else {
            // Only the interactive path records onTryLoginStart; reusing an existing login records
            // nothing.
            stat().onTryLoginStart(connectInfo)
            val loginListener = TryLoginListener(connectInfo, callback, false, callback)
            accountComponent?.addLoginListener(loginListener)
            accountComponent?.login("connect_login")
        }
    }

    /**
     * Sends the session-based connect request through the repository in a GlobalScope coroutine on
     * the main dispatcher, so this method returns before the result arrives.
     */
    fun connectInnerBySession(
        connectInfo: PassportConnectInfo,
        callback: PassportConnectCallback?
    ) {
        if (InstrumentAPI.support(surgeonFlag, "")) {
            surgeonFlag!!.`surgeon$dispatch`(
                "",
                arrayOfNulls<Any>(3).apply {
                    this[0] = this@PassportConnect
                    this[1] = connectInfo
                    this[2] = callback
                })
            return
        }
        val handler = PassportConnectHandler(connectInfo)
        PassportLogger.debug("${TAG}")
        GlobalScope.launch(Dispatchers.Main) {
            val result = passportConnectRepository.connectInnerBySession(handler, connectInfo)
            // On success, setTrialConnect stores isWaitAttach() before the caller hears of it. The
            // result's loginTicket must be non-null here, or the !! throws inside the coroutine.
            if (result.isSuccess) {
                passportConnectRepository.setTrialConnect(connectInfo.isWaitAttach())
                callback?.onConnectSuccess(connectInfo, result.loginTicket!!)
            } else {
                callback?.onConnectFailure(connectInfo, result.error)
            }
        }
    }

    /**
     * Entry point that picks the flow from the handler's scene type. The checks run in order, and
     * each failure reports one error and stops. For example, info missing both app code and biz id
     * reports only appCodeLostError. Scene types not listed hit the empty branch, and the callback
     * is never called.
     */
    override fun connectLogin(
        connectInfo: PassportConnectInfo,
        callback: PassportConnectCallback
    ) {
        if (InstrumentAPI.support(surgeonFlag, "")) {
            surgeonFlag!!.`surgeon$dispatch`(
                "",
                arrayOfNulls<Any>(3).apply {
                    this[0] = this@PassportConnect
                    this[1] = connectInfo
                    this[2] = callback
                })
            return
        }
        val handler = PassportConnectHandler(connectInfo)
        when (handler.sceneType) {
            SceneType.CONNECT_INNER_BY_SESSION -> {
                if (connectInfo.targetAppCode.isNullOrEmpty()) {
                    val error = PassportConnectErrors.appCodeLostError
                    callback.onConnectFailure(connectInfo, error)
                    return
                }
                if (connectInfo.targetBizId.isNullOrEmpty()) {
                    val error = PassportConnectErrors.bizIdLostError
                    callback.onConnectFailure(connectInfo, error)
                    return
                }
                if (connectInfo.connectScene.isNullOrEmpty()) {
                    val error = PassportConnectErrors.sceneLostError
                    callback.onConnectFailure(connectInfo, error)
                    return
                }
                stat().onConnectBegin(connectInfo)
                // The session request is sent only after a successful login. A cancelled or failed
                // login is passed to the caller as a connect failure carrying the same error.
                tryLogin(connectInfo, object : SimpleLoginCallback() {
                    override fun onLoginSuccess(loginTicket: LoginRespDTO) {
                        super.onLoginSuccess(loginTicket)
                        connectInnerBySession(connectInfo, callback)
                    }

                    override fun onLoginCancel(connectError: PassportConnectError) {
                        super.onLoginCancel(connectError)
                        callback.onConnectFailure(connectInfo, connectError)
                    }

                    override fun onLoginFail(connectError: PassportConnectError) {
                        super.onLoginFail(connectError)
                        callback.onConnectFailure(connectInfo, connectError)
                    }
                })
            }

            SceneType.CONNECT_BY_V_CODE -> {
                // An empty or missing vCode returns without a callback and without recording
                // onConnectBegin.
                if (handler.extractVCode().isNullOrEmpty()) {
                    return
                }
                stat().onConnectBegin(connectInfo)
                connectByVCode(connectInfo, callback)
            }

            SceneType.CONNECT_OUTER_WITH_V_CODE -> {
                // Only this scene checks handler.isValid, and it does so before the connectInfo
                // fields. Info that fails both reports targetLostError.
                if (!handler.isValid) {
                    val error = PassportConnectErrors.targetLostError
                    callback.onConnectFailure(connectInfo, error)
                    return
                }
                if (connectInfo.targetAppCode.isNullOrEmpty()) {
                    val error = PassportConnectErrors.appCodeLostError
                    callback.onConnectFailure(connectInfo, error)
                    return
                }
                if (connectInfo.targetBizId.isNullOrEmpty()) {
                    val error = PassportConnectErrors.bizIdLostError
                    callback.onConnectFailure(connectInfo, error)
                    return
                }
                if (connectInfo.connectScene.isNullOrEmpty()) {
                    val error = PassportConnectErrors.sceneLostError
                    callback.onConnectFailure(connectInfo, error)
                    return
                }
                stat().onConnectBegin(connectInfo)
                // Same login-then-request pattern as the session scene, except that success calls
                // connectOuterWithVCode.
                tryLogin(connectInfo, object : SimpleLoginCallback() {
                    override fun onLoginSuccess(loginTicket: LoginRespDTO) {
                        super.onLoginSuccess(loginTicket)
                        connectOuterWithVCode(connectInfo, callback)
                    }

                    override fun onLoginCancel(connectError: PassportConnectError) {
                        super.onLoginCancel(connectError)
                        callback.onConnectFailure(connectInfo, connectError)
                    }

                    override fun onLoginFail(connectError: PassportConnectError) {
                        super.onLoginFail(connectError)
                        callback.onConnectFailure(connectInfo, connectError)
                    }
                })
            }

            else -> {
            }
        }
    }

    /**
     * Follows the coroutine pattern of connectInnerBySession, but calls the repository's
     * connectOuterWithVCode and stores no trial-connect flag. The loginTicket must be non-null on
     * success.
     */
    fun connectOuterWithVCode(
        connectInfo: PassportConnectInfo,
        callback: PassportConnectCallback?
    ) {
        if (InstrumentAPI.support(surgeonFlag, "")) {
            surgeonFlag!!.`surgeon$dispatch`(
                "",
                arrayOfNulls<Any>(3).apply {
                    this[0] = this@PassportConnect
                    this[1] = connectInfo
                    this[2] = callback
                })
            return
        }
        val handler = PassportConnectHandler(connectInfo)
        GlobalScope.launch(Dispatchers.Main) {
            val result = passportConnectRepository.connectOuterWithVCode(handler, connectInfo)
            if (result.isSuccess) {
                callback?.onConnectSuccess(connectInfo, result.loginTicket!!)
            } else {
                callback?.onConnectFailure(connectInfo, result.error)
            }
        }
    }

    /**
     * Outside the dispatch branch, reading this builds the repository on first use through
     * repositoryHolder and returns the same one afterwards.
     */
    internal val passportConnectRepository: PassportConnectRepository
        get() {
            return if (InstrumentAPI.support(surgeonFlag, "")) {
                surgeonFlag!!.`surgeon$dispatch`(
                    "",
                    arrayOfNulls<Any>(1).apply {
                        this[0] = this@PassportConnect
                    }) as PassportConnectRepository
            } else {
                repositoryHolder.value
            }
        }

    companion object {

        @Transient
        private var surgeonFlag: ISurgeon? = null

        /**
         * Lazy holders: the singleton and its MainScope are built on first request through
         * getInstance and getScopeInstance. Kotlin's default lazy mode synchronizes that first
         * build.
         */
        private val instanceHolder = lazy { PassportConnect() }
        private val scopeHolder = lazy { MainScope() }

        /**
         * Read once when the companion is initialised. Later, a different member component held by
         * PassportAccount is not seen by this class.
         */
        private val accountComponent: PassportMemberInterface? = PassportAccount.getInstance().memberComponent

        /**
         * Returns the shared instance and creates it on the first call.
         */
        @JvmStatic
        @Synchronized
        fun get(): PassportConnect {
            return if (InstrumentAPI.support(surgeonFlag, "")) {
                surgeonFlag!!.`surgeon$dispatch`(
                    "",
                    arrayOfNulls<Any>(0)
                ) as PassportConnect
            } else {
                getInstance()
            }
        }

        /**
         * Builds a LoadingDialog for a live activity. It returns null for a null or finishing
         * activity, so callers must handle having no dialog.
         */
        @JvmStatic
        @Synchronized
        fun loadingDialog(activity: Activity?): Dialog? {
            return if (InstrumentAPI.support(surgeonFlag, "")) {
                surgeonFlag!!.`surgeon$dispatch`(
                    "",
                    arrayOfNulls<Any>(1).apply {
                        this[0] = activity
                    }) as Dialog?
            } else {
                if (activity != null && !activity.isFinishing) {
                    LoadingDialog(activity)
                } else {
                    null
                }
            }
        }

        /**
         * Hands out one shared MainScope, created on the first call, for callers that need a
         * main-thread scope.
         */
        @JvmStatic
        @Synchronized
        fun scope(): CoroutineScope {
            return if (InstrumentAPI.support(surgeonFlag, "")) {
                surgeonFlag!!.`surgeon$dispatch`(
                    "",
                    arrayOfNulls<Any>(0)
                ) as CoroutineScope
            } else {
                getScopeInstance()
            }
        }

        /**
         * Clears SimpleLoginCallback's shared state through clearAll. The shared scope and the
         * singleton are left as they are.
         */
        @JvmStatic
        @Synchronized
        fun finish() {
            if (InstrumentAPI.support(surgeonFlag, "")) {
                surgeonFlag!!.`surgeon$dispatch`(
                    "",
                    arrayOfNulls<Any>(0)
                )
                return
            }
            SimpleLoginCallback.clearAll()
        }

        @JvmStatic
        @Synchronized
        fun stat() : IPassportConnectStat {
            return if (InstrumentAPI.support(surgeonFlag, "")) {
                surgeonFlag!!.`surgeon$dispatch`(
                    "",
                    arrayOfNulls<Any>(0)
                ) as IPassportConnectStat
            } else {
                getInstance().passportConnectStat
            }
        }

        private fun getInstance() : PassportConnect {
            return if (InstrumentAPI.support(surgeonFlag, "")) {
                surgeonFlag!!.`surgeon$dispatch`(
                    "",
                    arrayOfNulls<Any>(1).apply {
                        this[0] = this@Companion
                    }) as PassportConnect
            } else {
                instanceHolder.value
            }
        }

        private fun getScopeInstance() : CoroutineScope {
            return if (InstrumentAPI.support(surgeonFlag, "")) {
                surgeonFlag!!.`surgeon$dispatch`(
                    "",
                    arrayOfNulls<Any>(1).apply {
                        this[0] = this@Companion
                    }) as CoroutineScope
            } else {
                scopeHolder.value
            }
        }

        /**
         * Public view of the member component captured when the companion was initialised.
         */
        val memberComponent: PassportMemberInterface?
            get() {
                return if (InstrumentAPI.support(surgeonFlag, "")) {
                    surgeonFlag!!.`surgeon$dispatch`(
                        "",
                        arrayOfNulls<Any>(1).apply {
                            this[0] = this@Companion
                        }) as PassportMemberInterface?
                } else {
                    accountComponent
                }
            }

        /**
         * True when the account's connect component has the same simple class name as
         * PassportConnectImpl. A null component yields a null name, which never equals a String,
         * so the result is false.
         */
        val isDefaultConnect : Boolean
            get() {
                return if (InstrumentAPI.support(surgeonFlag, "")) {
                    surgeonFlag!!.`surgeon$dispatch`(
                        "",
                        arrayOfNulls<Any>(1).apply {
                            this[0] = this@Companion
                        }) as Boolean
                } else {
                    val connectComponent = PassportAccount.getInstance().connectComponent
                    connectComponent?.javaClass?.simpleName == PassportConnectImpl::class.java.simpleName
                }
            }
    }
}
