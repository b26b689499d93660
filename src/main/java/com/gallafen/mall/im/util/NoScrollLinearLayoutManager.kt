package com.gallafen.mall.im.util

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/** A card's rows inside a chat message: the list lays out all its rows and leaves scrolling to the chat list. */
class NoScrollLinearLayoutManager(context: Context) : LinearLayoutManager(context) {
    override fun canScrollVertically(): Boolean = false
}
