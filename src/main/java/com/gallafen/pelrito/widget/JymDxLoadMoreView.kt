/*
 * Load-more footer for a DinamicX recycler that switches between a playing Lottie loading
 * animation and a text tip, depending on the status code it receives. The layout is inflated into
 * this view once, at construction. Both display helpers look up their child views by id on each
 * call.
 */
package com.gallafen.pelrito.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.alibaba.fastjson.JSONObject
import com.gallafen.pelrito.LoadMoreIds
import com.gallafen.pelrito.LoadMoreLayouts
import com.taobao.android.dinamicx.widget.recycler.loadmore.DXAbsOnLoadMoreView

class JymDxLoadMoreView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : DXAbsOnLoadMoreView(context, attrs, defStyleAttr) {


    init {
        LayoutInflater.from(getContext()).inflate(LoadMoreLayouts.loadMore, this)
    }

    private fun showLoading(){
        findViewById<LottieAnimationView>(LoadMoreIds.loadingView)?.visibility = View.VISIBLE
        findViewById<TextView>(LoadMoreIds.tipView)?.visibility = View.GONE
        findViewById<LottieAnimationView>(LoadMoreIds.loadingView).playAnimation()
    }

    private fun showTextTip(msg: String?){
        findViewById<LottieAnimationView>(LoadMoreIds.loadingView)?.visibility = View.GONE
        findViewById<TextView>(LoadMoreIds.tipView)?.visibility = View.VISIBLE
        findViewById<TextView>(LoadMoreIds.tipView).text = msg

        // The animation is cancelled only while it is running, so the hidden loading view does not
        // keep animating behind the tip.
        val isPlay = findViewById<LottieAnimationView>(LoadMoreIds.loadingView).isAnimating
        if(isPlay){
            findViewById<LottieAnimationView>(LoadMoreIds.loadingView).cancelAnimation()
        }
    }

    override fun onLoadMoreStatusUpdate(status: Int, params: JSONObject?) {
        // 2 is the loading state
        if (status == 2) {
            showLoading()
        } else {
            // Every status other than 2 shows the tip, and a missing params object or key passes
            // null as the message.
            showTextTip(params?.getString("load_more_title"))
        }
    }

}
