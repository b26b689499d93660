/*
 * Gathers device and package facts and keeps the costly ones in process-wide caches. The
 * installed-package list is fetched once through the privacy API wrapper and reused by every
 * package-name query. The CPU ABI and the 64-bit flag are computed on first use and then reused.
 * Version codes and the process name are looked up on each call.
 */
package com.gallafen.base.common

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.Process
import appcontext.AppContextProvider
import com.r2.diablo.arch.library.base.util.ScreenUtils
import com.r2.diablo.oneprivacy.PrivacyApiDelegate
import logging.Logger2

object DeviceInfoCacheHelper {

  private var packageInfoList: List<PackageInfo>? = null

  @Volatile
  private var cpuAbi: String? = null
  @Volatile
  private var is64Bit: Boolean? = null

  @JvmStatic
  fun getCpuAbi(): String? {
    // Not locked, so concurrent callers may each compute it, with the same result. A 64-bit
    // process reports its first supported 64-bit ABI, or arm64-v8a if there is none. Otherwise
    // this falls back to the first supported ABI, then
    // CPU_ABI, then "unknown".
    var abi = cpuAbi
    if (abi == null) {
      abi = if (is64BitRuntime()) {
        Build.SUPPORTED_64_BIT_ABIS?.firstOrNull() ?: "arm64-v8a"
      } else {
        val abis = Build.SUPPORTED_ABIS
        val classicAbi = if (abis != null && abis.isNotEmpty()) abis[0] else null
        if (classicAbi.isNullOrEmpty()) Build.CPU_ABI ?: "unknown" else classicAbi
      }
    }
    cpuAbi = abi
    return abi
  }

  /**
   * Double-checked lazy load that calls getInstalledPackages with flags 0 through
   * PrivacyApiDelegate. When that call throws or yields null, an empty list is cached, so it is
   * not retried and the final !! always has a value.
   */
  private fun getAllPackages(): List<PackageInfo> {
    Logger2.info("DeviceInfoCacheHelper start getAllPackageList")
    if (packageInfoList == null) {
      synchronized(this) {
        if (packageInfoList == null) {
          try {
            Logger2.info("DeviceInfoCacheHelper start getAllPackageList")
            packageInfoList = PrivacyApiDelegate.delegate(
                    AppContextProvider.getInstance().application.packageManager,
                    "getInstalledPackages",
                    *arrayOf(0)
            ) as List<PackageInfo>?
            Logger2.info("DeviceInfoCacheHelper get applist success, size: " + packageInfoList?.size.toString())
          } catch (e: Exception) {
            Logger2.error(e)
          }
          if (packageInfoList == null) {
            packageInfoList = listOf()
          }
        }
      }
    }
    return packageInfoList!!
  }

  @JvmStatic
  fun getPackageNames(includeSystem: Boolean = false): MutableList<String> {
    val list = mutableListOf<String>()
    for (pi in getAllPackages()) {
      if (pi != null && pi.applicationInfo != null) {
        if (includeSystem || (!includeSystem && pi.applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM == 0)) {
          list.add(pi.packageName)
        }
      }
    }
    return list
  }

  @JvmStatic
  fun getDeviceBrand(): String {
    return ""
  }

  @JvmStatic
  fun getDeviceModel(): String {
    return ""
  }

  @JvmStatic
  fun getDeviceSerial(): String {
    return ""
  }

  /**
   * Checks only the first supported ABI, for example arm64-v8a gives true. An empty ABI list gives
   * false.
   */
  private fun isArm64(): Boolean {
    val supportedAbis = Build.SUPPORTED_ABIS
    val classicAbi = if (supportedAbis.isNotEmpty()) supportedAbis[0] else null
    return classicAbi?.contains("arm64") == true
  }

  /**
   * The first result is cached for the process. API 23 and above use Process.is64Bit, older
   * releases inspect the ART library path, and any throwable there counts as 32-bit.
   */
  private fun is64BitRuntime(): Boolean {
    is64Bit = is64Bit ?: when {
      Build.VERSION.SDK_INT >= Build.VERSION_CODES.M -> {
        val is64Bit = Process.is64Bit()
        is64Bit
      }
      else -> {
        val is64Bit = try {
          val app = AppContextProvider.getInstance().application
          isArtLib64(app)
        } catch (ignored: Throwable) {
          false
        }
        is64Bit
      }
    }
    return is64Bit!!
  }

  /**
   * Calls ClassLoader.findLibrary("art") reflectively on the app class loader; a path containing
   * lib64 means 64-bit. If the reflective call fails, it falls back to the first-ABI check in
   * isArm64.
   */
  private fun isArtLib64(context: Context): Boolean {
    try {
      val classLoader = context.applicationContext.classLoader
      val findLibrary = ClassLoader::class.java.getDeclaredMethod("findLibrary", String::class.java)
      val artLibPath = findLibrary.invoke(classLoader, "art")
      return (artLibPath as? String)?.contains("lib64") == true
    } catch (e: Exception) {
      return isArm64()
    }
  }

  /**
   * Returns longVersionCode on API 28 and above, and the int versionCode widened to Long below
   * that. Gives -1 when the package is not found, when no application is available, or when any
   * exception is thrown.
   */
  fun getVersionCode(packageName: String): Long {
    try {
      var packageInfo: PackageInfo? = null

      val app = AppContextProvider.getInstance().application
      val packageManager = app?.packageManager
      packageInfo = packageManager?.getPackageInfo(packageName, PackageManager.GET_META_DATA)

      if (packageInfo != null) {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
          packageInfo.longVersionCode
        } else {
          packageInfo.versionCode.toLong()
        }
      }
    } catch (ignored: Exception) {
    }
    return -1
  }

  @JvmStatic
  fun getProcessName(): String?{
      return ScreenUtils.getProcessName()
  }
}
