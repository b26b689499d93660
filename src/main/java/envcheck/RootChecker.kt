/*
 * Checks three root signals in a fixed order: "test-keys" in Build.TAGS, an existing su file at
 * any listed path, and an installed root-manager package. It logs and returns a text for the first
 * hit, or returns null. Later checks are skipped once one hits, so the reason names only the
 * earliest signal found.
 */
package envcheck

import android.content.Context
import android.os.Build
import logging.Logger3
import java.io.File

/**
 * Root 痕迹检测启发式
 *
 * 检测维度：
 *  1) Build 标签（Build.TAGS 含 test-keys）
 *  2) su 命令文件（多种路径）
 *  3) Magisk / SuperSU / KingRoot 等 Root 管理包
 */
object RootChecker {

    /** 常见 su 二进制路径 */
    private val suBinaryPaths = arrayOf(
        "/system/bin/su",
        "/system/xbin/su",
        "/sbin/su",
        "/system/sd/xbin/su",
        "/system/bin/failsafe/su",
        "/data/local/xbin/su",
        "/data/local/bin/su",
        "/data/local/su",
        "/su/bin/su",
        "/odm/bin/su",
        "/vendor/bin/su",
        "/vendor/xbin/su"
    )

    /** Root 管理应用包名 */
    private val rootManagerPackages = arrayOf(
        "com.topjohnwu.magisk",              // Magisk
        "com.noshufou.android.su",
        "com.noshufou.android.su.elite",
        "eu.chainfire.supersu",              // SuperSU
        "com.koushikdutta.superuser",
        "com.thirdparty.superuser",
        "com.kingroot.kinguser",             // KingRoot
        "com.kingo.root",
        "com.smedialink.oneclickroot",
        "com.zhiqupk.root.global",
        "com.alephzain.framaroot"
    )

    /**
     * 入口，返回命中的 Root 特征文本；null 表示未检测到 Root。
     */
    fun detectRoot(context: Context): String? {
        // Substring test, so any TAGS value containing "test-keys", such as
        // "release-keys,test-keys", counts.
        if (hasTestKeys()) {
            Logger3.log("lihua RootChecker isRooted=true reason=test-keys")
            return "test-keys"
        }
        val p = findSuBinary()
        if (p != null) {
            Logger3.log("lihua RootChecker isRooted=true reason=su-binary path=$p")
            return "su-binary path=$p"
        }
        val pkg = findRootManagerPackage(context)
        if (pkg != null) {
            Logger3.log("lihua RootChecker isRooted=true reason=root-manager pkg=$pkg")
            return "root-manager pkg=$pkg"
        }
        return null
    }

    /** 入口，返回是否判定为 Root。 */
    fun isRooted(context: Context): Boolean = detectRoot(context) != null

    private fun findSuBinary(): String? {
        // Paths are probed in array order and the first existing one is returned; a check that
        // throws counts as absent.
        suBinaryPaths.forEach { path ->
            try {
                if (File(path).exists()) return path
            } catch (_: Throwable) {
            }
        }
        return null
    }

    private fun hasTestKeys(): Boolean {
        val tags = Build.TAGS ?: return false
        return tags.contains("test-keys")
    }

    private fun findRootManagerPackage(context: Context): String? {
        val pm = context.packageManager
        rootManagerPackages.forEach { pkg ->
            try {
                // getApplicationInfo throws for a package that is not installed, so reaching the
                // return means the package was found; any throwable moves on to the next name.
                pm.getApplicationInfo(pkg, 0)
                return pkg
            } catch (_: Throwable) {
                // Continue checking other packages
            }
        }
        return null
    }
}
