/*
 * Implements a floating window on top of FloatWindowView with two layers: an expanded panel
 * (title, countdown, status text, left/right/bottom buttons) and a 48dp collapsed loading badge.
 * The constructor inflates both into this view, and visibility switches decide which one shows.
 * onExpanded, onShrunk, computeSize(mode) and animateSizeChange override FloatWindowView hooks for
 * mode 0 (expanded) and mode 1 (collapsed). The size animation fades and scales the two layers,
 * and it uses cachedWidth and cachedHeight to return to the expanded size. The right button has
 * its own loading state: a border animation, disabled clicks and an optional per-second countdown
 * driven by CountdownRunnable.
 */
package com.gallafen.mall.zuhao.floatwindow

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ImageSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.view.isInvisible
import androidx.core.view.isVisible

import com.gallafen.base.uikit.widget.ButtonView
import com.gallafen.mall.R
import com.r2.diablo.arch.library.base.util.ViewUtils

/**
 * 租号业务悬浮窗的具体实现，支持展开/收起两种状态。
 * mode 0 为展开态，1 为收起态。
 */
class ZuhaoBizFloatView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FloatWindowView(context, attrs, defStyleAttr) {


    private var titleView: TextView? = null
    private var countdownView: TextView? = null
    private var helpIcon: ImageView? = null
    private var leftButton: ButtonView? = null
    private var rightButton: ButtonView? = null
    private var statusTextView: TextView? = null

    /** 底部按钮。 */
    private var bottomButton: TextView? = null
    private var minimizeIcon: ImageView? = null
    private var buttonBar: LinearLayout? = null
    private var buttonDivider: View? = null
    private var contentView: View? = null
    private var loadingView: View? = null
    private var statusIcon: Drawable? = null

    /**
     * These three fields are the key setRightButtonLoading compares to skip repeated calls, and
     * resetRightButton clears all of them.
     */
    private var rightLoading = false
    private var rightCountdownShown = false
    private var rightCountdownSeconds = 0
    /**
     * Last measured expanded size, saved after attach, after expansion and just before collapsing.
     * Expanding animates back to this size, so it must hold the expanded panel's size, never the
     * 48dp badge.
     */
    private var cachedWidth = 0
    private var cachedHeight = 0
    /**
     * The running mode animation, kept so a new mode change or detaching can cancel it first.
     */
    private var modeAnimator: ValueAnimator? = null

    /** 点击事件回调 */
    var onMinimizeClick: (() -> Unit)? = null
    var onHelpClick: (() -> Unit)? = null
    var onLeftButtonClick: (() -> Unit)? = null
    var onRightButtonClick: (() -> Unit)? = null
    var onBottomButtonClick: (() -> Unit)? = null

    /**
     * Width and height of the window in collapsed mode (mode 1), and the target size for
     * animations toward that mode.
     */
    private val collapsedSize: Int = ViewUtils.dipToPxInt(48f)
    private var buttonRingAnimator: BorderAnimator? = null
    private var countdownRunnable: Runnable? = null

    /** 右按钮倒计时结束时触发。 */
    var onLoadingCountdownFinish: (() -> Unit)? = null

    /**
     * Both layouts are added with attachToRoot false and then addView. The loading layout is added
     * second, so it draws above the content when both are visible during the crossfade.
     */
    init {
        val inflater = LayoutInflater.from(context)

        // 初始化展开态内容
        val content = inflater.inflate(
            R.layout.zuhao_biz_float_view,
            this,
            false
        ).also { addView(it) }
        minimizeIcon = content.findViewById(R.id.ic_minimize)
        titleView = content.findViewById(R.id.title)
        countdownView = content.findViewById(R.id.countdown)
        helpIcon = content.findViewById(R.id.helpIcon)
        statusTextView = content.findViewById(R.id.status_text)
        buttonBar = content.findViewById(R.id.button_bar)
        leftButton = content.findViewById(R.id.leftBtn)
        buttonDivider = content.findViewById(R.id.button_divider)
        rightButton = content.findViewById(R.id.rightBtn)
        bottomButton = content.findViewById(R.id.bottom_btn)
        contentView = content

        // 初始化收起态内容（放在 contentView 上层）
        val loading = inflater.inflate(
            R.layout.zuhao_biz_float_loading,
            this,
            false
        ).also { addView(it) }
        loadingView = loading

        // 绑定各按钮点击事件
        minimizeIcon?.setOnClickListener { onMinimizeClick?.invoke() }
        helpIcon?.setOnClickListener { onHelpClick?.invoke() }
        leftButton?.setOnClickListener { onLeftButtonClick?.invoke() }
        rightButton?.setOnClickListener { onRightButtonClick?.invoke() }
        bottomButton?.setOnClickListener { onBottomButtonClick?.invoke() }

        // 加载状态图标
        statusIcon = ContextCompat.getDrawable(context, R.drawable.zuhao_biz_recycling)?.apply {
            // ImageSpan draws the drawable at its bounds, so the bounds must be set before
            // setStatusText uses it; here they are 40x15dp.
            setBounds(0, 0, ViewUtils.dipToPxInt(40f), ViewUtils.dipToPxInt(15f))
        }
        // Runs after statusIcon is loaded, so the default status text already has the icon in
        // front of it.
        setStatusText("处理中...")
        showContent()
    }

