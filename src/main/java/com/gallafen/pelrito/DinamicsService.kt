/*
 * Implements IPelritoService by forwarding each of its three calls straight to CardFactory, and
 * holds no state of its own. Only the engine is built from a fragment, while the container and the
 * view-holder creator each need an engine, so a caller creates the engine first and passes it to
 * the other two.
 */
package com.gallafen.pelrito

import com.alibaba.fastjson.JSONObject
import com.gallafen.pelrito.api.DXCardContainer
import com.gallafen.pelrito.api.DXCardEngine
import com.gallafen.pelrito.api.IPelritoService
import com.gallafen.pelrito.card.CardFactory
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder
import com.r2.diablo.arch.component.hradapter.viewholder.ViewHolderCreator
import com.r2.diablo.arch.componnent.axis.annotation.ServiceRegister
import com.r2.diablo.arch.componnent.gundamx.core.BaseFragment

/**
 * Registered as the IPelritoService implementation, so callers obtain it through the interface.
 */
@ServiceRegister(serviceInterface = IPelritoService::class)
class DinamicsService : IPelritoService {
    override fun createDXCardContainer(engine: DXCardEngine): DXCardContainer {
        return CardFactory.createContainer(engine)
    }

    override fun createDXCardEngine(fragment: BaseFragment): DXCardEngine {
        return CardFactory.createEngine(fragment)
    }

    /**
     * Holders from this creator are typed to JSONObject items, so list data must already be
     * fastjson objects.
     */
    override fun createDXCardViewHolderCreator(engine: DXCardEngine): ViewHolderCreator<ItemViewHolder<JSONObject>> {
        return CardFactory.createViewHolderCreator(engine)
    }

}
