/*
 * Sets up the account push channel. initialize registers PassportAccsMsgObserver for the account
 * module on AgooMsgDispatcher and passes the same module to registerPrivateDataProtocol, in
 * whatever process it runs. Only the main process registers KickOffReceiver. On TIRAMISU and later
 * it uses RECEIVER_NOT_EXPORTED, so only this app's broadcasts reach it.
 */
package com.r2.diablo.sdk.passport.account.accs

import android.content.Context
import android.content.IntentFilter
import android.os.Build
import android.util.Log
import app.EnvironmentSettings
import com.r2.diablo.base.cloudmessage.AgooMsgDispatcher
import com.r2.diablo.sdk.unified_account.export.service.PassportAccsInterface
import process.ProcessManager
import org.json.JSONObject

class PassportAccsImpl : PassportAccsInterface {

    override fun initialize(context: Context?, jsonObject: JSONObject?): Boolean {
        AgooMsgDispatcher.getInstance()
            .registerObserver(arrayOf(PassportAccsMsgObserver.MODULE), PassportAccsMsgObserver())
        AgooMsgDispatcher.getInstance().registerPrivateDataProtocol(PassportAccsMsgObserver.MODULE)

        if (ProcessManager.getInstance().isMainProcess) {
            //注册被踢广播
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                EnvironmentSettings.getInstance().application
                    .registerReceiver(
                        KickOffReceiver(),
                        IntentFilter(KickOffReceiver.ACTION_PASSPORT_KICK_OFF),
                        Context.RECEIVER_NOT_EXPORTED
                    )
            } else {
                EnvironmentSettings.getInstance().application
                    .registerReceiver(
                        KickOffReceiver(),
                        IntentFilter(KickOffReceiver.ACTION_PASSPORT_KICK_OFF)
                    )
            }
        }

        Log.d("PassportAccsImpl", "initialize, success");

        // The result is true no matter what, since none of the registration steps is checked.
        return true
    }
}
