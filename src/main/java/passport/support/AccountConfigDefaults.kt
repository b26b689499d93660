/*
 * Picks the default login-page texts: a value the host sets in its login open config wins. Only
 * when that value is null does the app name registered with DiablobaseApp choose a per-app value
 * from AccountOrangeConfig. The three name checks compare whole names ignoring case, so at most
 * one of them matches.
 */
package passport.support

import com.r2.diablo.base.DiablobaseApp
import com.r2.diablo.sdk.passport.account.core.PassportEntry
import com.r2.diablo.sdk.passport.account.member.config.AccountOrangeConfig

/**
 * A non-null host value is returned even when it is empty; with no host value, an app name that
 * matches no check gets the Jym value.
 */
fun getDefaultLicenseConfig(): String {
    val loginOpenConfig = PassportEntry.getContainerAdapter().getLoginOpenConfig()
    return if (loginOpenConfig?.defaultLicenseConfig != null) {
        loginOpenConfig.defaultLicenseConfig ?: ""
    } else {
        when {
            isGameManagerApp() -> AccountOrangeConfig.getDefaultLicenseConfigJiuyou()
            isBiubiuApp() -> AccountOrangeConfig.getDefaultLicenseConfigBiubiu()
            isJymApp() -> AccountOrangeConfig.getDefaultLicenseConfigJym()
            else -> AccountOrangeConfig.getDefaultLicenseConfigJym()
        }
    }
}

fun getDefaultAccountTitle(): String {
    // The business name the host gives the login pages.
    return PassportEntry.getContainerAdapter().getLoginOpenConfig()?.bizName.orEmpty()
}

/**
 * Same precedence and fallback as the license config above.
 */
fun getDefaultSecondPartyLoginPrompt(): String {
    val loginOpenConfig = PassportEntry.getContainerAdapter().getLoginOpenConfig()
    return if (loginOpenConfig?.defaultSecondPartyLoginPrompt != null) {
        loginOpenConfig.defaultSecondPartyLoginPrompt ?: ""
    } else {
        when {
            isGameManagerApp() -> AccountOrangeConfig.getDefaultSecondPartyPromptJiuyou()
            isBiubiuApp() -> AccountOrangeConfig.getDefaultSecondPartyPromptBiubiu()
            isJymApp() -> AccountOrangeConfig.getDefaultSecondPartyPromptJym()
            else -> AccountOrangeConfig.getDefaultSecondPartyPromptJym()
        }
    }
}

/**
 * Either spelling matches in any case, e.g. "Jym" or "jym-app"; a null app name matches neither.
 */
fun isJymApp(): Boolean {
    val appName = DiablobaseApp.getInstance().options.appName
    return "jym".equals(appName, ignoreCase = true)
            || "JYM-APP".equals(appName, ignoreCase = true)
}

fun isBiubiuApp(): Boolean =
    "biubiu".equals(DiablobaseApp.getInstance().options.appName, ignoreCase = true)

fun isGameManagerApp(): Boolean =
    "gamemanager".equals(DiablobaseApp.getInstance().options.appName, ignoreCase = true)
