package com.gallafen.upgrade.api.fallback

import androidx.annotation.Keep

/**
 * 兜底触发场景。
 */
@Keep
enum class FallbackScene {

    /**
     * 下载失败：安装包下载任务失败的场景。
     */
    DOWNLOAD_FAILED,

    /**
     * 升级检查失败：用于用户主动式检查时，新版本获取失败的场景。
     */
    CHECK_FAILED,

    /**
     * 安装失败：下载完成后，安装包安装过程发生异常的场景。
     */
    INSTALL_FAILED,

    /**
     * 通用入口：业务方按需触发的兜底场景。
     */
    USER_CHOICE
}
