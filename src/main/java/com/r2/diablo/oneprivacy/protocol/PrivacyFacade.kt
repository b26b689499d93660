/*
 * Static entry points that route privacy work to the shared PrivacyProtocolManager singleton and
 * to PrivacyDialogHelper. init stores the configuration. Each show method builds a protocol for an
 * AppScene through the configured factory and hands it to the matching helper method. checkUpgrade
 * delegates the upgrade query, and saveAgreement records agreement times. init must run before any
 * show method, because each of them reads the factory, which is a lateinit property.
 */
package com.r2.diablo.oneprivacy.protocol

import android.app.Activity
import android.app.Dialog
import com.r2.diablo.oneprivacy.OnePrivacyConfig
import com.r2.diablo.oneprivacy.mode.AppScene
import java.util.LinkedList

/**
 * 隐私项目门面类
 *
 */
class PrivacyFacade {
    companion object PrivacyApi {

        @JvmStatic
        fun init(protocolConfig: ProtocolConfig) {
            PrivacyProtocolManager.getInstance().init(protocolConfig)
        }

        @JvmStatic
        fun showLauncherDialog(activity: Activity, dialogActionListener: IPrivacyDialog.OnDialogActionListener?) {
            val factory = PrivacyProtocolManager.getInstance().privacyProtocolFactory
            // Reading privacyProtocolFactory before init throws
            // UninitializedPropertyAccessException, since the manager declares it lateinit.
            val protocol = factory.create(AppScene.PRIVACY_LAUNCHER_FIRST)
            val dialogHelper = PrivacyDialogHelper
            dialogHelper.showPrivacyDialog(activity, protocol, dialogActionListener)
        }


        @JvmStatic
        fun checkUpgrade(activity: Activity?, callback: IPrivacyService.DataCallback<LinkedList<ProtocolInfo>>?) {
            val protocolManager = PrivacyProtocolManager.getInstance()
            protocolManager.checkPrivacyUpgrade(activity, callback)
        }

        @JvmStatic
        fun showUpgradeDialog(activity: Activity?,
                                         protocolInfos: LinkedList<ProtocolInfo>?,
                                         dialogActionListener: IPrivacyDialog.OnDialogActionListener? = null): Dialog? {
            // Returns null without showing anything when the activity is null or finishing, or the
            // list is null or empty, so callers must handle a null dialog.
            if (activity != null && !activity.isFinishing && !protocolInfos.isNullOrEmpty()) {
                val factory = PrivacyProtocolManager.getInstance().privacyProtocolFactory
                val protocol = factory.create(AppScene.PRIVACY_UPGRADE_FIRST, protocolInfos)
                val dialogHelper = PrivacyDialogHelper
                return dialogHelper.showPrivacyUpgradeDialog(activity, protocol, dialogActionListener)
            } else {
                return null
            }
        }

        @JvmStatic
        fun saveAgreement(appScene: AppScene, agreeMap: Map<String, Long>) {

            // Each entry is stored under its own per-protocol key; an empty-string key writes the
            // host agreement time instead.
            agreeMap.forEach {
                PrivacyProtocolManager.getInstance().setAgreeTime(it.key, it.value)
            }

            //选出时间戳最晚的
            val time = if (agreeMap.isNullOrEmpty()) {
                0L
            } else {
                agreeMap.maxOf { it.value }
            }.run {
                if (this <= 0) {
                    //防止用户返回的时间戳有问题,这里做空处理
                    System.currentTimeMillis()
                } else {
                    this
                }
            }

            // Runs after the loop, so the host agreement time ends up as the chosen maximum,
            // overwriting any host value written through an empty key.
            PrivacyProtocolManager.getInstance().agreeProtocol(time)
            OnePrivacyConfig.onProtocolAgreed(appScene)
        }

        @JvmStatic
        fun showExitDialog(activity: Activity, dialogActionListener: IPrivacyDialog.OnDialogActionListener?) {
            val factory = PrivacyProtocolManager.getInstance().privacyProtocolFactory
            val protocol = factory.create(AppScene.BROWSING_EXIT)

            val dialogHelper = PrivacyDialogHelper
            dialogHelper.showBrowsingExitDialog(activity, protocol, dialogActionListener)
        }

        @JvmStatic
        fun isDialogShowing(): Boolean {
            val dialogHelper = PrivacyDialogHelper
            // True only when the helper holds a current protocol whose isShowing is true; a null
            // protocol counts as not showing.
            return dialogHelper.currentProtocol?.isShowing == true
        }

    }
}
