/*
 * Shows a list of RecycleExpiredItem rows with one extra footer row at the end, whose look
 * reflects the paging state. New data arrives only through submitState. It works out a FooterState
 * from the popup flags, diffs the old and new lists with the footer slot counted, replaces the
 * stored list and footer state, and then dispatches the changes so bind calls read the new values.
 * Item rows rebuild their action buttons on every bind and send taps to onActionClick. The footer
 * sends taps to onLoadMoreRetry only in the ERROR state.
 */
package com.gallafen.mall.seller.viewholder

import android.graphics.Typeface
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.gallafen.common.imageloader.ImageLoadView
import com.gallafen.common.imageloader.ImageUtils
import com.gallafen.mall.seller.LayoutIds
import com.gallafen.mall.seller.SellerColors
import com.gallafen.mall.seller.SellerDimens
import com.gallafen.mall.seller.SellerDrawables
import com.gallafen.mall.seller.SellerStrings
import com.gallafen.mall.seller.ViewIds
import com.gallafen.mall.seller.bean.RecycleExpiredButton
import com.gallafen.mall.seller.bean.RecycleExpiredItem
import com.gallafen.mall.seller.bean.RecycleExpiredPopupState
import com.gallafen.mall.seller.bean.identityKey

/**
 * 已回收弹窗列表适配器。
 *
 * 管理两种视图类型：商品列表项和底部加载更多卡片。
 */
