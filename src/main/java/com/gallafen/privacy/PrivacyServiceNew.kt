/*
 * Connects the app's privacy handling to the shared privacy component and reports the user's
 * consent to the rest of the app. Creating the service initialises PrivacyAppState with logging
 * hooks and registers this object with PrivacyFacade as its service. It then copies the consent of
 * users from the older scheme into the component, once per install. The consent entry points
 * (checkPrivacy, showBrowsingPrivacyDialog, agreePrivacy) each post a PrivacyStateChangedEvent,
 * whose second argument records the source. isAgreePrivacy reads the state back from
 * PrivacyAppState.
 */
package com.gallafen.privacy

import android.app.Activity
import android.os.Bundle
import android.util.Log
import androidx.fragment.app.FragmentActivity
import app.GlobalContext
import privacy.agreement.PrivacyAgreement
import com.alibaba.fastjson.JSONObject
import com.gallafen.common.mtop.DataRequest
import com.gallafen.common.mtop.DiabloDataResult
import com.gallafen.common.mtop.DiabloMtopAPI
import com.gallafen.common.mtop.MtopCallback
import com.gallafen.common.statcheck.StatisticsCheckUtil
import com.gallafen.common.stat.BizLogBuilder
import com.gallafen.privacy.api.IPrivacyServiceNew
import com.gallafen.privacy.entity.event.PrivacyStateChangedEvent
import com.r2.diablo.arch.componnent.axis.annotation.ServiceRegister
import com.r2.diablo.arch.componnent.gundamx.core.GundamxFramework
import com.r2.diablo.base.DiablobaseApp
import com.r2.diablo.base.eventbus.DiablobaseEventBus
import com.r2.diablo.base.localstorage.DiablobaseLocalStorage
import com.r2.diablo.oneprivacy.PrivacyAppState
import com.r2.diablo.oneprivacy.jym.protocol.JymPrivacyProtocol
import com.r2.diablo.oneprivacy.mode.AppScene
import com.r2.diablo.oneprivacy.protocol.IPrivacyDialog
import com.r2.diablo.oneprivacy.protocol.IPrivacyService
import com.r2.diablo.oneprivacy.protocol.ProtocolInfo
import com.r2.diablo.oneprivacy.protocol.PrivacyFacade
import com.r2.diablo.oneprivacy.protocol.ProtocolConfig
import com.r2.diablo.oneprivacy.protocol.impl.PrivacyProtocolStat
import com.r2.diablo.oneprivacy.proxy.stat.SimplePrivacyStat
import log.AppLog
import nav.PageRouter
import java.util.LinkedList

@ServiceRegister(serviceInterface = IPrivacyServiceNew::class)
class PrivacyServiceNew : IPrivacyServiceNew, IPrivacyService {

    /**
     * True from the moment checkPrivacy gets the launcher dialog shown until the user confirms or
     * cancels. It stays false when the activity was already finishing.
     */
    private var isShowPrivacyDialog = false

    init {
        PrivacyAppState.init(DiablobaseApp.getInstance().application)
        // Each hook sends one technical log: k1 carries the reported source and k2 the silent-mode
        // flag or the error message.
        PrivacyAppState.setPrivacyStat2(object : SimplePrivacyStat() {
            override fun statSilentMode(isSilentMode: Boolean, from: String?) {
                BizLogBuilder.createTech("one_privacy_wsg_silent_mode")
                        .addArg("k1", from)
                        .addArg("k2", isSilentMode)
                        .commit2()
            }

            override fun statReInitWSG(isSilentMode: Boolean, from: String?) {
                BizLogBuilder.createTech("one_privacy_wsg_reinitialize")
                        .addArg("k1", from)
                        .addArg("k2", isSilentMode)
                        .commit2()
            }

            // k2 is null when throwable is null.
            override fun statUncaughtException(throwable: Throwable?, from: String?) {
                BizLogBuilder.createTech("one_privacy_uncaught_exception")
                        .addArg("k1", from)
                        .addArg("k2", throwable?.message)
                        .addArg("k3", Log.getStackTraceString(throwable))
                        .commit2()
            }
        })
        // The init order matters here: PrivacyFacade must be initialised before
        // syncCheckPrivacyState, which calls PrivacyFacade.saveAgreement.
        PrivacyFacade.init(
            ProtocolConfig.Builder()
                .setProtocolFactory(JymPrivacyProtocol.Factory())
                .setProtocolStat(PrivacyProtocolStat())
                .setServiceFactory(object : IPrivacyService.Factory {
                    public override fun create(): IPrivacyService {
                        // Every service the factory creates is this same instance, so
                        // PrivacyFacade calls back into getProtocolUrls and the other overrides
                        // here.
                        return this@PrivacyServiceNew
                    }
                })
                .build()
        )
        // Runs after the protocol is registered, since the sync hands agree times to
        // PrivacyFacade. A failure is only logged so that creating the service still succeeds.
        try {
            //兼容老隐私协议
            syncCheckPrivacyState()
        } catch (e: Exception) {
            AppLog.error(e)
        }
    }

