/*
 * Chooses the startup AppDelegate for the current process, checking in order. A process whose name
 * ends in ":so_probe" gets ThreadPriorityAppDelegate. The main process without privacy consent
 * gets MainProcessPrivacyAppDelegate. A super-launch process gets SuperLaunchAppDelegate. Any
 * other process falls back to MainProcessAppDelegate.
 */
package app.startup3

import com.gallafen.mall.launch.startup.MainProcessAppDelegate
import com.gallafen.mall.launch.startup.MainProcessPrivacyAppDelegate
import com.gallafen.mall.launch.startup.SuperLaunchAppDelegate
import com.gallafen.mall.launch.startup.ThreadPriorityAppDelegate
import com.gallafen.privacy.api.IPrivacyServiceNew
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import appdelegate.AppDelegate
import process.ProcessManager

/**
 * 进程分发器
 *
 * 根据[ProcessManager] 提供的进程信息选择启动用的 [AppDelegate]。
 */
object AppDelegateSelector {

    fun selectDelegate(): AppDelegate {
        val current = ProcessManager.getInstance().getCurrentProcessName()
        // A null process name skips the probe check and moves on to the remaining branches.
        return if (current != null && current.endsWith(":so_probe")) {
            ThreadPriorityAppDelegate()
        } else if (ProcessManager.getInstance().isMainProcess() && needsPrivacyConsent()) {
            // 主进程且用户尚未同意隐私
            MainProcessPrivacyAppDelegate()
        } else if (ProcessManager.getInstance().isSuperLaunchProcess()) {
            SuperLaunchAppDelegate()
        } else {
            // The main process also lands here once consent is given or when no privacy service is
            // registered, unless it is reported as a super-launch process.
            MainProcessAppDelegate()
        }
    }

    /**
     * 是否还需要走隐私流程：
     * - null（未注册/未初始化）→ 不走隐私流程
     * - false（用户尚未授权）→ 走精简链（MainProcessPrivacyAppDelegate）
     * - true（已授权）→ 走主链（按进程分发到 SuperLaunchAppDelegate / MainProcessAppDelegate）
     */
    private fun needsPrivacyConsent(): Boolean {
        val ipsn = ServiceLocator.getService(IPrivacyServiceNew::class.java)
        return ipsn != null && !ipsn.isAgreePrivacy()
    }
}
