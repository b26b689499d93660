package com.r2.diablo.sdk.passport.account.connect.imp

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.r2.diablo.sdk.passport.account.api.dto.response.login.LoginRespDTO
import com.r2.diablo.sdk.passport.account.connect.export.PassportConnectCallback
import com.r2.diablo.sdk.unified_account.export.callback.IPassportConnectCallback
import com.r2.diablo.sdk.unified_account.export.entity.ConnectInfo
import connect.model.PassportConnectError
import connect.model.PassportConnectInfo
import connect.model.toPassportConnectInfo
import connect.model.transform

/**
 * One connect login asked for through the public API: it waits until the account component has
 * been initialized, runs the connect and hands its outcome to the caller's callback. While it runs,
 * loginInProgress is true, which the member login reads through PassportConnectForSdk.
 */
class ConnectLoginTask(
    private val connectInfo: ConnectInfo,
    private val callback: IPassportConnectCallback?
) {

    fun execute(accountInit: LiveData<Boolean>) {
        // Observers must be added on the main thread.
        mainHandler.post {
            accountInit.observeForever(object : Observer<Boolean> {
                override fun onChanged(value: Boolean) {
                    if (value) {
                        accountInit.removeObserver(this)
                        run()
                    }
                }
            })
        }
    }

    private fun run() {
        loginInProgress.value = true
        val passportConnectInfo = toPassportConnectInfo(connectInfo)
        PassportConnect.get().connectLogin(passportConnectInfo, object : PassportConnectCallback {
            override fun onConnectSuccess(connectInfo: PassportConnectInfo, loginTicket: LoginRespDTO) {
                loginInProgress.postValue(false)
                callback?.onConnectSuccess(loginTicket.transform(this@ConnectLoginTask.connectInfo, connectInfo))
            }

            override fun onConnectFailure(connectInfo: PassportConnectInfo, connectError: PassportConnectError) {
                loginInProgress.postValue(false)
                callback?.onConnectFailure(connectInfo.transform(), connectError.toConnectError())
            }
        })
    }

    companion object {
        private val mainHandler = Handler(Looper.getMainLooper())

        /** True from a connect login's start until its result. */
        @JvmStatic
        val loginInProgress = MutableLiveData(false)

        private var accountInit: LiveData<Boolean>? = null

        /** The account component's init flag; tasks run once it is true. */
        @JvmStatic
        fun bindAccountInit(accountInit: LiveData<Boolean>) {
            this.accountInit = accountInit
        }

        /**
         * Told whether the login page has been attached: once it is, the connect waits on the
         * person there and no longer counts as an automatic login in progress.
         */
        @JvmStatic
        fun getAttachCallback(): (Boolean) -> Unit = { attached ->
            if (attached) {
                loginInProgress.postValue(false)
            }
        }
    }
}
