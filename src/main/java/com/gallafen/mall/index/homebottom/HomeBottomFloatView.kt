/*
 * Shows a floating bottom banner described by a HomeBottomConfig. loadConfig first downloads the
 * background bitmap, and only if that succeeds does it fill in the icon, text, subtitle and
 * buttons, set loaded, and become visible when enableShow allows. A countdown subtitle stores its
 * end time and format, then tickCountdown posts itself every second through tickRunnable until
 * time runs out. A jump click, a close click and an expired countdown all call dismissFloatView,
 * which stops the tick, detaches the root view and stores the dismissal time under a key built
 * from the config id.
 */
package com.gallafen.mall.index.homebottom

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.gallafen.common.imageloader.ImageUtils
import com.gallafen.common.stat.BizLogBuilder
import com.gallafen.common.stat.BizLogPage
import com.gallafen.mall.utils.SpmUtils
import com.r2.diablo.arch.component.imageloader.LoadImageCallback
import com.r2.diablo.arch.component.imageloader.phenix.AGImageView
import com.r2.diablo.arch.component.navigation.Navigation
import app.GlobalContext
import ld.IdRes2
import ld.LayoutRes2

class HomeBottomFloatView @JvmOverloads constructor(
        context: Context, attributeSet: AttributeSet? = null, defStyle: Int = 0)
    : LinearLayout(context, attributeSet, defStyle) {

    /**
     * Absolute end time in milliseconds, copied from config.countdown. The starting -1 makes
     * resumeCountdown return at once.
     */
    private var countdownEndTime: Long = -1L
    /**
     * Subtitle text used as a String.format pattern, with the formatted remaining time as its only
     * argument. A pattern with no placeholder shows no time.
     */
    private var countdownFormat: String = ""
    private var currentConfig: HomeBottomConfig? = null
    private var countdownId: String? = ""
    /**
     * A single shared instance, so that removeCallbacks in cancelTick matches and drops whichever
     * tick is pending.
     */
    private val tickRunnable = Runnable { tickCountdown() }

    /**
     * Set only after the background loaded and the views were rendered. Until then enableShow
     * records its value without touching visibility.
     */
    private var loaded = false

    var bizLogPage: BizLogPage? = null

    var enableShow = true
        set(value) {
            // Before loading ends, the stored value is read later by the load callback to decide
            // whether to show.
            if (loaded) {
                visibility = if (value) View.VISIBLE else View.GONE
            }
            field = value
        }

    init {
        inflateLayout()
    }

    private fun inflateLayout() {
        LinearLayout.inflate(context, LayoutRes2.homeBottomFloatView, this)
    }

    fun loadConfig(config: HomeBottomConfig) {
        // An equal config returns early, so images are not reloaded and no second show event is
        // logged.
        if (currentConfig == config) {
            return
        }
        currentConfig = config
        // Rendering waits for the background bitmap. On failure nothing is rendered and the view
        // stays GONE.
        ImageUtils.loadImage2(config.backgroundUrl, object : LoadImageCallback.SimpleLoadImageCallback() {
            override fun onLoadingComplete(imageUri: String, loadedImage: Bitmap) {
                findViewById<LinearLayout>(IdRes2.floatBackground).background = BitmapDrawable(findViewById<LinearLayout>(IdRes2.floatBackground).resources, loadedImage)
                renderViews(config)
                loaded = true
                if (enableShow) {
                    visibility = VISIBLE
                }
            }

            override fun onLoadingFailed(imageUri: String, throwable: Throwable) {
                loaded = false
                visibility = GONE
            }
        })
    }

    private fun renderViews(config: HomeBottomConfig) {
        if (TextUtils.isEmpty(config.iconUrl)) {
            findViewById<AGImageView>(IdRes2.floatIcon).visibility = View.GONE
        } else {
            findViewById<AGImageView>(IdRes2.floatIcon).visibility = View.VISIBLE
            ImageUtils.displayImageWithOptions(findViewById(IdRes2.floatIcon), config.iconUrl)
        }
        config.content?.let {
            findViewById<TextView>(IdRes2.floatContent).text = it.text
            findViewById<TextView>(IdRes2.floatContent).setTextColor(it.color.parseColor())
        }
        config.subtitle?.let {
            if (it.display) {
                findViewById<TextView>(IdRes2.floatSubtitle).visibility = View.VISIBLE
                bindSubtitle(config, it)
            } else {
                findViewById<TextView>(IdRes2.floatSubtitle).visibility = View.GONE
            }
        }
        config.jumpButton?.let {
            if (it.display) {
                findViewById<AGImageView>(IdRes2.floatJumpButton).visibility = View.VISIBLE
                ImageUtils.displayImageWithOptions(findViewById(IdRes2.floatJumpButton), it.imageUrl)
                // The click listener goes on the floatRoot view, not on the jump button image.
                findViewById<HomeBottomFloatView>(IdRes2.floatRoot).setOnClickListener { _ ->
                    onJumpClick(it, config)
                }
            } else {
                findViewById<AGImageView>(IdRes2.floatJumpButton).visibility = View.GONE
            }
        }
        config.closeButton?.let {
            if (it.display) {
                findViewById<AGImageView>(IdRes2.floatCloseButton).visibility = View.VISIBLE
                ImageUtils.displayImageWithOptions(findViewById(IdRes2.floatCloseButton), it.imageUrl)
            } else {
                findViewById<AGImageView>(IdRes2.floatCloseButton).visibility = View.GONE
            }
        }
        // The close listener is attached even when the close button is hidden.
        findViewById<AGImageView>(IdRes2.floatCloseButton).setOnClickListener { onCloseClick(config) }
        // Logged on each successful render, so once per new config that loads.
        trackEvent(config, "show", true)
    }

    private fun bindSubtitle(config: HomeBottomConfig, style: TextStyle) {
        // With a countdown, the previous tick chain is cancelled before the immediate tick, so
        // only one chain runs. The immediate tick paints the text without waiting a second.
        config.countdown?.let {
            this.countdownEndTime = it
            this.countdownFormat = style.text
            this.countdownId = config.id
            cancelTick()
            tickCountdown()
        } ?: run {
            // Without a countdown, the subtitle shows the text as it is.
            findViewById<TextView>(IdRes2.floatSubtitle).text = style.text
        }
        findViewById<TextView>(IdRes2.floatSubtitle).setTextColor(style.color.parseColor())
    }

    private fun onJumpClick(style: BtnStyle, config: HomeBottomConfig) {
        Navigation.jumpTo(SpmUtils.appendSpm(style.jumpUrl, currentSpm), null)
        trackEvent(config, "click", false)
        dismissFloatView(config.id)
    }

    private fun onCloseClick(config: HomeBottomConfig) {
        dismissFloatView(config.id)
        trackEvent(config, "close", false)
    }

    private fun dismissFloatView(id: String?) {
        cancelTick()
        (findViewById<HomeBottomFloatView>(IdRes2.floatRoot).parent as? ViewGroup)?.removeView(findViewById<HomeBottomFloatView>(IdRes2.floatRoot))
        // Remember when this banner was dismissed
        id?.let {
            // A null id skips storing the time but still removes the view.
            GlobalContext.getInstance().storage.put(HomeFloatAdManager.buildKey(it), System.currentTimeMillis())
        }
    }
    fun cancelTick() {
        removeCallbacks(tickRunnable)
    }
    private fun tickCountdown() {
        val leftTime = countdownEndTime - System.currentTimeMillis()
        // Once the end time is reached or passed, the banner dismisses itself instead of showing
        // zero.
        if (leftTime <= 0) {
            dismissFloatView(this.countdownId)
            return
        }
        findViewById<TextView>(IdRes2.floatSubtitle).text = String.format(countdownFormat, formatLeftTime(leftTime))
        // Reposts itself. The chain ends only through cancelTick or expiry.
        postDelayed(tickRunnable, 1000)
    }

    private fun formatLeftTime(leftTime: Long): String {
        // Example: 3725000 ms gives 3725 s, which is 1 hour with 125 s left, then 02 minutes with
        // 5 s left, then 05 seconds. Units that are zero at the top are left out.
        var leftTimeSeconds = leftTime / 1000
        val sb = StringBuilder()
        if (leftTimeSeconds >= 60 * 60) {
            sb.append(String.format("%d小时", leftTimeSeconds / (60 * 60)))
            leftTimeSeconds %= 60 * 60
        }
        if (leftTimeSeconds >= 60) {
            sb.append(String.format("%02d分", leftTimeSeconds / 60))
            leftTimeSeconds %= 60
        }
        sb.append(String.format("%02d秒", leftTimeSeconds))
        return sb.toString()
    }

    /**
     * Restarts the tick chain, for example after cancelTick was called from outside. An elapsed
     * end time dismisses at once.
     */
    fun resumeCountdown() {
        if (countdownEndTime <= 0){
            return
        }
        cancelTick()
        tickCountdown()
    }

    private val currentSpm: String
        get() = "gcmall.${bizLogPage?.bizLogPageName ?: "unknown"}.bottom_activity_tipsbanner.0"

    private fun trackEvent(config: HomeBottomConfig, action: String, isShow: Boolean) {
        // isShow picks a show event or a named click event. The action string becomes the event
        // name.
        val builder =
                (if (isShow) BizLogBuilder.createShowEvent(action) else BizLogBuilder.createClickWithName(action))
                .addArg("crowd_label_id", config.davinciId)
                .addArg("crowd_label_name", config.davinciName)
                .addArg("k1", config.configId)
                .addArg("k2", config.subtitle?.text)
                .addArg("item_name", config.content?.text)
        builder.setPageInfo(currentSpm, bizLogPage)
                .addArg("id", config.id)
                .addArg("url", config.jumpButton?.jumpUrl)
                .commit()
    }

}
