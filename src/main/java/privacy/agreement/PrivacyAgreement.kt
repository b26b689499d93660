/*
 * Holds a privacy-consent flag and an integer for its source.
 */
package privacy.agreement

/**
 * 隐私授权数据
 *
 */
class PrivacyAgreement(
    val agree: Boolean,
    val agreeFrom: Int,
) {
    companion object
}