    /**
     * Observers subscribed to the event bus for PrivacyStateChangedEvent receive the agreement
     * flag and its source number.
     */
    internal fun onPrivacyStateChanged(privacyState: PrivacyAgreement) {
        DiablobaseEventBus.getInstance().getLiveDataObservable(PrivacyStateChangedEvent::class.java)
            .post(PrivacyStateChangedEvent(privacyState))
    }

    /**
     * A true result only means the dialog was requested, not that the user has answered. The
     * answer arrives later through agreeUnit: true on confirm, false on cancel.
     */
    private fun showPrivacyDialog(act: Activity, agreeUnit: (Boolean) -> Unit): Boolean {
        if (act.isFinishing) {
            return false
        }
        val res = GlobalContext.getInstance().application.resources
        var formulate = res.getStringArray(R.array.privacy_protocols)
        var statement = res.getStringArray(R.array.privacy_url_list)
        val urls = ArrayList<ProtocolInfo>()
        var i = 0
        formulate.forEach {
            urls.add(ProtocolInfo(it, statement[i++]))
        }
        // The show is counted before the dialog opens. Each button then records its own outcome,
        // with 1 as the second argument.
        StatisticsCheckUtil.statisticsShow();
        PrivacyFacade.showLauncherDialog(act, object : IPrivacyDialog.OnDialogActionListener {
            override fun onConfirm() {
                StatisticsCheckUtil.statistics(true, 1);
                agreeUnit.invoke(true)
            }

            override fun onCancel() {
                StatisticsCheckUtil.statistics(false, 1);
                agreeUnit.invoke(false)
            }
        })
        return true
    }

    /**
     * 【隐私协议统一】历史隐私协议数据兼容
     * Synchronous检测隐私协议状态。
     */
    private fun syncCheckPrivacyState() {
        AppLog.info("$TAG syncCheckPrivacyState start sync check privacy state")
        val storage = DiablobaseLocalStorage.getDefaultInstance()
        // A missing legacy key means the user never went through the old consent flow. The install
        // is marked as synced at once, so the else branch never runs for it.
        if (!storage.containsKey("key_user_privacy")) {
            //如果用户没同意过隐私协议，新用户直接改为ONE隐私的存储方式
            AppLog.info("$TAG syncCheckPrivacyState not agree privacy, user one privacy state")
            storage.put(KEY_SYNC_PRIVACY_TO_ONE_PRIVACY, true)
        } else {
            //如果没进行过同步，进行一次状态同步，后续不会再进行任何同步
            if (!storage.getBool(KEY_SYNC_PRIVACY_TO_ONE_PRIVACY, false)) {
                //老用户已同意过隐私协议，将各协议的同意时间同步到ONE隐私组件
                if (storage.getBool("key_user_privacy", false)) {
                    AppLog.info("$TAG syncCheckPrivacyState agree privacy, sync state as true")
                    // Insertion order follows the order of the license URLs returned by the
                    // protocol.
                    var timeMap = LinkedHashMap<String, Long>()
                    JymPrivacyProtocol.Factory().create(AppScene.PRIVACY_LAUNCHER_FIRST).getLicenseUrls()
                        ?.forEach {
                            val secondName = it.name
                            if (!secondName.isNullOrEmpty()) {
                                // Legacy agree times were stored under a name that carries a fixed
                                // prefix, which is added here if missing. For a protocol named
                                // "X", the value is read from "key_privacy_agree_time_" plus the
                                // prefix plus "X", but the map key stays "X".
                                val name = if (secondName.startsWith("交易猫")) secondName else "交易猫$secondName"
                                val agreeTime = storage.getLong("key_privacy_agree_time_" + name, 0)
                                // A value of 0 is the default for a missing key, so protocols
                                // without a stored time are left out.
                                if (agreeTime > 0) {
                                    timeMap[secondName] = agreeTime
                                }
                            }
                        }
                    // Called even when timeMap is empty, for example when no legacy times were
                    // found.
                    PrivacyFacade.saveAgreement(AppScene.PRIVACY_LAUNCHER_FIRST, timeMap)
                } else {
                    //没有同意过隐私协议，不需要任何处理
                    AppLog.info("$TAG syncCheckPrivacyState not agree privacy")
                }
                //标记同步成功，以后不需要进行任何同步操作
                storage.put(KEY_SYNC_PRIVACY_TO_ONE_PRIVACY, true)
            }
        }
    }

