/*
 * Runs the in-app upgrade flow: it asks the server whether a newer build exists, decides whether
 * to show an upgrade dialog, then downloads and installs the package. The public checkUpgrade
 * sends the request and passes a non-null UpgradeBean either straight to doDownload or to the
 * internal checkUpgrade. The internal checkUpgrade filters on network type and a daily stamp
 * before queuing UpgradeDialogFragment, whose button calls doDownload. doDownload feeds a progress
 * dialog and a notification from DownloadHelper callbacks and installs the file on success. The
 * downloading flag and the companion SOURCE value are shared across these steps, and SOURCE is set
 * before a flow starts so every tech log event carries it.
 */
package com.gallafen.upgrade

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import app.GlobalContext
import com.gallafen.base.common.CommonUtil
import com.gallafen.base.common.ToastUtils
import com.gallafen.base.net.host.Env
import com.gallafen.base.uikit.dialog.LoadingDialog
import com.gallafen.base.winqueue.JymWindowQueue
import com.gallafen.common.mtop.MtopServiceFactory
import com.gallafen.common.mtop.launchAndCollect
import com.gallafen.common.stat.BizLogBuilder
import com.gallafen.upgrade.api.IUpgradeService
import com.gallafen.upgrade.api.UpdateParams
import com.gallafen.upgrade.bean.UpgradeBean
import com.r2.diablo.arch.componnent.axis.annotation.ServiceRegister
import com.r2.diablo.arch.library.base.util.ThrowableUtils
import executor.ThreadUtils
import logging.Logger
import request.RequestParams2
import java.util.Calendar

@ServiceRegister(serviceInterface = IUpgradeService::class)
class UpgradeService : IUpgradeService {

    /**
     * Request proxy for the upgrade endpoint, built once per service instance from the UpgradeApi
     * interface.
     */
    private val userModelService: UpgradeApi =
        MtopServiceFactory.create(UpgradeApi::class.java)

    /**
     * SOURCE can only be written inside this class: checkUpgrade sets it to "setting" or "main",
     * and debugMockUpgradeFlow sets it to "setting". doDownload reads it for logging and for the
     * progress-dialog decision.
     */
    companion object {
        var SOURCE = ""      // source来源，监控，执行升级弹框来源
            private set
    }

    /**
     *  是否正在下载
     */
    private var downloading = false


    /**
     * When showConfirmDialog is false and an upgrade is needed, the download starts without any
     * confirmation dialog.
     */
    override fun checkUpgrade(activity: Activity?, updateParams: UpdateParams?,
                              isFromSetting: Boolean, showConfirmDialog: Boolean) {
        // launchAndCollect is an extension on LifecycleOwner, so the activity must be one, and the
        // check smart-casts it. A finishing activity gets no request.
        if (activity !is LifecycleOwner || activity.isFinishing) {
            return
        }
        // Only one download runs at a time. Until doDownload's callback reports status 2, 3 or 4,
        // any new check is refused with a toast.
        if (downloading) {
            Logger.warn("UpgradeManger checkUpgrade ignore, already downloading")
            ToastUtils.showToastMessage("正在下载更新中...")
            return
        }
        Logger.info("UpgradeManger checkUpgrade starting...")

        // Only a manual check from the settings page shows a loading dialog, and onComplete
        // dismisses it whatever the outcome.
        val loadingDialog = if (isFromSetting) {
            LoadingDialog(activity).also {
                it.setMessage("正在检测更新")
                it.show()
                SOURCE = "setting"
            }
        } else {
            SOURCE = "main"
            null
        }
        activity.launchAndCollect(
            {
                val params = RequestParams2.newBuilder()
                    .param("appCode", "JYM_ANDROID_APP")
                    .param("versionCode", updateParams?.versionCode)
                    .param("versionName", updateParams?.versionName)
                    .param("mtopInterfaceName", updateParams?.mTopInterface)
                    .build()
                userModelService.checkUpgrade(params)
            },
            {
                onComplete {
                    loadingDialog?.dismiss()
                }
                onSuccess { upgrade: UpgradeBean? ->
                    Logger.info("UpgradeManger checkUpgrade onSuccess upgrade $upgrade")
                    upgrade?.let {
                        if (!showConfirmDialog) {
                            // This path also skips the wifi and daily checks, because those live
                            // only in the internal checkUpgrade.
                            if (it.isNeedUpgrade) doDownload(activity, it)
                        } else {
                            checkUpgrade(activity, it, isFromSetting) { }
                        }
                    }
                    // A successful response with a null body is handed to the data-empty callback
                    // instead of being handled here.
                    if (upgrade == null) {
                        getDataEmptyCallback()()
                    }
                }
                onFailed { errorCode, errorMsg ->
                    Logger.warn("UpgradeManger checkUpgrade onFailed upgrade code=$errorCode, message=$errorMsg")
                    // Failures reach the user only on a manual check; automatic checks fail with
                    // just a log line.
                    if (isFromSetting) {
                        ToastUtils.showToastMessage("获取更新失败")
                    }
                }
                onDataEmpty {
                    Logger.warn("UpgradeManger checkUpgrade onDataEmpty")
                }
            }
        )
    }

