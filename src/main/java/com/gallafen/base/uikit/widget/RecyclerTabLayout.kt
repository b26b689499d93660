/*
 * Implements a horizontally scrolling tab strip on top of RecyclerView: it draws a selection
 * indicator over the current tab, can draw a "more" mask at the right edge, and can keep itself in
 * step with a ViewPager2. setup must come first, because it creates the adapter and registers the
 * page callback; setData and every notify method do nothing while tabAdapter is null. A selection
 * goes through the private setCurrentItem, which updates currentItem, scrolls, animates the
 * indicator, refreshes the two affected tabs and forwards the index to the pager. The indicator
 * geometry fields are written by computeIndicator, the ValueAnimator and the page callback, and
 * are only read by onDraw.
 */
package com.gallafen.base.uikit.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.animation.ValueAnimator
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.r2.diablo.arch.component.hradapter.RecyclerViewAdapter
import com.r2.diablo.arch.component.hradapter.model.IObservableList
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolderFactory
import com.r2.diablo.arch.component.hradapter.viewholder.event.OnItemClickListener
import keyboard.StyleableIds
import logging.Logger3

open class RecyclerTabLayout<D> : RecyclerView {

    /**
     * Click listener that can also report which tab is selected.
     */
    interface TabEventListener<D> : OnItemClickListener<D> {
        val currentItem: Int
    }

    /**
     * Clicking a tab selects it with a smooth scroll. Until setTabLayout is called, clicks do
     * nothing and currentItem reports 0.
     */
    open class DefaultTabEventListener<D> : TabEventListener<D> {
        private var tabLayout: RecyclerTabLayout<D>? = null

        override val currentItem: Int
            get() = tabLayout?.currentItem ?: 0

        override fun onItemClicked(view: View?, list: IObservableList<*>?, position: Int, data: D) {
            tabLayout?.setCurrentItem(position, true)
        }

        fun setTabLayout(tabLayout: RecyclerTabLayout<D>) {
            this.tabLayout = tabLayout
        }
    }

    open class FixedTabItemViewHolderFactory<D> : ItemViewHolderFactory<D> {
        constructor() : super()
        constructor(viewTypeConverter: ItemViewHolderFactory.PositionToViewTypeConverter<D>) : super(viewTypeConverter)

        // Gives every tab an equal share of the RecyclerView's width
        override fun create(parent: ViewGroup?, viewType: Int): ItemViewHolder<*> {
            // The width is fixed when the holder is created. For example, a 1080 px wide list with
            // 4 items gives each tab 270 px, and integer division drops any remainder.
            val viewHolder = super.create(parent, viewType)
            val rv = parent as? RecyclerView
            if (rv != null) {
                val layoutManager = rv.layoutManager
                if (layoutManager != null && layoutManager.itemCount > 0) {
                    val lp = viewHolder.itemView.layoutParams
                    lp?.width = rv.width / layoutManager.itemCount
                }
            }
            return viewHolder
        }
    }

    interface OnTabSelectedListener {
        /**
         * Either holder may be null when that tab is not laid out, for example when the previous
         * index is NO_POSITION.
         */
        fun onTabSelected(selected: Int, selectedViewHolder: ItemViewHolder<*>?, preSelectedViewHolder: ItemViewHolder<*>?)
    }

    /**
     * Stays null until setup runs.
     */
    protected var tabAdapter: RecyclerViewAdapter<D>? = null
    private var viewPager: ViewPager2? = null

    private val TAG = "RecyclerTabLayout"
    /**
     * Mirrors the last ViewPager2 scroll state. onLayout recomputes the indicator only while this
     * is idle, so it does not overwrite the drag tracking, and onPageSelected ignores selections
     * that arrive while it is idle.
     */
    private var viewPagerStatus = ViewPager2.SCROLL_STATE_IDLE

    /**
     * Stays NO_POSITION (-1) until a valid selection is made; setData resets it to that value.
     */
    var currentItem: Int = RecyclerView.NO_POSITION
        private set

    /**
     * While this animator runs it owns the indicator geometry, so the scroll and layout callbacks
     * skip computeIndicator.
     */
    private var animator: ValueAnimator? = null

