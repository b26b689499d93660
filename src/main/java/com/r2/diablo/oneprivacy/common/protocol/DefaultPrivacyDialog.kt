/*
 * Shows a full-screen dialog that wraps its content in a FrameLayout with a dim mask that fades in
 * on the first show. The container is its own touch listener: when cancel-on-touch-outside is on,
 * a down touch reaching it cancels the dialog. onCreateView creates the container and mask, so the
 * mask methods need it to have run first. It ends by turning off outside-touch and back
 * cancelling.
 */
package com.r2.diablo.oneprivacy.common.protocol

import android.graphics.Color
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.annotation.ColorInt
import com.r2.diablo.oneprivacy.impl.uikit.DefaultDialog
import com.r2.diablo.oneprivacy.impl.uikit.DiabloDialog
import log.AppLog

class DefaultPrivacyDialog(builder: DiabloDialog.Builder) : DefaultDialog(builder),
    View.OnTouchListener {

    private var mContainer: FrameLayout? = null
    private var mMask: View? = null
    private var mCanceledOnTouchOutside = false

    init {
        // Set in init so fullscreen is already on when the view is created.
        builder.setFullscreen(true)
    }

    protected fun doShowAnimation() {
        // Requires onCreateView to have created the mask, otherwise the !! throws.
        mMask!!.alpha = 0f
        mMask!!.animate().alpha(1f).setDuration(200.toLong()).start()
    }

    override fun onCreateView(parent: ViewGroup?) {
        window!!.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window!!.setBackgroundDrawableResource(android.R.color.transparent)
        mContainer = FrameLayout(builder.context)
        // Being clickable lets the container consume taps that the content does not handle.
        mContainer!!.isClickable = true
        mContainer!!.clipChildren = false
        mMask = View(builder.context)
        mMask!!.setBackgroundColor(Color.TRANSPARENT)
        val params =
            FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            )
        // The mask is added first, so views added to the container later draw above it.
        mContainer!!.addView(mMask, params)
        mContainer!!.setOnTouchListener(this)
        super.onCreateView(mContainer)
        // ARGB with alpha 0x4D, which is 77/255, or about 30% opaque black.
        setMaskBackgroundColor(Color.parseColor("#4D000000"))
        setCanceledOnTouchOutside(false)
        setCancelable(false)
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // Only ACTION_DOWN cancels the dialog and is consumed. Every other event returns false.
        if (mCanceledOnTouchOutside && event.action == MotionEvent.ACTION_DOWN) {
            cancel()
            return true
        }
        return false
    }

    override fun setCanceledOnTouchOutside(cancel: Boolean) {
        // The flag is mirrored locally because onTouch decides on it.
        super.setCanceledOnTouchOutside(cancel)
        mCanceledOnTouchOutside = cancel
    }

    override fun show() {
        try {
            // Captured before super.show, so the fade and onShow run only when going from hidden
            // to shown, not when show is called on a visible dialog.
            val showing = isShowing
            super.show()
            if (!showing) {
                doShowAnimation()
                onShow()
            }
        } catch (throwable: Exception) {
            // Exceptions from showing are logged and never rethrown to the caller.
            AppLog.logException(throwable)
        }
    }

    fun getRootView(): View? = mContainer

    /**
     * Empty hook called after the first show animation starts.
     */
    protected fun onShow() = Unit

    fun setMaskBackgroundColor(@ColorInt color: Int) = mMask!!.setBackgroundColor(color)
}
