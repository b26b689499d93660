package com.gallafen.mall.im.util

import app.imconfig.IMHostConfig

/**
 * The IM server family's host source, in the manner of id.HostConfig: IM_HOST gives the current
 * IM server config (env, pass app id, file/long-link/media addresses, app key, app id) of the
 * "im_host" group that ImHostProvider holds.
 */
object IMHosts {

    class Source(private val config: ImHostConfig) {
        fun getHost(): IMHostConfig = config.getCurrentHost()
    }

    @JvmField
    val IM_HOST = Source(ImHostProvider.getHostConfig())
}
