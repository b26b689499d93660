/*
 * Shows a horizontal list that appears endless and drifts on its own. setInfiniteAdapter wraps the
 * caller's adapter in InfiniteAdapter, which reports 10000 positions and maps each one back with a
 * modulo, then posts a jump to the middle. Every onScrolled call runs handleInfiniteScroll, which
 * jumps back to the middle with the same pixel offset when the visible range nears either end. A
 * Runnable posted on a main-looper Handler every 16 ms scrolls by time-based amounts. Touches,
 * detach and the enabled flag stop it, while idle, release and attach restart it, and state
 * changes and visible items go to the optional ScrollListener.
 */
package com.gallafen.mall.main3.view.infiniteScroll

import android.content.Context
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

class RecyclerInfiniteScrollView<VH : RecyclerView.ViewHolder> @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    private var infiniteAdapter: InfiniteAdapter<VH>? = null
    private var realAdapter: Adapter<VH>? = null
    private var scrollListener: ScrollListener? = null

    private var isFirstScroll = true
    private var lastScrollTime = 0L
    private var scrollAccumulator = 0f

    /**
     * Only a real change acts. Enabling starts the loop unless a finger is down, disabling stops
     * it, and either way the listener hears the state derived from the flags.
     */
    var isAutoScrollEnabled: Boolean = true
        set(value) {
            if (field != value) {
                field = value
                if (value && !isBeingTouched) {
                    startAutoScroll()
                } else {
                    stopAutoScroll()
                }
                notifyScrollStateChanged()
            }
        }
    private var autoScrollSpeed = 0.48f // pixels per frame
    /**
     * This is the speed the frame loop reads. It changes only through setAutoScrollSpeed, which
     * falls back to 30 for zero or negative input.
     */
    private var autoScrollSpeedPixelsPerSecond = 30 // pixels per second
    /**
     * Bound to the main looper, so frames and their scrollBy calls run on the UI thread.
     */
    private val autoScrollHandler = Handler(Looper.getMainLooper())
    private var autoScrollRunnable: Runnable? = null
    /**
     * Set from ACTION_DOWN until ACTION_UP or ACTION_CANCEL. While it is set, startAutoScroll
     * returns early and a running frame does not post itself again.
     */
    private var isBeingTouched = false
    private var lastMotionX = 0f
    private val touchSlop = 8 // Touch slop threshold

    /**
     * Holds the first visible position at the last boundary check. The initial -1 means no check
     * has run yet, and a position at least 10 away from it triggers one.
     */
    private var lastBoundaryCheckPosition = -1
    companion object {
        /**
         * How close to either end of the 10000 positions the visible range may get before
         * handleInfiniteScroll jumps back to the middle.
         */
        private const val BOUNDARY_THRESHOLD = 50
        private const val AUTO_SCROLL_INTERVAL = 16L // 60fps
        private const val DEFAULT_AUTO_SCROLL_SPEED = 30 // pixels per second
        /**
         * The count InfiniteAdapter reports, so the start position 5000 equals itemCount / 2 as
         * computed in handleInfiniteScroll.
         */
        const val INFINITE_COUNT = 10000
        private const val MIN_SCROLL_DISTANCE = 1 // 最小滚动距离，1像素
    }

    init {
        layoutManager = LinearLayoutManager(context, HORIZONTAL, false)
        overScrollMode = OVER_SCROLL_NEVER

        addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                handleScrollStateChanged(newState)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                handleInfiniteScroll()
            }
        })
    }

    /**
     * Checks only once the first visible position has moved 10 or more since the last check, so a
     * steady drift rarely repositions. Example: first visible 40 is under 50, so the view jumps to
     * 5000. Likewise, last visible 9960 is above 9950 and also jumps. In both cases the first
     * view's left edge is kept as the offset.
     */
    private fun handleInfiniteScroll() {
        val layoutManager = layoutManager as? LinearLayoutManager ?: return
        val adapter = adapter ?: return
        val firstVisiblePosition = layoutManager.findFirstVisibleItemPosition()

        val needReposition =
            abs(firstVisiblePosition - lastBoundaryCheckPosition) >= 10 // 避免频繁重新定位

        if (needReposition) {
            lastBoundaryCheckPosition = firstVisiblePosition
            val lastVisiblePosition = layoutManager.findLastVisibleItemPosition()
            val itemCount = adapter.itemCount
            val middlePosition = itemCount / 2

            if (firstVisiblePosition < BOUNDARY_THRESHOLD) {
                // 保持偏移量
                val firstVisibleView = layoutManager.findViewByPosition(firstVisiblePosition)
                // The left edge is zero or negative when the item is partly scrolled off, so the
                // jump keeps the same pixel position within an item. It is 0 if the view is not
                // found.
                val offset = firstVisibleView?.left ?: 0
                layoutManager.scrollToPositionWithOffset(middlePosition, offset)
                // After a jump, the next check waits until the view has moved 10 positions away
                // from the middle.
                lastBoundaryCheckPosition = middlePosition
            } else if (lastVisiblePosition > itemCount - BOUNDARY_THRESHOLD) {
                val firstVisibleView = layoutManager.findViewByPosition(firstVisiblePosition)
                val offset = firstVisibleView?.left ?: 0
                layoutManager.scrollToPositionWithOffset(middlePosition, offset)
                lastBoundaryCheckPosition = middlePosition
            }
        }

        // 只在有监听器时通知可见项目
        if (scrollListener != null) {
            notifyVisibleItemsChanged()
        }
    }

    /**
     * Maps RecyclerView scroll states onto ScrollListener states. On idle, with auto-scroll wanted
     * but no loop held, it schedules a start 500 ms later and reports IDLE meanwhile. With a loop
     * held it reports AUTO_SCROLLING. Dragging stops the loop.
     */
    private fun handleScrollStateChanged(newState: Int) {
        val state = when (newState) {
            SCROLL_STATE_IDLE -> {
                if (isAutoScrollEnabled && !isBeingTouched && autoScrollRunnable == null) {
                    // startAutoScroll re-checks the flags when this fires, so a touch in the
                    // meantime prevents the start.
                    postDelayed({ startAutoScroll() }, 500)
                    ScrollListener.ScrollState.IDLE
                } else if (isAutoScrollEnabled && !isBeingTouched && autoScrollRunnable != null) {
                    ScrollListener.ScrollState.AUTO_SCROLLING
                } else {
                    ScrollListener.ScrollState.IDLE
                }
            }

            SCROLL_STATE_DRAGGING -> {
                stopAutoScroll()
                ScrollListener.ScrollState.DRAGGING
            }

            SCROLL_STATE_SETTLING -> ScrollListener.ScrollState.SETTLING
            else -> ScrollListener.ScrollState.IDLE
        }
        notifyScrollStateChanged(state)
    }

    private fun notifyScrollStateChanged() {
        notifyScrollStateChanged(null)
    }

    /**
     * A null state is derived from the flags alone. It is AUTO_SCROLLING when enabled and
     * untouched, otherwise IDLE, whether or not a loop is currently posted.
     */
    private fun notifyScrollStateChanged(state: ScrollListener.ScrollState?) {
        val newState = state ?: when {
            isAutoScrollEnabled && !isBeingTouched -> ScrollListener.ScrollState.AUTO_SCROLLING
            else -> ScrollListener.ScrollState.IDLE
        }
        scrollListener?.onScrollStateChanged(newState)
    }

    /**
     * Reports at most 11 positions starting at the first visible one. Each is mapped to its real
     * index, or 0 without a wrapping adapter, and sent with its item view. Positions without a
     * ViewHolder are skipped.
     */
    private fun notifyVisibleItemsChanged() {
        scrollListener ?: return

        val layoutManager = layoutManager as? LinearLayoutManager ?: return
        val firstVisible = layoutManager.findFirstVisibleItemPosition()
        val lastVisible = layoutManager.findLastVisibleItemPosition()

        for (i in firstVisible..minOf(lastVisible, firstVisible + 10)) { // Limit processing
            findViewHolderForAdapterPosition(i)?.let { holder ->
                val realPosition =
                    infiniteAdapter?.getRealPosition(i) ?: 0
                scrollListener?.onItemVisible(realPosition, holder.itemView)
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Restarts what detach stopped; startAutoScroll re-checks the flags and the adapter.
        startAutoScroll()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopAutoScroll()
    }

    /**
     * Tracks the finger so the loop pauses under it, while the event still goes to RecyclerView's
     * own handling, whose result is returned. DRAGGING is reported on each move more than 8 pixels
     * from the down point, so it can repeat. On release the loop restarts after 100 ms if enabled.
     */
    override fun onTouchEvent(e: MotionEvent): Boolean {
        when (e.action) {
            MotionEvent.ACTION_DOWN -> {
                lastMotionX = e.x
                isBeingTouched = true
                stopAutoScroll()
            }

            MotionEvent.ACTION_MOVE -> {
                val deltaX = abs(e.x - lastMotionX)
                if (deltaX > touchSlop) {
                    notifyScrollStateChanged(ScrollListener.ScrollState.DRAGGING)
                }
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                isBeingTouched = false
                if (isAutoScrollEnabled) {
                    postDelayed({ startAutoScroll() }, 100)
                }
            }
        }
        return super.onTouchEvent(e)
    }

    /**
     * Example: 30 px/s gives 30 * 16 / 1000 = 0.48 pixels per frame. The loop itself recomputes
     * its step from pixels per second and the elapsed time.
     */
    fun setAutoScrollSpeed(pixelsPerSecond: Int) {
        autoScrollSpeedPixelsPerSecond = if (pixelsPerSecond <= 0) DEFAULT_AUTO_SCROLL_SPEED else pixelsPerSecond
        // 转换为每帧像素数 (基于60fps计算)
        autoScrollSpeed = autoScrollSpeedPixelsPerSecond * (16L) / 1000f
        scrollAccumulator = 0f // 重置累积值
    }

    /**
     * Wraps the adapter and installs the wrapper. The jump to position 5000 and the loop start are
     * posted to run later on the view's message queue.
     */
    fun setInfiniteAdapter(adapter: Adapter<VH>) {
        realAdapter = adapter
        infiniteAdapter = InfiniteAdapter(adapter)
        super.setAdapter(infiniteAdapter)

        post {
            // Set to middle position
            scrollToPosition(INFINITE_COUNT / 2)
            if (isAutoScrollEnabled) {
                startAutoScroll()
            }
        }
    }

    /**
     * Removes every item decoration, not only ones added here. It then adds one right-side gap if
     * spacing is positive, while zero or negative leaves none.
     */
    fun setItemSpacing(spacing: Int) {
        var i = itemDecorationCount - 1
        while (i >= 0) {
            removeItemDecorationAt(i)
            --i
        }
        if (spacing > 0) {
            addItemDecoration(HorizontalSpaceItemDecoration(spacing))
        }
    }

    fun startAutoScroll() {
        // Cancelling first means repeated calls never leave two loops posted.
        stopAutoScroll()

        // If this returns early, autoScrollRunnable stays null, which handleScrollStateChanged
        // reads as "not running". A delayed start that fires after detach returns here, so no
        // loop outlives the view; attach starts it again.
        if (!isAutoScrollEnabled || isBeingTouched || adapter == null || !isAttachedToWindow) return

        // 重置累积值和时间
        scrollAccumulator = 0f
        lastScrollTime = System.currentTimeMillis()
        isFirstScroll = true

        // 计算每帧间隔（60fps）
        autoScrollRunnable = object : Runnable {
            // Each frame scrolls by the speed times the elapsed milliseconds divided by 1000,
            // carrying the fraction in scrollAccumulator. Example: 30 px/s with 16 ms frames adds
            // 0.48 each frame, so the third frame reaches 1.44, scrolls 1 and keeps 0.44. Once
            // disabled or touched, a frame returns without posting again, and autoScrollRunnable
            // stays set until stopAutoScroll.
            override fun run() {
                if (isAutoScrollEnabled && !isBeingTouched) {
                    val currentTime = System.currentTimeMillis()

                    // 处理第一次滚动的特殊情况
                    val deltaTime = if (isFirstScroll) {
                        isFirstScroll = false
                        // lastScrollTime was set just before posting, so a measured gap would be
                        // near zero. The fixed 16 ms moves the first frame as if a full frame had
                        // passed.
                        16L // 使用固定的16ms作为第一次滚动的时间间隔
                    } else {
                        currentTime - lastScrollTime
                    }
                    lastScrollTime = currentTime

                    // 计算这一帧应该滚动的像素数（基于时间）
                    val targetScrollPixels = (autoScrollSpeedPixelsPerSecond * deltaTime) / 1000f

                    // 累积小数部分
                    scrollAccumulator += targetScrollPixels

                    // 提取整数部分进行滚动
                    val scrollAmount = scrollAccumulator.toInt()

                    // 确保滚动量不为零
                    if (scrollAmount >= MIN_SCROLL_DISTANCE) {
                        // scrollBy triggers onScrolled, so each step also runs the boundary check.
                        scrollBy(scrollAmount, 0)
                        // 减去已滚动的整数部分，保留小数部分
                        scrollAccumulator -= scrollAmount
                    }

                    autoScrollHandler.postDelayed(this, AUTO_SCROLL_INTERVAL)
                }
            }
        }

        // The listener hears AUTO_SCROLLING before the first frame runs.
        notifyScrollStateChanged(ScrollListener.ScrollState.AUTO_SCROLLING)
        autoScrollHandler.post(autoScrollRunnable!!)
    }

    /**
     * Only removes pending frames and clears the reference. The listener is not notified.
     */
    fun stopAutoScroll() {
        autoScrollRunnable?.let {
            autoScrollHandler.removeCallbacks(it)
            autoScrollRunnable = null
        }
    }

    fun getAutoScrollSpeed(): Int = autoScrollSpeedPixelsPerSecond

    fun setScrollListener(listener: ScrollListener?) {
        scrollListener = listener
    }

    /**
     * Presents the real adapter's items repeated across 10000 positions. View types, creation and
     * binding are delegated, with each position reduced modulo the real count.
     */
    class InfiniteAdapter<VH : RecyclerView.ViewHolder>(private val realAdapter: Adapter<VH>) :
        Adapter<VH>() {

        private var tempViewHolder: RecyclerView.ViewHolder? = null

        init {
            // A change of the real items touches every position that wraps onto them, so each one
            // redraws the whole range.
            realAdapter.registerAdapterDataObserver(object : AdapterDataObserver() {
                override fun onChanged() = notifyDataSetChanged()
                override fun onItemRangeChanged(positionStart: Int, itemCount: Int) = notifyDataSetChanged()
                override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = notifyDataSetChanged()
                override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = notifyDataSetChanged()
                override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) = notifyDataSetChanged()
            })
        }

        override fun getItemViewType(position: Int): Int {
            val realPosition = getRealPosition(position)
            return realAdapter.getItemViewType(realPosition)
        }

        /**
         * Example: with 7 real items, position 5000 maps to 5000 % 7 = 2. An empty real adapter
         * maps every position to 0.
         */
        fun getRealPosition(position: Int): Int {
            val realCount = realAdapter.itemCount
            return if (realCount > 0) position % realCount else 0
        }

        override fun onBindViewHolder(holder: VH, position: Int) {
            val realPosition = getRealPosition(position)
            realAdapter.onBindViewHolder(holder, realPosition)
        }

        /**
         * The count is fixed at 10000 while the real adapter holds any item, and 0 while it is
         * empty. Wrap-around comes from getRealPosition, not from the count.
         */
        override fun getItemCount(): Int = if (realAdapter.itemCount > 0) INFINITE_COUNT else 0

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            return realAdapter.onCreateViewHolder(parent, viewType)
        }
    }

    /**
     * Puts the spacing to the right of every item and adds none on the left.
     */
    class HorizontalSpaceItemDecoration(private val spacing: Int) : ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect, view: View, parent: RecyclerView, state: State
        ) {
            outRect.right = spacing
        }
    }
}
