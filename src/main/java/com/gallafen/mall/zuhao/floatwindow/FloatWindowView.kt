/*
 * Base view for a floating window that moves and resizes itself by rewriting its
 * WindowManager.LayoutParams. Touches pass through onInterceptTouchEvent, which takes over the
 * gesture once it moves past the touch slop. They then reach onTouchEvent, which moves the window,
 * tracks the hide zone and reports clicks and drag events through the listener lambdas. bindWindow
 * must be called before anything can move, because every position and size update returns early
 * while the layout params are null. shrink and expand hand the size animation to subclasses, and
 * they share the edge-snap animator and delayed snap runnable with dragging.
 */
package com.gallafen.mall.zuhao.floatwindow

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.view.ViewOutlineProvider
import android.view.WindowManager
import android.view.animation.OvershootInterpolator
import android.widget.FrameLayout
import kotlin.math.abs
import kotlin.math.min

/**
 * 浮窗根View抽象基类。
 *
 * 包含手势处理、尺寸模式（展开/缩小）、边缘吸附、拖拽到隐藏区等逻辑。
 *
 * 子类需实现 [animateSizeChange] 和 [computeSize]。
 */
abstract class FloatWindowView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    companion object {
        private const val SIZE_MODE_EXPANDED = 0
        private const val SIZE_MODE_SHRUNK = 1
        /**
         * Scaled by density in init, so a value of 0 gives an edgeMarginPx of 0 and an expanded
         * window snaps flush to the edge.
         */
        private const val EDGE_PEEK_MARGIN_DP = 0f
        /**
         * Fraction of the width left off screen when a shrunk window snaps; 0.5 hides half of it.
         */
        private const val SHRUNK_COLLAPSE_FRACTION = 0.5f
    }

    /**
     * True from the moment movement passes touchSlop until UP or CANCEL; this is what
     * onInterceptTouchEvent returns.
     */
    private var isDragging = false
    private var lastRawX = 0f
    private var lastRawY = 0f
    private var downRawX = 0f
    private var downRawY = 0f
    /**
     * Unlike isDragging, stays true after the drag ends until the next DOWN, so the UP that ends a
     * drag is never reported as a click.
     */
    private var hasDragged = false
    /**
     * Last hide-zone state reported to listeners, so enter and exit callbacks fire once per
     * crossing rather than on every move.
     */
    private var inHideZone = false

    /** 关联的 WindowManager，用于控制窗口位置与尺寸 */
    protected var windowManager: WindowManager? = null

    /** 当前窗口的 LayoutParams，由外部注入 */
    protected var windowLayoutParams: WindowManager.LayoutParams? = null

    /** 当前尺寸模式：0=展开，1=缩小 */
    protected var currentSizeMode = 0

    /** 当前正在执行的吸边动画，用于取消 */
    private var animator: ValueAnimator? = null

    /** 延迟吸附任务，用于在用户停止拖拽后自动吸边 */
    private var pendingSnapRunnable: Runnable? = null

    /** 屏幕宽度，用于边缘判断、位置校验 */
    protected var screenWidth = 0

    /** 屏幕高度，用于隐藏区域判断和垂直边界校验 */
    protected var screenHeight = 0

    /** 吸边时距屏幕边缘的边距（px） */
    protected var edgeMarginPx = 0

    /** 拖拽到隐藏区的判定阈值 */
    private var hideZoneThreshold = 0

    /** 拖拽触发的判定距离阈值 */
    private var touchSlop = 0

    /** 点击事件回调 */
    var onFloatClickListener: (() -> Unit)? = null

    /** 拖拽到隐藏区时的回调 */
    var onDragToHideZoneListener: (() -> Unit)? = null

    /** 进入隐藏区时的回调 */
    var onEnterHideZoneListener: (() -> Unit)? = null

    /** 离开隐藏区时的回调 */
    var onExitHideZoneListener: (() -> Unit)? = null

    /** 拖拽开始回调（仅在缩小状态下有效） */
    var onDragStartListener: (() -> Unit)? = null

    /** 拖拽结束回调 */
    var onDragEndListener: (() -> Unit)? = null

    /** 拖拽状态变化回调 */
    var onDragStateChangeListener: ((Boolean) -> Unit)? = null

    /** 是否启用缩小到边缘吸附（默认启用） */
    var enableEdgeSnap = true

    /** 是否启用拖拽到隐藏区功能（默认启用） */
    var enableDragToHide = true

    /** 是否可拖拽 */
    private var draggable = true

    init {
        // Rounds to the nearest pixel by adding 0.5 before truncating.
        edgeMarginPx = (EDGE_PEEK_MARGIN_DP * context.resources.displayMetrics.density + 0.5f).toInt()
        val metrics = context.resources.displayMetrics
        val minSize = min(metrics.widthPixels, metrics.heightPixels)
        // Scales with the shorter screen side; for example, 1080 by 2400 gives 475 px.
        hideZoneThreshold = (minSize * 0.44f).toInt()
        touchSlop = ViewConfiguration.get(context).scaledTouchSlop

        outlineProvider = ViewOutlineProvider.BACKGROUND
        clipToOutline = true

        // windowManager is still null here, so the size comes from the context's window service;
        // onAttachedToWindow refreshes it later.
        updateScreenSize()
    }

    /**
     * 由子类实现，创建该浮窗专属的尺寸变化动画。
     *
     * @param fromMode 起始模式
     * @param toMode 目标模式
     * @param updateSize 由基类提供的尺寸更新回调，(width, height) -> Unit
     * @param onComplete 动画完成回调
     */
    abstract fun animateSizeChange(
        fromMode: Int,
        toMode: Int,
        updateSize: (width: Int, height: Int) -> Unit,
        onComplete: () -> Unit
    )

    /**
     * 由子类实现，根据目标模式返回该状态下的宽/高像素值。
     *
     * @param sizeMode 目标模式
     * @return Pair(width, height)
     */
    abstract fun computeSize(sizeMode: Int): Pair<Int, Int>

    /**
     * 根据屏幕尺寸返回浮窗的初始位置，默认为 (0, 0)。
     */
    open fun computeInitialPosition(screenWidth: Int, screenHeight: Int): Pair<Int, Int> = 0 to 0

    /**
     * 在浮窗展开完成后回调，子类可在此恢复内部子视图的正常显示。
     * 在 [expand] 的 onComplete 中执行。
     */
    protected open fun onExpanded() {}

    /**
     * 在浮窗缩小完成后回调，子类可在此隐藏内部子视图。
     * 在 [shrink] 的 onComplete 中执行。
     */
    protected open fun onShrunk() {}

    /**
     * 当前是否处于缩小模式
     */
    fun isShrunk(): Boolean = currentSizeMode == SIZE_MODE_SHRUNK

    /**
     * 设置是否可拖拽
     */
    fun setDraggable(draggable: Boolean) {
        this.draggable = draggable
    }

    /**
     * 带动画地更新窗口 X 位置
     */
    private fun animateWindowX(fromX: Int, toX: Int, curY: Int) {
        // Only one x animation runs at a time; a new snap replaces any snap still in flight.
        cancelAnimator()
        val anim = ValueAnimator.ofInt(fromX, toX)
        anim.duration = 300L
        anim.interpolator = OvershootInterpolator(0.8f)
        // The y value is fixed at the value taken when the animation started, so only x changes
        // during the snap.
        anim.addUpdateListener { animator ->
            val value = animator.animatedValue as Int
            val lp = windowLayoutParams ?: return@addUpdateListener
            lp.x = value
            lp.y = curY
            // Errors from updateViewLayout are swallowed, so an animation frame that arrives after
            // the window is gone does not crash.
            try {
                windowManager?.updateViewLayout(this@FloatWindowView, lp)
            } catch (_: Exception) {
            }
        }
        anim.start()
        animator = anim
    }

    /**
     * 取消正在执行的动画
     */
    private fun cancelAnimator() {
        // Cancelled only while running, then the reference is dropped either way.
        animator?.let { if (it.isRunning) it.cancel() }
        animator = null
    }

    /**
     * 取消延迟吸附任务
     */
    private fun cancelPendingSnap() {
        pendingSnapRunnable?.let { removeCallbacks(it) }
        pendingSnapRunnable = null
    }

    /**
     * 判断浮窗是否处于拖拽到隐藏区域的判定范围内
     */
    private fun isInHideZone(): Boolean {
        val lp = windowLayoutParams ?: return false
        // Despite its name, this is the window's left x offset, not its center.
        val centerX = lp.x.toFloat()
        val bottomY = (lp.y + height).toFloat()
        // The left offset plus the gap between the window's bottom and the screen bottom. For
        // example, x 100, y 1800, height 200 and screenHeight 2200 give 100 + 200 = 300, which is
        // inside a threshold of 475.
        val distance = centerX + (screenHeight - bottomY)
        return distance <= hideZoneThreshold
    }

    /**
     * 根据偏移量移动窗口位置
     */
    private fun moveWindowBy(dx: Float, dy: Float) {
        val lp = windowLayoutParams ?: return
        // The fractional part of the move is dropped by toInt, and lastRaw is advanced anyway, so
        // sub-pixel movement is not carried over.
        var tempX = (lp.x + dx).toInt()
        var tempY = (lp.y + dy).toInt()

        if (isShrunk()) {
            // A shrunk window may slide up to half its width past either side, which matches where
            // snapToEdge parks it.
            tempX = tempX.coerceIn(-width / 2, screenWidth - width / 2)
            tempY = tempY.coerceIn(0, screenHeight - height)
        } else {
            // coerceAtLeast(0) keeps the range valid when the window is wider or taller than the
            // screen, since coerceIn throws when max is less than min.
            tempX = tempX.coerceIn(0, (screenWidth - width).coerceAtLeast(0))
            tempY = tempY.coerceIn(0, (screenHeight - height).coerceAtLeast(0))
        }

        lp.x = tempX
        lp.y = tempY
        windowManager?.updateViewLayout(this, lp)
    }

    /**
     * 实际执行边缘吸附
     */
    fun snapToEdge() {
        val lp = windowLayoutParams ?: return
        // The side is chosen by the window's center. For example, width 200 at x 300 on a 1080
        // screen gives a center of 400, which is below 540, so it snaps left: to -100 if shrunk,
        // otherwise to edgeMarginPx.
        val centerX = lp.x + width / 2.0f
        val screenCenter = screenWidth / 2.0f
        val targetX = if (centerX < screenCenter) {
            if (isShrunk()) {
                -(width * SHRUNK_COLLAPSE_FRACTION).toInt()
            } else {
                edgeMarginPx
            }
        } else {
            if (isShrunk()) {
                screenWidth - (width * SHRUNK_COLLAPSE_FRACTION).toInt()
            } else {
                screenWidth - width - edgeMarginPx
            }
        }
        animateWindowX(lp.x, targetX, lp.y)
    }

    /**
     * 延迟吸附
     */
    private fun scheduleSnap() {
        cancelPendingSnap()
        // The runnable clears its own reference after it runs, so cancelPendingSnap never removes
        // a task that has already run.
        val runnable = Runnable {
            snapToEdge()
            pendingSnapRunnable = null
        }
        pendingSnapRunnable = runnable
        // Each call restarts the one-second delay, so a snap happens only after the window has
        // been left alone for a full second.
        postDelayed(runnable, 1000L)
    }

    /**
     * 刷新当前位置，将窗口限制在屏幕边界内，启用吸边时再吸附到边缘
     */
    open fun refreshPosition() {
        updateScreenSize()
        // Posted, so clamping and snapping run after the current message, using width and height
        // as they are at that point.
        post {
            val lp = windowLayoutParams ?: return@post
            if (isShrunk()) {
                lp.x = lp.x.coerceIn(-width / 2, screenWidth - width / 2)
            } else {
                lp.x = lp.x.coerceIn(0, (screenWidth - width).coerceAtLeast(0))
            }
            // The vertical clamp is the same in both modes; only the horizontal range allows a
            // shrunk window to sit partly off screen.
            lp.y = lp.y.coerceIn(0, (screenHeight - height).coerceAtLeast(0))
            windowManager?.updateViewLayout(this, lp)
            if (enableEdgeSnap) {
                snapToEdge()
            }
        }
    }

    // =========================================================================
    // 结构
    // =========================================================================

    /**
     * 更新屏幕尺寸信息
     */
    fun updateScreenSize() {
        // The bound WindowManager is preferred; the context's window service is used until
        // bindWindow is called.
        val wm = windowManager ?: context.getSystemService(Context.WINDOW_SERVICE) as? WindowManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val bounds = wm?.currentWindowMetrics?.bounds
            // With no WindowManager available, the size falls back to 0 by 0.
            screenWidth = bounds?.width() ?: 0
            screenHeight = bounds?.height() ?: 0
        } else {
            val metrics = DisplayMetrics()
            @Suppress("DEPRECATION")
            wm?.defaultDisplay?.getRealMetrics(metrics)
            screenWidth = metrics.widthPixels
            screenHeight = metrics.heightPixels
        }
    }

    /**
     * 绑定 WindowManager 与 LayoutParams
     */
    fun bindWindow(wm: WindowManager, params: WindowManager.LayoutParams) {
        this.windowManager = wm
        this.windowLayoutParams = params
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // Returning false lets child views handle every touch, so a window that can't be dragged
        // never steals a gesture.
        if (!draggable) return false
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                downRawX = ev.rawX
                downRawY = ev.rawY
                lastRawX = ev.rawX
                lastRawY = ev.rawY
                isDragging = false
                hasDragged = false
                cancelAnimator()
                // A new touch stops any snap animation or pending snap, so the window stays under
                // the finger.
                cancelPendingSnap()
            }
            MotionEvent.ACTION_MOVE -> {
                val totalDx = ev.rawX - downRawX
                val totalDy = ev.rawY - downRawY
                // Slop is measured from the DOWN point, not the previous event, so slow drags
                // still count once they add up.
                if (!isDragging && (abs(totalDx) > touchSlop || abs(totalDy) > touchSlop)) {
                    isDragging = true
                    hasDragged = true
                    onDragStateChangeListener?.invoke(true)
                    if (isShrunk() && enableDragToHide) {
                        onDragStartListener?.invoke()
                    }
                }
            }
        }
        // Once this returns true, the children get a CANCEL and the rest of the gesture goes to
        // onTouchEvent.
        return isDragging
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // When not draggable, every event is consumed and every UP counts as a click, whatever the
        // finger did.
        if (!draggable) {
            if (ev.action == MotionEvent.ACTION_UP) {
                onFloatClickListener?.invoke()
            }
            return true
        }
        when (ev.action) {
            // This runs when no child consumed the DOWN, so the same reset is needed here as in
            // onInterceptTouchEvent.
            MotionEvent.ACTION_DOWN -> {
                downRawX = ev.rawX
                downRawY = ev.rawY
                lastRawX = ev.rawX
                lastRawY = ev.rawY
                isDragging = false
                hasDragged = false
                cancelAnimator()
                cancelPendingSnap()
            }

            MotionEvent.ACTION_MOVE -> {
                // The step since the last event drives the window move, while the total from DOWN
                // decides whether a drag has started.
                val currentDx = ev.rawX - lastRawX
                val currentDy = ev.rawY - lastRawY

                if (!isDragging) {
                    val totalDx = ev.rawX - downRawX
                    val totalDy = ev.rawY - downRawY
                    if (abs(totalDx) > touchSlop || abs(totalDy) > touchSlop) {
                        isDragging = true
                        hasDragged = true
                        onDragStateChangeListener?.invoke(true)
                        if (isShrunk() && enableDragToHide) {
                            onDragStartListener?.invoke()
                        }
                    }
                }

                if (isDragging) {
                    // Tests the hide zone only while shrunk and only with enableDragToHide on, so
                    // an expanded window never fires hide-zone callbacks.
                    hasDragged = true
                    moveWindowBy(currentDx, currentDy)
                    if (enableDragToHide && isShrunk()) {
                        val isCurrentlyInHideZone = isInHideZone()
                        if (isCurrentlyInHideZone && !inHideZone) {
                            inHideZone = true
                            onEnterHideZoneListener?.invoke()
                        } else if (!isCurrentlyInHideZone && inHideZone) {
                            inHideZone = false
                            onExitHideZoneListener?.invoke()
                        }
                    }
                }
                lastRawX = ev.rawX
                lastRawY = ev.rawY
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (isDragging) {
                    isDragging = false
                    onDragStateChangeListener?.invoke(false)
                    // Dropping in the hide zone fires onDragToHideZoneListener instead of the
                    // delayed snap; both are followed by onDragEndListener.
                    if (enableDragToHide && isShrunk() && inHideZone) {
                        inHideZone = false
                        onDragToHideZoneListener?.invoke()
                    } else if (enableEdgeSnap && isShrunk()) {
                        scheduleSnap()
                    }
                    onDragEndListener?.invoke()
                } else if (!hasDragged && ev.action == MotionEvent.ACTION_UP) {
                    onFloatClickListener?.invoke()
                }
            }

            else -> return super.onTouchEvent(ev)
        }
        // Every handled action is consumed, which keeps the MOVE and UP events coming to this
        // view.
        return true
    }

    fun shrink() {
        // Repeated calls while already shrunk do nothing, so the animation and onShrunk are not
        // run twice.
        if (currentSizeMode == SIZE_MODE_SHRUNK) return
        cancelPendingSnap()
        val fromMode = currentSizeMode
        // The mode is switched before the animation starts, so isShrunk and the drag limits
        // already reflect the target while it plays.
        currentSizeMode = SIZE_MODE_SHRUNK
        // The subclass drives the resize through updateLayoutSize; once it finishes, onShrunk runs
        // and, if enabled, a delayed snap parks the window on the nearer edge.
        animateSizeChange(fromMode, SIZE_MODE_SHRUNK, { w, h -> updateLayoutSize(w, h) }) {
            this@FloatWindowView.onShrunk()
            if (enableEdgeSnap) {
                scheduleSnap()
            }
        }
    }

    fun expand() {
        if (currentSizeMode == SIZE_MODE_EXPANDED) return
        // Any pending snap is cancelled so it cannot move the window to a shrunk edge position
        // partway through expanding.
        cancelPendingSnap()
        val fromMode = currentSizeMode
        currentSizeMode = SIZE_MODE_EXPANDED
        animateSizeChange(fromMode, SIZE_MODE_EXPANDED, { w, h -> updateLayoutSize(w, h) }) {
            this@FloatWindowView.onExpanded()
        }
    }

    fun toggleSizeMode() {
        if (currentSizeMode == SIZE_MODE_EXPANDED) shrink() else expand()
    }

    protected fun applyLayoutParams() {
        val lp = windowLayoutParams ?: return
        try {
            windowManager?.updateViewLayout(this, lp)
        } catch (_: Exception) {
        }
    }

    /**
     * Passed to animateSizeChange as the updateSize callback; errors from updateViewLayout are
     * swallowed, as in the x animation.
     */
    protected fun updateLayoutSize(width: Int, height: Int) {
        val lp = windowLayoutParams ?: return
        lp.width = width
        lp.height = height
        try {
            windowManager?.updateViewLayout(this, lp)
        } catch (_: Exception) {
        }
    }

    // =========================================================================
    // 生命周期
    // =========================================================================

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Screen size is read again here because the window may be bound or the display may have
        // changed since the view was created.
        updateScreenSize()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops the animator and the pending snap, so neither updates layout params for a window
        // that has been removed.
        cancelAnimator()
        cancelPendingSnap()
    }
}
