/*
 * Lists search results as icon-and-name rows and passes a tapped GameItem to the onItemClick
 * lambda. It keeps the same structure as the guide adapter, but uses its own row layout and the
 * searchGameIcon and searchGameName view ids. submitList replaces the whole contents and redraws
 * all rows. Each holder attaches its click listener once and reports whichever item was bound to
 * it last.
 */
package com.gallafen.mall.onboard.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gallafen.common.imageloader.ImageLoadView
import com.gallafen.common.imageloader.ImageUtils
import com.gallafen.mall.onboard.DrawableIds
import com.gallafen.mall.onboard.LayoutIds
import com.gallafen.mall.onboard.ViewIds
import com.gallafen.mall.onboard.model.GameItem

internal class NewUserGameSearchAdapter(
    private val onItemClick: (GameItem) -> Unit,
) : RecyclerView.Adapter<NewUserGameSearchAdapter.SearchGameViewHolder>() {
    private val items = mutableListOf<GameItem>()

    /**
     * This copies the games rather than keeping a reference, so later changes to the caller's list
     * are not shown. Passing an empty list clears the results.
     */
    fun submitList(games: List<GameItem>) {
        items.clear()
        items.addAll(games)
        notifyDataSetChanged()
    }

    /**
     * Every row uses one view type, so viewType is ignored.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchGameViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(LayoutIds.itemNewUserGameSearch, parent, false)
        return SearchGameViewHolder(view, onItemClick)
    }

    override fun onBindViewHolder(holder: SearchGameViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int {
        return items.size
    }

    class SearchGameViewHolder(
        itemView: View,
        private val onItemClick: (GameItem) -> Unit,
    ) : RecyclerView.ViewHolder(itemView) {

        /**
         * Both views are resolved once here, so the layout must contain these two ids.
         */
        private val iconView = itemView.findViewById<ImageLoadView>(ViewIds.searchGameIcon)
        private val nameView = itemView.findViewById<TextView>(ViewIds.searchGameName)
        /**
         * This holds the item from the latest bind. It stays null before the first bind, and
         * tapping then does nothing.
         */
        private var currentItem: GameItem? = null

        init {
            // The listener is set in init rather than in bind, so rebinding does not create a new
            // lambda.
            itemView.setOnClickListener {
                currentItem?.let(onItemClick)
            }
        }

        fun bind(item: GameItem) {
            currentItem = item
            // A null gameName becomes empty text.
            nameView.text = item.gameName.orEmpty()
            ImageUtils.displayImageWithOptions(
                iconView,
                item.iconUrl,
                ImageUtils.getDefaultOptions().setLoadingResId(DrawableIds.gamePlaceholder).setFadeIn(false),
            )
        }
    }
}
