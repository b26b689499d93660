package com.gallafen.mall.goodslist3.ui.menu.viewholder

import android.view.View
import com.gallafen.mall.goodslist3.menu.bean.SearchCondition
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder

/**
 * 下拉属性holder观察者
 */
abstract class SearchObserveViewHolder(itemView: View) :
    ItemViewHolder<SearchCondition?>(itemView)