    /**
     * Together with indicatorWidth and indicatorX, holds the indicator span in this view's
     * coordinates, copied from the selected tab view.
     */
    private var indicatorShow: Boolean = false
    private var indicatorWidth: Float = 0f
    private var indicatorX: Float = 0f
    var indicatorDrawable: Drawable? = null
    var indicatorMarginLeft = 0
    var indicatorMarginRight = 0
    var indicatorMarginTop = 0
    var indicatorMarginBottom = 0

    var moreMaskDrawable: Drawable? = null
    var moreMaskWidth = 0
    var moreMaskMarginTop = 0
    var moreMaskMarginBottom = 0

    var onTabSelectedListener: OnTabSelectedListener? = null

    constructor(context: Context) : super(context) {
        init(null, 0)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(attrs, defStyleAttr)
    }

    /**
     * Copies the x position and width of the selected tab's view. The indicator is hidden when the
     * index is out of range or the view is scrolled off and therefore not laid out.
     */
    private fun computeIndicator() {
        val layoutManager = this.layoutManager ?: return
        if (currentItem >= 0 && currentItem < layoutManager.itemCount) {
            val currentView = layoutManager.findViewByPosition(currentItem)
            if (currentView == null) {
                indicatorShow = false
                return
            }

            indicatorShow = true
            indicatorWidth = currentView.width * 1f
            indicatorX = currentView.x
        } else {
            indicatorShow = false
        }
    }

