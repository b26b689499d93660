/*
 * A LinearLayoutManager that differs from the stock one only by guarding the adjacent-item
 * prefetch that RecyclerView requests for a dx/dy scroll.
 */
package com.gallafen.mall.im.chat.list

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import applog.AppLogger

class ChatListFragmentOnInitView1 internal constructor(context: Context) : LinearLayoutManager(context) {

    override fun collectAdjacentPrefetchPositions(
        dx: Int,
        dy: Int,
        state: RecyclerView.State,
        layoutPrefetchRegistry: RecyclerView.LayoutManager.LayoutPrefetchRegistry
    ) {
        // Prefetching can throw IllegalArgumentException; log it instead of crashing.
        try {
            super.collectAdjacentPrefetchPositions(dx, dy, state, layoutPrefetchRegistry)
        } catch (e: IllegalArgumentException) {
            // Only IllegalArgumentException is caught here; any other exception from the prefetch
            // still propagates.
            AppLogger.log(e)
        }
    }
}
