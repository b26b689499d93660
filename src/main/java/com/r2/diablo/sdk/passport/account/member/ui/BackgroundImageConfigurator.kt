/*
 * Fills an ImageStyle for the login header from the optional open config. It picks a background
 * drawable or falls back to white, then sets the aspect ratio, icon and alpha, and finally shows
 * or hides the business-name icon. Full-screen pages use loginBg; other pages prefer loginBgGuide.
 * A resource id of 0 means unset throughout.
 */
package com.r2.diablo.sdk.passport.account.member.ui

import android.view.View
import androidx.core.content.res.ResourcesCompat
import com.r2.diablo.arch.library.base.util.ScreenUtils
import com.r2.diablo.sdk.passport.account.core.ui.ImageStyle

class BackgroundImageConfigurator(
		private val initializer: ViewConfigInitializer
) : (ImageStyle) -> Unit {
	override fun invoke(style: ImageStyle) {
		// Example: on a page that is not full screen, with loginBgGuide 0 and loginBg set, loginBg
		// is used; with a null config the result is 0.
		val bgResId = if (initializer.fragment.isFullScreenPage) {

			initializer.loginOpenConfig?.loginBg
					?: 0
		} else {

			// Falls back to the regular background when no guide background is set
			initializer.loginOpenConfig?.loginBgGuide?.takeIf { it != 0 }
					?: initializer.loginOpenConfig?.loginBg
					?: 0
		}

		// A missing config or a zero id falls back to white, so resource 0 is never passed as a
		// drawable.
		if (initializer.loginOpenConfig != null
				&& bgResId != 0) {

			style.setDrawableRes(bgResId)
		} else {

			style.setBackgroundColorRes(android.R.color.white)
		}
		style.setAspectRatio(initializer.fragment.loginIconHeight)
		style.setIconRes(initializer.loginOpenConfig?.loginIcon)
		style.setAlpha(ScreenUtils.dpToPx(initializer.fragment.requireContext(), 250.0f))
		(initializer.loginOpenConfig?.bizNameIcon ?: 0)
				.apply {

					// The business-name icon is shown only on full-screen pages with a non-zero
					// id.
					if (this == 0
							|| !initializer.fragment.isFullScreenPage) {

						initializer.fragment.ivBizNameIcon?.visibility = View.GONE
					} else {

						initializer.fragment.ivBizNameIcon?.visibility = View.VISIBLE
						(initializer.fragment.ivBizNameIcon ?: return)
								.setImageDrawable(ResourcesCompat.getDrawable(
										initializer.fragment.resources,
										this,
										null
								))
					}
				}
	}
}
