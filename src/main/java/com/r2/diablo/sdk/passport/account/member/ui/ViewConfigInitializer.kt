/*
 * Configures the login page's ViewConfig from the main login fragment and its optional open
 * config, then attaches the image and title configurators. Both configurators read this
 * initializer's fragment and config.
 */
package com.r2.diablo.sdk.passport.account.member.ui

import com.r2.diablo.sdk.passport.account.core.ui.ViewConfig
import com.r2.diablo.sdk.passport.container_abstract.config.LoginOpenConfig

class ViewConfigInitializer(
        val fragment: MainLoginFragment,
        val loginOpenConfig: LoginOpenConfig?
) : (ViewConfig) -> Unit {
    override fun invoke(config: ViewConfig) {

        config.apply {
            // Full-screen pages get a white backdrop; other pages are transparent.
            setColorRes(
                    if (fragment.isFullScreenPage) android.R.color.white
                    else android.R.color.transparent
            )
            setEnabled(true)
            // Both callbacks receive this initializer, so they share its fragment and its possibly
            // null config.
            setImageCallback(BackgroundImageConfigurator(this@ViewConfigInitializer))
            setClickCallback(TitleConfigurator(this@ViewConfigInitializer))
        }
    }
}
