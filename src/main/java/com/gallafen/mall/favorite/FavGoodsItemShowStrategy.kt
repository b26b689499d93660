/*
 * Binds a favorites list item's status banner, server label, find-similar button, price-cut note
 * and tag row from an IGoodsListBean. goodsStatus and priceCut use the same sold-out or off-shelf
 * test, so a banner and a price-cut note do not appear together.
 */
package com.gallafen.mall.favorite

import android.annotation.SuppressLint
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.gallafen.mall.goods.api.GoodsItemShowStrategy
import com.gallafen.mall.goods.api.bean.getGame
import com.gallafen.mall.goods.api.bean.IGoodsListBean
import com.gallafen.mall.ui.FlowLayout
import com.gallafen.mall.usercenter.UserCenterIds

class FavGoodsItemShowStrategy : GoodsItemShowStrategy {
    // 已售罄状态
    private val soldOut = 6
    @SuppressLint("SetTextI18n")
    override fun goodsStatus(itemView: View, iGoodsListBean: IGoodsListBean) {
        val goods = iGoodsListBean.goodListBean
        /*闪电出售状态*/
        val statusContainer = itemView.findViewById<FrameLayout>(UserCenterIds.status_container)
        val statusTitle = itemView.findViewById<TextView>(UserCenterIds.status_title)
        val sellSpeedView = itemView.findViewById<TextView>(UserCenterIds.sell_speed)

        // Sold-out is tested before off-shelf, so sold-out wins if both match; any other status,
        // or a missing item, leaves status empty and shows the on-sale info.
        var status: String? = null
        // 只有在售商品才会有闪电出售的状态
        if (goods?.status == soldOut) {
            itemView.findViewById<TextView>(UserCenterIds.on_sale_info).visibility = View.GONE
            status = "已售罄"
        } else if (MyFavoriteViewModel.OFF_SHELF.contains(goods?.status)) {
            itemView.findViewById<TextView>(UserCenterIds.on_sale_info).visibility = View.GONE
            status = "已下架"
        } else {
            itemView.findViewById<TextView>(UserCenterIds.on_sale_info).visibility = View.VISIBLE
            status = ""
        }

        // status is non-null after every branch, so only the empty string decides whether the
        // banner replaces the sell-speed view.
        val isShowStatus = status.isNotEmpty()
        if (isShowStatus) {
            statusContainer.visibility = View.VISIBLE
            statusTitle.text = status
            statusContainer.setOnClickListener {

            }
            sellSpeedView.visibility = View.GONE

        } else {
            statusContainer.visibility = View.GONE
            // Both branches reset visibility and the click listener, so a view bound again does
            // not keep the previous item's banner.
            statusContainer.setOnClickListener(null)
            sellSpeedView.visibility = View.VISIBLE
        }

        /*游戏区服*/
        val tagOldServer = itemView.findViewById<TextView>(UserCenterIds.game_server)
        val game = goods.getGame()
        // Shows the game's value in the server view, or an empty label when the game is missing.
        tagOldServer.text = game?.value ?: ""
    }

    override fun initFindSimilarity(itemView: View, iGoodsListBean: IGoodsListBean) {
        // A Boolean true tag hides the find-similar button; a missing or non-Boolean tag shows it.
        val isShowFind = itemView.tag is Boolean && (itemView.tag as Boolean)
        val findSimilarityView = itemView.findViewById<TextView>(UserCenterIds.find_similarity)
        findSimilarityView?.visibility = if (isShowFind) View.GONE else View.VISIBLE
    }

    @SuppressLint("SetTextI18n")
    override fun priceCut(itemView: View, iGoodsListBean: IGoodsListBean) {
        val tagBackPrice = itemView.findViewById<TextView>(UserCenterIds.price_cut)
        val goods = iGoodsListBean.goodListBean
        // These listings get no price-cut note.
        if (goods?.status == soldOut
            || MyFavoriteViewModel.OFF_SHELF.contains(goods.status)) {
            tagBackPrice.visibility = View.GONE
            return
        }
        val favoriteCount = iGoodsListBean.favGoodsInfo?.favoriteCount ?: 0//收藏时的想要人数
        // A favoriteCount feature that is missing or not an integer counts as 0.
        var currentCount = iGoodsListBean.goodListBean.features?.firstOrNull {
            it?.featureType == "favoriteCount"
        }?.featureValue?.toIntOrNull() ?: 0//当前想要人数
        var value = iGoodsListBean.favGoodsInfo?.bargainPrice ?: 0.0
        // A price drop wins over the want-count note. Example: bargainPrice 0, favoriteCount 5 and
        // currentCount 8 gives "+3"; currentCount 5 or less hides the note.
        if (value > 0.0001 ){
            tagBackPrice.visibility = View.VISIBLE
            tagBackPrice.text = "比收藏时降¥$value"
        } else {
            if (currentCount - favoriteCount >= 1) {
                tagBackPrice.visibility = View.VISIBLE
                tagBackPrice.text = "比收藏时想要人数+${currentCount - favoriteCount}"
            } else {
                tagBackPrice.visibility = View.GONE
            }
        }
    }

    override fun refreshTagItem(itemView: View, iGoodsListBean: IGoodsListBean, tagTextSize: Float, withTitleTag: Boolean) {
        val iv: FlowLayout = itemView.findViewById(UserCenterIds.tag_group)
        // The tag row is hidden for every item; tagTextSize and withTitleTag are unused.
        iv.visibility = View.GONE
    }

}
