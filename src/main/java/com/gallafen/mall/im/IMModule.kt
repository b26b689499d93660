package com.gallafen.mall.im

import android.view.ViewGroup
import com.gallafen.mall.im.api.ChatTopBannerBean
import com.gallafen.mall.im.api.ChatTopBannerTypeBean
import com.gallafen.mall.im.api.IChatTopBannerCallback
import com.gallafen.mall.im.api.IChatTopBannerTypeStrategy
import com.gallafen.mall.im.api.IMChatTopCardCreator
import com.gallafen.mall.im.api.IMService
import com.gallafen.mall.im.manager.IMLoginManager
import com.r2.diablo.arch.component.hradapter.model.TypeEntry
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolderFactory
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The IMService that IMService$$AxisBinder builds: holds the IM login manager and the chat
 * top-banner cards that feature modules register.
 */
class IMModule : IMService {

    val loginManager: IMLoginManager by lazy { IMLoginManager() }

    private val topCardCreators = CopyOnWriteArrayList<Pair<IMChatTopCardCreator<*>, IChatTopBannerTypeStrategy<*>>>()

    private val topBannerCallbacks = CopyOnWriteArrayList<Pair<IChatTopBannerCallback, IChatTopBannerTypeStrategy<*>>>()

    override fun registerChatTopBanner(imChatTopCardCreator: IMChatTopCardCreator<*>, strategy: IChatTopBannerTypeStrategy<*>) {
        topCardCreators.add(imChatTopCardCreator to strategy)
    }

    override fun registerChatTopBanner(callback: IChatTopBannerCallback, strategy: IChatTopBannerTypeStrategy<*>) {
        topBannerCallbacks.add(callback to strategy)
    }

    /**
     * Registers each card's view holder under the item type its creator gives.
     */
    fun attachChatTopBannerViewHolder(parent: ViewGroup, factory: ItemViewHolderFactory<TypeEntry<ChatTopBannerBean<*>>>) {
        topCardCreators.forEach { (creator, _) ->
            val (type, holderCreator) = creator.createChatTopCardViewHolder(parent)
            factory.add(type, holderCreator)
        }
    }

    /**
     * The server's top cards as banner entries: each card goes to the first registered strategy
     * that takes its type; cards of a type nobody registered are left out.
     */
    fun topBannerEntries(cards: List<ChatTopBannerTypeBean>): List<TypeEntry<ChatTopBannerBean<*>>?> {
        val strategies = topCardCreators.map { it.second } + topBannerCallbacks.map { it.second }
        return cards.mapNotNull { card ->
            strategies.firstOrNull { card.cardType != null && it.checkType(card.cardType!!) }?.getTypeEntry(card)
        }
    }
}
