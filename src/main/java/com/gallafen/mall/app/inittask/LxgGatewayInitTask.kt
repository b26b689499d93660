/*
 * Initializes the LXG gateway SDK at startup while keeping traffic on MTOP routing unless every
 * precondition holds. run first forces MTOP, then checks in turn that LxgSecretProvider is
 * initialized, that the app key is not blank and that the httpdns secret is not blank; each failed
 * check logs a fallback, closes the StartupLogger handle as skipped and returns.
 * LxgSecretProvider.init is called by OsmssThirdPartyInitTask, so that task is expected to run
 * before this one. When all checks pass, it maps the app environment to an LxgEnv, builds the
 * gateway config, initializes the SDK and applies the mode from GatewayConfigHolder; any Exception
 * re-forces MTOP and closes the handle as failure instead of propagating.
 */
package com.gallafen.mall.app.inittask

import app.host.EnvRegistry
import com.norrirel.superlaunch.task.LaunchTask
import com.gallafen.base.net.host.Env
import com.gallafen.mall.app.network.gateway.GatewayConfigHolder
import com.gallafen.mall.app.network.gateway.LxgSecretProvider
import com.r2.diablo.arch.component.network.gateway.EncryptMode
import com.r2.diablo.arch.component.network.gateway.LxgDomainConfig
import com.r2.diablo.arch.component.network.gateway.LxgEnv
import com.r2.diablo.arch.component.network.gateway.LxgGatewayConfig
import com.r2.diablo.arch.component.network.gateway.LxgGatewayInitializer
import com.r2.diablo.arch.component.network.gateway.LxgRouteMode
import com.r2.diablo.base.DiablobaseApp

/**
 * LXG 网关 SDK 初始化任务。
 */
class LxgGatewayInitTask : LaunchTask("InitLxgGateway") {

    companion object {
        /**
         * Set of mtop API name patterns handed to the config builder's setApiBlacklist; entries
         * ending in ".*" are patterns, the last one is a single API name.
         */
        private val MTOP_WHITELIST: Set<String> = setOf(
            "mtop.taobao.*",
            "mtop.alibaba.*",
            "mtop.verifycenter.*",
            "mtop.sys.*",
            "mtop.common.getTimestamp"
        )
    }

