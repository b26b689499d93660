package com.gallafen.mall.goodslist3.menu.viewholder

import com.gallafen.mall.goodslist3.bean.ConditionOptionNodeDTO

interface SelectHeroItemListener {
    fun onOptionClick(
        optionNodeDTO: ConditionOptionNodeDTO,
        currentSelected: Boolean,
        pos: Int
    )
}