    /**
     * 检测升级
     *
     * 1.服务端会给出当前平台是否需要升级
     * 2.wifi时才去升级
     * 3.当天只显示升级弹框一次
     * 4.设置页手动检测时忽略环境
     *
     * 备注：强制升级时不检查wifi及当天是否已显示
     */
    internal fun checkUpgrade(
        context: Context,
        upgradeBean: UpgradeBean,
        isFromSetting: Boolean,
        callback: (() -> Unit)? = null
    ) {
        // The checks run in this order: no upgrade, then the wifi rule, then the daily stamp. The
        // callback runs on every early return but not after the dialog is queued.
        if (!upgradeBean.isNeedUpgrade) {
            Logger.info("UpgradeManger checkUpgrade, no upgrade")
            if (isFromSetting) {
                ToastUtils.showToastMessage("当前已是最新版本")
            }
            callback?.invoke()
            return
        }
        // This check is skipped for manual or forced checks, or when the server does not ask for
        // wifi-only upgrades. Otherwise any network type other than "wifi" stops the flow here.
        if (!isFromSetting && !upgradeBean.whetherForced() && upgradeBean.whetherWifiUp() &&
            "wifi" != CommonUtil.getNetworkType(context)
        ) {
            Logger.info("UpgradeManger checkUpgrade, not wifi")
            callback?.invoke()
            return
        }
        if (!isFromSetting && !upgradeBean.whetherForced()) {
            // The stored stamp defaults to -1 when it is absent, so it cannot match on a fresh
            // install.
            GlobalContext.getInstance().getStorage().get("key_upgrade_dialog_show_time", -1).also {
                Calendar.getInstance().apply {
                    // The dialog is suppressed when the stored value equals the current year plus
                    // the day-of-year number.
                    if (it == get(Calendar.YEAR) + get(Calendar.DAY_OF_YEAR)) {
                        Logger.info("UpgradeManger checkUpgrade, same day")
                        callback?.invoke()
                        return
                    }
                }
            }
        }

        val upgradeDialog = UpgradeDialogFragment()
        upgradeDialog.upgradeBean = upgradeBean
        upgradeDialog.clickListener = View.OnClickListener {
            BizLogBuilder.createTech("upgrade_ok_clicked")
                .addArg("k1", upgradeBean.versionName)
                .addArg("source", SOURCE)
                .commit2()
            doDownload(context, upgradeBean)
        }
        // context must be a FragmentActivity, because the window queue shows the dialog through it
        // and decides when it appears relative to other queued windows.
        JymWindowQueue.getLazyInstance().enqueueWindow(upgradeDialog, context as FragmentActivity, false)
    }

    /**
     * 开发者模式调试升级页面
     */
    fun debugMockUpgradeFlow(context: Context, upgradeBean: UpgradeBean) {
        // Outside developer mode the call does nothing. Otherwise it behaves like a manual check
        // and bypasses the wifi and daily checks.
        if (!Env.isDeveloperMode()) {
            Logger.warn("UpgradeManger debugMockUpgradeFlow ignored: not developer mode")
            return
        }
        SOURCE = "setting"
        checkUpgrade(context, upgradeBean, isFromSetting = true) { }
    }

