/*
 * ViewPager2 banner that loops by padding the data with the last item in front and the first at
 * the end. When a scroll settles or a drag begins, the page-change callback jumps from a padding
 * page to its real twin without animation. toDataIndex maps adapter positions back to data indexes
 * for the listener. Auto-play is a self-reposting runnable that is started on attach and touch
 * release and removed on detach and touch down. setAdapter must come before setData, which fills
 * the adapter stored here.
 */
package com.gallafen.mall.ui.banner

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import androidx.viewpager2.widget.ViewPager2
import com.r2.diablo.arch.component.hradapter.RecyclerViewAdapter
import kotlin.math.abs
import mi.AppLog
import nc.LayoutIds
import nc.ViewIds

class LoopBannerView<T> @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    style: Int = 0
) : FrameLayout(context, attr, style) {

    /**
     * Inflating with this view as root attaches the banner layout to this FrameLayout.
     */
    private val rootView: View = LayoutInflater.from(context).inflate(LayoutIds.view_loop_banner, this)
    private
    lateinit var viewPager: ViewPager2

    //页面position
    private var currentPosition: Int = 0

    //轮播时间
    private var playInterval: Long = 3000

    //滑动时间
    private var scrollDuration: Long = 800

    //是否自动轮播
    private var autoPlay: Boolean = false

    var onPageChangeListener: PageChangeListener? = null

    private var adapter: RecyclerViewAdapter<T>? = null

    private var downX: Float = 0f
    private var downY: Float = 0f
    private var currentX: Float = 0f
    private var currentY: Float = 0f
    private var touchSlop: Int

    /**
     * Each run advances one page and reposts itself, so it keeps running until stopPlay removes it
     * or canAutoPlay turns false; the modulo keeps the index inside the padded list.
     */
    private val autoPlayRunnable = object : Runnable {
        override fun run() {
            if (canAutoPlay()) {
                val count = adapter?.itemCount ?: 0
                if (count == 0) {
                    return
                }
                currentPosition = (currentPosition + 1) % count
                viewPager.currentItem = currentPosition
                this@LoopBannerView.postDelayed(this, playInterval)
            }
        }
    }


    init {
        // Halving the system slop lets a drag count as a scroll after a shorter move.
        touchSlop = ViewConfiguration.get(context).scaledTouchSlop shr 1
        viewPager = rootView.findViewById(ViewIds.loopViewPager)
        // Keeps up to 100 pages built on each side of the current page.
        viewPager.offscreenPageLimit = 100
        ViewPager2Helper.setPagerDuration(viewPager, scrollDuration)
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // A padding page is reported as the data item it duplicates.
                onPageChangeListener?.onPageSelected(toDataIndex(position))
                currentPosition = position
            }

            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
                val itemCount = viewPager.adapter?.itemCount ?: 0
                if (itemCount == 0) {
                    return
                }
                // With data A,B,C the list is C,A,B,C,A (count 5): page 0 jumps to 3 and page 4 to
                // 1, showing the same item, so the swipe can go on forever.
                if (state == ViewPager2.SCROLL_STATE_IDLE || state == ViewPager2.SCROLL_STATE_DRAGGING) {
                    if (viewPager.currentItem == 0) {
                        viewPager.setCurrentItem(itemCount - 2, false)
                    } else if (viewPager.currentItem == itemCount - 1) {
                        viewPager.setCurrentItem(1, false)
                    }
                }

            }
        })
    }

    /***
     * 触摸事件，可自动轮播时按下暂停轮播，抬起或取消后恢复轮播
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Pausing on down and resuming on up or cancel keeps the banner from moving under the
        // finger.
        if (canAutoPlay()) {
            if (viewPager.isUserInputEnabled) {
                when (ev?.actionMasked) {
                    //停止轮播
                    MotionEvent.ACTION_DOWN -> {
                        stopPlay()
                    }
                    //开始轮播
                    MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP, MotionEvent.ACTION_OUTSIDE -> {
                        startPlay()
                    }
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    fun stopPlay() {
        AppLog.log("LOOP_BANNER_TAG stopPlay:" + currentPosition)
        removeCallbacks(autoPlayRunnable)
    }


    fun startPlay() {
        if (!autoPlay) {
            return
        }
        AppLog.log("LOOP_BANNER_TAG startPlay" + currentPosition)
        // Removing first ensures that at most one pending runnable exists, so repeated calls do
        // not speed the banner up.
        stopPlay()
        postDelayed(autoPlayRunnable, playInterval)
    }

    fun startPlayIfAutoPlay() {
        if (autoPlay) {
            startPlay()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        startPlayIfAutoPlay()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopPlay()
    }

    /**
     * Uses raw coordinates. On move, the parent is told not to intercept while the drag runs along
     * the pager's axis beyond the slop. On up or cancel, the event is taken from children when the
     * finger moved past the slop on either axis, so a swipe is not also a click.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.rawX
                currentX = downX
                downY = ev.rawY
                currentY = downY
            }

            MotionEvent.ACTION_MOVE -> {
                currentX = ev.rawX
                currentY = ev.rawY
                if (viewPager.isUserInputEnabled) {
                    val distanceX = abs(currentX - downX)
                    val distanceY = abs(currentY - downY)
                    val canScroll = if (viewPager.orientation == ViewPager2.ORIENTATION_HORIZONTAL) {
                        distanceX > touchSlop && distanceX > distanceY
                    } else {
                        distanceY > touchSlop && distanceY > distanceX
                    }
                    parent.requestDisallowInterceptTouchEvent(canScroll)
                }
            }

            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                return abs(currentX - downX) > touchSlop || abs(currentY - downY) > touchSlop
            };

        }
        return super.onInterceptTouchEvent(ev)
    }

    fun setAdapter(adapter: RecyclerViewAdapter<T>) {
        this.adapter = adapter
        viewPager.adapter = adapter
    }

    fun setData(data: List<T>) {
        // No padding for zero or one item; canAutoPlay then stays false because it needs more than
        // one item.
        if (data.isEmpty() || data.size == 1) {
            adapter?.setAll(data)
            //只有一项时不做首尾补位，直接定位到第一项
            if (data.size == 1) {
                viewPager.setCurrentItem(0, false)
            }
            return
        }
        // For A,B,C this builds C,A,B,C,A and starts on page 1, the real A.
        val list = data.toMutableList()
        list.add(0, data.last())
        list.add(data.first())
        adapter?.setAll(list)
        viewPager.setCurrentItem(1, false)
    }

    private fun canAutoPlay(): Boolean {
        if (autoPlay) {
            // Auto-play needs the flag set and an adapter count above one.
            val count = adapter?.count ?: 0
            if (count > 1) {
                return true
            }
        }
        return false
    }

    /**
     * For the 5-item padded list, position 0 maps to 2, position 4 to 0 and the rest to pos - 1;
     * one item or none is returned unchanged.
     */
    private fun toDataIndex(pos: Int): Int {
        val count = adapter?.itemCount ?: 0
        if (count <= 1) {
            return pos
        }
        return if (pos == 0) {
            count - 3
        } else if (pos == count - 1) {
            0
        } else {
            pos - 1
        }
    }

    /**
     * Only stores the flag; playback starts on the next startPlay, attach or touch release.
     */
    fun setAutoPlay(autoPlay: Boolean) {
        this.autoPlay = autoPlay
    }

    interface PageChangeListener {
        fun onPageSelected(pos: Int)
    }
}
