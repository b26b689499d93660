package com.gallafen.mall.goodslist3.view

import com.gallafen.mall.goodslist3.menu.bean.GoodsServer
import com.gallafen.mall.goodslist3.menu.viewholder.GoodsServerItemViewHolder
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolderFactory
import com.r2.diablo.arch.component.hradapter.viewholder.event.OnItemClickListener

/**
 * The item factory of ServerView's server grid: every entry, the whole-row "all" entry (type -1)
 * as well, is a GoodsServerItemViewHolder, and a tap goes to the given listener.
 */
class ServerViewAdapterFactory(listener: OnItemClickListener<GoodsServer>) : ItemViewHolderFactory<GoodsServer>() {
    init {
        add(0, GoodsServerItemViewHolder.getLayoutId(), GoodsServerItemViewHolder::class.java, listener)
    }
}
