package com.gallafen.mall.goodslist3.menu.viewholder

import com.gallafen.mall.goodslist3.bean.ConditionOptionNodeDTO

interface ConditionOptionClickListener {
    fun onItemClick(
        data: ConditionOptionNodeDTO?,
        pos: Int
    )
}
