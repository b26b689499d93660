/*
 * Shows a product card's hand-held and verification photos as a nested three-column grid capped at
 * six images. The init block builds the grid layout manager and the adapter once per holder. Each
 * onBindItemData turns the card's image URLs into display-only CommonCardSquareImage items and
 * replaces the adapter contents, so a recycled holder shows only the latest card's images.
 */
package com.gallafen.mall.im.viewholder

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gallafen.mall.im.LayoutIds
import com.gallafen.mall.im.ResourceIds
import com.gallafen.mall.im.chat.list.Card20012Content
import com.gallafen.mall.im.chat.list.CommonCardSquareImage
import com.gallafen.mall.im.chat.list.CommonCardSquareImageType
import com.r2.diablo.arch.component.hradapter.RecyclerViewAdapter
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolderFactory

/**
 * 展示货品手持照和验证照列表，使用GridLayoutManager，每行三个
 */
class CommonCardVerifyItemHolder constructor(view: View) : ItemViewHolder<Card20012Content>(view) {

    private val contentRecyclerView = itemView.findViewById<RecyclerView>(ResourceIds.contentRecyclerView)
    private var mAdapter : RecyclerViewAdapter<CommonCardSquareImage>? = null

    init {
        run {
            val manager = GridLayoutManager(context, 3)
            // Lets the outer list prefetch the first four grid cells while this nested grid is
            // about to scroll into view.
            manager.initialPrefetchItemCount = 4
            contentRecyclerView.run {
                layoutManager = manager
                mAdapter = RecyclerViewAdapter<CommonCardSquareImage>(this@CommonCardVerifyItemHolder.context, arrayListOf(), getCardFactory()).also {
                    it.setHasStableIds(true)
                    adapter = it
                }
            }
        }
    }

    private fun getCardFactory() : ItemViewHolderFactory<CommonCardSquareImage> {
        // Every item maps to view type 0, which is the only type registered, so every cell uses
        // CommonCardSquareImageItemHolder.
        val factory = ItemViewHolderFactory<CommonCardSquareImage> { _, _ -> 0 }
        factory.add(0,
                CommonCardSquareImageItemHolder.layout,
                CommonCardSquareImageItemHolder::class.java)
        return factory
    }

    override fun onBindItemData(data: Card20012Content?) {
        super.onBindItemData(data)
        // At most six URLs are kept, which is two full rows of three; for example eight URLs give
        // two rows of three. Null data or a null image list gives an empty list, which empties the
        // grid.
        val imageList : List<CommonCardSquareImage> = (data?.cardImages?.take(6) ?.map {
                CommonCardSquareImage().also { item ->
                    item.url = it
                    item.isShowDeleteIcon = false
                    item.imageNum = data.imageNum
                    item.type = CommonCardSquareImageType.SHOW
                }
            } ?: arrayListOf())
        // Clearing before addAll stops images from a previously bound card from staying in the
        // grid.
        mAdapter?.clear()
        mAdapter?.addAll(imageList)
    }

    companion object {
        /**
         * A list Item layout resource file Id.
         */
        private val LAYOUT: Int = LayoutIds.commonCardVerify

        @Suppress("unused")
        val layoutId: Int
            get() = LAYOUT
    }
}
