/*
 * Reads a remote switch and an app list through OrangeKtx and merges the configured apps into the
 * shared TargetApp.appMap. Lookups here call getSupportApps first, so they see the merged map. The
 * scheme methods derive URI schemes from each app's appSchemeHost and pass registration to
 * CloudGameApi.
 */
package com.r2.diablo.sdk.passport.account.connect.imp.config

import android.net.Uri
import cloudgame.CloudGameApi
import com.r2.diablo.sdk.passport.account.core.ktx.OrangeKtx
import com.r2.diablo.sdk.unified_account.export.entity.TargetApp

object PassportConnectConfig {

    // 是否支持passport
    fun isEnablePassportIdConnect(): Boolean {
        // A disabled passport in CloudGameApi overrides the remote switch, and a missing switch
        // value counts as enabled.
        if (!CloudGameApi.isPassportEnabled()) {
            return false
        }
        val isEnablePassportConnect = OrangeKtx.getStandardConfig<Boolean>(
            "passport_account_switch", "enable_passport_id_connect"
        ) ?: true
        return isEnablePassportConnect
    }

    // 支持的关联应用列表
    fun getSupportApps(): List<TargetApp> {
        val passportConnectWhiteApps = OrangeKtx.getStandardArrayConfig<TargetApp>(
            "PassportAccountLoginConfig", "passport_connect_apps"
        ) ?: arrayListOf()
        passportConnectWhiteApps.forEach { inputApp ->
            val originApp = TargetApp.appMap.values.firstOrNull {
                it.bizId == inputApp.bizId && it.appCode?.endsWith("_APP") == true
            }?.create(inputApp.appCode ?: "", inputApp.appCodeAlias ?: "", inputApp.appName, inputApp.appSchemeHost, inputApp.appTestUrl, inputApp.appTestRedirectUrlHost)
            val targetApp = TargetApp.appMap[inputApp.appCode]
            if (targetApp == null) {
                // A null appCode is stored under the empty-string key.
                TargetApp.appMap[inputApp.appCode ?: ""] = (originApp ?: inputApp)
            } else {
                (originApp ?: inputApp).let {
                    targetApp.appName = it.appName
                    targetApp.appSchemeHost = it.appSchemeHost
                    // Null test fields keep their stored values, while the name and scheme host
                    // are overwritten unconditionally.
                    if (it.appTestUrl != null) {
                        targetApp.appTestUrl = it.appTestUrl
                    }
                    if (it.appTestRedirectUrlHost != null) {
                        targetApp.appTestRedirectUrlHost = it.appTestRedirectUrlHost
                    }
                }
            }
        }
        // Entries added on earlier calls stay in the map, because nothing here removes them.
        return TargetApp.appMap.values.toList()
    }

    fun getSupportSchemes(): Collection<String> {
        val rs = getSupportApps().map {
            val schemeHost = it.appSchemeHost
            val scheme = if (schemeHost != null) {
                val uri = Uri.parse(schemeHost)
                uri.scheme
            } else {
                null
            }
            scheme
        }.filterNotNull()
        return rs.filter {
            it != CloudGameApi.getSelfScheme()
        }
    }

    fun getRegisteredSchemes(): Collection<String> {
        return CloudGameApi.getRegisteredSchemes()
    }

    fun setScheme(scheme: String) {
        CloudGameApi.registerScheme(scheme)
    }

    fun getAppNameByCode(appCode: String): String? {
        // refreshes the target app map before the lookup
        getSupportApps()
        return TargetApp.appMap[appCode]?.appName
    }

}
