/*
 * Stops a RecyclerView from scrolling horizontally and vertically at the same time by attaching
 * one enforcer.
 */
package draleza

import androidx.recyclerview.widget.RecyclerView
import com.gallafen.base.uikit.widget.recycler.SingleScrollDirectionEnforcer

/**
 * 限制单方向滚动，避免横向/纵向滚动同时发生。
 */
fun RecyclerView.limitSingleScrollDirection() {
    // The same instance is registered both as the touch listener and as the scroll listener.
    val scrollDirectionEnforcer = SingleScrollDirectionEnforcer()
    addOnItemTouchListener(scrollDirectionEnforcer)
    addOnScrollListener(scrollDirectionEnforcer)
}
