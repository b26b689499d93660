package com.gallafen.mall.goodslist3.menu

import com.gallafen.mall.goodslist3.menu.bean.GoodsServerBean
import com.gallafen.mall.goodslist3.menu.viewholder.GoodsServerViewHolder

/** A tap on a client row of MenuClientComponent selects that client. */
class ServerItemBinder(private val component: MenuClientComponent) : GoodsServerViewHolder.ItemClickListener {
    override fun onItemClick(position: Int, data: List<GoodsServerBean>) {
        data.getOrNull(position)?.let { component.selectServer(position, it) }
    }
}
