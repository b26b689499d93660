package support

import com.taobao.orange.OrangeConfig

/** Remote switches of the passport login flow (namespace PassportAccountLoginConfig). */
object LoginConfig {
    private const val NAMESPACE = "PassportAccountLoginConfig"

    /** Whether an old host session is upgraded by a login code rather than by the old session; on unless set to "0". */
    @JvmStatic
    fun isAutoLoginByCodeEnabled(): Boolean =
        OrangeConfig.getInstance().getConfig(NAMESPACE, "auto_login_by_code_enable", "1") != "0"
}
