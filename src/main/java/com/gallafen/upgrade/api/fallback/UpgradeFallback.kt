package com.gallafen.upgrade.api.fallback

import android.app.Activity
import androidx.annotation.Keep
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

/**
 * 升级兜底辅助工具类，提供应用商店引导与兜底弹窗入口。
 *
 * 使用步骤：
 * 1. 业务方在 Application 初始化时注册 [IUpgradeFallbackHandler]：
 *    ```kotlin
 *    UpgradeFallback.handler = object : IUpgradeFallbackHandler {
 *        override fun openAppStore(activity: Activity, onResult: (FallbackResult) -> Unit) {
 *            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("xxxx:///store:"))
 *            if (intent.resolveActivity(activity.packageManager) != null) {
 *                activity.startActivity(intent)
 *                onResult(FallbackResult.STORE_OPENED)
 *            } else {
 *                onResult.invoke(FallbackResult.FAILED)
 *            }
 *        }
 *        override fun showFallbackDialog(
 *            activity: Activity, scene: FallbackScene, context: FallbackContext,
 *            onResult: (FallbackResult) -> Unit
 *        ) { /* 自定义弹窗 */ }
 *        override fun isBelowMinSupportedVersion(currentVersionCode: Int) = false
 *    }
 *    ```
 * 2. 在升级场景中按需触发：
 *    ```kotlin
 *    // 检查应用商店可用
 *    if (UpgradeFallback.isAppStoreAvailable(activity)) {
 *        // 打开应用商店
 *        UpgradeFallback.openAppStore(activity)
 *    } else {
 *        // 应用商店不可用，走自定义兜底
 *        UpgradeFallback.showDialog(activity, FallbackScene.DOWNLOAD_FAILED,
 *                                   FallbackContext(versionCode = 1001, grayRelease = false))
 *    }
 *    ```
 */
@Keep
object UpgradeFallback {

    /**
     * 业务方兜底策略扩展点（全局实例）。
     *
     * 使用 @Volatile 确保跨线程写入后的一致性响应。
     */
    @JvmStatic
    @Volatile
    var handler: IUpgradeFallbackHandler? = null

    /**
     * 查询当前设备是否存在可用的应用商店，供业务方决定是否调用 [UpgradeFallback.openAppStore]。
     *
     * 教程：
     *  1. 业务方在 [IUpgradeFallbackHandler] 的实现里实现 [IUpgradeStoreAvailability.isAppStoreAvailable]。
     *  2. 业务方在触发商店跳转前调用本方法判断可用性，结果为 `false` 时应自行走替代路径（例如展示 H5 下载页或 Toast 提示）。
     *
     * @param activity 触发查询的 [Activity] 实例，为 null 或已结束时统一返回 `false`。
     * @return `true` 表示设备存在可用商店；`false` 表示不可用或实现方执行过程中发生异常。
     */
    @JvmStatic
    fun isAppStoreAvailable(activity: Activity?): Boolean {
        // A null or finishing Activity never reaches the implementer.
        if (activity == null || activity.isFinishing) return false
        // A handler that does not also implement IUpgradeStoreAvailability yields false through
        // the safe cast, and any throw also yields false.
        return runCatching {
            (handler as? IUpgradeStoreAvailability)?.isAppStoreAvailable(activity) ?: false
        }.getOrDefault(false)
    }

    /**
     * 打开应用商店引导页（如 xxxx:///store:），结果由实现方通过 onResult 回调，
     * 例如成功唤起应用商店时回调 [FallbackResult.STORE_OPENED]。
     * 未注册 handler 或 Activity 为空/已结束时回调 [FallbackResult.NO_HANDLER]，实现方抛异常时回调 [FallbackResult.FAILED]。
     * 示例：
     * ```
     * UpgradeFallback.openAppStore(activity) { fallbackResult ->
     *     if (fallbackResult == FallbackResult.STORE_OPENED) {
     *         // 已打开应用商店
     *     } else {
     *         // 未能打开应用商店
     *     }
     * }
     * ```
     *
     * @param activity 触发跳转的 [Activity] 实例，不可为 null，且不可已经结束。
     * @param onResult 执行结果回调。业务方可在此统计埋点或根据不同分支提供差异化文案。
     *  此 callback 的调用线程由实现方约定。
     */
    @JvmStatic
    @JvmOverloads
    fun openAppStore(activity: Activity?, onResult: (FallbackResult) -> Unit = {}) {
        // Read the volatile handler once, so the null check and the call below use the same
        // instance even if another thread reassigns it meanwhile.
        val h = handler
        if (h == null || activity == null || activity.isFinishing) {
            safeCallback(onResult, FallbackResult.NO_HANDLER)
            return
        }
        // runCatching turns any throw from the implementer into FAILED. If it throws after already
        // reporting a result, onResult receives that result and then FAILED.
        runCatching {
            // Results are routed through safeCallback, so an exception thrown by onResult is
            // swallowed there and is never mistaken for an implementer failure.
            h.openAppStore(activity) { result ->
                safeCallback(onResult, result)
            }
        }.onFailure {
            safeCallback(onResult, FallbackResult.FAILED)
        }
    }

    /**
     * 显示兜底弹窗。
     *
     * 与 [openAppStore] 不同，本方法由业务方自定义弹窗 UI 与交互流程，
     * 各个场景（下载失败/检查失败/安装失败/用户选择）均调用同一个入口实现。
     *
     * @param activity 触发弹窗的 [Activity] 实例，不可为 null，且不可已经结束。
     * @param scene 触发兜底流程的具体场景（DOWNLOAD_FAILED/CHECK_FAILED/INSTALL_FAILED/USER_CHOICE）。
     * @param context 弹窗所需的上下文信息（版本号、下载页 URL、提示文案、灰度标识等）。调用方应按需填充。
     * @param onResult 执行结果回调。业务方可在此统计埋点或提示用户。
     *  此 callback 的调用线程由实现方约定。
     */
    @JvmStatic
    @JvmOverloads
    fun showDialog(
        activity: Activity?,
        scene: FallbackScene,
        context: FallbackContext = FallbackContext(),
        onResult: (FallbackResult) -> Unit = {},
    ) {
        // Same single read of the volatile handler as in openAppStore.
        val h = handler
        if (h == null || activity == null || activity.isFinishing) {
            safeCallback(onResult, FallbackResult.NO_HANDLER)
            return
        }
        runCatching {
            h.showFallbackDialog(activity, scene, context) { result ->
                safeCallback(onResult, result)
            }
        }.onFailure {
            safeCallback(onResult, FallbackResult.FAILED)
        }
    }

    /**
     * 判断当前版本是否低于最低支持的版本。
     *
     * 业务方未注册 [UpgradeFallback.handler] 或实现方抛出异常时统一返回 `false`。
     *
     * @param currentVersionCode 当前版本号。
     * @return `true` 表示版本过低；`false` 表示版本可用（默认值）。
     */
    @JvmStatic
    fun isBelowMinSupportedVersion(currentVersionCode: Int): Boolean {
        // A missing handler or a throwing implementation both give false, meaning "not too old".
        return runCatching {
            handler?.isBelowMinSupportedVersion(currentVersionCode) ?: false
        }.getOrDefault(false)
    }

    /**
     * Swallows any throw from the caller's callback, so it never propagates back into the
     * implementer or the caller of openAppStore/showDialog.
     */
    private fun safeCallback(onResult: (FallbackResult) -> Unit, result: FallbackResult) {
        runCatching { onResult.invoke(result) }
    }
}
