/*
 * Shows a four-column grid of emoji inside this FrameLayout, backed by a RecyclerViewAdapter whose
 * only view holder type is EmojiViewHolder. setEmojiList feeds the adapter, and item clicks go to
 * the listener set with setOnEmojiSelectedListener.
 */
package com.gallafen.mall.im.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.gallafen.mall.im.LayoutIds
import com.gallafen.mall.im.ResourceIds
import com.gallafen.mall.im.bean.emoji.EmojiInfo
import com.gallafen.mall.im.viewholder.EmojiViewHolder
import com.r2.diablo.arch.component.hradapter.RecyclerViewAdapter
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolderFactory
import com.r2.diablo.arch.component.hradapter.viewholder.event.OnItemClickListener

class EmojiPanel @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private val adapter: RecyclerViewAdapter<EmojiInfo>
    /**
     * Read inside the click lambda when the click happens; while it is still null, clicks are
     * ignored.
     */
    private var selectedListener: ((EmojiInfo) -> Unit)? = null

    init {
        LayoutInflater.from(context).inflate(LayoutIds.emojiPanel, this, true)
        val factory =
            ItemViewHolderFactory<EmojiInfo>().apply {
                add(
                    0, EmojiViewHolder.layoutId, EmojiViewHolder::class.java,
                    OnItemClickListener<EmojiInfo> { _, _, _, itemData ->
                        selectedListener?.invoke(itemData)
                    }
                )
            }
        adapter = RecyclerViewAdapter(context, factory)
        val recyclerView = findViewById<RecyclerView>(ResourceIds.emojiRecyclerView)
        // Four columns per row; for example, 10 emoji fill rows of 4, 4 and 2.
        recyclerView.layoutManager = GridLayoutManager(context, 4)
        recyclerView.setHasFixedSize(true)
        recyclerView.adapter = adapter
    }

    fun setEmojiList(list: List<EmojiInfo>?) {
        // Unlike BottomBarPanel, null or empty input neither hides the panel nor touches the
        // adapter, so the emoji already shown stay in place.
        if (!list.isNullOrEmpty()) {
            adapter.setAll(list)
        }
    }

    fun setOnEmojiSelectedListener(listener: ((EmojiInfo) -> Unit)) {
        selectedListener = listener
    }
}
