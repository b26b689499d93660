/*
 * Holds the settings the passport account container starts with; since the constructor is private,
 * instances come only from the nested Builder. Builder defaults the page type to accountPageType,
 * the flag to false and the strings to empty, and needs only envConfig. appCode and bizId set
 * values, then build copies them into an immutable config, and pageType and isApplyAppContainer
 * just reread two stored values.
 */
package com.r2.diablo.sdk.passport.account_container

import com.r2.diablo.arch.component.navigation.Navigation
import containerconfig.ContainerConfig

/**
 * 账号中心内部容器初始化配置类
 */
class PassportContainerConfig private constructor(
    val unifiedContainerPageType: Navigation.PageType,
    val applyAppContainer: Boolean,
    val sdkVersion: String,
    val sdkCode: String,
    val bizId: String,
    val appCode: String,
    val envConfig: ContainerConfig.EnvConfig
) {
    /** The container page type under the name the manager reads it by. */
    val pageType: Navigation.PageType
        get() = unifiedContainerPageType

    val isApplyAppContainer: Boolean
        get() = applyAppContainer

    companion object {

        /**
         * Targets PassportAccountActivity by class-name string, and is the Builder's default page
         * type.
         */
        val accountPageType: Navigation.PageType = Navigation.PageType(
            "passport_account_activity", "统一账号容器", "com.r2.diablo.sdk.passport.account_container.PassportAccountActivity")
    }

    /**
     * No setter exists for the page type, applyAppContainer, sdkVersion or sdkCode, so they can be
     * set only through this constructor.
     */
    data class Builder(
        private var unifiedContainerPageType: Navigation.PageType = accountPageType,
        /**
         * 是否使用统一账号容器管理应用内的容器
         */
        private var applyAppContainer: Boolean = false,
        private var sdkVersion: String = "",
        private var sdkCode: String = "",
        private var bizId: String = "",
        private var appCode: String = "",
        private var envConfig: ContainerConfig.EnvConfig
    ) {

        /**
         * Each call makes a new config, so later setter calls leave configs already built
         * unchanged.
         */
        fun build(): PassportContainerConfig {
            return PassportContainerConfig(
                unifiedContainerPageType,
                applyAppContainer = applyAppContainer,
                sdkVersion = sdkVersion,
                sdkCode = sdkCode,
                bizId = bizId,
                appCode = appCode,
                envConfig = envConfig
            )
        }

        /**
         * Mutates this builder and returns it so calls can chain before build.
         */
        fun appCode(code: String): Builder {
            this.appCode = code
            return this
        }

        fun bizId(id: String): Builder {
            this.bizId = id
            return this
        }

    }
}
