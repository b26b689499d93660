package com.gallafen.upgrade.api.fallback

import android.app.Activity
import androidx.annotation.Keep

/**
 * 升级兜底策略的扩展点接口。
 *
 * 业务方需要在宿主层实现本接口，并通过 [UpgradeFallback.handler] 注册实现，
 * 例如在 Application 初始化时调用：`UpgradeFallback.handler = MyFallbackHandler`。
 */
@Keep
interface IUpgradeFallbackHandler {

    /**
     * 展示兜底弹窗，并由实现方决策展示样式（系统原生 / H5 / 自定义 UI 等）。
     *
     * @param activity 非空的Activity实例。
     * @param scene 触发场景。
     * @param context 业务传入的升级上下文（用于字段透传）。
     * @param onResult 执行结果回调。
     */
    fun showFallbackDialog(
        activity: Activity,
        scene: FallbackScene,
        context: FallbackContext,
        onResult: (FallbackResult) -> Unit
    )

    /**
     * 判断当前版本低于最低支持版本。
     * @param currentVersionCode 当前版本号。
     */
    fun isBelowMinSupportedVersion(currentVersionCode: Int): Boolean

    /**
     * 打开应用商店引导页（如 xxxx:///store:）。
     *
     * @param activity 非空的Activity实例。
     * @param onResult 执行结果回调。
     */
    fun openAppStore(activity: Activity, onResult: (FallbackResult) -> Unit)
}
