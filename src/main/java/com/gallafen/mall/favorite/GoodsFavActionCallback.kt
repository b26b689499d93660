/*
 * Handles the share and delete buttons revealed by swiping a row in the favourites goods list, and
 * the row selection checkboxes, on behalf of GoodsFavListFragment. GoodsFavListFragment registers
 * it as the action callback of each SimpleSelectViewHolder row. It also implements the (Int, Int,
 * IGoodsListBean?) function type, and invoke forwards to onActionClick. Each action first closes
 * any open swipe row through the fragment's touchHelper. It then either builds a ShareBean for
 * IShareService or asks the fragment's view model to remove the favourite, and logs a click
 * through fragment.goodsStat. Selection changes go to the view model's goodsOperateManage along
 * with the count of the tab whose favType is 0.
 */
package com.gallafen.mall.favorite

import android.text.TextUtils
import com.gallafen.common.ext.appendParamsToUrl
import com.gallafen.common.ext.buildSpm
import com.gallafen.mall.goods.api.bean.GoodsListBean
import com.gallafen.mall.goods.api.bean.IGoodsListBean
import com.gallafen.mall.recyclerview.select.SelectCallback
import com.gallafen.share.api.IShareService
import com.gallafen.share.api.ShareBean
import com.r2.diablo.arch.componnent.axis.ServiceLocator

class GoodsFavActionCallback(
    private val fragment: GoodsFavListFragment
) : SelectCallback<IGoodsListBean>, (Int, Int, IGoodsListBean?) -> Unit {

    fun onActionClick(
        adapterPosition: Int,
        itemPosition: Int,
        data: IGoodsListBean?
    ) {
        // Closes the currently opened swipe row first, so its revealed buttons are hidden before
        // the item is shared or removed.
        fragment.touchHelper?.closeOpened()
        // 侧滑按钮：0 分享，1 删除
        when(itemPosition) {
            0 -> {
                // A local function lets the early returns end only the share branch. With a null
                // item or null goodListBean, nothing is shared and no click is logged.
                fun share() {
                    data ?: return
                    val detailPageBean = data.goodListBean ?: return
                    // The share text is the category name plus two spaces, then the value of the
                    // first key property whose first tag is gameServer. For example, category A
                    // and server S give "A  S". Either part is dropped when missing, which can
                    // leave the text empty.
                    val content = buildString {
                        val categoryBean = detailPageBean.category
                        if (categoryBean != null && !TextUtils.isEmpty(categoryBean.categoryName)) {
                            append(categoryBean.categoryName).append("  ")
                        }
                        val props: List<GoodsListBean.KeyProperties> = detailPageBean.keyProperties
                        props.find {
                            val propertyTags = it.property.propertyTags
                            propertyTags.isNotEmpty() && "gameServer" == propertyTags[0]
                        }?.let {
                            append(it.propertyValue.value)
                        }
                    }

                    val shareBean = ShareBean()
                    shareBean.apply {
                        title = detailPageBean.title
                        imgUrl =
                            "https://static.shop.example/resource/public/shop/2015/5/12/0b1a7505-c8e3-4059-806c-88cbf9306852.png"
                        // detailUrl gets recid and an spm built from the adapter position
                        // appended; a null detailUrl leaves targetUrl null.
                        targetUrl = detailPageBean.detailUrl?.appendParamsToUrl(
                            mapOf(
                                "recid" to detailPageBean.slotId,
                                "spm" to "home2022".buildSpm("goodsofcard", adapterPosition)
                            ), true
                        )
                        this.content = content
                    }
                    ServiceLocator.getService(IShareService::class.java)?.share(shareBean, null)
                    // Logs the click with module position itemPosition + 1 and position 1,
                    // matching the exposure the fragment logs for the share button when a row is
                    // swiped.
                    fragment.goodsStat(data, fragment.generateCurrentSpm("hiddenbutton"), false, itemPosition + 1, 1, "分享")
                }
                share()
            }

            1 -> {
                // When favGoodsInfo is missing, goodsId 0 is passed to the view model.
                fragment.viewModel?.removeFavItemById(data, data?.favGoodsInfo?.goodsId ?: 0L)
                // Position 2 identifies the delete button, matching the swipe exposure log.
                fragment.goodsStat(data, fragment.generateCurrentSpm("hiddenbutton"), false, itemPosition + 1, 2, "删除")
            }
        }

    }

    /**
     * Reads the num of the tab with favType 0 from the current tab data. It is null when the tab
     * list or that tab is absent, and the manager receives that null.
     */
    override fun onItemSelected(position: Int, data: IGoodsListBean?, isSelected: Boolean) {
        val tabBeans = fragment.viewModel?.favTabData?.value
        val dataCount = tabBeans?.find {
            it.favType == 0
        }?.run {
            this.num
        }
        fragment.viewModel?.goodsOperateManage?.setItemSelected(position, isSelected, dataCount)
    }

    override fun invoke(adapterPosition: Int, itemPosition: Int, data: IGoodsListBean?) {
        onActionClick(adapterPosition, itemPosition, data)
    }

}
