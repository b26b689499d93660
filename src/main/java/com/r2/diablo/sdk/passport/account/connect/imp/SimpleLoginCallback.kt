/*
 * Adapts the account component's login listener interface for connect flows and forwards every
 * event to an optional wrapped listener. Raw success, failure and cancel events are turned into
 * richer calls that subclasses override: a LoginRespDTO built from the queried user info, or a
 * PassportConnectError. Each instance adds itself to a shared static list when constructed. Unless
 * it is sticky, it removes itself from that list and from the account component on terminal
 * events: success, failure, cancel, kick-off, logout, account destruction and unbind. clearAll
 * removes every listener still in the list at once.
 */
package com.r2.diablo.sdk.passport.account.connect.imp

import account.PassportAccount
import androidx.annotation.CallSuper
import com.r2.diablo.sdk.passport.account.api.dto.model.UserBasicInfo
import com.r2.diablo.sdk.passport.account.api.dto.response.login.LoginRespDTO
import com.r2.diablo.sdk.passport.account.base.PassportAbility
import com.r2.diablo.sdk.passport.account.base.log.PassportLogger
import com.r2.diablo.sdk.unified_account.export.entity.LoginType
import com.r2.diablo.sdk.unified_account.export.entity.QueryUserInfo
import com.r2.diablo.sdk.unified_account.export.listener.ILoginListener
import com.r2.diablo.sdk.unified_account.export.service.PassportMemberInterface
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.jvm.JvmStatic
import connect.model.PassportConnectError
import connect.model.PassportConnectErrors

abstract class SimpleLoginCallback constructor(
    private val sticky: Boolean = false, private val callback: ILoginListener? = null
) : ILoginListener {

    private val TAG = "PassportConnectLogin"

    init {
        // Registering in the constructor lets clearAll reach every instance created, including
        // sticky ones that never remove themselves.
        loginListeners.add(this)
    }

    companion object {
        val accountComponent: PassportMemberInterface? = PassportAccount.getInstance().memberComponent

        private val loginListeners = CopyOnWriteArrayList<ILoginListener>()

        @JvmStatic
        fun clearAll() {
            // Removal goes through PassportConnect.memberComponent, while onRemoveListener uses
            // accountComponent above; the list is emptied afterwards either way.
            loginListeners.forEach {
                PassportConnect.memberComponent?.removeLoginListener(it)
            }
            loginListeners.clear()
        }

    }

    @CallSuper
    final override fun onLoginSuccess(queryUserInfo: QueryUserInfo) {
        // Removal comes first, so a one-shot listener is already gone even if the subclass hook or
        // the wrapped callback below throws.
        onRemoveListener()
        PassportLogger.log(
            "$TAG onLoginSuccess, " + "isRegister = ${queryUserInfo.isRegister}, uid = ${queryUserInfo.uid}"
        )
        // Copies only nickname, avatar, mobile, localId and ucid into a new UserBasicInfo; every
        // other field keeps its default.
        val loginRespDTO = LoginRespDTO()
        loginRespDTO.userBasicInfo = UserBasicInfo()
        loginRespDTO.userBasicInfo.nickName = queryUserInfo.nickName
        loginRespDTO.userBasicInfo.avatar = queryUserInfo.avatar
        loginRespDTO.userBasicInfo.mobile = queryUserInfo.mobile
        loginRespDTO.userBasicInfo.localId = queryUserInfo.localId
        loginRespDTO.userBasicInfo.ucid = queryUserInfo.ucid
        loginRespDTO.isLocalIdRegister = queryUserInfo.isRegister
        loginRespDTO.loginType = queryUserInfo.loginType
        // The session info is read from PassportAbility at callback time, not taken from the
        // queried user info.
        loginRespDTO.sessionInfo = PassportAbility.getInstance().sessionInfo
        // Subclasses receive the converted DTO first, and the wrapped listener then gets the
        // original QueryUserInfo.
        onLoginSuccess(loginRespDTO)
        callback?.onLoginSuccess(queryUserInfo)
    }

    /**
     * 登录成功
     *
     * @param loginTicket 登录成功的响应账户信息
     */
    @CallSuper
    open fun onLoginSuccess(loginTicket: LoginRespDTO) {
        PassportLogger.log(
            "$TAG onLoginSuccess, " + "isRegister = ${loginTicket.isLocalIdRegister}, " + "uid = ${loginTicket.userBasicInfo?.localId}"
        )
    }

    @CallSuper
    open fun onLoginCancel(connectError: PassportConnectError) {
        PassportLogger.log(
            "$TAG onLoginCancel, connectError = $connectError"
        )
    }

    @CallSuper
    override fun onLoginFail(code: String?, msg: String?, loginType: LoginType?) {
        onRemoveListener()
        // The raw code and message are carried on a copy of the shared loginFailError, so
        // subclasses see a PassportConnectError, and the wrapped listener still gets the raw
        // values.
        onLoginFail(
            PassportConnectErrors.loginFailError.withCodeAndMessage(
                code, msg
            )
        )
        callback?.onLoginFail(code, msg, loginType)
    }

    @CallSuper
    open fun onLoginFail(connectError: PassportConnectError) {
        PassportLogger.log(
            "$TAG onLoginFail, connectError = $connectError"
        )
    }

    @CallSuper
    override fun onGuideOneKeyLoginFail(reason: String?, desc: String?, loginType: LoginType?) {
        // The guide one-key failure, biometric change and init-completed events are forwarded
        // without removing the listener, so a one-shot instance keeps receiving events afterwards.
        callback?.onGuideOneKeyLoginFail(reason, desc, loginType)
    }

    @CallSuper
    override fun onBiometricChange() {
        callback?.onBiometricChange()
    }

    @CallSuper
    override fun onKickOff(msg: String?) {
        onRemoveListener()
        PassportLogger.log(
            "$TAG onKickOff, msg = $msg"
        )
        callback?.onKickOff(msg)
    }

    @CallSuper
    override fun onLogout() {
        onRemoveListener()
        PassportLogger.log(
            "$TAG onLogout"
        )
        callback?.onLogout()
    }

    @CallSuper
    override fun onInitCompleted() {
        PassportLogger.log(
            "$TAG onInitCompleted"
        )
        callback?.onInitCompleted()
    }

    @CallSuper
    override fun onDestroyAccount() {
        onRemoveListener()
        PassportLogger.log(
            "$TAG onDestroyAccount"
        )
        callback?.onDestroyAccount()
    }

    @CallSuper
    override fun onUnbind(type: String?, uid: String?) {
        onRemoveListener()
        PassportLogger.log(
            "$TAG onUnbind, type = $type, uid = $uid"
        )
        callback?.onUnbind(type, uid)
    }

    @CallSuper
    override fun onLoginCancel(action: String?) {
        onRemoveListener()
        // The cancel action string becomes the error code on a copy of loginCancelError before the
        // subclass hook runs.
        onLoginCancel(
            PassportConnectErrors.loginCancelError.withCode(
                action
            )
        )
        callback?.onLoginCancel(action)
    }

    /**
     * 移除当前监听
     */
    @CallSuper
    fun onRemoveListener() {
        // Sticky instances stay registered across terminal events and leave only through clearAll,
        // which works because construction always adds them to the static list.
        if (!sticky) {
            loginListeners.remove(this)
            accountComponent?.removeLoginListener(this)
        }
    }

}