    /**
     * 开始下载
     */
    internal fun doDownload(context: Context, upgradeBean: UpgradeBean) {

        // Set before anything else so a concurrent checkUpgrade is rejected. Statuses 2, 3 and 4
        // reset it.
        downloading = true
        Logger.info("UpgradeManger doDownload starting...")
        // The progress dialog is left out only when the upgrade is not forced and SOURCE is
        // "launch".
        val progressDialog = if (!upgradeBean.whetherForced() && SOURCE == "launch") {
            null
        } else {
            ProgressDialogFragment().apply {
                this.upgradeBean = upgradeBean
            }
        }
        if (progressDialog != null) JymWindowQueue.getLazyInstance().enqueueWindow(
            progressDialog,
            context as FragmentActivity,
            false
        )

        BizLogBuilder.createTech("download_apk_start")
            .addArg("k1", upgradeBean.versionName)
            .addArg("source", SOURCE)
            .commit2()

        // Each callback first updates the dialog and the notification, then branches on status.
        // The url and md5 come from the server response.
        DownloadHelper(upgradeBean.url, upgradeBean.md5) {
            Logger.info("upgrade status=${it.status}")
            Logger.info("upgrade progress=${it.progress}")

            progressDialog?.updateProgress(it.progress)
            val upgradeNotifier = UpgradeNotifier
            upgradeNotifier.showProgress(
                it.progress,
                "正在下载v${upgradeBean.versionName}"
            )
            // 2: 下载成功, 3: 取消, 4: 失败
            when (it.status) {
                2 -> {
                    Logger.info("UpgradeManger doDownload success")

                    // Cleared before installing, so a later check is not blocked if the user
                    // abandons the installation.
                    downloading = false
                    upgradeNotifier.cancel()
                    progressDialog?.filePath = it.filePath

                    BizLogBuilder.createTech("download_apk_success")
                        .addArg("k1", upgradeBean.versionName)
                        .addArg("size", it.fileSize)
                        .addArg("source", SOURCE)
                        .commit2()

                    // The install starts 300 ms after the success is logged.
                    ThreadUtils.postDelayed(300) {
                        BizLogBuilder.createTech("upgrade_install")
                            .addArg("k1", upgradeBean.versionName)
                            .addArg("source", SOURCE)
                            .commit2()
                        ApkInstaller.installApk(context, it.filePath, upgradeBean)
                    }
                }
                3 -> {
                    downloading = false
                    Logger.warn("UpgradeManger doDownload cancelled")
                    upgradeNotifier.cancel()
                    dismissDialog(progressDialog)
                    //强制更新才会弹出升级弹框
                    if (upgradeBean.whetherForced()) {
                        // On a forced upgrade, cancelling re-queues the dialog. Because the
                        // upgrade is forced, the wifi and same-day checks are skipped.
                        checkUpgrade(context, upgradeBean, false)
                    }
                }
                4 -> {
                    Logger.warn("UpgradeManger doDownload failed!!!")
                    downloading = false
                    upgradeNotifier.cancel()
                    dismissDialog(progressDialog)

                    BizLogBuilder.createTech("download_apk_failed")
                        .addArg("k1", upgradeBean.versionName)
                        .addArg("source", SOURCE)
                        .addArg("message", ThrowableUtils.getRootMessage(it.error))
                        .commit2()

                    // The forced flag alone decides whether to re-show the dialog, show a toast or
                    // do nothing.
                    when (DownloadFailurePolicy.resolveFailureAction(upgradeBean.whetherForced())) {
                        DownloadFailureAction.RESHOW_UPGRADE_DIALOG -> checkUpgrade(
                            context,
                            upgradeBean,
                            false
                        )
                        DownloadFailureAction.SHOW_FAILURE_TOAST -> ToastUtils.showToastMessage("更新失败，请检查网络后再试")
                        DownloadFailureAction.NONE -> {
                        }
                    }
                }
            }
        }.startDownload()
    }

    /**
     * Dismissing a fragment dialog can throw IllegalStateException, for example after the activity
     * has saved its state. The exception is ignored so that cancel and failure handling still
     * complete.
     */
    private fun dismissDialog(upgradeDialog: ProgressDialogFragment?) {
        if (upgradeDialog != null) {
            try {
                upgradeDialog.dismiss()
            } catch (ex: IllegalStateException) {
                //do nothing
            }
        }
    }

}
