/*
 * Shows the launch and browsing privacy dialogs through the privacy facade and reports the user's
 * choice to the caller as a boolean. When the launch dialog is confirmed, the current time is
 * stored as the agree time of every protocol named in the app's resources. Later update checks
 * compare against these stored times.
 */
package com.gallafen.privacy.ui

import android.app.Activity
import app.GlobalContext
import com.gallafen.common.statcheck.StatisticsCheckUtil
import com.gallafen.privacy.R
import com.r2.diablo.oneprivacy.protocol.PrivacyFacade
import com.r2.diablo.oneprivacy.protocol.IPrivacyDialog
import com.r2.diablo.oneprivacy.protocol.ProtocolInfo

object PrivacyDialogUtils {
    private var pendingAgreeCallback: ((Boolean) -> Unit)? = null

    fun showPrivacyDialog(
        act: Activity?,
        privacyAgreeCallback: ((Boolean) -> Unit)?
    ): Boolean {
        if (act == null || act.isFinishing) return false


        val resources = GlobalContext.getInstance().getApplication().getResources()
        val names = resources.getStringArray(R.array.privacy_protocols)
        val contents = resources.getStringArray(R.array.privacy_url_list)
        // Names and URLs are paired by index, so the URL array needs at least as many entries as
        // the names array, or the indexing throws.
        val list = names.mapIndexed { index, name ->
            ProtocolInfo(name, contents[index])
        }
        StatisticsCheckUtil.statisticsShow()
        pendingAgreeCallback = privacyAgreeCallback
        PrivacyFacade.showLauncherDialog(
            act,
            object : IPrivacyDialog.OnDialogActionListener {
                override fun onCancel() {
                    StatisticsCheckUtil.statistics(false, 1)
                    privacyAgreeCallback?.invoke(false)
                }

                override fun onConfirm() {
                    StatisticsCheckUtil.statistics(true, 1)
                    // The agree times are stored before the callback runs, so anything the
                    // callback starts already sees them.
                    saveAgreeTimes(list)
                    privacyAgreeCallback?.invoke(true)
                }
            }
        )
        return true
    }

    private fun saveAgreeTimes(protocols: List<ProtocolInfo>) {
        val storage = GlobalContext.getInstance().getStorage()
        val agreeTime = System.currentTimeMillis()
        protocols.forEach {
            storage.put("key_privacy_agree_time_${it.name}", agreeTime);
        }
    }

    /**
     * 浏览隐私弹框
     */
    fun showBrowsingPrivacyDialog(act: Activity, privacyAgreeCallback: ((Boolean) -> Unit)?) {
        // Unlike the launch dialog, this path records no statistics and stores no agree times.
        PrivacyFacade.showExitDialog(
            act,
            object : IPrivacyDialog.OnDialogActionListener {
                override fun onCancel() {
                    privacyAgreeCallback?.invoke(false)
                }

                override fun onConfirm() {
                    privacyAgreeCallback?.invoke(true)
                }
            }
        )
    }
}
