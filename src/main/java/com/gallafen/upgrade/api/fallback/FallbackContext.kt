package com.gallafen.upgrade.api.fallback

import androidx.annotation.Keep

/**
 * 兜底弹窗的上下文信息，包含升级版本及下载页等信息。
 *
 * 部分字段允许为空，业务方应根据场景合理填充或忽略。
 *
 * 框架不会对 [grayRelease] 字段做任何运行时校验，请调用方自行保证语义正确。
 *
 * @property versionName 目标版本名称。
 * @property versionCode 目标版本号。
 * @property forced 是否为强制升级场景。
 * @property downloadPageUrl 移动端下载页 URL（可为空）。
 * @property tips 升级提示信息（可为空）。
 * @property grayRelease 灰度发布标识，默认 `true`。
 */
@Keep
data class FallbackContext @JvmOverloads constructor(
    val versionName: String? = null,
    val versionCode: Int = 0,
    val forced: Boolean = false,
    val downloadPageUrl: String? = null,
    val tips: String? = null,
    val grayRelease: Boolean = true
)
