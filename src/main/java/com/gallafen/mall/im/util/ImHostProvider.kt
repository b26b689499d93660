/*
 * Exposes one shared ImHostConfig named "im_host", created when this object is first initialized.
 */
package com.gallafen.mall.im.util

import id.HostConfig

object ImHostProvider : HostConfig() {
    private val imHostConfig = ImHostConfig("im_host")

    fun getHostConfig(): ImHostConfig = imHostConfig
}
