/*
 * Turns account push messages into an in-app broadcast. onMessage accepts only the account module
 * with non-empty moduleData and reads its data field. For type account_user_kickoff_notify it
 * sends that string to KickOffReceiver.
 */
package com.r2.diablo.sdk.passport.account.accs

import android.content.Intent
import app.EnvironmentSettings
import com.r2.diablo.base.cloudmessage.IAgooMsgObserver
import com.r2.diablo.base.cloudmessage.model.AgooMessage
import process.ProcessManager
import org.json.JSONObject

class PassportAccsMsgObserver : IAgooMsgObserver {

    companion object {
        const val MODULE = "account";
        const val KICK_OFF = "account_user_kickoff_notify";
    }

    override fun onMessage(msg: AgooMessage?) {
        if (MODULE != msg?.module) {
            return;
        }

        val moduleData = msg?.moduleData
        if (moduleData.isNullOrEmpty()) {
            return;
        }

        var data: String
        try {
            val jsonObject = JSONObject(moduleData)
            // optString returns a default instead of throwing when data is absent, so such
            // messages are still broadcast. Only moduleData that is not valid JSON returns early.
            data = jsonObject.optString("data")
        } catch (e: Exception) {
            return
        }

        when (msg.type) {
            KICK_OFF -> {
                EnvironmentSettings.getInstance().application
                    .sendBroadcast(
                        Intent().apply {
                            action = KickOffReceiver.ACTION_PASSPORT_KICK_OFF
                            // setPackage limits delivery to this app, which matches the
                            // non-exported receiver registered in PassportAccsImpl.
                            setPackage(EnvironmentSettings.getInstance().application.packageName)
                            putExtra("data", data)
                        })
            }
        }
    }

    private fun isMainProcess(): Boolean {
        return ProcessManager.getInstance().isMainProcess;
    }

}
