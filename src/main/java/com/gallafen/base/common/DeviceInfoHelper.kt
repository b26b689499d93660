/*
 * Reads device facts and caches the costly ones in volatile fields. These are the installed
 * package list, whether the process is 64-bit, and the CPU ABI. The package list is fetched once
 * through PrivacyApiDelegate under double-checked locking. The ABI choice depends on the 64-bit
 * check, which tries Process.is64Bit first, then a reflective look at where the class loader finds
 * libart, then the first supported ABI.
 */
package com.gallafen.base.common

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.Process
import app.GlobalContext
import com.r2.diablo.arch.library.base.util.DeviceUtils
import com.r2.diablo.oneprivacy.PrivacyApiDelegate
import logging.AppLog

object DeviceInfoHelper {

    @Volatile
    private var installedPackages: List<PackageInfo>? = null

    @JvmStatic
    fun getPackageNames(withSystem: Boolean = false): List<String>{
        val ret = mutableListOf<String>()
        val packages = getInstalledPackages()
        for (pi in packages) {
            if (pi?.applicationInfo == null) {
                continue
            }
            if (withSystem || (pi.applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM) == 0) {
                ret.add(pi.packageName)
            }

        }
        return ret
    }

    @JvmStatic
    fun getImei(): String {
        return ""
    }

    @JvmStatic
    fun getOaid(): String {
        return ""
    }

    @JvmStatic
    fun getAndroidId(): String {
        return ""
    }

    /**
     * Checks null outside and again inside the lock, so only the first caller queries the
     * PackageManager.
     */
    private fun getInstalledPackages(): List<PackageInfo> {
        AppLog.info("DeviceInfoCacheHelper start getAllPackageList")
        if (installedPackages == null) {
            synchronized(this) {
                if (installedPackages == null) {
                    try {
                        AppLog.info("DeviceInfoCacheHelper start getAllPackageList")
                        // The getInstalledPackages(0) call goes through PrivacyApiDelegate by
                        // method name rather than straight to the PackageManager.
                        installedPackages = PrivacyApiDelegate.delegate(
                                GlobalContext.getInstance().application.packageManager,
                                "getInstalledPackages", 0
                        ) as List<PackageInfo>?
                        AppLog.info("DeviceInfoCacheHelper get applist success, size: " + installedPackages?.size)
                    } catch (t: Exception) {
                        AppLog.error(t)
                    }
                    // A failed or null query is cached as an empty list, so later calls return
                    // empty and do not query again.
                    if (installedPackages == null) {
                        installedPackages = emptyList()
                    }
                }
            }
        }
        return installedPackages!!
    }

    @JvmStatic
    fun getSystemInfo(): String? {
        // Returns whatever DeviceUtils.getAndroidId gives, which may be null.
        return DeviceUtils.getAndroidId()
    }

    @Volatile
    private var is64BitCache: Boolean? = null

    /**
     * The cache is filled without a lock, so two threads may both compute the value; both store
     * the same answer.
     */
    private fun is64Bit(): Boolean {
        if (is64BitCache == null) {
            is64BitCache = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Process.is64Bit()
            } else {
                try {
                    checkArtLib64(GlobalContext.getInstance().application)
                } catch (t: Throwable) {
                    false
                }
            }
        }
        return is64BitCache!!
    }

    /**
     * 检查Art库64位状态
     * @param context Context
     * @return true是64bit
     */
    private fun checkArtLib64(context: Context): Boolean {
        // Calls the hidden ClassLoader.findLibrary by reflection to get the path of libart. A path
        // containing lib64 means a 64-bit runtime.
        try {
            var classLoader = context.applicationContext.classLoader
            val findLibraryMethod = ClassLoader::class.java.getDeclaredMethod("findLibrary", String::class.java)
            findLibraryMethod.isAccessible = true
            var methodResult = findLibraryMethod.invoke(classLoader, "art")
            if (methodResult is String) {
                if (methodResult.contains("lib64")) {
                    return true
                }
            }
            return false
        } catch (e: Exception) {
            // If reflection fails, the answer falls back to whether the device's first ABI is
            // arm64.
            return hasArm64Abi()
        }
    }

    /**
     * 是否有arm64的abi
     */
    private fun hasArm64Abi(): Boolean {
        var abi: String? = Build.SUPPORTED_ABIS.getOrNull(0)
        // Only the preferred ABI at index 0 is checked. For example, "arm64-v8a" gives true and
        // "armeabi-v7a" gives false.
        return abi != null && abi.contains("arm64")
    }

    /**
     * cpu abi 缓存
     */
    @Volatile
    private var cpuAbiCache: String? = null

    @JvmStatic
    fun getCpuAbi(): String? {
        var cpuAbi = cpuAbiCache
        if (cpuAbi == null) {
            // A 64-bit process reports its first supported 64-bit ABI, or "arm64-v8a" if there is
            // none. Otherwise the order is the first supported ABI, then Build.CPU_ABI, then "unknown".
            cpuAbi = if (is64Bit()) {
                Build.SUPPORTED_64_BIT_ABIS?.firstOrNull() ?: "arm64-v8a"
            } else {
                var first: String? = Build.SUPPORTED_ABIS?.getOrNull(0)
                if (first.isNullOrEmpty()) {
                    first = Build.CPU_ABI ?: "unknown"
                }
                first
            }
            // The cache is written without a lock; a race only recomputes the same value.
            cpuAbiCache = cpuAbi
        }
        return cpuAbi
    }

    fun getVersionCode(packageName: String): Long {
        // Returns -1 when the package is not installed, the manager is null, or the lookup throws.
        // From Android P on it reads longVersionCode, and before that the int versionCode.
        return try {
            val manager = GlobalContext.getInstance().application.packageManager
            manager?.getPackageInfo(packageName, PackageManager.GET_META_DATA)?.let {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) it.longVersionCode else it.versionCode.toLong()
            } ?: -1
        } catch (t: Exception) {
            -1
        }
    }
}
