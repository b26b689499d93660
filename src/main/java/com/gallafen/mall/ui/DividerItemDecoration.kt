/*
 * Reserves space around RecyclerView items and paints a drawable divider into that space, for
 * linear, grid and staggered grid layout managers. getItemOffsets gives each item a leading band
 * (top for vertical lists, left for horizontal ones, both in grids) and a trailing band only where
 * the last-divider flags allow it. onDrawOver then paints into those same bands in a fixed order.
 * It detects and caches the layout manager type and orientation, resets the shared bound fields in
 * prepareDivider, paints the divider before each visible child in drawAllDivider, and paints the
 * closing ones in drawLastDivider. Without a drawable, offsets of mSpace pixels are reserved and
 * nothing is painted.
 */
package com.gallafen.mall.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import kotlin.math.max

/**
 * Customizable divider for RecyclerView, dividing the left, top, right and bottom of the items.
 *
 * Supported:
 * 1. LinearLayoutManager: horizontal and vertical
 * 2. GridLayoutManager
 * 3. StaggeredGridLayoutManager
 *
 * The divider is drawn from a drawable whose intrinsic size decides the divider thickness.
 * Without a drawable only the given space is reserved between the items.
 */
class DividerItemDecoration : RecyclerView.ItemDecoration {

    /**
     * Span count of the grid. getItemOffsets and prepareDivider refresh it from the layout
     * manager, and prepareDivider resets it to 1 for linear lists.
     */
    private var spanCount: Int = 1
    /**
     * Intrinsic height and width of the drawable, captured in prepareDivider as the thickness of
     * horizontal and vertical divider bands. Both are 0 when no drawable is set.
     */
    private var verticalSize: Int = 0
    private var horizontalSize: Int = 0
    /**
     * Layout manager kind and orientation. Both stay -1 until getOrientation first runs. After
     * that they are never detected again, so they keep describing the first layout manager seen.
     */
    private var mLayoutManagerType = TYPE_NOT_INIT
    private var mOrientation = ORIENTATION_NOT_INIT
    /**
     * Whether leading (left, top) and trailing (right, bottom) dividers are shown at the edges of
     * the list. initHideDivider and the grid constructor can force these back to false.
     */
    private var mShowFirstLeftDivider: Boolean = false
    private var mShowFirstTopDivider: Boolean = false
    private var mShowLastRightDivider: Boolean = false
    private var mShowLastBottomDivider: Boolean = false
    private var mShowGridHorizontalDivider: Boolean = true
    private var mShowGridVerticalDivider: Boolean = true
    /**
     * Number of items at the start and end whose dividers are skipped. Both default to 1. An end
     * count of 1 hides nothing extra, because getItemOffsets and drawAllDivider both work with the
     * count minus one in effect.
     */
    private var mHideStartDividerCount: Int = 1
    private var mHideEndDividerCount: Int = 1
    /**
     * Pixel gap used for offsets when there is no drawable.
     */
    private var mSpace: Int = 0
    private var mDivider: Drawable? = null

    /**
     * Scratch divider bounds shared by prepareDivider, drawAllDivider and drawLastDivider within
     * one onDrawOver pass. For linear lists, the cross-axis pair set in prepareDivider is kept
     * through both drawing steps.
     */
    private var left: Int = 0
    private var right: Int = 0
    private var top: Int = 0
    private var bottom: Int = 0

