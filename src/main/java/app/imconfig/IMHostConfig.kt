package app.imconfig

import com.gallafen.gcmall.imsdk.export.config.IMEnv

/**
 * 网络相关配置
 */
data class IMHostConfig(
    var env: IMEnv,
    var passAppId: String,
    var fileAddr: String,
    var longLinkAddr: String,
    var mediaHost: String,
    var appKey: String,
    var appId: String
)
