/*
 * Reacts to list item callbacks (detail, live tag, picture, in-shop and exposure) by navigating
 * and logging stats through the fragment's goodsListViewModel. Goods-less recommendation items are
 * logged under "blank_less_reco" instead of "list". gotoGoodsDetail also marks the item visited
 * and refreshes its row.
 */
package com.gallafen.mall.goodslist3.list

import android.text.TextUtils
import com.gallafen.common.ext.appendParamsToUrl
import com.gallafen.common.ext.buildSpm
import com.gallafen.mall.goods.api.IViewholderItemCallback
import com.gallafen.mall.goods.api.bean.GoodsListBean
import com.gallafen.mall.goodslist3.bean.isGoodsLessReco
import com.gallafen.mall.utils.SpmUrlUtils
import com.gallafen.mall.utils.SpmUtils
import com.r2.diablo.arch.component.navigation.Navigation
import app.common.BundleBuilder2
import nav.PageRouter

class ViewholderItemCallbackImpl(private val fragment: GoodsListFragment3) : IViewholderItemCallback {
    override fun gotoGoodsDetail(item: GoodsListBean, position: Int) {
        if (item == null) {
            return
        }
        // The SEO detail URL is preferred whenever it is non-empty, and the plain detail URL is
        // the fallback.
        val url = if (TextUtils.isEmpty(item.detailUrlSeo)) item.detailUrl else item.detailUrlSeo
        var resultUrl: String? = null
        if (url != null) {
            val params: MutableMap<String, String?> = mutableMapOf()
            params.put("task_id", fragment.goodsListViewModel.traceId)
            params.put("query_id", fragment.goodsListViewModel.mQueryId)
            params.put("recid", item.slotId)
            params.put("spm", fragment.bizLogPageName?.let { it.buildSpm("list", position) })
            // The query map of the current params is merged last, so a key it shares with task_id,
            // query_id, recid or spm overrides that value.
            val extraParams = fragment.goodsListViewModel.getParams()?.getQueryMap()
            if (extraParams != null && extraParams.isNotEmpty()) {
                params.putAll(extraParams)
            }
            // If both URLs are null, resultUrl stays null and jumpTo is still called with null.
            resultUrl = url.appendParamsToUrl(params, true)
        }

        Navigation.jumpTo(resultUrl, null)
        // The visited flag is set before the row is refreshed, so the rebinding adapter sees the
        // new state.
        item.hasVisit = true
        fragment.goodsListAdapter.notifyRecyclerViewItemChanged(position)
        val bizName = if (item.isGoodsLessReco()) "blank_less_reco" else "list"
        fragment.goodsListViewModel.goodsStat(false, bizName, fragment, "goods", position, item)
    }

    override fun clickLiveTag(item: GoodsListBean, position: Int) {
        if (item == null) {
            return
        }
        val liveSliceTagDTO = item.liveSliceTagDTO
        if (liveSliceTagDTO == null) {
            return
        }
        // The spm slot uses the item's own position plus one, so an item at position 0 logs "1".
        Navigation.jumpTo(SpmUrlUtils.appendSpm(liveSliceTagDTO.liveSliceUrl,
            SpmUtils.replaceParam(fragment.bizLogPageName, "listlivetag", (item.position + 1).toString())), null)
        // view_img joins the goods id and the one-based adapter position, for example goods 42 at
        // position 3 gives "42.4".
        fragment.goodsListViewModel.getGoodsStat(false, "listlivetag", fragment, null, position)
            ?.addArg("card_name", "select_blank_less_tab")
            ?.addArg("live_room_id", item.liveExtInfo) // 直播间id
            ?.addArg("view_img", item.goodsId + "." + (position + 1))
            ?.addArg("item_name", item.liveSliceTagDTO?.tagName)
            ?.commit()
    }

    override fun clickPic(item: GoodsListBean, position: Int, bundle: BundleBuilder2) {
        if (item  == null) {
            return
        }
        val bizName = if (item.isGoodsLessReco()) "blank_less_reco" else "list"
        fragment.goodsListViewModel.goodsStat(false, bizName, fragment, "view_img", position, item)
        // The picture page receives the scope name, the caller's fragment name and an spm built
        // with the same bizName as the stat.
        bundle?.putString("SCOPE_VIEW_MODEL", fragment.scopeName)
        bundle?.putString("PRE_FRAGMENT_NAME", "GoodsListFragment3")
        bundle?.putString("spm", fragment.bizLogPageName?.buildSpm(bizName, position))
        PageRouter.getGoodsCoverBrosePicListPage()
            .toAction(bundle?.bundle)
            .setResultListener(
                ClickPicResultListener(
                    this,
                    item,
                    position
                )
            )
            .jumpTo()
    }

    override fun clickInShop(item: GoodsListBean, position: Int) {
        // In-shop clicks are always logged under "list", with no goods-less recommendation check.
        fragment.goodsListViewModel.goodsStat(false, "list", fragment, "inshop", position, item)
    }

    override fun exposure(item: GoodsListBean, position: Int) {
        if (item == null) {
            return
        }
        val bizName = if (item.isGoodsLessReco()) "blank_less_reco" else "list"
        // Exposure passes true as the first argument, unlike the click handlers, which pass false.
        fragment.goodsListViewModel.goodsStat(true, bizName, fragment, "goods", position, item)
    }
}
