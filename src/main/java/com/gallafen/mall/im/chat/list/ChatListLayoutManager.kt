/*
 * Linear layout manager for the chat list that catches IllegalArgumentException thrown while
 * collecting adjacent prefetch positions and logs it, so the error does not escape the prefetch
 * pass.
 */
package com.gallafen.mall.im.chat.list

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import logging.Logger2

class ChatListLayoutManager(context: Context) : LinearLayoutManager(context) {
    override fun collectAdjacentPrefetchPositions(
        dx: Int,
        dy: Int,
        state: RecyclerView.State,
        layoutPrefetchRegistry: LayoutPrefetchRegistry
    ) {
        // Only IllegalArgumentException is caught here; any other exception from the prefetch pass
        // still propagates.
        try {
            super.collectAdjacentPrefetchPositions(dx, dy, state, layoutPrefetchRegistry)
        } catch (e: IllegalArgumentException) {
            Logger2.error(e)
        }

    }

}
