package runtime

import com.r2.diablo.sdk.unified_account.export.listener.ILoginListener
import logging.AppLog

/**
 * The passport's runtime-wide state that outlives one login page: how often the biometric
 * (fingerprint) binding changed in this process, and who announced the last change.
 */
object RuntimeApi {

    @Volatile
    @JvmStatic
    var biometricChangeCount: Int = 0
        private set

    @Volatile
    @JvmStatic
    var lastBiometricChangeSource: ILoginListener? = null
        private set

    @JvmStatic
    fun notifyBiometricChange(source: ILoginListener) {
        synchronized(this) {
            biometricChangeCount++
            lastBiometricChangeSource = source
        }
        AppLog.log("RuntimeApi notifyBiometricChange: count = $biometricChangeCount")
    }
}