    override fun run() {
        // The config is read once; its mode is what gets applied after a successful SDK init and
        // is also written into the start log.
        val preInitConfig = GatewayConfigHolder.config
        val configVersion = preInitConfig.configVersion.orEmpty()
        val handle = StartupLogger.logStart(
            "InitLxgGateway",
            "mode=${preInitConfig.mode} configVersion=$configVersion"
        )

        // 将路由模式强制设为 MTOP，失败时仅记录日志。
        fun forceMtopRoute(reason: String) {
            // Only Exception is caught here, so a failure to switch to MTOP is logged and run
            // continues; this helper is called both before the checks and from the outer catch.
            try {
                LxgGatewayInitializer.setRouteMode(LxgRouteMode.MTOP)
                StartupLogger.logStep(
                    "InitLxgGateway",
                    "route_mode_applied mode=MTOP reason=$reason"
                )
            } catch (e: Exception) {
                StartupLogger.logError(
                    "InitLxgGateway",
                    "force_mtop_failed reason=$reason",
                    e
                )
            }
        }

        // Forcing MTOP before any check means every early return below leaves routing on MTOP
        // without extra work.
        forceMtopRoute("pre_init_default")

        try {
            // 依赖门禁：osmss3rd 未初始化时跳过，保持 MTOP。
            val lxgSecretProvider = LxgSecretProvider
            // The first gate: without an initialized secret provider the httpdns secret below
            // cannot be read.
            if (!lxgSecretProvider.isInitialized()) {
                StartupLogger.logFallback(
                    "InitLxgGateway",
                    "osmss3rd_not_initialized",
                    "keepMode=MTOP"
                )
                StartupLogger.logEnd(
                    "InitLxgGateway",
                    handle,
                    "result=skipped mode=MTOP"
                )
                return
            }

            // 准备网关配置。
            val application = DiablobaseApp.getInstance().applicationContext
            val options = DiablobaseApp.getInstance().options
            val appKey = options.appKey
            // A blank app key, for example "" or "  ", ends the task as skipped with MTOP kept.
            if (appKey.isBlank()) {
                StartupLogger.logFallback(
                    "InitLxgGateway",
                    "empty_app_key",
                    "keepMode=MTOP"
                )
                StartupLogger.logEnd(
                    "InitLxgGateway",
                    handle,
                    "result=skipped mode=MTOP"
                )
                return
            }
            // httpdns 密钥为空时跳过，保持 MTOP。
            val httpDnsSecret = lxgSecretProvider.getHttpdnsSecret()
            // Both null and blank secrets take this branch.
            if (httpDnsSecret.isNullOrBlank()) {
                StartupLogger.logFallback(
                    "InitLxgGateway",
                    "empty_httpdns_secret",
                    "keepMode=MTOP"
                )
                StartupLogger.logEnd(
                    "InitLxgGateway",
                    handle,
                    "result=skipped mode=MTOP"
                )
                return
            }
            // The when is used as an expression over Env, so it must cover every constant: ONLINE
            // maps to ONLINE, PREPARE to PRE, and TEST and MOCK both to DAILY.
            val env = when (EnvRegistry.getEnv()) {
                Env.ONLINE -> LxgEnv.ONLINE
                Env.PREPARE -> LxgEnv.PRE
                Env.TEST,
                Env.MOCK -> LxgEnv.DAILY
            }
            // Device id and utdid both take options.utdid; setAllowHttp is true for every env
            // except ONLINE, so PRE and DAILY allow plain HTTP.
            val config = LxgGatewayConfig.Builder()
                .setAppKey(appKey)
                .setDeviceId(options.utdid)
                .setUtdid(options.utdid)
                .setDomainMode(LxgDomainConfig.DomainMode.JIAOYIMAO)
                .setAccountId("YOUR_HTTPDNS_ACCOUNT_ID")
                .setDefaultEncryptMode(EncryptMode.NONE)
                .setAuthCode("YOUR_AUTH_CODE")
                .setWsgKey("lxgAESSecret")
                .setAesKeyId("default")
                .setEnableGzip(true)
                .setEnableHttp2(true)
                .setAllowHttp(env != LxgEnv.ONLINE)
                .setHttpDnsSecretKey(httpDnsSecret)
                .setEnv(env)
                .setApiBlacklistCdnBase("https://cdn.example/lxg-gateway-config/")
                .setWhitelistCdnBase("https://cdn.example/lxg-gateway-config/")
                .setApiBlacklist(MTOP_WHITELIST)
                .setRequireWhitelistIntegrity(true)
                .build()

            // 初始化 SDK（失败仅做兜底，不影响主链路）。
            StartupLogger.logStep("InitLxgGateway", "sdk_init_start env=$env")
            // If this throws, the success step log and the route-mode change below are skipped and
            // the catch block takes over.
            LxgGatewayInitializer.init(application, config)
            StartupLogger.logStep("InitLxgGateway", "sdk_init_success env=$env")

            // 初始化成功后按当前 preInitConfig 应用 route mode。
            LxgGatewayInitializer.setRouteMode(preInitConfig.mode)
            // Routing leaves MTOP only here, after the SDK init call has returned without
            // throwing.
            StartupLogger.logStep(
                "InitLxgGateway",
                "route_mode_applied mode=${preInitConfig.mode}"
            )

            // configVersion is read again from the same preInitConfig object, giving "" when it is
            // null, as at the start.
            StartupLogger.logEnd(
                "InitLxgGateway",
                handle,
                "result=success env=$env " +
                    "mode=${preInitConfig.mode} configVersion=${preInitConfig.configVersion.orEmpty()}"
            )
        } catch (e: Exception) {
            // LXG 初始化失败仅做兜底，不影响主链路。
            forceMtopRoute("init_exception")
            // forceMtopRoute runs again first, so even a throw from
            // setRouteMode(preInitConfig.mode) ends with routing back on MTOP; a Throwable that is
            // not an Exception is not caught here.
            StartupLogger.logError("InitLxgGateway", "init_failed keepMode=MTOP", e)
            StartupLogger.logEnd("InitLxgGateway", handle, "result=failure mode=MTOP")
        }
    }
}
