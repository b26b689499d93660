/*
 * Implements the connect service entry point as a lazily created singleton. Construction binds a
 * shared LiveData flag to ConnectLoginTask. initialize registers the SDK connect service, the JS
 * bridge handler and a login listener, then posts true to that flag. Each connectLogin call runs a
 * new ConnectLoginTask against the same flag, and getSessionInfo and isSupportScheme only query
 * the session manager and connect config.
 */
package com.r2.diablo.sdk.passport.account.connect.entry

import android.content.Context
import android.net.Uri
import androidx.annotation.Keep
import androidx.lifecycle.MutableLiveData
import com.r2.diablo.sdk.passport.account.base.PassportAbility
import com.r2.diablo.sdk.passport.account.connect.imp.ConnectLoginTask
import com.r2.diablo.sdk.passport.account.connect.imp.PassportConnect
import com.r2.diablo.sdk.passport.account.connect.imp.PassportConnectForSdk
import com.r2.diablo.sdk.passport.account.connect.imp.config.PassportConnectConfig
import com.r2.diablo.sdk.passport.account.connect.imp.model.PassportConnectSessionManager
import com.r2.diablo.sdk.unified_account.export.callback.IPassportConnectCallback
import com.r2.diablo.sdk.unified_account.export.entity.ConnectInfo
import com.r2.diablo.sdk.unified_account.export.entity.ConnectSessionInfo
import com.r2.diablo.sdk.unified_account.export.service.PassportConnectInterface
import account.PassportAccount
import org.json.JSONObject
import tracking.EventTracker

@Keep
class PassportConnectImpl : PassportConnectInterface {
    /**
     * Set to true only by initialize, and shared with ConnectLoginTask through bindAccountInit and
     * execute.
     */
    private val accountInit = MutableLiveData<Boolean>()

    companion object {
        @JvmStatic
        fun getInstance(): PassportConnectImpl = sInstance

        private val sInstance: PassportConnectImpl by lazy { PassportConnectImpl() }
    }

    /**
     * Runs at construction, so the flag is bound before initialize or connectLogin can be called
     * on the singleton.
     */
    init {
        ConnectLoginTask.bindAccountInit(accountInit)
    }

    override fun initialize(context: Context?, config: JSONObject?): Boolean {
        PassportConnect.stat().onConnectInitStart()
        //2.注册外投组件
        PassportAbility.getInstance().setConnectService(PassportConnectForSdk())
        //3.注册外投JSBridge
        PassportAbility.getInstance().registerBridgeHandler(PassportConnectBridgeHandler())

        //5.注册登陆状态监听
        PassportAccount.getInstance().apply {
            // When memberComponent is null, no login listener is added, but initialize still
            // reports success.
            this.memberComponent?.apply {
                this.addLoginListener(PassportConnectSessionManager.AccountObserver())
            }
        }
        // postValue hands the value to the main thread later, so observers see true
        // asynchronously; the method returns true on every path.
        accountInit.postValue(true)
        return true
    }

    override fun connectLogin(connectInfo: ConnectInfo, callback: IPassportConnectCallback?) {
        EventTracker.trackEvent("api_connect_login")
        ConnectLoginTask(connectInfo, callback)
            .execute(accountInit)
    }

    override fun getSessionInfo(targetAppCode: String?, targetBizId: String?): ConnectSessionInfo? {
        if(targetAppCode.isNullOrEmpty() || targetBizId.isNullOrEmpty()){
            return null
        }
        // Returns null unless both ids are non-empty, the account is initialized and logged in,
        // and the stored session reports itself valid.
        if (!PassportAccount.getInstance().isInitialized ||
            !PassportAccount.getInstance().memberComponent.isLogin) {
            return null
        }
        val session = PassportConnectSessionManager.get().getSessionInfo(targetAppCode, targetBizId)
        if (session?.isValid == true){
            return session
        }
        return null
    }

    override fun isSupportScheme(uri: Uri): Boolean {
        val connectType = uri.getQueryParameter("connectType")
        val vCode = uri.getQueryParameter("vCode")
        if(!connectType.isNullOrEmpty() || !vCode.isNullOrEmpty()){
            if(PassportConnectConfig.getRegisteredSchemes().contains("outer")
                || PassportConnectConfig.getRegisteredSchemes().contains("vCode")
                ){
                return PassportConnectConfig.getSupportSchemes().contains(uri.scheme)
            }
        }
        return false
    }

}
