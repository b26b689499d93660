/*
 * Shows GameItems as icon-and-name rows and passes taps to the onItemClick lambda given at
 * construction. submitList copies the games into the adapter's own list and redraws everything,
 * and onBindViewHolder reads that copy by position. Each holder sets its click listener once, when
 * it is created, and reads the item stored by its latest bind. A recycled view therefore reports
 * the item it currently shows.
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

internal class NewUserGameGuideAdapter(private val onItemClick: (GameItem) -> Unit) : RecyclerView.Adapter<NewUserGameGuideAdapter.GameViewHolder>() {
    private val items = mutableListOf<GameItem>()

    /**
     * Clearing before adding means an empty list empties the adapter. Changes made to the caller's
     * list afterwards do not appear until submitList is called again.
     */
    fun submitList(games: List<GameItem>) {
        items.clear()
        items.addAll(games)
        // Rebinds every visible row, with no per-item change animations.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GameViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(LayoutIds.itemNewUserGameGuide, parent, false)
        return GameViewHolder(view, onItemClick)
    }

    override fun onBindViewHolder(holder: GameViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int {
        return items.size
    }

    class GameViewHolder(itemView: View, private val onItemClick: (GameItem) -> Unit) : RecyclerView.ViewHolder(itemView) {
        /**
         * The views are looked up once per holder and then reused on every bind.
         */
        private val iconView = itemView.findViewById<ImageLoadView>(ViewIds.gameIcon)
        private val nameView = itemView.findViewById<TextView>(ViewIds.gameName)
        /**
         * This is null until the first bind, so a tap before then does nothing.
         */
        private var currentItem: GameItem? = null

        init {
            itemView.setOnClickListener {
                currentItem?.let(onItemClick)
            }
        }

        fun bind(item: GameItem) {
            currentItem = item
            // A null name shows as empty text.
            nameView.text = item.gameName.orEmpty()
            // The options are built from the defaults, with gamePlaceholder as the loading
            // resource and fade-in turned off.
            ImageUtils.displayImageWithOptions(
                iconView,
                item.iconUrl,
                ImageUtils.getDefaultOptions().setLoadingResId(DrawableIds.gamePlaceholder).setFadeIn(false),
            )
        }
    }
}
