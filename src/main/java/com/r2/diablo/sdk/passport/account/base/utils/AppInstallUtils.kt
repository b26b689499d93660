/*
 * Tells whether four third-party apps are installed by asking the PackageManager about each fixed
 * package name; every public check goes through isInstalled.
 */
package com.r2.diablo.sdk.passport.account.base.utils

import android.content.Context
import android.content.pm.PackageManager

/**
 * Whether the third-party apps that passport login can hand over to are installed.
 */
object AppInstallUtils {
    private const val WECHAT = "com.tencent.mm"
    private const val QQ = "com.tencent.mobileqq"
    private const val ALIPAY = "com.eg.android.AlipayGphone"
    private const val TAOBAO = "com.taobao.taobao"

    @JvmStatic
    fun isWechatInstalled(context: Context?): Boolean = isInstalled(context, WECHAT)

    @JvmStatic
    fun isQQInstalled(context: Context?): Boolean = isInstalled(context, QQ)

    @JvmStatic
    fun isAlipayInstalled(context: Context?): Boolean = isInstalled(context, ALIPAY)

    @JvmStatic
    fun isTaobaoInstalled(context: Context?): Boolean = isInstalled(context, TAOBAO)

    private fun isInstalled(context: Context?, packageName: String): Boolean {
        // A null context yields false without touching the PackageManager.
        val pm = context?.packageManager ?: return false
        return try {
            pm.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }
}
