/*
 * Mutable login-page options whose resource ids default to 0, whose strings default to null or
 * empty, and three of whose four flags start true.
 */
package com.r2.diablo.sdk.passport.container_abstract.config

import androidx.annotation.DrawableRes
import androidx.annotation.Keep
import androidx.annotation.StyleRes

@Keep
class LoginOpenConfig {
    var biometricProtocolUrl: String? = null

    var defaultSecondPartyLoginPrompt: String? = null
    var defaultLicenseConfig: String? = null
    @DrawableRes
    var loginBg = 0
    @DrawableRes
    var loginBgGuide = 0
    @DrawableRes
    var loginIcon = 0
    /**
     * Unlike the resource ids, the icon height has a non-zero default of 170, while the bottom
     * margin stays null until set.
     */
    var loginIconHeight = 170f
    var loginIconMarginBottom: Float? = null
    @DrawableRes
    var switchIcon = 0
    @DrawableRes
    var checkBoxDrawableRes = 0
    var isShowKickOffDialog = true
    var silentSignEnable = true
    var isShowBackNav = true
    var bizNameIcon = 0
    var bizName: String = ""
    @StyleRes
    var theme = 0
    var rsaPem: String = ""
    var syncInitConfig = false
}
