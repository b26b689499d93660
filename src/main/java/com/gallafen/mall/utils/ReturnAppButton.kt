/*
 * Shows a tappable "return to app" badge over the current activity when given a return URL whose
 * scheme is recognised, and opens that URL when the badge is tapped. showReturnButton resolves the
 * URL with extractScheme and resolveAppInfo, builds the badge with createContentView and adds it
 * to the activity's content frame. It also registers a back-stack listener that calls
 * keepContentOnTop. A tap unregisters that listener, then openReturnApp removes the badge and
 * fires a view intent for the URL.
 */
package com.gallafen.mall.utils

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.noober.background.drawable.DrawableCreator
import com.r2.diablo.arch.componnent.gundamx.core.GundamxFramework
import com.r2.diablo.arch.library.base.util.ToastUtils
import com.r2.diablo.sdk.passport.account.core.util.dpToPx
import com.r2.diablo.sdk.passport.account.core.util.dpToPxFloat
import app.activity.ActivityChecker
import mi.AppLog
import nc.DrawableRes2

object ReturnAppButton {
    /**
     * Display data for one recognised target: the URL to open, a hex colour string for
     * Color.parseColor, an icon resource and the label shown beside it.
     */
    data class ReturnAppInfo(
        val returnUrl: String,
        private val scheme: String,
        val backgroundColor: String,
        val drawableId: Int,
        val appName: String
    )

    private fun extractScheme(url: String): String? {
        if (url.isBlank()) {
            return null
        }

        val schemeSeparatorIndex = url.indexOf("://")
        if (schemeSeparatorIndex > 0) {
            return url.substring(0, schemeSeparatorIndex)
        }

        if (url.contains("/") || url.contains("?") || url.contains("#")) {
            return null
        }

        return url
    }

    /**
     * Matches the scheme case-insensitively against one known value. An unknown or missing scheme,
     * or any exception, gives null, so the caller shows nothing. The stored scheme keeps its
     * original case.
     */
    private fun resolveAppInfo(returnUrl: String): ReturnAppInfo? {
        return try {
            extractScheme(returnUrl)?.takeIf { it.isNotBlank() }?.let { scheme ->
                when (scheme.lowercase()) {
                    "baiduboxapp" -> ReturnAppInfo(
                        returnUrl = returnUrl,
                        scheme = scheme,
                        backgroundColor = "#3388FF",
                        drawableId = DrawableRes2.baiduAppIcon,
                        appName = "百度APP"
                    )

                    else -> null
                }
            }
        } catch (e: Exception) {
            null
        }
    }

    private fun createContentView(
        activity: Activity,
        returnAppInfo: ReturnAppInfo
    ): View {
        // Inflated without a parent, so layout params come only from the FrameLayout params the
        // caller passes to addView.
        val contentView = View.inflate(activity, nc.LayoutIds.returnAppLayout, null)
        val ivReturnApp =
            contentView.findViewById<ImageView>(nc.ViewIds.ivReturnApp)
        val tvReturnApp =
            contentView.findViewById<TextView>(nc.ViewIds.tvReturnApp)
        ivReturnApp.setImageResource(returnAppInfo.drawableId)
        tvReturnApp.text = returnAppInfo.appName
        // Only two of the four corners get the 14dp radius, so the badge is rounded on one side
        // only.
        val radius = dpToPxFloat(14)
        contentView.background = DrawableCreator.Builder()
            .setCornersRadius(0f, radius, 0f, radius)
            .setSolidColor(Color.parseColor(returnAppInfo.backgroundColor))
            .build()
        return contentView
    }

    private fun openReturnApp(
        contentView: View,
        returnAppInfo: ReturnAppInfo,
        activity: Activity,
        view: View
    ) {
        ToastUtils.showToastText("返回app")
        try {
            (contentView.parent as ViewGroup).removeView(contentView)
            // The system routes the full return URL to whichever app handles its scheme. A launch
            // failure is only logged.
            activity.startActivity(
                Intent(Intent.ACTION_VIEW).apply {
                    data = Uri.parse(returnAppInfo.returnUrl)
                }
            )
        } catch (e: Exception) {
            AppLog.e(e)
        }
    }

    private fun keepContentOnTop(
        supportFragmentManager: FragmentManager,
        contentView: View
    ) {
        // Removing and re-adding the badge makes it the last child of its parent, so it draws
        // above views added after it. This only runs while at least one back-stack entry exists.
        if (supportFragmentManager.backStackEntryCount >= 1) {
            val contentViewParent = contentView.parent as? ViewGroup
            contentViewParent?.removeView(contentView)
            contentViewParent?.addView(contentView)
        }
    }

    fun showReturnButton(returnUrl: String) {
        // Nothing is shown unless the URL resolves to a known app and the current activity is
        // alive.
        val returnAppInfo = resolveAppInfo(returnUrl) ?: return

        val activity = GundamxFramework.getInstance().environment.currentActivity
        if (!ActivityChecker.isAlive(activity)) {
            return
        }

        activity.run {
            val decorView = window.decorView
            // If the content root is not a FrameLayout, the badge is never added, but the
            // back-stack listener is still registered.
            val contentViewParent = decorView.findViewById<View>(android.R.id.content) as? FrameLayout
            val contentView = createContentView(activity, returnAppInfo)
            contentView.isClickable = true
            // Declared before the click handler so that a tap can unregister the listener created
            // further down.
            var backStackListener: FragmentManager.OnBackStackChangedListener? = null
            contentView.setOnClickListener {
                backStackListener?.let { listener ->
                    (activity as FragmentActivity).supportFragmentManager
                        .removeOnBackStackChangedListener(listener)
                }
                openReturnApp(contentView, returnAppInfo, activity, it)
            }
            // The badge is 28dp tall and as wide as its content, sitting 210dp above the bottom
            // edge of the content frame.
            val layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                dpToPx(28)
            ).apply {
                gravity = Gravity.BOTTOM
                bottomMargin = dpToPx(210)
            }
            contentViewParent?.addView(contentView, layoutParams)
            val supportFragmentManager =
                (activity as FragmentActivity).supportFragmentManager
            val listener = FragmentManager.OnBackStackChangedListener {
                keepContentOnTop(supportFragmentManager, contentView)
            }
            backStackListener = listener
            supportFragmentManager.addOnBackStackChangedListener(listener)
        }
    }
}
