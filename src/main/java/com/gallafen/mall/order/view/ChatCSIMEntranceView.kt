/*
 * Provides a clickable entrance view that inflates its own layout, gets a rounded background, and
 * passes jumpUrl to Navigation.jumpTo when tapped. setShown(true) fades it in at translationX 0
 * and posts itself, so run() slides it aside three seconds later. setShown(false) fades it out and
 * then sets it GONE. A one-shot layout listener measures how far that slide goes.
 */
package com.gallafen.mall.order.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewPropertyAnimator
import android.widget.FrameLayout
import android.widget.TextView
import com.gallafen.mall.order.R
import com.gallafen.mall.ui.UiUtils
import com.r2.diablo.arch.component.navigation.Navigation

class ChatCSIMEntranceView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), Runnable {
    /**
     * Stays 0 until the first layout with a positive width; a 200px-wide view gives 156px.
     */
    private var slideOffset = 0F
    private var jumpUrl: String? = null
    /**
     * Stores findViewById results by id; a lookup that finds nothing is not stored and is retried
     * on the next call.
     */
    private val viewCache = hashMapOf<Int, View?>()

    /**
     * Records the last requested state, not whether the animation has finished, so a repeated
     * request returns early.
     */
    private var isShowing: Boolean = false

    private var currentAnimator: ViewPropertyAnimator? = null

    // Remembers how far to slide the view aside once its width is known
    private val layoutChangeListener: OnLayoutChangeListener = OnLayoutChangeListener { p0, p1, p2, p3, p4, p5, p6, p7, p8 ->
        if (slideOffset == 0F && measuredWidth > 0) {
            slideOffset = measuredWidth * 0.78F
            removeOnLayoutChangeListener(layoutChangeListener)
        }
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.jym_order_view_chat_csim_entrance, this)
        UiUtils.setRoundBackground(this, context.resources.getColor(R.color.order_color_f02F5FF), 0, 0, 20F, 0F, 0F, 20F)
        setOnClickListener {
            Navigation.jumpTo(jumpUrl, null)
        }
        addOnLayoutChangeListener(layoutChangeListener)
    }

    fun setShown(isShow: Boolean) {
        if (isShow == isShowing) return
        isShowing = isShow
        // Drops any pending slide, so an earlier timer neither moves a hidden view nor cuts short
        // a new three-second window.
        removeCallbacks(this)
        currentAnimator?.cancel()
        if (isShow) {
            currentAnimator = animate()
                .translationX(0F)
                .alpha(1F)
                .setDuration(300)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationStart(animation: Animator) {
                        // Becomes visible at the start so the fade-in can be seen.
                        visibility = VISIBLE
                    }
                })
            currentAnimator?.start()
            postDelayed(this, 3000)
        } else {
            // Keeps the current translationX; the show path resets it to 0.
            currentAnimator = animate()
                .alpha(0F)
                .setDuration(300)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        visibility = GONE
                    }
                })
            currentAnimator?.start()
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Starts fully transparent and GONE, which matches isShowing being false.
        alpha = 0F
        visibility = GONE
    }

    private fun getCachedView(id: Int): View? = viewCache[id] ?: findViewById<View>(id)?.also {
        viewCache[id] = it
    }

    override fun run() {
        animate().translationX(slideOffset).start()
    }

    fun setText(text: String?) {
        (getCachedView(R.id.msg) as TextView?)?.text = text
    }
}