    /**
     * Uses the theme's android:listDivider drawable and recycles the TypedArray right after
     * reading it. If the theme lacks that attribute, the divider is null and the decoration
     * reserves a gap of mSpace, which is 0 here.
     */
    constructor(context: Context, attrs: AttributeSet?) {
        val a = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.listDivider), 0, 0)
        mDivider = a.getDrawable(0)
        a.recycle()
    }

    constructor(context: Context, attrs: AttributeSet?, showFirstDivider: Boolean, showLastDivider: Boolean) : this(context, attrs) {
        mShowFirstLeftDivider = showFirstDivider
        mShowFirstTopDivider = showFirstDivider
        mShowLastRightDivider = showLastDivider
        mShowLastBottomDivider = showLastDivider
        // Turns the flags into hide counts. A hidden first or last divider hides one item at that
        // end, while a shown one hides none, which lets position 0 receive a leading offset.
        initHideDivider(if (!showFirstDivider) 1 else 0, if (!showLastDivider) 1 else 0)
    }

    /**
     * Loads the divider from a drawable resource id. No show flags change, so the defaults apply:
     * no first or last divider and one hidden item at each end.
     */
    constructor(context: Context, resId: Int) {
        mDivider = ContextCompat.getDrawable(context, resId)
    }

    constructor(context: Context, resId: Int, showFirstDivider: Boolean, showLastDivider: Boolean) : this(context, resId) {
        mShowFirstLeftDivider = showFirstDivider
        mShowFirstTopDivider = showFirstDivider
        mShowLastRightDivider = showLastDivider
        mShowLastBottomDivider = showLastDivider
        initHideDivider(if (!showFirstDivider) 1 else 0, if (!showLastDivider) 1 else 0)
    }

    constructor(divider: Drawable?) {
        this.mDivider = divider
    }

    constructor(divider: Drawable?, showFirstDivider: Boolean, showLastDivider: Boolean) : this(divider) {
        mShowFirstLeftDivider = showFirstDivider
        mShowFirstTopDivider = showFirstDivider
        mShowLastRightDivider = showLastDivider
        mShowLastBottomDivider = showLastDivider
        initHideDivider(if (!showFirstDivider) 1 else 0, if (!showLastDivider) 1 else 0)
    }

    /**
     * Space-only mode: offsets of spaceInPx are reserved, and onDrawOver paints nothing because
     * there is no drawable.
     */
    constructor(spaceInPx: Int) {
        this.mSpace = spaceInPx
    }

    constructor(spaceInPx: Int, showFirstDivider: Boolean, showLastDivider: Boolean) : this(spaceInPx) {
        mShowFirstLeftDivider = showFirstDivider
        mShowFirstTopDivider = showFirstDivider
        mShowLastRightDivider = showLastDivider
        mShowLastBottomDivider = showLastDivider
        initHideDivider(if (!showFirstDivider) 1 else 0, if (!showLastDivider) 1 else 0)
    }

    /**
     * Hides the dividers of the given number of elements at the start and at the end.
     */
    constructor(spaceInPx: Int, hideStartDividerCount: Int, hideEndDividerCount: Int) : this(spaceInPx) {
        // Even with a start count of 0, position 0 gets no offsets here, since the first-divider
        // flags stay false from their defaults.
        initHideDivider(hideStartDividerCount, hideEndDividerCount)
    }

    /**
     * Hides the dividers of the given number of elements at the start and at the end.
     */
    constructor(divider: Drawable?, hideStartDividerCount: Int, hideEndDividerCount: Int) : this(divider) {
        initHideDivider(hideStartDividerCount, hideEndDividerCount)
    }

    constructor(divider: Drawable?, showGridHorizontalDivider: Boolean,
                showGridVerticalDivider: Boolean, showFirstDivider: Boolean,
                showLastDivider: Boolean) : this(divider, showFirstDivider, showLastDivider) {
        this.mShowGridHorizontalDivider = showGridHorizontalDivider
        this.mShowGridVerticalDivider = showGridVerticalDivider
        // Turning off a whole divider direction also clears that axis's first and last edge flags,
        // so neither edge offsets nor edge dividers appear on it.
        if (!showGridHorizontalDivider) {
            mShowFirstTopDivider = false
            mShowLastBottomDivider = false
        }
        if (!showGridVerticalDivider) {
            mShowFirstLeftDivider = false
            mShowLastRightDivider = false
        }
    }

    /**
     * Thickness reserved between vertically stacked items: the drawable's intrinsic height, or
     * mSpace when no drawable is set.
     */
    fun getDividerItemDecorationHeight(): Int {
        return this.mDivider?.intrinsicHeight ?:mSpace
    }

    val isShowFirstDivider: Boolean
        get() = mShowFirstLeftDivider || mShowFirstTopDivider

    /**
     * Only a positive count touches the flags, and a count of 0 keeps whatever the caller set.
     * Callers therefore set the flags before calling this, so that a positive count overrides
     * them.
     */
    private fun initHideDivider(hideStartDividerCount: Int, hideEndDividerCount: Int) {
        this.mHideStartDividerCount = hideStartDividerCount
        this.mHideEndDividerCount = hideEndDividerCount
        // hidden dividers turn off the first and last dividers
        if (hideStartDividerCount > 0) {
            mShowFirstLeftDivider = false
            mShowFirstTopDivider = false
        }
        if (hideEndDividerCount > 0) {
            mShowLastRightDivider = false
            mShowLastBottomDivider = false
        }
    }


    /**
     * Paints after the children, so dividers appear on top of them. With no drawable it defers to
     * the base class and paints nothing of its own.
     */
    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        if (this.mDivider == null) {
            super.onDrawOver(c, parent, state)
            return
        }
        // getOrientation must run before prepareDivider, which branches on the cached type.
        // getItemOffsets may already have filled the type during layout.
        if (mLayoutManagerType == TYPE_NOT_INIT) {
            getOrientation(parent)
        }
        prepareDivider(parent)
        // drawLastDivider reuses the cross-axis bounds that prepareDivider set and drawAllDivider
        // left untouched, so these three calls must stay in this order.
        drawAllDivider(c, parent, state)
        drawLastDivider(c, parent, state)
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        // A view with no current adapter position keeps the zero offsets from the base call.
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) {
            return
        }
        // Leading items get no offset at all when neither first divider is shown. Position 0
        // always falls here, and so does any position below the start hide count.
        if (position == 0 || position < mHideStartDividerCount) {
            if (!mShowFirstLeftDivider && !mShowFirstTopDivider) {
                return
            }
        }
        // Trailing items are those above itemCount minus the end count. Example: 10 items with a
        // count of 2 give position > 8, so only position 9 loses its offsets. With the default
        // count of 1 the test is position > 9, and no item matches.
        if (position > state.itemCount - mHideEndDividerCount) {
            if (!mShowLastRightDivider && !mShowLastBottomDivider) {
                return
            }
        }
        var type = mLayoutManagerType
        if (type == TYPE_NOT_INIT) {
            getOrientation(parent)
        }
        // Read again after getOrientation, because the local copy was taken before detection.
        type = mLayoutManagerType
        if (type == TYPE_LINEAR) {
            val orientation = mOrientation
            // Each item reserves the divider thickness above itself. Only the final item also
            // reserves it below, and only when the last bottom divider is shown.
            if (orientation == LinearLayoutManager.VERTICAL) {
                val lineSize: Int
                if (this.mDivider != null) {
                    lineSize = this.mDivider!!.intrinsicHeight
                } else {
                    lineSize = this.mSpace
                }
                outRect.top = lineSize
                if (mShowLastBottomDivider && position == state.itemCount - 1) {
                    outRect.bottom = lineSize
                }
            } else if (orientation == LinearLayoutManager.HORIZONTAL) {
                val lineSize: Int
                if (this.mDivider != null) {
                    lineSize = this.mDivider!!.intrinsicWidth
                } else {
                    lineSize = this.mSpace
                }
                // The same scheme along x: the divider width goes to the left of every item and,
                // for the final item only, to its right.
                outRect.left = lineSize
                if (mShowLastRightDivider && position == state.itemCount - 1) {
                    outRect.right = lineSize
                }
            }
        } else if (type == TYPE_GRID) {
            // Grid items reserve both a top band and a left band. Thickness comes from the
            // drawable, or mSpace on both axes without one.
            spanCount = getSpanCount(parent)
            if (mShowGridHorizontalDivider) {
                outRect.top = if (this.mDivider != null) this.mDivider!!.intrinsicHeight else this.mSpace
            } else {
                outRect.top = 0
            }
            if (mShowGridVerticalDivider) {
                outRect.left = if (this.mDivider != null) this.mDivider!!.intrinsicWidth else this.mSpace
            } else {
                outRect.left = 0
            }
            // No top offset on the first row and no left offset on the first column, unless the first divider is shown
            if (mShowFirstTopDivider || !isFirstRaw(parent, position, spanCount)) {
            } else {
                outRect.top = 0
            }
            if (mShowFirstLeftDivider || !isFirstColumn(parent, position, spanCount)) {
            } else {
                outRect.left = 0
            }
            // The last column mirrors its left offset on the right
            if (!mShowLastRightDivider || !isLastColumn(parent, position, spanCount)) {
            } else {
                outRect.right = outRect.left
            }
            // The final item mirrors both bands, so drawLastDivider has room for the closing
            // bottom and right dividers, whatever its column.
            if (mShowLastBottomDivider && position == state.itemCount - 1) {
                outRect.bottom = outRect.top
                outRect.right = outRect.left
            }
        }
    }

    private fun prepareDivider(parent: RecyclerView) {
        // Resets the shared bounds on every pass so values from the previous frame cannot leak
        // into this one.
        left = 0
        right = 0
        top = 0
        bottom = 0
        spanCount = 1
        // Both sizes are 0 without a drawable, but onDrawOver returns before this in that case.
        verticalSize = if (mDivider != null) mDivider!!.intrinsicHeight else 0
        horizontalSize = if (mDivider != null) mDivider!!.intrinsicWidth else 0

        if (mLayoutManagerType == TYPE_LINEAR) {
            if (mOrientation == LinearLayoutManager.VERTICAL) { // LinearLayoutManager.VERTICAL
                // A vertical list's dividers span the parent's width between its paddings, and
                // each child only supplies top and bottom. Horizontal lists use the parent's
                // height the same way.
                left = parent.paddingLeft
                right = parent.width - parent.paddingRight
            } else if (mOrientation == LinearLayoutManager.HORIZONTAL) { // LinearLayoutManager.HORIZONTAL
                top = parent.paddingTop
                bottom = parent.height - parent.paddingBottom
            }
        } else if (mLayoutManagerType == TYPE_GRID) {
            spanCount = getSpanCount(parent)
        }
    }

    /**
     * Draw the middle divider
     */
    private fun drawAllDivider(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val childCount = parent.childCount
        // True only when no leading divider is shown. Only then are the first
        // mHideStartDividerCount adapter positions skipped.
        var isFirstLine = !(mShowFirstLeftDivider || mShowFirstTopDivider)
        // Skip the hidden dividers at the start and at the end
        var startCount = 0
        // Each divider sits before its child, so skipping the children at the first adapter
        // positions drops the leading dividers.
        if (isFirstLine) {
            startCount = mHideStartDividerCount
        }
        // The tail is dropped by child index, not by adapter position. Example: 8 children with an
        // end count of 3 give endCount 6, so children 6 and 7 get no leading divider. Counts of 0
        // or 1 keep every child.
        val endCount = childCount - max(mHideEndDividerCount - 1, 0)

        for (i in 0 until endCount) {
            val child = parent.getChildAt(i)
            // With startCount 0, nothing is skipped here.
            if (parent.getChildAdapterPosition(child) < startCount) {
                continue
            }
            val params = child.layoutParams as RecyclerView.LayoutParams
            if (mLayoutManagerType == TYPE_LINEAR) { // LinearLayoutManager
                if (mOrientation == LinearLayoutManager.VERTICAL) {// draw horizontal divider
                    // The band lies directly above the child's top margin, inside the offset
                    // getItemOffsets reserved, so it does not overlap the child.
                    top = child.top - params.topMargin - verticalSize
                    bottom = top + verticalSize
                    drawDivider(c, left, top, right, bottom)
                } else if (mOrientation == LinearLayoutManager.HORIZONTAL) {// draw vertical divider
                    left = child.left - params.leftMargin - horizontalSize
                    right = left + horizontalSize
                    drawDivider(c, left, top, right, bottom)
                }
            } else if (mLayoutManagerType == TYPE_GRID) {
                val position = parent.getChildAdapterPosition(child)
                // horizontal divider
                if (mShowGridHorizontalDivider) {
                    // Starts horizontalSize left of the child so it also covers the corner where
                    // it meets the vertical band.
                    left = child.left - params.leftMargin - horizontalSize
                    right = child.right + params.rightMargin
                    top = child.top - params.topMargin - verticalSize
                    bottom = top + verticalSize

                    drawDivider(c, left, top, right, bottom)
                }
                // vertical divider
                if (mShowGridVerticalDivider) {
                    // Fills the child's left offset over the child's full height, including
                    // margins.
                    left = child.left - params.leftMargin - horizontalSize
                    right = left + horizontalSize
                    top = child.top - params.topMargin
                    bottom = child.bottom + params.bottomMargin
                    drawDivider(c, left, top, right, bottom)
                }
                //the last column and not the last element draw the right divider
                if (mShowLastRightDivider && isLastColumn(parent, position, spanCount)) {
                    // The final item is skipped here because drawLastDivider paints its closing
                    // dividers.
                    if (position != state.itemCount - 1) {// Not the last element
                        left = child.right + params.rightMargin
                        right = left + horizontalSize
                        // Reaches up into the corner only where a top band exists, meaning outside
                        // the first row or when the first top divider is shown. This matches the
                        // top offset from getItemOffsets.
                        top = child.top - params.topMargin - if (mShowFirstTopDivider || !isFirstRaw(parent, position, spanCount)) verticalSize else 0
                        bottom = child.bottom + params.bottomMargin
                        drawDivider(c, left, top, right, bottom)
                    }
                }
                //the last row and not the last element draw the bottom divider
                if (mShowLastBottomDivider && isLastRaw(parent, position, spanCount)) {
                    if (position != state.itemCount - 1) {
                        // Spans the child plus the vertical band on its left, placed under the
                        // bottom margin.
                        left = child.left - params.leftMargin - horizontalSize
                        right = child.right + params.rightMargin
                        top = child.bottom + params.bottomMargin
                        bottom = top + verticalSize
                        drawDivider(c, left, top, right, bottom)
                    }
                }
            }
        }
    }

    private fun drawDivider(c: Canvas, l: Int, t: Int, r: Int, b: Int) {
        // Does nothing when no drawable is set. Bounds are set before drawing because
        // Drawable.draw paints inside its current bounds.
        if (mDivider != null) {
            mDivider!!.setBounds(l, t, r, b)
        }
        if (mDivider != null) {
            mDivider!!.draw(c)
        }
    }

    /**
     * Draw the dividers after the last element
     */
    private fun drawLastDivider(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val childCount = parent.childCount
        // Only the last child in layout order is examined, and only when it is the adapter's final
        // item, meaning the end of the list is on screen.
        if ((mShowLastRightDivider || mShowLastBottomDivider) && childCount > 0) {
            val child = parent.getChildAt(childCount - 1)
            val position = parent.getChildAdapterPosition(child)
            if (position == state.itemCount - 1) { // Is the last element
                val params = child.layoutParams as RecyclerView.LayoutParams
                if (mLayoutManagerType == TYPE_LINEAR) {
                    if (mOrientation == LinearLayoutManager.VERTICAL) { // LinearLayoutManager.VERTICAL
                        // The horizontal extent is the left and right set in prepareDivider.
                        top = child.bottom + params.bottomMargin
                        bottom = top + verticalSize
                        drawDivider(c, left, top, right, bottom)
                    } else if (mOrientation == LinearLayoutManager.HORIZONTAL) { // LinearLayoutManager.HORIZONTAL
                        // The vertical extent is the top and bottom set in prepareDivider.
                        left = child.right + params.rightMargin
                        right = left + horizontalSize
                        drawDivider(c, left, top, right, bottom)
                    }
                } else if (mLayoutManagerType == TYPE_GRID) {
                    // horizontal divider
                    if (mShowGridHorizontalDivider) {
                        left = child.left - params.leftMargin - horizontalSize
                        // Extends by horizontalSize on both sides so it joins the left band and
                        // the right band drawn next.
                        right = child.right + params.rightMargin + horizontalSize
                        top = child.bottom + params.bottomMargin
                        bottom = top + verticalSize
                        drawDivider(c, left, top, right, bottom)
                    }
                    // vertical divider
                    if (mShowGridVerticalDivider) {
                        left = child.right + params.rightMargin
                        right = left + horizontalSize
                        top = child.top - params.topMargin - if (mShowFirstTopDivider || !isFirstRaw(parent, position, spanCount)) verticalSize else 0
                        bottom = child.bottom + params.bottomMargin
                        drawDivider(c, left, top, right, bottom)
                    }
                }
            }
        }
    }

    /**
     * Determines the layout manager type and the orientation of the RecyclerView once
     *
     * @throws IllegalStateException if the layout manager is not a LinearLayoutManager or one of its grid variants
     */
    private fun getOrientation(parent: RecyclerView) {
        // Runs only while the orientation is unknown, so the first result is cached for the life
        // of the decoration.
        if (mOrientation == ORIENTATION_NOT_INIT) {
            // GridLayoutManager is tested before LinearLayoutManager because it is a subclass and
            // would otherwise be taken as a linear list. A null layout manager matches no branch
            // and also throws.
            if (parent.layoutManager is GridLayoutManager) {
                mLayoutManagerType = TYPE_GRID
                mOrientation = (parent.layoutManager as GridLayoutManager).orientation
            } else if (parent.layoutManager is StaggeredGridLayoutManager) {
                mLayoutManagerType = TYPE_GRID
                mOrientation = (parent.layoutManager as StaggeredGridLayoutManager).orientation
            } else if (parent.layoutManager is LinearLayoutManager) {
                mLayoutManagerType = TYPE_LINEAR
                mOrientation = (parent.layoutManager as LinearLayoutManager).orientation
            } else {
                throw IllegalStateException("DividerItemDecoration can only be used with a LinearLayoutManager.")
            }
        }
    }


    /**
     * Number of spans of a grid layout manager, 1 otherwise
     */
    private fun getSpanCount(parent: RecyclerView): Int {
        var spanCount = 1
        val layoutManager = parent.layoutManager
        // Any non-grid manager, including a missing one, yields 1.
        spanCount = if (layoutManager is GridLayoutManager) {
            layoutManager.spanCount
        } else if (layoutManager is StaggeredGridLayoutManager) {
            layoutManager.spanCount
        } else {
            1
        }
        return spanCount
    }


    private fun isFirstColumn(parent: RecyclerView, pos: Int, spanCount: Int): Boolean {
        // In a horizontal grid, rows and columns swap roles: the items filling the first span
        // group form the first screen column.
        return if (mOrientation == RecyclerView.VERTICAL) {
            isFirstColumnInner(parent, pos, spanCount)
        } else isFirstRawInner(parent, pos, spanCount)
    }

    /**
     * Is the first column or is the first line
     */
    private fun isFirstColumnInner(parent: RecyclerView, pos: Int, spanCount: Int): Boolean {

        val layoutManager = parent.layoutManager
        // Only GridLayoutManager is handled. Staggered grids and linear lists report false, so
        // their left offset is never cleared.
        if (layoutManager is GridLayoutManager) {
            if (pos == 0) {
                return true
            }
            // Sums the span sizes of all earlier items. A multiple of spanCount means the earlier
            // rows are exactly full and pos starts a new one. Example: spanCount 3 with sizes
            // 1,2,1; pos 2 sees 1+2=3, and 3 % 3 == 0 gives true.
            var count = 0
            for (i in 0 until pos) {
                count += layoutManager.spanSizeLookup.getSpanSize(i)
            }
            return count % spanCount == 0
        }
        return false
    }

    private fun isFirstRaw(parent: RecyclerView, pos: Int, spanCount: Int): Boolean {
        // The mirror of isFirstColumn: in a horizontal grid, the first screen row is the first
        // column along the span axis.
        return if (mOrientation == RecyclerView.VERTICAL) {
            isFirstRawInner(parent, pos, spanCount)
        } else isFirstColumnInner(parent, pos, spanCount)
    }

    /**
     * Whether the item is in the first row of a grid
     */
    private fun isFirstRawInner(parent: RecyclerView, pos: Int, spanCount: Int): Boolean {

        var spanCountSum = 0
        val layoutManager = parent.layoutManager
        if (layoutManager is GridLayoutManager) {
            // Any position at spanCount or later is reported outside the first row without
            // summing.
            if (pos >= spanCount) {
                return false
            }
            var curSpanSize = 0
            // Example: spanCount 3 with sizes 2,2; position 1 brings the sum to 4 > 3, so it
            // returns false.
            for (i in 0..pos) {
                curSpanSize = layoutManager.spanSizeLookup.getSpanSize(i)
                spanCountSum += curSpanSize
                // The spans overflow the row at this item, so it is not in the first row
                if (spanCountSum > spanCount) {
                    return false
                }
            }
            // For example, with spanCount 3 and sizes 1,1, position 1 has a sum of 2, and 2 <= 3
            // gives true.
            return spanCountSum <= spanCount
        } else if (layoutManager is StaggeredGridLayoutManager) {
            // Staggered grids are judged by position alone: positions below spanCount count as the
            // first row.
            return pos < spanCount
        }
        return false
    }

    /**
     * If it is the last column
     */
    private fun isLastColumn(parent: RecyclerView, pos: Int, spanCount: Int): Boolean {
        return if (mOrientation == RecyclerView.VERTICAL) {
            isLastColumnInner(parent, pos, spanCount)
        } else isLastRawInner(parent, pos, spanCount)
    }

    /**
     * If it is the last column
     */
    private fun isLastColumnInner(parent: RecyclerView, pos: Int, spanCount: Int): Boolean {
        val layoutManager = parent.layoutManager
        if (layoutManager is GridLayoutManager) {
            // Replays the row packing from position 0, with spanCountSum holding the spans used in
            // the current row. Example: spanCount 3 with sizes 2,2,1. Item 1 overflows to 4 and
            // restarts the row at 2, then item 2 makes it 3. So position 2 ends its row and
            // position 1 does not.
            var spanCountSum = 0
            for (i in 0..pos) {
                val spanSize = layoutManager.spanSizeLookup.getSpanSize(i)
                spanCountSum += spanSize
                //The sum of the spans == span: the row ends with this item
                if (spanCountSum == spanCount) {
                    if (i == pos) {
                        return true
                    }
                    spanCountSum = 0
                }
                if (spanCountSum > spanCount) {
                    //If spanSize==span, then it occupies the whole line.
                    //If not, the item starts a new row
                    if (spanSize == spanCount) {
                        if (i == pos) {
                            return true
                        }
                        spanCountSum = 0
                    } else {
                        spanCountSum = spanSize
                    }
                }
            }
            // The loop ended with pos in an unfinished row, so it is not the last column.
            return false
        }
        return false
    }

    private fun isLastRaw(parent: RecyclerView, pos: Int, spanCount: Int): Boolean {
        return if (mOrientation == RecyclerView.VERTICAL) {
            isLastRawInner(parent, pos, spanCount)
        } else isLastColumnInner(parent, pos, spanCount)
    }

    /**
     * Whether the item is in the last row of a grid
     */
    private fun isLastRawInner(parent: RecyclerView, pos: Int, spanCount: Int): Boolean {

        var spanCountSum = 0
        val layoutManager = parent.layoutManager
        val adapter = parent.adapter
        // Counts come from the adapter rather than the layout state, and a missing adapter counts
        // as zero items.
        val itemCount = adapter?.itemCount ?: 0
        if (layoutManager is GridLayoutManager) {
            if (pos < itemCount - spanCount) {// Too far from the end to be in the last row
                return false
            }
            var curSpanSize = 0
            // Walks back from the final item, adding span sizes until the last row is full. pos is
            // in that row only if it is the item that fills it. Example: 5 items of size 1 with
            // spanCount 3; pos 2 reaches 3 at i=2 and gives true, while pos 1 was already cut off
            // above.
            for (i in itemCount - 1 downTo pos) {
                curSpanSize = layoutManager.spanSizeLookup.getSpanSize(i)
                spanCountSum += curSpanSize
                // The spans counted from the end fill the last row
                if (spanCountSum >= spanCount) {
                    return i == pos
                }
            }
            // Reached pos without filling a row. pos counts as last-row when the spans left are at
            // least its own span size. Example: 5 items of size 1 with spanCount 3; for pos 3 the
            // sum is 2, and 3-2 >= 1 gives true.
            return spanCount - spanCountSum >= curSpanSize
        }
        return false
    }

    companion object {
        /**
         * -1 marks a value not yet detected. The type constants only need to differ from each
         * other and from -1.
         */
        private val ORIENTATION_NOT_INIT = -1
        // The type of manager
        private val TYPE_NOT_INIT = -1
        private val TYPE_GRID = 1
        private val TYPE_LINEAR = 2
    }

}
