/*
 * Builds the card rendering pieces around a shared DXCardEngine: an engine bound to a host
 * fragment, standalone containers, and RecyclerView view holders. createViewHolderCreator captures
 * one engine in a lambda, so each holder the adapter requests wraps a fresh container that renders
 * through that same engine.
 */
package com.gallafen.pelrito.card

import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.gallafen.pelrito.api.DXCardContainer
import com.gallafen.pelrito.api.DXCardEngine
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder
import com.r2.diablo.arch.component.hradapter.viewholder.ViewHolderCreator
import com.r2.diablo.arch.componnent.gundamx.core.BaseFragment

class CardFactory {
    companion object {
        private fun createViewHolder(engine: DXCardEngine, parent: ViewGroup, viewType: Int): ItemViewHolder<JSONObject> {
            val cardContainer = DXCardContainerImpl(engine)
            // RecyclerView.LayoutParams are used because the container becomes the holder's item
            // view; it fills the list width and sizes its height to the rendered card.
            val layoutParams = RecyclerView.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
            cardContainer.layoutParams = layoutParams
            return DXCardViewHolder(cardContainer)
        }

        fun createEngine(fragment: BaseFragment): DXCardEngine {
            return DXCardEngineImpl(fragment)
        }

        fun createContainer(engine: DXCardEngine): DXCardContainer {
            return DXCardContainerImpl(engine)
        }

        fun createViewHolderCreator(engine: DXCardEngine): ViewHolderCreator<ItemViewHolder<JSONObject>> {
            return ViewHolderCreator { parent: ViewGroup, viewType: Int -> createViewHolder(engine, parent, viewType) }
        }
    }
}
