/*
 * Shows a horizontal strip of bottom-bar buttons inside this FrameLayout. The strip is a
 * RecyclerView fed by a RecyclerViewAdapter that has one view holder type. Callers push the button
 * list through setBottomBarList, which also hides the panel when there is nothing to show. They
 * register a callback with setOnBottomBarSelectedListener, and every item click passes its
 * BottomBtnBean to that callback.
 */
package com.gallafen.mall.im.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.gallafen.mall.im.LayoutIds
import com.gallafen.mall.im.ResourceIds
import com.gallafen.mall.im.bean.BottomBtnBean
import com.gallafen.mall.im.viewholder.BottomBarItemViewHolder
import com.r2.diablo.arch.component.hradapter.RecyclerViewAdapter
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolderFactory
import com.r2.diablo.arch.component.hradapter.viewholder.event.OnItemClickListener

class BottomBarPanel @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private val adapter: RecyclerViewAdapter<BottomBtnBean>
    /**
     * Stays null until setOnBottomBarSelectedListener is called, and the safe call drops clicks
     * until then. The click lambda reads this field when the click happens, so a listener set
     * after init still takes effect.
     */
    private var selectedListener: ((BottomBtnBean) -> Unit)? = null

    init {
        LayoutInflater.from(context).inflate(LayoutIds.bottomBarPanel, this, true)
        val factory =
            ItemViewHolderFactory<BottomBtnBean>().apply {
                // Registers type 0 as the only item type, so every bean is shown with
                // BottomBarItemViewHolder.
                add(
                    0, BottomBarItemViewHolder.getLayoutId(), BottomBarItemViewHolder::class.java,
                    OnItemClickListener<BottomBtnBean> { _, _, _, itemData ->
                        selectedListener?.invoke(itemData)
                    }
                )
            }
        adapter = RecyclerViewAdapter(context, factory)
        val recyclerView = findViewById<RecyclerView>(ResourceIds.bottomBarRecyclerView)
        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        recyclerView.setHasFixedSize(true)
        recyclerView.adapter = adapter
    }

    fun setBottomBarList(list: List<BottomBtnBean>?) {
        // A null or empty list hides the whole panel with GONE, so it takes no layout space. The
        // adapter's contents are left untouched in that case.
        if (list.isNullOrEmpty()) {
            visibility = GONE
        } else {
            visibility = VISIBLE
            adapter.setAll(list)
        }
    }

    fun setOnBottomBarSelectedListener(listener: (BottomBtnBean) -> Unit) {
        selectedListener = listener
    }
}
