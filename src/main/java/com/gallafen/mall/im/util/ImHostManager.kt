/*
 * Exposes one ImHostConfig, built once from the "im_host" string.
 */
package com.gallafen.mall.im.util

import app.config.AppEnvironment

object ImHostManager : AppEnvironment() {

    private val hostConfig: ImHostConfig = ImHostConfig("im_host")

    fun getHostConfig(): ImHostConfig {
        return hostConfig
    }
}