    /**
     * ValueAnimator.cancel also fires onAnimationEnd. Cancelling a running mode animation still
     * calls its updateSize and onComplete with that animation's target size.
     */
    private fun cancelAnimator2() {
        modeAnimator?.let { if (it.isRunning) it.cancel() }
        modeAnimator = null
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Posted so the values are read after the first layout pass. A size of 0 is ignored, which
        // keeps any cached size.
        post {
            if (width > 0 && height > 0) {
                cachedWidth = width
                cachedHeight = height
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        cancelAnimator2()
    }

    /**
     * Override hook for the expanded mode. It shows the content layer and resets the window to
     * WRAP_CONTENT, so the panel sizes to its content and not to the fixed size the animation set.
     */
    override fun onExpanded() {
        showContent()
        // 展开后恢复WRAP_CONTENT
        windowLayoutParams?.apply {
            width = WindowManager.LayoutParams.WRAP_CONTENT
            height = WindowManager.LayoutParams.WRAP_CONTENT
            // Any exception from updateViewLayout, such as the view not being attached to the
            // window manager, is swallowed, and the size is left unchanged.
            try {
                windowManager?.updateViewLayout(this@ZuhaoBizFloatView, this)
            } catch (_: Exception) {
            }
        }
        // Re-caches the size once the WRAP_CONTENT layout has run, so the next collapse-and-expand
        // returns to the current content size.
        post {
            if (width > 0 && height > 0) {
                cachedWidth = width
                cachedHeight = height
            }
        }
    }

    // ==================== 外部接口 ====================

    fun setTitle(title: String) { titleView?.text = title }

    fun setCountdown(time: String) { countdownView?.text = time }

    fun setLeftButtonText(text: String) { leftButton?.text = text }

    fun setRightButtonText(text: String) { rightButton?.text = text }

    /** 设置左/右按钮的显示状态，两者都隐藏时隐藏整个按钮栏。 */
    fun setButtonVisibility(showLeft: Boolean, showRight: Boolean) {
        // When both buttons are hidden, only the bar is set to GONE. The children keep their
        // previous visibility until a later call shows the bar again.
        if (!showLeft && !showRight) {
            buttonBar?.isVisible = false
            return
        }
        buttonBar?.isVisible = true
        leftButton?.isVisible = showLeft
        rightButton?.isVisible = showRight
        // The divider shows only when both buttons are visible.
        buttonDivider?.isVisible = showLeft && showRight
    }

    /**
     * 设置右按钮加载动效。
     * 启动 BorderAnimator 边框动效 + disabled；
     * 传入 totalSec > 0 时启动 1s 逐秒倒计时。
     * 重复调用相同参数时跳过。
     *
     * @param showCountdown 为 true 时显示秒数倒计时，false 仅显示"登录中"
     * @param totalSec      倒计时总秒数，大于 0 时启动倒计时
     */
    fun setRightButtonLoading(showCountdown: Boolean = false, totalSec: Int = 0) {
        // Calling again with the same showCountdown and totalSec while loading returns early, so
        // the countdown does not restart. Any other pair tears down the previous countdown and
        // ring before starting over.
        val btn = rightButton ?: return
        if (rightLoading && rightCountdownShown == showCountdown &&
            rightCountdownSeconds == totalSec) return

        countdownRunnable?.let { btn.removeCallbacks(it) }
        countdownRunnable = null
        buttonRingAnimator?.stop()
        buttonRingAnimator = null

        rightLoading = true
        rightCountdownShown = showCountdown
        rightCountdownSeconds = totalSec
        btn.isEnabled = false

        buttonRingAnimator = BorderAnimator(
            cornerRadius = ViewUtils.dipToPxInt(15f).toFloat(),
            strokeWidth = ViewUtils.dipToPxInt(2f).toFloat()
        ).apply { show(btn) }

        // For example, (true, 5) shows "登录中 5s", (true, 0) shows "登录中", and (false, 5) shows "登录中"
        // while still counting down.
        btn.text = if (showCountdown && totalSec > 0) "登录中 ${totalSec}s" else "登录中"

        // With totalSec of 0 or less, no countdown is posted. The button stays disabled and
        // animated until resetRightButton is called.
        if (totalSec > 0) {
            countdownRunnable = CountdownRunnable(totalSec, showCountdown, btn, this)
                .also { btn.postDelayed(it, 1000) }
        }
    }

    /**
     * 逐秒倒计时的 Runnable。
     */
    private class CountdownRunnable(
        private var remainingSeconds: Int,
        private val showCountdown: Boolean,
        private val button: ButtonView,
        private val owner: ZuhaoBizFloatView
    ) : Runnable {
        /**
         * Runs on the button's handler once per second. With totalSec 5, the ticks show 4s, 3s,
         * 2s, 1s and 0s. On the fifth tick remainingSeconds reaches 0, and the button is reset
         * before onLoadingCountdownFinish runs.
         */
        override fun run() {
            remainingSeconds--
            val sec = remainingSeconds
            if (showCountdown) {
                button.text = "登录中 ${sec.coerceAtLeast(0)}s"
            }
            if (remainingSeconds > 0) {
                button.postDelayed(this, 1000)
            } else {
                owner.resetRightButton()
                owner.onLoadingCountdownFinish?.invoke()
            }
        }
    }

    /**
     * 重置右按钮：停止边框动效、倒计时 Runnable、回复可点状态。
     */
    fun resetRightButton() {
        // Callbacks are removed from the same button the runnable was posted on. The button text
        // is not changed here, so it keeps the last loading text until set again.
        val btn = rightButton ?: return
        countdownRunnable?.let { btn.removeCallbacks(it) }
        countdownRunnable = null
        buttonRingAnimator?.stop()
        buttonRingAnimator = null
        rightLoading = false
        rightCountdownShown = false
        rightCountdownSeconds = 0
        btn.isEnabled = true
    }

    fun isRightLoading(): Boolean = rightLoading

    fun getLeftButtonText(): String? = leftButton?.text?.toString()

    /**
     * 设置底部按钮文案和可见性。
     * null 或空字符串 → GONE，有文案 → VISIBLE。
     */
    fun setBottomButton(text: String?) {
        // isVisible = false sets GONE, so an empty or null text also removes the button's space
        // from the layout.
        if (text.isNullOrEmpty()) bottomButton?.isVisible = false
        else {
            bottomButton?.text = text
            bottomButton?.isVisible = true
        }
    }

    fun setMinimizeVisible(visible: Boolean) {
        // Uses INVISIBLE, not GONE, so the icon keeps its space and the header layout does not
        // shift.
        minimizeIcon?.isInvisible = visible.not()
    }

    fun setStatusText(text: CharSequence) {
        val tv = statusTextView ?: return
        // When statusIcon exists, the placeholder character at index 0 is replaced by the icon
        // through a span over [0,1), and the space separates it from the text. Without the icon,
        // only the text is shown.
        tv.text = SpannableStringBuilder().apply {
            statusIcon?.let {
                append("￼ ")
                val span = CenteredImageSpan(it)
                setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            append(text)
        }
    }

    /* ==================== 内部方法 ==================== */

    private fun showContent() {
        contentView?.isVisible = true
        loadingView?.isVisible = false
    }

    private fun showLoading() {
        contentView?.isVisible = false
        loadingView?.isVisible = true
    }

    /**
     * Returns fixed minimum margins of 14dp horizontally and 36dp vertically, whatever the screen
     * size passed in. The expand animation uses them to keep the window inside the screen.
     */
    private fun computeSize(screenWidth: Int, screenHeight: Int): Pair<Int, Int> {
        return ViewUtils.dipToPxInt(14f) to ViewUtils.dipToPxInt(36f)
    }

    override fun onShrunk() {
        showLoading()
    }

    /**
     * Mode 0 asks for WRAP_CONTENT in both dimensions, and any other mode asks for the square
     * collapsedSize.
     */
    override fun computeSize(mode: Int): Pair<Int, Int> {
        return if (mode == 0) {
            WindowManager.LayoutParams.WRAP_CONTENT to WindowManager.LayoutParams.WRAP_CONTENT
        } else {
            collapsedSize to collapsedSize
        }
    }

    override fun animateSizeChange(
        fromMode: Int,
        toMode: Int,
        updateSize: (width: Int, height: Int) -> Unit,
        onComplete: () -> Unit
    ) {
        cancelAnimator2()
        // A pivot at the top-left corner makes the scale shrink and grow toward the window's
        // origin, which matches params.x and params.y.
        pivotX = 0f
        pivotY = 0f

        // 收起前记录展开态尺寸
        if (toMode == 1) {
            cachedWidth = width
            cachedHeight = height
        }

        val targetWidth = if (toMode == 0) {
            cachedWidth
        } else collapsedSize
        val targetHeight = if (toMode == 0) {
            cachedHeight
        } else collapsedSize

        modeAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 300
            interpolator = LinearInterpolator()

            addUpdateListener { anim ->
                val t = anim.animatedValue as Float * 2f

                if (t <= 1f) {
                    // t 0→1：旧内容淡出
                    if (fromMode == 0) {
                        contentView?.alpha = 1f - t
                        // The scale drops from 1 at t=0 to 0.21 at t=1. At 0.21, roughly the badge
                        // size remains before the loading layer replaces it.
                        val scale = 1f - t * 0.79f
                        this@ZuhaoBizFloatView.scaleX = scale
                        this@ZuhaoBizFloatView.scaleY = scale
                    } else {
                        loadingView?.alpha = 1f - t
                        this@ZuhaoBizFloatView.scaleX = 1f
                        this@ZuhaoBizFloatView.scaleY = 1f
                    }
                } else {
                    val u = t - 1f
                    if (fromMode == 0) {
                        loadingView?.apply { alpha = u; isVisible = true }
                        contentView?.isVisible = false
                        this@ZuhaoBizFloatView.scaleX = 1f
                        this@ZuhaoBizFloatView.scaleY = 1f
                    } else {
                        // 先更新窗口 LayoutParams，再显示新内容
                        if (width != targetWidth || height != targetHeight) {
                            val (minX, minY) = computeSize(screenWidth, screenHeight)
                            windowLayoutParams?.let { params ->
                                params.width = targetWidth
                                params.height = targetHeight
                                val newVisibleWidth = targetWidth
                                val newVisibleHeight = targetHeight
                                // Clamps the window so it stays between the margins. For example,
                                // with screenWidth 1080, targetWidth 600 and minX 42, x must lie
                                // in 42..438, so x=700 becomes 438.
                                if (params.x < minX) {
                                    params.x = minX
                                } else if (params.x > screenWidth - newVisibleWidth - minX) {
                                    params.x = screenWidth - newVisibleWidth - minX
                                }
                                if (params.y < minY) {
                                    params.y = minY
                                } else if (params.y > screenHeight - newVisibleHeight - minY) {
                                    params.y = screenHeight - newVisibleHeight - minY
                                }
                                applyLayoutParams()
                            }
                        }
                        contentView?.apply { alpha = u; isVisible = true }
                        loadingView?.isVisible = false
                        // The reverse of the collapse scale: u going from 0 to 1 grows the panel
                        // from 0.21 to 1.
                        this@ZuhaoBizFloatView.scaleX = 0.21f + 0.79f * u
                        this@ZuhaoBizFloatView.scaleY = 0.21f + 0.79f * u
                    }
                }
            }

            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    modeAnimator = null
                    // Runs on normal end and after cancel. Collapsing passes collapsedSize, and
                    // expanding passes the cached expanded size.
                    updateSize(targetWidth, targetHeight)
                    onComplete()
                }
            })
        }
        modeAnimator?.start()
    }

    /**
     * 将 ImageSpan 垂直居中显示（默认底对齐文字基线）。
     */
    class CenteredImageSpan(drawable: Drawable) : ImageSpan(drawable) {
        override fun draw(
            canvas: Canvas, text: CharSequence, start: Int, end: Int,
            x: Float, top: Int, y: Int, bottom: Int, paint: Paint
        ) {
            val drawable = getDrawable()
            val fm = paint.fontMetricsInt
            // (y + y + descent + ascent) / 2 is the vertical middle of the text around baseline y,
            // because ascent is negative. For example, y=100, ascent=-30 and descent=8 give 89.
            // With a drawable height of 20 the top is 79, so the icon is centred on the text.
            val lineBot = (y + y + fm.descent + fm.ascent) / 2
            val transY = lineBot - drawable.bounds.height() / 2
            canvas.save()
            canvas.translate(x, transY.toFloat())
            drawable.draw(canvas)
            canvas.restore()
        }
    }
}