class RecycleExpiredAdapter(
    private val onActionClick: (RecycleExpiredItem, RecycleExpiredButton) -> Unit,
    private val onLoadMoreRetry: () -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * items and footerState are reassigned only together in submitState, just before
     * dispatchUpdatesTo, so the adapter's size always matches the diff's new list size.
     */
    private var items: List<RecycleExpiredItem> = emptyList()
    private var footerState: FooterState = FooterState.READY

    /**
     * The footer slot is always counted, even for an empty list; with 3 items the count is 4 and
     * position 3 is the footer.
     */
    override fun getItemCount(): Int = items.size + 1

    /**
     * Every position at or past items.size is the footer, which here can only be the last
     * position.
     */
    override fun getItemViewType(position: Int): Int {
        if (position < items.size) {
            return TYPE_ITEM
        }
        return TYPE_FOOTER
    }

    /**
     * Any view type other than TYPE_ITEM gets the footer layout and holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val holder = when (viewType) {
            TYPE_ITEM -> {
                val view = inflater.inflate(LayoutIds.recycleExpiredItem, parent, false)
                ItemViewHolder(view, onActionClick)
            }
            else -> {
                val view = inflater.inflate(LayoutIds.recycleExpiredFooter, parent, false)
                FooterViewHolder(view, onLoadMoreRetry)
            }
        }
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The holder's class picks what to bind; items is indexed only for item holders, which
        // exist only at positions below items.size.
        when (holder) {
            is ItemViewHolder -> holder.bind(items[position])
            is FooterViewHolder -> holder.bind(footerState)
        }
    }

    /**
     * 使用差异更新合并列表项和底部状态。
     */
    fun submitState(state: RecycleExpiredPopupState) {
        val oldItems = items
        val oldFooterState = footerState
        val newItems = state.items
        // The order of checks sets priority: loadingMore beats loadMoreFailed, and both beat
        // hasMore. For example, loadingMore=true with hasMore=false gives LOADING. READY needs no
        // loading, no failure and hasMore true.
        val newFooterState = when {
            state.loadingMore -> FooterState.LOADING
            state.loadMoreFailed -> FooterState.ERROR
            !state.hasMore -> FooterState.NO_MORE
            else -> FooterState.READY
        }
        // The callback closes over the local snapshots oldItems and newItems, so the fields can be
        // reassigned after the diff without changing what it compared.
        val result = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun getOldListSize(): Int = oldItems.size + 1

            override fun getNewListSize(): Int = newItems.size + 1

            override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                // The footer is the last index of each list; it only ever matches the other footer
                // and is never paired with an item.
                val oldFooter = oldItemPosition == oldItems.size
                val newFooter = newItemPosition == newItems.size
                if (oldFooter || newFooter) {
                    return oldFooter && newFooter
                }
                val oldItem = oldItems[oldItemPosition]
                val newItem = newItems[newItemPosition]
                val oldId = oldItem.identityKey()
                val newId = newItem.identityKey()
                // Items without an identityKey fall back to reference identity, so such an item
                // matches only the very same instance.
                return if (oldId == null || newId == null) {
                    oldItem === newItem
                } else {
                    oldId == newId
                }
            }

            override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                val oldFooter = oldItemPosition == oldItems.size
                val newFooter = newItemPosition == newItems.size
                if (oldFooter || newFooter) {
                    // This is reached only when both positions are footers, so the footer is
                    // rebound exactly when its state changed.
                    return oldFooter == newFooter && oldFooterState == newFooterState
                }
                // Contents are compared by reference, so a new but equal instance still counts as
                // changed and its row is rebound.
                return oldItems[oldItemPosition] === newItems[newItemPosition]
            }
        })
        // The fields must be updated before dispatch, because the notifications can cause
        // getItemCount and onBindViewHolder to run against the new data.
        items = newItems
        footerState = newFooterState
        result.dispatchUpdatesTo(this)
    }

    class ItemViewHolder(
        itemView: View,
        private val onActionClick: (RecycleExpiredItem, RecycleExpiredButton) -> Unit,
    ) : RecyclerView.ViewHolder(itemView) {

        private val imageView: ImageLoadView = itemView.findViewById(ViewIds.image)
        private val imageCount: AppCompatTextView = itemView.findViewById(ViewIds.imageCount)
        private val title: AppCompatTextView = itemView.findViewById(ViewIds.title)
        private val meta: AppCompatTextView = itemView.findViewById(ViewIds.meta)
        private val buttonContainer: LinearLayoutCompat = itemView.findViewById(ViewIds.buttonContainer)

        /**
         * A null goodsView gives an empty title and meta, a hidden image count and no buttons.
         */
        fun bind(item: RecycleExpiredItem) {
            val goods = item.goodsView
            ImageUtils.loadImage(imageView, goods?.firstImageThumbnailUrl)
            val count = goods?.imageSize ?: 0
            // The count badge is hidden both when imageSize is null and when it is zero or less.
            imageCount.visibility = if (count > 0) View.VISIBLE else View.GONE
            if (count > 0) {
                imageCount.text = itemView.context.getString(SellerStrings.imageCountFormat, count)
            }
            title.text = goods?.title.orEmpty()
            // Only non-blank game, category and server names are joined with two spaces; with a
            // blank category, the result is "game  server".
            val metaText = listOfNotNull(
                goods?.gameName?.takeIf { it.isNotBlank() },
                goods?.categoryName?.takeIf { it.isNotBlank() },
                goods?.serverName?.takeIf { it.isNotBlank() }
            ).joinToString("  ")
            meta.text = metaText
            bindButtons(item, goods?.buttonList ?: emptyList())
        }

        private fun bindButtons(item: RecycleExpiredItem, buttons: List<RecycleExpiredButton>) {
            // Holders are reused, so old buttons must be cleared first or they would pile up with
            // each bind.
            buttonContainer.removeAllViews()
            if (buttons.isEmpty()) {
                buttonContainer.visibility = View.GONE
                return
            }
            buttonContainer.visibility = View.VISIBLE
            buttons.forEachIndexed { index, button ->
                val clickable = button.clickable == true && !button.url.isNullOrBlank()
                val textView = AppCompatTextView(itemView.context)
                val layoutParams = LinearLayoutCompat.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    itemView.resources.getDimensionPixelSize(SellerDimens.buttonHeight)
                )
                // The spacing goes between buttons only, so the first button has no start margin.
                if (index > 0) {
                    layoutParams.marginStart = itemView.resources.getDimensionPixelSize(SellerDimens.buttonSpacing)
                }
                textView.layoutParams = layoutParams
                textView.background = ContextCompat.getDrawable(
                    textView.context,
                    SellerDrawables.buttonBackground
                )
                ContextCompat.getColorStateList(
                    textView.context,
                    SellerColors.buttonText
                )?.let(textView::setTextColor)
                textView.gravity = Gravity.CENTER
                textView.isEnabled = clickable
                textView.setPadding(
                    itemView.resources.getDimensionPixelSize(SellerDimens.buttonPaddingHorizontal),
                    0,
                    itemView.resources.getDimensionPixelSize(SellerDimens.buttonPaddingHorizontal),
                    0
                )
                textView.textSize = 14f
                textView.typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
                textView.includeFontPadding = false
                // Null or blank button text falls back to the default button string.
                textView.text = button.text?.takeIf { it.isNotBlank() }
                    ?: itemView.context.getString(SellerStrings.defaultButtonText)
                // The views are new on each bind, so a button that can't be clicked never keeps a
                // listener from an earlier bind.
                if (clickable) {
                    textView.setOnClickListener { onActionClick(item, button) }
                }
                buttonContainer.addView(textView)
            }
        }
    }

    class FooterViewHolder(
        itemView: View,
        private val onLoadMoreRetry: () -> Unit,
    ) : RecyclerView.ViewHolder(itemView) {

        private val progress: ProgressBar = itemView.findViewById(ViewIds.progress)
        private val text: AppCompatTextView = itemView.findViewById(ViewIds.footerText)

        fun bind(state: FooterState) {
            // In READY the footer is 1 pixel tall; the other states use the footerHeight
            // dimension.
            val targetHeight = when (state) {
                FooterState.READY -> 1
                else -> itemView.resources.getDimensionPixelSize(SellerDimens.footerHeight)
            }
            // The existing layout params are reused when present; otherwise full-width
            // RecyclerView params with the target height are made.
            val layoutParams = itemView.layoutParams
                ?: RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    targetHeight,
                )
            layoutParams.height = targetHeight
            itemView.layoutParams = layoutParams
            progress.visibility = if (state == FooterState.LOADING) View.VISIBLE else View.GONE
            text.text = when (state) {
                FooterState.READY -> ""
                FooterState.LOADING -> itemView.context.getString(SellerStrings.loadingMore)
                FooterState.NO_MORE -> itemView.context.getString(SellerStrings.noMore)
                FooterState.ERROR -> itemView.context.getString(SellerStrings.loadMoreFailed)
            }
            // Only ERROR gets a listener; passing null clears a retry listener left on a reused
            // footer.
            val onClick = if (state == FooterState.ERROR) {
                View.OnClickListener { onLoadMoreRetry() }
            } else {
                null
            }
            itemView.setOnClickListener(onClick)
            // setOnClickListener(null) does not reset clickability, so it is set here so that only
            // ERROR footers respond to taps.
            itemView.isClickable = state == FooterState.ERROR
        }
    }

    /**
     * 底部状态机：准备、加载中、无更多、加载失败。
     */
    enum class FooterState {
        /**
         * READY is the state used when none of the loading, failure or no-more conditions hold.
         */
        READY,
        LOADING,
        NO_MORE,
        ERROR
    }

    companion object {
        /**
         * Only TYPE_ITEM is checked when creating holders; any other value, TYPE_FOOTER included,
         * builds the footer.
         */
        private const val TYPE_ITEM = 1
        private const val TYPE_FOOTER = 2
    }
}
