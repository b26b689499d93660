/*
 * Builds a new HashMap on each call that maps Taobao, Alipay, WeChat and QQ each to a freshly made
 * OauthServiceProvider, so separate calls share no provider instances. Any other platform has no
 * entry, and a lookup for it returns null.
 */
package com.r2.diablo.sdk.unified_account.oauth

import com.r2.diablo.sdk.unified_account.export.service.PassportOauthInterface
import com.r2.diablo.sdk.unified_account.oauth.alipay.AliPayOauthServiceProviderImpl
import com.r2.diablo.sdk.unified_account.oauth.qq.QQOauthServiceProviderImpl
import com.r2.diablo.sdk.unified_account.oauth.taobao.TaoBaoOauthServiceProviderImpl
import com.r2.diablo.sdk.unified_account.oauth.wx.WxOauthServiceProviderImpl

internal fun createOauthProviderMap() = hashMapOf<PassportOauthInterface.OauthPlatformConfig, OauthServiceProvider>(
    PassportOauthInterface.OauthPlatformConfig.PLATFORM_TAOBAO to TaoBaoOauthServiceProviderImpl(),
    PassportOauthInterface.OauthPlatformConfig.PLATFORM_ALIPAY to AliPayOauthServiceProviderImpl(),
    PassportOauthInterface.OauthPlatformConfig.PLATFORM_WECHAT to WxOauthServiceProviderImpl(),
    PassportOauthInterface.OauthPlatformConfig.PLATFORM_QQ to QQOauthServiceProviderImpl()
)
