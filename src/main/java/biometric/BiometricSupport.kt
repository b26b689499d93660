/*
 * Records face and fingerprint availability plus a code and message.
 */
package biometric

data class BiometricSupport(
    private val supportFace: Boolean,
    private val supportFingerprint: Boolean,
    val code: Int = 0,
    val msg: String = ""

) {

    val isSupported
        get() = supportFace || supportFingerprint

    val isSupportFingerprint
        get() = supportFingerprint

    fun getBiometricType(): String {
        // Face support alone yields no type name.
        return if (isSupportFingerprint) "fingerprint" else ""
    }

}
