/*
 * Picks one of two ARM ABI variants from the lowercased os.arch string and the process bitness,
 * and returns null for x86, amd64 or any other non-ARM architecture. The SDK level, bitness and
 * architecture are all constructor lambdas, so each input can be replaced without a device.
 */
package com.gallafen.mall.norrevex

import android.annotation.SuppressLint
import android.os.Build
import android.os.Process
import com.gallafen.mall.norrevex.api.NorreVexAbi
import java.util.Locale

class NorreVexAbiResolver(
    private val sdkIntProvider: () -> Int = { Build.VERSION.SDK_INT },
    private val process64BitProvider: (() -> Boolean)? = null,
    private val osArchProvider: () -> String = {
        System.getProperty("os.arch").orEmpty()
    }
) {

    fun resolveAbi(): NorreVexAbi? {
        // Lowercasing with Locale.US keeps the matching independent of the default locale, so for
        // example "ARMv7l" becomes "armv7l" and passes the ARM check.
        val architecture = osArchProvider().lowercase(Locale.US)
        if (architecture.contains("x86") || architecture.contains("amd64")) {
            return null
        }
        if (!architecture.contains("arm") && architecture != "aarch64") {
            return null
        }
        // Before API 23 the process bitness can only be inferred from the architecture name.
        val is64BitProcess = if (sdkIntProvider() >= Build.VERSION_CODES.M) {
            // An injected bitness provider takes precedence, and the platform call is used only
            // when it is null.
            process64BitProvider?.invoke() ?: isProcess64Bit()
        } else {
            architecture.contains("64") || architecture == "aarch64"
        }
        return if (is64BitProcess) {
            NorreVexAbi.ARM64_V8A
        } else {
            NorreVexAbi.ARMEABI_V7A
        }
    }

    // Process.is64Bit exists only from API 23, and resolveAbi reaches this call only after its SDK
    // check.
    @SuppressLint("NewApi")
    private fun isProcess64Bit(): Boolean = Process.is64Bit()
}
