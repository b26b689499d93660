/*
 * Lets a RecyclerView nested inside another scrolling parent keep the drag while it can still
 * scroll in its own direction. On each intercepted touch event, DataObservable compares the
 * movement with the orientation of the linear layout and asks the parent not to intercept.
 * Interception is still decided by RecyclerView's own logic.
 */
package com.gallafen.base.uikit.widget.recycler

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

class NestRecyclerView : RecyclerView {

  constructor(context: Context) : super(context)

  constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs)

  constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
  ) : super(context, attrs, defStyle)

  private  val interceptHelper=DataObservable(this)

  /**
   * The helper only updates the parent's disallow flag. The returned value always comes from
   * super.
   */
  override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = when (layoutManager) {
    is LinearLayoutManager -> {
      interceptHelper.intercept(ev, (layoutManager as LinearLayoutManager).orientation)
      super.onInterceptTouchEvent(ev)
    }
    is GridLayoutManager -> {
      interceptHelper.intercept(ev, (layoutManager as GridLayoutManager).orientation)
      super.onInterceptTouchEvent(ev)
    }
    else->{
      super.onInterceptTouchEvent(ev)
    }
  }

  /**
   * Holds the down and previous raw screen coordinates across one gesture. ACTION_DOWN must arrive
   * first to reset them.
   */
  class DataObservable(private val view: RecyclerView) {

    private val touchSlop: Int
    private var lastX = 0f
    private var lastY = 0f
    private var downX = 0f
    private var downY = 0f

    init {
      touchSlop = ViewConfiguration.get(view.context).scaledTouchSlop
    }

    fun intercept(ev: MotionEvent, orientation: Int) {
      when (ev.action) {
        // Gives the parent back its right to intercept when the gesture ends.
        MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
          view.parent?.requestDisallowInterceptTouchEvent(false)
        }
        MotionEvent.ACTION_DOWN -> {
          downX = ev.rawX
          downY = ev.rawY
          lastX = ev.rawX
          lastY = ev.rawY
        }
        MotionEvent.ACTION_MOVE -> {
          val moveX = abs(ev.rawX - downX)
          val moveY = abs(ev.rawY - downY)
          // Scroll only when the drag is mostly along the orientation and the list can move that
          // way. A finger moving right or down needs room toward the start, direction -1.
          val scroll = if (orientation == LinearLayoutManager.HORIZONTAL) {
            (moveX > moveY && (ev.rawX > lastX && view.canScrollHorizontally(-1) || ev.rawX < lastX && view.canScrollHorizontally(1)))
          } else {
            (moveY > moveX && (ev.rawY > lastY && view.canScrollVertically(-1) || ev.rawY < lastY && view.canScrollVertically(
                1
            )))
          }
          // Passing false lets the parent take over, for example once the list reaches its edge
          // mid-drag.
          view.parent?.requestDisallowInterceptTouchEvent(scroll)
          lastX = ev.rawX
          lastY = ev.rawY
        }
      }
    }
  }
}
