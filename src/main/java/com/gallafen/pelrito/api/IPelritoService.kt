/*
 * Declares how callers build DX cards: a DXCardEngine is made from a BaseFragment, then passed in
 * to create a card container view or a list ViewHolderCreator for JSONObject items.
 */
package com.gallafen.pelrito.api

import androidx.annotation.Keep

import com.alibaba.fastjson.JSONObject
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder
import com.r2.diablo.arch.component.hradapter.viewholder.ViewHolderCreator
import com.r2.diablo.arch.componnent.gundamx.core.BaseFragment

@Keep
interface IPelritoService {

    /**
     * 创建一个 DX 卡片引擎
     */
    fun createDXCardEngine(fragment: BaseFragment): DXCardEngine

    /**
     * 创建一个 卡片容器 View
     */
    fun createDXCardContainer(dxCardEngine: DXCardEngine): DXCardContainer

    /**
     * 创建一个 ViewHolderCreator
     */
    fun createDXCardViewHolderCreator(dxCardEngine: DXCardEngine): ViewHolderCreator<ItemViewHolder<JSONObject>>

}
