package com.gallafen.upgrade.api.fallback

import androidx.annotation.Keep

/**
 * 兜底动作执行结果回调枚举。
 */
@Keep
enum class FallbackResult {

    /**
     * 已跳转应用商店。
     */
    STORE_OPENED,

    /**
     * 已通过浏览器打开下载页。
     */
    BROWSER_OPENED,

    /**
     * 已复制下载链接到剪贴板。
     */
    LINK_COPIED,

    /**
     * 已展示兜底弹窗。
     */
    DIALOG_SHOWN,

    /**
     * 用户取消。
     */
    DIALOG_CANCELED,

    /**
     * 未注册 [IUpgradeFallbackHandler]，或 Activity 为空/已结束。
     */
    NO_HANDLER,

    /**
     * 执行失败（如实现方执行过程中抛出异常）。
     */
    FAILED
}
