/*
 * Reads the installed instant patch version from an int preference. The no-argument overload uses
 * the global application as its context.
 */
package com.r2.diablo.hotpatch

import android.content.Context
import com.android.alibaba.ip.utils.PreferencesUtils
import app.GlobalContext

/**
 * 即时更新版本信息工具类
 */
object InstantPatchVersion {
    /**
     * 获取当前即时更新版本号
     *
     * @return 版本号，如果未安装即时更新补丁则返回0
     */
    @JvmStatic
    fun getVersion(): Int {
        return getVersion(GlobalContext.getInstance().application)
    }

    /**
     * 获取当前即时更新版本号
     *
     * @param context Application 上下文
     * @return 版本号，如果未安装即时更新补丁则返回0
     */
    @JvmStatic
    fun getVersion(context: Context): Int {
        // Callers cannot tell a missing key apart from a stored value of 0.
        return PreferencesUtils.getInt(context, "instant_patch_version", 0)
    }
}
