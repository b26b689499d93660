/*
 * Registers this object as the privacy facade's service and runs the protocol-update check.
 * getProtocolUrls requests the protocol list, and ProtocolListCallback keeps only the protocols
 * updated after their stored agree time. checkPrivacyUpdate puts whatever list the facade reports
 * into an update dialog that waits in the window queue. Setup runs in the init block, so the
 * facade is configured the first time any member of this object is used. Launch and browsing
 * prompts go to PrivacyDialogUtils, and the agreed flag picks the check or refuse lambda.
 */
package com.gallafen.privacy.ui

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSONObject
import com.gallafen.base.winqueue.JymWindowQueue
import com.gallafen.common.mtop.DataRequest
import com.gallafen.common.mtop.DiabloDataResult
import com.gallafen.common.mtop.DiabloMtopAPI
import com.gallafen.common.mtop.MtopCallback
import com.r2.diablo.arch.componnent.gundamx.core.GundamxFramework
import com.r2.diablo.oneprivacy.jym.protocol.JymPrivacyProtocol
import com.r2.diablo.oneprivacy.protocol.PrivacyDialogHelper
import com.r2.diablo.oneprivacy.protocol.PrivacyFacade
import com.r2.diablo.oneprivacy.protocol.IPrivacyService
import com.r2.diablo.oneprivacy.protocol.ProtocolConfig
import com.r2.diablo.oneprivacy.protocol.ProtocolInfo
import com.r2.diablo.oneprivacy.protocol.impl.PrivacyProtocolStat
import app.GlobalContext
import AppLog.Logger
import executor.ThreadUtils
import java.util.LinkedList

object CheckPrivacy : IPrivacyService {
    /**
     * The service factory returns this same singleton, so any service the facade creates from this
     * config is this object.
     */
    init {
        val builder = ProtocolConfig.Builder()
            .setProtocolFactory(JymPrivacyProtocol.Factory())
            .setProtocolStat(
                PrivacyProtocolStat()
            ).setServiceFactory(object : IPrivacyService.Factory {
                override fun create(): IPrivacyService {
                    return CheckPrivacy
                }
            })
        PrivacyFacade.init(builder.build())
    }

    /**
     * Starts only when the current activity is a FragmentActivity that is not finishing. A null
     * list from the facade shows nothing, and its failures are ignored.
     */
    fun checkPrivacyUpdate() {
        Logger.info("checkPrivacyUpdate")
        val activity = GundamxFramework.getInstance().environment.currentActivity
        val fragmentActivity = if (activity is FragmentActivity) activity else null
        if (fragmentActivity != null && !fragmentActivity.isFinishing) {
            PrivacyFacade.checkUpgrade(
                fragmentActivity,
                object : IPrivacyService.DataCallback<LinkedList<ProtocolInfo>> {
                    override fun onSuccess(data: LinkedList<ProtocolInfo>?) {
                        data?.let { showPrivacyUpgradeDialog(it) }
                    }

                    override fun onFailure(errorCode: String?, errorMessage: String?) {
                    }

                    private fun showPrivacyUpgradeDialog(protocols: List<ProtocolInfo>) {
                        // The activity is read again because it may have changed while the check
                        // ran, and the dialog must attach to whichever one is current now.
                        val currentActivity = GundamxFramework.getInstance().environment.currentActivity
                        val updateActivity = if (currentActivity is FragmentActivity) currentActivity else null
                        if (protocols.isEmpty() || updateActivity == null || updateActivity.isFinishing || updateActivity.isDestroyed) {
                            return
                        }
                        // Keeps a second privacy dialog from being queued over one already on
                        // screen; once one was agreed this launch, the update waits for the next.
                        if (PrivacyFacade.isDialogShowing() || PrivacyDialogHelper.hasShownThisLaunch) {
                            return
                        }
                        ThreadUtils.post {
                            val dialogFragment = PrivacyUpdateDialogFragment(protocols)
                            JymWindowQueue.getLazyInstance().enqueueWindow(dialogFragment, updateActivity, false)
                        }
                    }
                }
            )
        } else {
            Logger.warn("checkPrivacyUpdate, activity not exist")
        }
    }

    /**
     * Sends the protocol-list request by API name from the current FragmentActivity, and
     * ProtocolListCallback passes the filtered result on to the facade's callback.
     */
    override fun getProtocolUrls(
        lastAgreeTime: Long,
        callback: IPrivacyService.DataCallback<LinkedList<ProtocolInfo>>
    ) {
        val activity = GundamxFramework.getInstance().environment.currentActivity
        val fragmentActivity = if (activity is FragmentActivity) activity else null
        if (fragmentActivity != null && !fragmentActivity.isFinishing) {
            val jsonObject = JSONObject()
            jsonObject["api"] = "mtop.jym.appserver.config.protocol.get"
            DiabloMtopAPI.requestWithParams(fragmentActivity, jsonObject, ProtocolListCallback(callback))
        } else {
            Logger.warn("checkPrivacyUpdate, activity not exist")
        }
    }

    /**
     * Adapts the request callback to the facade's callback, and reports an empty filtered result
     * as a failure instead of an empty list.
     */
    class ProtocolListCallback(private val callback: IPrivacyService.DataCallback<LinkedList<ProtocolInfo>>) :
        MtopCallback<DiabloDataResult<List<ProtocolInfo>>?> {
        override fun onError(request: DataRequest, errorCode: String?, errorMessage: String?) {
            Logger.warn("checkPrivacyUpdate api fail $errorCode, $errorMessage")
            callback.onFailure(errorCode, errorMessage)
        }

        override fun onSuccess(
            request: DataRequest,
            output: DiabloDataResult<List<ProtocolInfo>>?
        ) {
            Logger.info("checkPrivacyUpdate api result=${output?.result}")

            // keep only protocols updated after the stored agree time
            val outList = arrayListOf<ProtocolInfo>()
            val keyValue = GlobalContext.getInstance().getStorage()
            output?.result?.forEach {
                // A protocol is kept only when its updateTime is strictly greater than the agree
                // time stored under its name, which defaults to 0. Example: updateTime 1000
                // against a stored 800 is kept, and against a stored 1000 it is dropped. A
                // protocol that was never agreed is kept for any positive updateTime.
                if (it.updateTime > keyValue.get("key_privacy_agree_time_${it.name}", 0L)) {
                    outList.add(it);
                }
            }
            // A null output, a null result or a fully filtered list all go through onError as
            // DATA_IS_EMPTY, which logs the error and calls the caller's onFailure.
            if (outList.isNotEmpty()) {
                callback.onSuccess(LinkedList(outList))
            } else {
                onError(request, "DATA_IS_EMPTY", "data is empty");
            }
        }

    }

    /**
     * Records whether the last checkPrivacyDialog call actually showed the launch dialog; it is
     * false when the activity was null or finishing.
     */
    var isShowPrivacyDialog = false
    fun checkPrivacyDialog(
        activity: Activity,
        check: () -> Unit,
        refuse: () -> Unit,
    ) {
        isShowPrivacyDialog = PrivacyDialogUtils.showPrivacyDialog(
            activity, { agreed -> if (agreed) check() else refuse() }
        )
    }

    /**
     * 浏览隐私弹框
     */
    fun showBrowsingPrivacyDialog(
        activity: Activity,
        check: () -> Unit,
        refuse: () -> Unit,
    ) {
        PrivacyDialogUtils.showBrowsingPrivacyDialog(
            activity, { agreed -> if (agreed) check() else refuse() }
        )
    }

}