    /**
     * An already-agreed user gets an event with source 3 and sees no dialog. Otherwise the answer
     * from the launcher dialog is posted with source 1, whether the user agrees or refuses.
     */
    override fun checkPrivacy(activity: Activity) {
        if (isAgreePrivacy()) {
            onPrivacyStateChanged(PrivacyAgreement(true, 3))
            return
        }
        isShowPrivacyDialog = showPrivacyDialog(activity) { flag: Boolean ->
            if (flag!!) {
                onPrivacyStateChanged(PrivacyAgreement(true, 1))
                BizLogBuilder.createClick().setPageCode("openscreen", "button_clk", "0").addArg("button_name", "同意").commit2()
            } else {
                onPrivacyStateChanged(PrivacyAgreement(false, 1))
                BizLogBuilder.createClick().setPageCode("openscreen", "button_clk", "0").addArg("button_name", "不同意").commit2()
            }
            isShowPrivacyDialog = false
        }
    }

    /**
     * This is called back by PrivacyFacade through the service factory. With no live
     * FragmentActivity in front, it returns without invoking the callback, so the caller gets
     * neither onSuccess nor onFailure.
     */
    override fun getProtocolUrls(
        lastAgreeTime: Long,
        callback: IPrivacyService.DataCallback<LinkedList<ProtocolInfo>>
    ) {
        var activity = GundamxFramework.getInstance().getEnvironment().getCurrentActivity();
        if (activity == null || activity.isFinishing || activity !is FragmentActivity) {
            AppLog.warn("checkPrivacyUpdate, activity not exist")
            return
        }
        // The request carries only the API name. The result is delivered through
        // ProtocolUrlsCallback.
        DiabloMtopAPI.requestWithParams(activity, JSONObject().apply {
            put("api", "mtop.jym.appserver.config.protocol.get")
        }, ProtocolUrlsCallback(callback))
    }

    override fun launchBrowsingModePage() {
        // The page is opened with param_privacy_mode set to true.
        PageRouter.getBrowsingModePage().jumpTo(Bundle().apply {
            putBoolean("param_privacy_mode", true)
        })
    }

    /**
     * Nothing happens when consent is already given; neither agree nor refuse is invoked. On
     * confirm, agree runs first and then an event with source 2 is posted. On cancel, only refuse
     * runs and no event is posted.
     */
    override fun showBrowsingPrivacyDialog(activity: Activity, agree: () -> Unit, refuse: () -> Unit) {
        if (!isAgreePrivacy()) {
            PrivacyFacade.showExitDialog(activity, object : IPrivacyDialog.OnDialogActionListener {
                override fun onConfirm() {
                    agree.invoke()
                    onPrivacyStateChanged(PrivacyAgreement(true, 2))
                }

                override fun onCancel() {
                    refuse.invoke()
                }
            })
        }
    }

    /**
     * Only posts the event; PrivacyAppState, which isAgreePrivacy reads, is not changed here.
     */
    override fun agreePrivacy(agreeFrom: Int) {
        onPrivacyStateChanged(PrivacyAgreement(true, agreeFrom))
    }

    override fun isAgreePrivacy(): Boolean {
        return PrivacyAppState.isPrivacy2()
    }

    /**
     * Adapts the network response to PrivacyFacade's DataCallback. A successful response with no
     * usable list is turned into a failure.
     */
    private class ProtocolUrlsCallback(private val callback: IPrivacyService.DataCallback<LinkedList<ProtocolInfo>>) : MtopCallback<DiabloDataResult<List<ProtocolInfo>>?> {

        override fun onError(request: DataRequest, errorCode: String?, errorMessage: String?) {
            AppLog.warn("checkPrivacyUpdate api fail $errorCode, $errorMessage")
            callback.onFailure(errorCode, errorMessage)
        }

        override fun onSuccess(request: DataRequest, data: DiabloDataResult<List<ProtocolInfo>>?) {
            AppLog.info("checkPrivacyUpdate api result=" + data?.result)
            // Covers a null response, a null result and an empty list. For example, a result of []
            // reaches the caller as onFailure("DATA_IS_EMPTY", "data is empty").
            if (data?.result.isNullOrEmpty()) {
                onError(request, "DATA_IS_EMPTY", "data is empty")
                return
            }
            // The check above ensures data and result are non-null here. The list is copied into a
            // LinkedList to match the callback type.
            callback.onSuccess(LinkedList(data!!.result!!))
        }
    }

    companion object {
        /**
         * Prefix for this class's log lines.
         */
        private const val TAG = "PrivacyServiceNew"

        //存储字段:同步隐私协议给一隐私。如果存在这个key，说明已经同步过了
        private const val KEY_SYNC_PRIVACY_TO_ONE_PRIVACY = "sync_privacy_to_one_privacy"
    }
}
