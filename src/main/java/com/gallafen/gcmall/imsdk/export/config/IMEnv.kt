package com.gallafen.gcmall.imsdk.export.config

/**
 * The IM server environment that the SDK connects to.
 */
enum class IMEnv {
    DAILY,
    PREPARE,
    ONLINE
}
