/*
 * Fills the hostsByEnv map inherited from EnvHostSource with one IM server config per Env: test,
 * prepare and online. Each is a single-entry mutable list that pairs an IMEnv with fixed app-key
 * strings, two TLS endpoints and an HTTPS endpoint.
 */
package com.gallafen.mall.im.util

import com.gallafen.base.net.host.Env
import com.gallafen.gcmall.imsdk.export.config.IMEnv
import app.host.EnvHostSource
import app.imconfig.IMHostConfig as ImServerConfig

class ImHostConfig(name: String) : EnvHostSource<ImServerConfig>(name) {
    init {
        // Env.TEST is paired with IMEnv.DAILY, so the Env and IMEnv names do not line up one to
        // one.
        hostsByEnv[Env.TEST] = mutableListOf(
            ImServerConfig(
                IMEnv.DAILY,
                "test-app-key",
                "tls://test-app-key-static.im.aliyuncs.com",
                "tls://test-app-key.im.aliyuncs.com",
                "https://test-app-key-down.im.aliyuncs.com",
                "IM_TEST",
                "test-app-key"
            )
        )

        hostsByEnv[Env.PREPARE] = mutableListOf(
            ImServerConfig(
                IMEnv.PREPARE,
                "prepare-app-key",
                "tls://static.im.dingtalk.cn",
                "tls://tls.im.dingtalk.cn",
                "https://down.im.dingtalk.cn",
                "IM_PREPARE",
                "prepare-app-key"
            )
        )

        // Online shares its HTTPS endpoint with prepare, while its two TLS endpoints use hosts
        // built from its own app key.
        hostsByEnv[Env.ONLINE] = mutableListOf(
            ImServerConfig(
                IMEnv.ONLINE,
                "online-app-key",
                "tls://online-app-key-static.im.aliyuncs.com",
                "tls://online-app-key.im.aliyuncs.com",
                "https://down.im.dingtalk.cn",
                "IM_ONLINE",
                "online-app-key"
            )
        )
    }
}
