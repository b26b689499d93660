package com.gallafen.mall.im.api

import android.view.ViewGroup
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder
import com.r2.diablo.arch.component.hradapter.viewholder.ViewHolderCreator
import kotlin.Pair

/**
 * 定义Chat页面TopCard 的使用方式
 */
interface IMChatTopCardCreator<T> {
    /**
     * 提供需要展示Top卡片的viewHolder和类型
     */
    fun createChatTopCardViewHolder(parentViewGroup: ViewGroup): Pair<Int, ViewHolderCreator<ItemViewHolder<ChatTopBannerBean<T>>>>

}
