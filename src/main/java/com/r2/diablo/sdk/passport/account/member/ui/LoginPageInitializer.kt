/*
 * Configures a LoginPageBuilder from the fragment's state and an optional LoginOpenConfig whenever
 * it is invoked as a function. It first sets the page background. It then registers a header
 * builder that chooses the header image, icon, height and business-name icon visibility. Finally
 * it routes the back click through a TitleConfigurator built with this initializer.
 */
package com.r2.diablo.sdk.passport.account.member.ui

import android.view.View
import androidx.core.content.res.ResourcesCompat
import com.r2.diablo.arch.library.base.util.DeviceUtils
import com.r2.diablo.sdk.passport.account.core.ui.LoginPageBuilder
import com.r2.diablo.sdk.passport.container_abstract.config.LoginOpenConfig

class LoginPageInitializer(
    val fragment: MainLoginFragment,
    val loginOpenConfig: LoginOpenConfig?
): (LoginPageBuilder) -> Unit {
    override fun invoke(builder: LoginPageBuilder) {
        builder.apply {
            // Full-screen pages get a white background and other pages a transparent one.
            setBackgroundColor(if (fragment.isFullScreenPage) android.R.color.white else android.R.color.transparent)
            setTranslucent(true)
            setHeaderBuilder {
                // Non-full-screen pages prefer loginBgGuide and fall back to loginBg when the
                // guide is 0 or absent. Full-screen pages use loginBg only. For example, an
                // embedded page with loginBgGuide 0 and loginBg set uses loginBg.
                val loginBgId = if (!fragment.isFullScreenPage)
                    (loginOpenConfig?.loginBgGuide ?: 0)
                    .let { bgRes: Int ->
                        if (bgRes == 0) {
                            loginOpenConfig?.loginBg
                                ?: 0
                        } else {
                            bgRes
                        }
                    }
                else loginOpenConfig?.loginBg ?: 0
                // A resolved id of 0, or a null config, gives a plain white header.
                if (loginOpenConfig != null && loginBgId != 0) this.setBackgroundImage(loginBgId) else this.setBackgroundColor(
                    android.R.color.white
                )
                this.setIconHeight(fragment.loginIconHeight)
                this.setIcon(loginOpenConfig?.loginIcon)
                // Uses 250dp converted to pixels when the fragment has no compact header height.
                this.setHeaderHeight(
                    fragment.compactHeaderHeightPx ?: DeviceUtils.dpToPx(fragment.requireContext(), 250f)
                )
                val bizNameIconId = loginOpenConfig?.bizNameIcon
                // The business-name icon shows only on full-screen pages with a non-zero icon id.
                if (bizNameIconId == null || bizNameIconId == 0 || !fragment.isFullScreenPage) {
                    fragment.ivBizNameIcon?.visibility = View.GONE
                } else {
                    fragment.ivBizNameIcon?.visibility = View.VISIBLE
                    fragment.ivBizNameIcon?.setImageDrawable(
                        ResourcesCompat.getDrawable(
                            fragment.resources,
                            bizNameIconId,
                            null
                        )
                    )
                }
            }
            setOnBackClick(TitleConfigurator(this@LoginPageInitializer))
        }
    }
}
