/*
 * Reads the stored patch version as an int from preferences under a fixed key, passing 0 as the
 * fallback value.
 */
package com.r2.diablo.hotpatch

import android.content.Context
import com.android.alibaba.ip.utils.PreferencesUtils
import appcontext.AppContextHolder

/**
 * 读取已更新的补丁版本。
 */
fun getSavedPatchVersion(): Int {
    return readPatchVersion(AppContextHolder.getInstance().application)
}

fun readPatchVersion(context: Context): Int {
    return PreferencesUtils.getInt(context, "instant_patch_version", 0)
}
