/*
 * Provides a load-more footer for the refresh layout that shows a Lottie loading animation while
 * more data may arrive, and a text message once no more data is flagged. The constructor inflates
 * the layout into this view, and every child lookup then goes through findCachedView, which
 * remembers each view it finds by id. The noMoreData flag is shared by setNoMoreData and
 * onAttachedToWindow: attaching restarts the animation only while the flag is false. Both
 * detaching and showing the message cancel a running animation.
 */
package com.gallafen.mall.goodslist3.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import app.resources.ResourceIdsBlockOne
import app.resources.ResourceIdsBlockTwo
import com.airbnb.lottie.LottieAnimationView
import com.scwang.smart.refresh.layout.api.RefreshFooter
import com.scwang.smart.refresh.layout.simple.SimpleComponent
import java.util.LinkedHashMap

class GoodsBrowserLoadMoreView : SimpleComponent, RefreshFooter {

    /**
     * Read on attach, so a footer that is re-attached after the end was reached keeps its message
     * instead of restarting the animation.
     */
    private var noMoreData = false
    /**
     * Only non-null lookups are stored, so an id missing from the layout is searched again on
     * every call.
     */
    private val viewCache: MutableMap<Int, View> = LinkedHashMap()

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        // Inflating with this view as root makes the layout's children children of this footer,
        // which every findCachedView call depends on.
        LayoutInflater.from(getContext()).inflate(ResourceIdsBlockTwo.loadMoreLayout, this)
    }

    private fun showLoadingAnimation() {
        findCachedView<LottieAnimationView>(ResourceIdsBlockOne.loadingAnimationView)?.visibility =
            VISIBLE
        findCachedView<TextView>(ResourceIdsBlockOne.messageTextView)?.visibility = GONE
        // The !! makes this throw if the layout lacks the animation view.
        findCachedView<LottieAnimationView>(ResourceIdsBlockOne.loadingAnimationView)!!.playAnimation()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (!noMoreData) {
            showLoadingAnimation()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (findCachedView<LottieAnimationView>(ResourceIdsBlockOne.loadingAnimationView)!!.isAnimating) {
            findCachedView<LottieAnimationView>(ResourceIdsBlockOne.loadingAnimationView)!!.cancelAnimation()
        }
    }

    /**
     * Acts only when the value changes, so repeated true calls do not rewrite the text. Setting
     * false does not restart the animation here; that happens only on the next attach. Returns
     * true in every case.
     */
    override fun setNoMoreData(noMoreData: Boolean): Boolean {
        if (this.noMoreData != noMoreData) {
            this.noMoreData = noMoreData
            if (noMoreData) {
                showMessage("没有更多数据了")
            }
        }
        return true
    }

    private fun showMessage(message: String) {
        findCachedView<LottieAnimationView>(ResourceIdsBlockOne.loadingAnimationView)?.visibility =
            GONE
        findCachedView<TextView>(ResourceIdsBlockOne.messageTextView)?.visibility = VISIBLE
        findCachedView<TextView>(ResourceIdsBlockOne.messageTextView)!!.text = message
        if (findCachedView<LottieAnimationView>(ResourceIdsBlockOne.loadingAnimationView)!!.isAnimating) {
            findCachedView<LottieAnimationView>(ResourceIdsBlockOne.loadingAnimationView)!!.cancelAnimation()
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : View> findCachedView(id: Int): T? {
        // For example, the first call for loadingAnimationView runs findViewById and stores the
        // result, and later calls return the stored view. The cast is unchecked, so a wrong T
        // fails only where the caller uses the result.
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view as T?
    }
}
