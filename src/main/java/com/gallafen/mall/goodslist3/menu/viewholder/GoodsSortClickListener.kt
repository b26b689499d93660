package com.gallafen.mall.goodslist3.menu.viewholder

import com.gallafen.mall.goodslist3.menu.bean.GoodsSortBean

interface GoodsSortClickListener{

    fun onSortClick(item:GoodsSortBean?,position:Int?)
}