    private fun init(attrs: AttributeSet?, defStyleAttr: Int) {
        if (attrs != null) {
            // defStyleAttr is passed both as the default style attribute and as the default style
            // resource.
            val array = context.obtainStyledAttributes(attrs, StyleableIds.RecyclerTabLayout, defStyleAttr, defStyleAttr)
            indicatorMarginLeft = array.getDimensionPixelOffset(StyleableIds.RecyclerTabLayout_indicatorMarginLeft, 0)
            indicatorMarginRight = array.getDimensionPixelOffset(StyleableIds.RecyclerTabLayout_indicatorMarginRight, 0)
            indicatorMarginTop = array.getDimensionPixelOffset(StyleableIds.RecyclerTabLayout_indicatorMarginTop, 0)
            indicatorMarginBottom = array.getDimensionPixelOffset(StyleableIds.RecyclerTabLayout_indicatorMarginBottom, 0)
            indicatorDrawable = array.getDrawable(StyleableIds.RecyclerTabLayout_indicatorDrawable)

            moreMaskWidth = array.getDimensionPixelOffset(StyleableIds.RecyclerTabLayout_moreMaskWidth, 0)
            moreMaskMarginTop = array.getDimensionPixelOffset(StyleableIds.RecyclerTabLayout_moreMaskMarginTop, 0)
            moreMaskMarginBottom = array.getDimensionPixelOffset(StyleableIds.RecyclerTabLayout_moreMaskMarginBottom, 0)
            moreMaskDrawable = array.getDrawable(StyleableIds.RecyclerTabLayout_moreMaskDrawable)

            array.recycle()
        }

        // With no item animator, the notifyItemChanged calls made on selection apply without
        // change animations.
        itemAnimator = null
        // scrollToPositionWithOffset casts the layout manager to LinearLayoutManager, so replacing
        // it with another type turns that call into a no-op.
        layoutManager = LinearLayoutManager(context, HORIZONTAL, false)

        addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Keeps the indicator attached to the tab while the list scrolls, unless the
                // selection animation is currently interpolating it.
                if (animator?.isRunning != true) {
                    computeIndicator()
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            }
        })
    }

    override fun dispatchDraw(canvas: Canvas) {
        // The mask is drawn after the children, so it lies on top of the tabs.
        super.dispatchDraw(canvas)
        val maskDrawable = moreMaskDrawable
        if (maskDrawable != null) {
            val lm = layoutManager
            if (lm != null && lm.itemCount > 0) {
                val lastItemView = lm.findViewByPosition(lm.itemCount - 1)
                // Draw the mask while the last tab is not mostly visible
                if (lastItemView == null || width - lastItemView.left < lastItemView.width / 2f) {
                    // For example, with a width of 1080 and a moreMaskWidth of 60, the mask spans
                    // x 1020 to 1080. A last tab with left 1000 and width 200 shows 80 px, which
                    // is less than 100, so the mask is drawn.
                    maskDrawable.setBounds(width - moreMaskWidth, moreMaskMarginTop, width, height - moreMaskMarginBottom)
                    maskDrawable.draw(canvas)
                }
            }
        }
    }

    /**
     * Returns null for NO_POSITION or any index outside the list, so currentItemData is null
     * before a selection.
     */
    fun getItemData(position: Int): D? {
        val l = itemDataList
        return if (l != null && position >= 0 && position < l.size) {
            l[position]
        } else {
            null
        }
    }

    val currentItemData: D? get() = getItemData(currentItem)

    fun notifyItemChanged(position: Int) {
        tabAdapter?.notifyItemChanged(position)
    }

    fun notifyItemChanged(data: D) {
        // indexOf uses equals and finds only the first match; data not in the list changes
        // nothing.
        val index = tabAdapter?.dataList?.indexOf(data)
        if (index != null && index >= 0) {
            notifyItemChanged(index)
        }
    }

    val itemDataList: List<D>? get() = tabAdapter?.dataList

    override fun onDraw(canvas: Canvas) {
        // onDraw runs before the children are dispatched, so the indicator is painted beneath the
        // tab views. For example, with indicatorX 270, width 270 and side margins of 40, the
        // bounds run from 310 to 500.
        super.onDraw(canvas)
        if (indicatorShow && indicatorDrawable != null) {
            val drawable = indicatorDrawable
            drawable?.setBounds(
                (indicatorX + indicatorMarginLeft).toInt(),
                indicatorMarginTop,
                (indicatorX + indicatorWidth - indicatorMarginRight).toInt(),
                height - indicatorMarginBottom
            )
            drawable?.draw(canvas)
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        // Relayouts can move tab views, so the indicator is re-read here, but only when neither
        // the animator nor a pager drag is driving it.
        if (animator?.isRunning != true && viewPagerStatus == ViewPager2.SCROLL_STATE_IDLE) {
            computeIndicator()
        }
    }

    fun scrollToPositionWithOffset(position: Int, offset: Int) {
        val lm = layoutManager as? LinearLayoutManager
        lm?.scrollToPositionWithOffset(position, offset)
    }

    fun scrollToPositionBySpeed(position: Int, speedPerPixel: Float = 160f) {
        val scroller = object : LinearSmoothScroller(context) {
            override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
                // A larger speedPerPixel gives a slower scroll. With the default of 160 at 480
                // dpi, the scroller gets 0.333 per pixel.
                return speedPerPixel / displayMetrics.densityDpi
            }
        }
        scroller.targetPosition = position
        layoutManager?.startSmoothScroll(scroller)
    }

    fun setCurrentItem(current: Int, smooth: Boolean = false) {
        // The public path always asks for the indicator animation when smooth is true.
        setCurrentItem(current, smooth, true)
    }

    fun setCurrentItemByData(data: D?, smooth: Boolean = false) {
        val ad = tabAdapter
        if (data != null && ad != null) {
            val l = ad.dataList
            if (l != null) {
                val index = l.indexOf(data)
                // An item that is not found gives an index of -1, which the range check in
                // setCurrentItem rejects.
                setCurrentItem(index, smooth)
            }
        }
    }

    private fun setCurrentItem(currentItem: Int, smoothScroll: Boolean, anim: Boolean) {
        // The equality check also makes the pager's echoing onPageSelected call a no-op once this
        // method has set currentItem.
        if (currentItem == this.currentItem) {
            return
        }
        val layoutManager = this.layoutManager ?: return
        if (currentItem < 0 || currentItem >= layoutManager.itemCount) {
            return
        }

        val preItem = this.currentItem
        this.currentItem = currentItem

        if (smoothScroll) {
            // Scroll one item past the target so its neighbour becomes visible as well
            val tempTarget = if (preItem < this.currentItem) this.currentItem + 1 else this.currentItem - 1
            // The extra target is clamped to the list. For example, going from 2 to 5 targets 6,
            // but with 6 items it becomes 5; going from 1 to 0 targets -1, which becomes 0.
            val temp = when {
                tempTarget < 0 -> 0
                tempTarget < layoutManager.itemCount -> tempTarget
                else -> layoutManager.itemCount - 1
            }
            val scroller = object : LinearSmoothScroller(context) {}
            scroller.targetPosition = temp
            // Cancelling still fires the old animator's end callback, so its pending smooth scroll
            // starts as well.
            animator?.cancel()

            // anim is false after a user drag, because onPageScrolled has already moved the
            // indicator onto the new tab.
            if (anim) {
                val startWidth = indicatorWidth
                val startX = indicatorX

                // Each frame blends the start snapshot with the target view's live position over
                // 300 ms, so the indicator follows the tab even if the tab moves.
                animator = ValueAnimator.ofFloat(0f, 1f).setDuration(300)
                animator?.interpolator = DecelerateInterpolator()
                animator?.addUpdateListener { animation ->
                    val currentItemView = layoutManager.findViewByPosition(currentItem)
                    if (currentItemView == null) {
                        indicatorShow = false
                    } else {
                        val endX = currentItemView.x
                        val endWidth = currentItemView.width * 1f

                        indicatorX = startX + (endX - startX) * animation.animatedFraction
                        indicatorWidth = startWidth + (endWidth - startWidth) * animation.animatedFraction
                        indicatorShow = true
                    }
                    invalidate()
                }

                // The list scroll starts only when the animation ends, so the tab stays still
                // while the indicator slides to it.
                animator?.addListener(SmoothScrollListener(layoutManager, scroller))

                animator?.start()
            } else {
                layoutManager.startSmoothScroll(scroller)
            }
        } else {
            // Jumps without animation and places the selected tab a third of the list width from
            // the left edge.
            scrollToPositionWithOffset(currentItem, layoutManager.width / 3)
        }

        // The holders are looked up before notifyItemChanged so that the listener receives the
        // current views of both tabs.
        val preViewHolder = findViewHolderForAdapterPosition(preItem) as? ItemViewHolder<*>
        val curViewHolder = findViewHolderForAdapterPosition(currentItem) as? ItemViewHolder<*>
        tabAdapter?.notifyItemChanged(preItem)
        tabAdapter?.notifyItemChanged(currentItem)
        onTabSelectedListener?.onTabSelected(currentItem, curViewHolder, preViewHolder)

        // Pushing the index to the pager triggers onPageSelected, which returns early because
        // currentItem already matches.
        viewPager?.setCurrentItem(this.currentItem, smoothScroll)
    }

    fun notifyDataSetChanged() {
        tabAdapter?.notifyDataSetChanged()
    }

    fun notifyItemInserted(position: Int) {
        tabAdapter?.notifyItemInserted(position)
    }

    fun notifyItemRemoved(position: Int) {
        tabAdapter?.notifyItemRemoved(position)
    }

    fun setData(list: List<D>? = null, selected: Int = 0) {
        // reset current item
        currentItem = RecyclerView.NO_POSITION
        tabAdapter?.setAll(list)
        if (list != null && selected >= 0 && selected < list.size) {
            // Data selection always jumps without a smooth scroll.
            setCurrentItem(selected)
        }
    }

    fun setup(
        factory: ItemViewHolderFactory<D>,
        viewPager2: ViewPager2? = null,
        list: List<D>? = null,
        selected: Int = 0
    ) {
        this.tabAdapter = RecyclerViewAdapter(context, factory)
        // Replaces any earlier adapter. Calling setup again also registers another page callback
        // on the pager.
        this.tabAdapter?.setHasStableIds(true)
        adapter = this.tabAdapter
        this.viewPager = viewPager2
        viewPager2?.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            // True only between the start of a user drag and the next idle state, so
            // onPageScrolled ignores scrolls that happen during programmatic page changes.
            private var dragged = false

            override fun onPageScrollStateChanged(state: Int) {
                Logger3.log("$TAG onPageScrollStateChanged $state")
                viewPagerStatus = state
                when (state) {
                    ViewPager2.SCROLL_STATE_IDLE -> {
                        dragged = false
                    }
                    ViewPager2.SCROLL_STATE_DRAGGING -> {
                        dragged = true
                    }
                }
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                Logger3.log("$TAG onPageScrolled $dragged $position , $positionOffset , $positionOffsetPixels")
                if (!dragged) {
                    return
                }
                val layoutManager = this@RecyclerTabLayout.layoutManager ?: return
                val currentItem = this@RecyclerTabLayout.currentItem
                // When position equals the current tab, the user is moving toward the next tab;
                // otherwise position is the tab being moved back to.
                val targetItem = if (position == this@RecyclerTabLayout.currentItem) position + 1 else position
                var offset = positionOffset
                if (currentItem < 0 || currentItem >= layoutManager.itemCount ||
                    targetItem < 0 || targetItem >= layoutManager.itemCount) {
                    return
                }

                val currentItemView = layoutManager.findViewByPosition(currentItem)
                val targetItemView = layoutManager.findViewByPosition(targetItem)
                if (currentItemView == null && targetItemView == null) {
                    indicatorShow = false
                    invalidate()
                    return
                }

                var startX: Float
                var startWidth: Float
                var endX: Float
                var endWidth: Float

                if (position != this@RecyclerTabLayout.currentItem) {
                    // ViewPager2 measures the offset from position toward position + 1. When
                    // dragging back from tab 3, position is 2 and an offset of 0.8 means the page
                    // is still near tab 3, so it is flipped to a progress of 0.2.
                    offset = 1f - offset
                }

                // A tab that is off screen is treated as lying just outside the visible edge
                if (currentItemView == null) {
                    endX = targetItemView?.x ?: 0f
                    endWidth = targetItemView?.width?.times(1f) ?: 0f
                    // When moving forward, an off-screen current tab is placed just left of the
                    // view; when moving back, it is placed at the right edge.
                    startX = if (position == this@RecyclerTabLayout.currentItem) {
                        -endWidth
                    } else {
                        this@RecyclerTabLayout.width * 1f
                    }
                    startWidth = endWidth
                } else {
                    startX = currentItemView.x
                    startWidth = currentItemView.width * 1f
                    if (targetItemView == null) {
                        // This mirrors the case above for an off-screen target, and the width
                        // stays unchanged.
                        endX = if (position == this@RecyclerTabLayout.currentItem) {
                            this@RecyclerTabLayout.width * 1f
                        } else {
                            -startWidth
                        }
                        endWidth = startWidth
                    } else {
                        endX = targetItemView.x
                        endWidth = targetItemView.width * 1f
                    }
                }

                this@RecyclerTabLayout.indicatorShow = true
                // Linear blend by drag progress. For example, with startX 0, endX 300 and offset
                // 0.5, the indicator sits at 150.
                this@RecyclerTabLayout.indicatorX = startX + (endX - startX) * offset
                this@RecyclerTabLayout.indicatorWidth = startWidth + (endWidth - startWidth) * offset

                invalidate()
            }

            override fun onPageSelected(position: Int) {
                Logger3.log("$TAG onPageSelected $position")
                // Pages selected while the pager is idle are not mirrored here.
                if (viewPagerStatus == ViewPager2.SCROLL_STATE_IDLE) {
                    return
                }
                setCurrentItem(position, true, !dragged)
            }
        })
        if (list != null) {
            setData(list, selected)
        }
    }

    fun <T : ItemViewHolder<D>> setup(
        @LayoutRes itemViewRes: Int,
        viewHolderCls: Class<T>,
        viewPager2: ViewPager2? = null,
        list: List<D>? = null,
        selected: Int = 0) {
        val eventListener = createTabEventListener()
        eventListener.setTabLayout(this)
        val factory = createItemViewHolderFactory()
        // Every tab uses view type 0 with one layout and holder class, and clicks go to the
        // listener bound to this layout.
        factory.add(0, itemViewRes, viewHolderCls, eventListener)
        setup(factory, viewPager2, list, selected)
    }

    /**
     * Subclasses can override this, for example to return FixedTabItemViewHolderFactory.
     */
    open fun createItemViewHolderFactory(): ItemViewHolderFactory<D> {
        return ItemViewHolderFactory()
    }

    /**
     * Subclasses can override this to change how tab clicks select items.
     */
    open fun createTabEventListener(): DefaultTabEventListener<D> {
        return DefaultTabEventListener()
    }
}
