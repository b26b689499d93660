/*
 * Handles the kick-off broadcast sent by PassportAccsMsgObserver. For a logged-in user it parses
 * the payload into KickOffData, and if isNeedKickOff accepts the current sessionId and localId, it
 * logs out first. After that it only goes on to prompt when the container's isShowKickOffDialog
 * config is true and the app process is in the foreground. In that case it posts a KickOffRunnable
 * with a live activity to the main looper.
 */
package com.r2.diablo.sdk.passport.account.accs

import android.app.Activity
import android.app.ActivityManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import app.EnvironmentSettings
import com.r2.diablo.arch.library.base.util.JsonUtils
import com.r2.diablo.oneprivacy.PrivacyApiDelegate
import com.r2.diablo.sdk.passport.account.base.PassportAbility
import com.r2.diablo.sdk.passport.account.core.PassportEntry

/**
 * 接收被踢的消息，如果应用在前台，弹框提示
 */
class KickOffReceiver : BroadcastReceiver() {

    companion object {
        const val ACTION_PASSPORT_KICK_OFF = "com.r2.diablo.sdk.passport.account.kickoff"
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        // A null intent or any other action is ignored, and so is an intent without a data extra.
        if (ACTION_PASSPORT_KICK_OFF != intent?.action) {
            return
        }
        val data = intent?.getStringExtra("data")
        data?.let {
            handleKickOff(it, context)
        }
    }

    private fun handleKickOff(data: String, context: Context?) {
        val pimi = PassportAbility.getInstance().innerMemberInterface
        //判断是否已登录
        if (pimi?.isLogin != true) {
            return
        }

        //是否是被剔除用户
        var kickOffData: KickOffData? = null
        // Malformed JSON is swallowed here, which leaves kickOffData null, so no logout happens.
        try {
            kickOffData = JsonUtils.parseBean(data, KickOffData::class.java)
        } catch (e: Exception) {
        }
        if (kickOffData != null && kickOffData.isNeedKickOff(pimi!!.sessionId, pimi.localId)) {

            //先退出登录
            pimi.logout()

            //判断容器是否允许弹框提示
            val showKickOffDialogConfig = PassportEntry.getContainerAdapter()?.loginOpenConfig?.isShowKickOffDialog

            //app是否在前台
            val isAppForeground = isAppInForeground(EnvironmentSettings.getInstance().application)

            //app在前台且，配置允许弹框提示
            if (showKickOffDialogConfig == true && isAppForeground) {
                // Uses the receiving context when it is an Activity, otherwise the member
                // interface's top activity.
                val activity: Activity? = if (context is Activity) {
                    context
                } else {
                    PassportAbility.getInstance().innerMemberInterface.topActivity
                }

                // A finishing or destroyed activity gets no prompt, but the logout above has
                // already taken effect.
                if (activity == null || activity.isFinishing || activity.isDestroyed) {
                    return
                }

                Handler(Looper.getMainLooper()).post(KickOffRunnable(activity, kickOffData))
            }
        }
    }

    /**
     * Returns true only when a process named after the package reports IMPORTANCE_FOREGROUND. The
     * process list is fetched through PrivacyApiDelegate instead of calling ActivityManager
     * directly.
     */
    private fun isAppInForeground(context: Context): Boolean {
        val activityManager =
            context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val runningAppProcessInfos = PrivacyApiDelegate.delegate(
            activityManager,
            "getRunningAppProcesses"
        ) as List<ActivityManager.RunningAppProcessInfo>
        runningAppProcessInfos.forEach {
            val isAppRunning =
                it.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND &&
                        it.processName == context.applicationInfo.packageName
            if (isAppRunning) {
                return true
            }
        }
        return false
    }


}
