/*
 * Shows a dismissible image bubble on the index page. The layout is inflated on construction, and
 * setBubbleInfo loads the bubble image asynchronously through ImageUtils.loadImage2. On success,
 * the callback does the following: sizes the image view to the bitmap, wires a click that logs and
 * navigates, logs an exposure event, shows the view and its close button, and starts a coroutine
 * that hides the view after displayTime. On failure or cancellation, both the view and its close
 * button are set to GONE. The close button hides the whole container at any time.
 */
package com.gallafen.mall.index.view

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.gallafen.common.imageloader.ImageUtils
import com.gallafen.common.stat.BizLogBuilder
import com.gallafen.mall.index.model.IndexBubble
import com.gallafen.mall.ui.resColor
import com.gallafen.mall.utils.getViewScope
import com.r2.diablo.arch.component.imageloader.LoadImageCallback
import com.r2.diablo.arch.component.imageloader.phenix.AGImageView
import com.r2.diablo.arch.component.navigation.Navigation
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import res.IdRes2
import res.LayoutRes2

class IndexBottomBubbleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
): ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Inflation runs in init so the child views exist before setBubbleInfo looks them up by id.
     */
    init {
        initView()
    }

    private fun initView() {
        LayoutInflater.from(context).inflate(LayoutRes2.indexBottomBubble, this, true)
        // Hides only this container; a pending auto-hide coroutine still runs later and sets GONE
        // again.
        findViewById<AppCompatImageView>(IdRes2.bubbleClose)?.setOnClickListener { it ->
            setVisibility(GONE)
        }
    }

    fun setBubbleInfo(indexBubble: IndexBubble) {
        val imgUrl = indexBubble.imgUrl
        val targetUrl = indexBubble.targetUrl
        val displayTime = indexBubble.displayTime
        // Hides the view up front; execution still continues into the image load below.
        if (imgUrl.isNullOrEmpty()) {
            setVisibility(GONE)
        }
        ImageUtils.loadImage2(imgUrl, object : LoadImageCallback.SimpleLoadImageCallback() {
            override fun onLoadingComplete(imageUri: String?, loadedImage: Bitmap?) {
                // With a null bitmap the size falls back to 222.resColor() by 56.resColor(); a
                // 300x80 bitmap sets the layout params to 300x80 pixels.
                var width = if (loadedImage != null) loadedImage.width else 222.resColor()
                var height = if (loadedImage != null) loadedImage.height else 56.resColor()
                var resImage = findViewById<AGImageView>(IdRes2.bubbleImage)
                resImage?.layoutParams?.apply {
                    this.width = width
                    this.height = height
                }
                findViewById<AGImageView>(IdRes2.bubbleImage)?.setImageBitmap(loadedImage)
                findViewById<AGImageView>(IdRes2.bubbleImage)?.setOnClickListener {
                    // targetUrl is captured when setBubbleInfo runs; an empty URL makes the tap do
                    // nothing, not even log.
                    if (!targetUrl.isNullOrEmpty()) {
                        BizLogBuilder.createClickWithName("show").setPageCode("home2023", "tips_banner_clk", "")
                            .addArg("item_id", indexBubble.id).commit2()

                        Navigation.jumpTo(targetUrl, Bundle())
                    }
                }
                // 埋点逻辑
                BizLogBuilder.createShowEvent("show").setPageCode("home2023", "tips_banner_exp", "")
                    .addArg("item_id", indexBubble.id).commit2()

                //设置删除按钮可见
                findViewById<AppCompatImageView>(IdRes2.bubbleClose).setVisibility(View.VISIBLE)
                // The container becomes VISIBLE only here, after the image is bound and the
                // exposure event is logged.
                setVisibility(VISIBLE)
                //倒计时隐藏
                this@IndexBottomBubbleView.getViewScope().launch {
                    // delay counts milliseconds, so a displayTime of 5000 hides the bubble five
                    // seconds after this load completes; each successful load launches its own
                    // timer.
                    delay(displayTime)
                    this@IndexBottomBubbleView.setVisibility(GONE)
                }
            }
            override fun onLoadingFailed(imageUri: String?, throwable: Throwable?) {
                //失败 隐藏View
                setVisibility(GONE)
                // The close button is hidden too, so it stays hidden if the container is shown
                // again later.
                findViewById<AppCompatImageView>(IdRes2.bubbleClose).setVisibility(View.GONE)
            }
            override fun onLoadingCancelled(imageUri: String?) {
                //取消 隐藏View
                setVisibility(GONE)
                findViewById<AppCompatImageView>(IdRes2.bubbleClose).setVisibility(View.GONE)

            }
        })
    }

}
