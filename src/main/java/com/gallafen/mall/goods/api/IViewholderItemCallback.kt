/*
 * Receives goods view holder events; only exposure and gotoGoodsDetail must be implemented, while
 * the other four callbacks default to doing nothing.
 */
package com.gallafen.mall.goods.api

import app.common.BundleBuilder2
import com.gallafen.mall.goods.api.bean.GoodsListBean

interface IViewholderItemCallback {
    fun exposure(item: GoodsListBean, position: Int)
    fun clickPic(item: GoodsListBean, position: Int, bundle: BundleBuilder2) {}
    fun clickLiveTag(item: GoodsListBean, position: Int) {}
    fun clickInShop(item: GoodsListBean, position: Int) {}
    fun gotoGoodsDetail(item: GoodsListBean, position: Int)
    fun clickFindSimilarity(item: GoodsListBean, position: Int) = Unit  // 找相似商品，默认空实现

}
