/*
 * A clickable link span for agreement text that opens its URL through the passport router and
 * draws without an underline. A click picks between three router calls: one with a full-screen
 * dialog container, one reusing the current dialog, or a plain route. In each case the URL is also
 * put in the bundle under "url".
 */
package com.r2.diablo.sdk.passport.account.member.style

import android.content.Context
import android.graphics.Color
import android.text.TextPaint
import android.text.style.URLSpan
import android.view.View
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import com.r2.diablo.arch.component.navigation.BundleBuilder
import com.r2.diablo.sdk.passport.account.core.PassportEntry
import com.r2.diablo.sdk.passport.account.member.PassportColorIds

internal class ProtocolUrlSpan(
    url: String?,
    val context: Context,
    val isDialog: Boolean,
    val isDialogWebView: Boolean,
    val isFullScreen: Boolean = true,
    @ColorInt
    val spanColor: Int = Color.TRANSPARENT
) :
    URLSpan(url) {
    override fun onClick(widget: View) {
        // When isDialogWebView is false, isFullScreen is ignored and the plain route is used.
        if (isDialogWebView) {
            if (isFullScreen) {
                // WebView全屏容器
                PassportEntry.routerUrlWithDialog(
                    url,
                    BundleBuilder().putString("url", url).create(),
                    null
                )
            } else {
                PassportEntry.routerUrlWithCurrentDialog(
                    url,
                    BundleBuilder().putString("url", url).create(),
                    null
                )
            }
        } else {
            PassportEntry.routerUrl(
                url,
                BundleBuilder().putString("url", url).create(),
                null
            )
        }
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        // Any spanColor other than transparent wins; left at its default, the link uses the
        // passport second color.
        ds.color = spanColor.takeIf { it != Color.TRANSPARENT } ?: if (isDialog) {
            ContextCompat.getColor(context, PassportColorIds.secondColorId)
        } else {
            ContextCompat.getColor(context, PassportColorIds.secondColorId)
        }
        // Turns off the underline that URLSpan adds by default.
        ds.isUnderlineText = false
    }
}
