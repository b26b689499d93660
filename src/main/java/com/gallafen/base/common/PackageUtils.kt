/*
 * Checks whether a package is installed by asking the package manager for its info with no flags;
 * any throwable, such as the not-found exception, is printed and counts as not installed.
 */
package com.gallafen.base.common

import android.content.Context
import android.content.pm.PackageInfo

/**
 * 包信息的操作工具类
 */
object PackageUtils {

    /**
     * 检测某个包是否已安装
     *
     * @param context     环境
     * @param packageName 需要检测包名
     * @return : true已安装，false未安装
     */
    fun isPackageInstalled(context: Context, packageName: String): Boolean {
        var packageInfo: PackageInfo? = null
        val packageManager = context.packageManager
        try {
            packageInfo = packageManager.getPackageInfo(packageName, 0)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return packageInfo != null
    }

}
