/*
 * A window dialog fragment that hosts the facade's upgrade dialog for the changed protocols and
 * cannot be dismissed without a choice. Agreeing stores the current time as the agree time of each
 * of those protocols, so the next update check filters them out. Refusing kills the app process.
 */
package com.gallafen.privacy.ui

import android.app.Dialog
import android.os.Bundle
import android.os.Process
import app.GlobalContext
import com.gallafen.base.uikit.dialog.BaseWindowDialogFragment
import com.gallafen.common.stat.BizLogBuilder
import com.r2.diablo.oneprivacy.protocol.PrivacyFacade
import com.r2.diablo.oneprivacy.protocol.IPrivacyDialog
import com.r2.diablo.oneprivacy.protocol.ProtocolInfo
import AppLog.Logger
import java.util.LinkedList

class PrivacyUpdateDialogFragment(private var updateProtocols: List<ProtocolInfo>? = null) :
    BaseWindowDialogFragment() {
    private var lastChance: Boolean = false

    /**
     * Does nothing, not even the click log, when the fragment was built without a protocol list.
     */
    private fun doAuthorization() {
        updateProtocols?.let { protocols ->
            val newAgreeTime = System.currentTimeMillis()
            val keyValue = GlobalContext.getInstance().getStorage()
            protocols.forEach {
                keyValue.put("key_privacy_agree_time_${it.name}", newAgreeTime)
            }
            BizLogBuilder.click()
                .setPageCode("privacyupdatedialog", "agree", "")
                .commit()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        Logger.info("checkPrivacyUpdate onCreateDialog")
        lastChance = false
        BizLogBuilder.show()
            .setPageCode("privacyupdatedialog", "", "")
            .commit()
        // A null protocol list is passed as an empty one, and the facade's dialog becomes this
        // fragment's dialog, so it must not be null.
        val dialog = PrivacyFacade
            .showUpgradeDialog(
                activity,
                LinkedList(updateProtocols ?: listOf()),
                object : IPrivacyDialog.OnDialogActionListener {
                    override fun onCancel() {
                        // refusing the updated protocols ends the app
                        Process.killProcess(Process.myPid())
                    }

                    override fun onConfirm() {
                        doAuthorization()
                    }
                })
        // With cancelable off, back presses and outside taps cannot dismiss the dialog, so the
        // user has to agree or refuse.
        isCancelable = false
        return dialog!!
    }

    override val priority: Int
        get() = 1100
}
