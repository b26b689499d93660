/*
 * Binds a favorited shop to a list row: its image, its name, a line with new and total goods
 * counts, and one credit icon per entry in its credit level list. Row clicks and delayed
 * visibility are forwarded to the holder's listener. onBindData stores the bean because the
 * visibility callback takes no arguments, and reports that stored shop with itemPosition.
 */
package com.gallafen.mall.favorite.holder

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.gallafen.base.common.DensityUtils
import com.gallafen.common.imageloader.ImageLoadView
import com.gallafen.common.imageloader.ImageUtils
import com.gallafen.mall.favorite.model.ShopListBean
import com.gallafen.mall.stat.LogViewHolder
import com.gallafen.mall.usercenter.UserCenterDrawables
import com.gallafen.mall.usercenter.UserCenterIds
import link.VisibleDelayCallback

/**
 * listener must be a ShopHolderListener: clicks and delayed exposure cast to it, and any
 * other listener throws ClassCastException.
 */
class FavoriteShopHolder(itemView: View) : LogViewHolder<ShopListBean>(itemView),
    VisibleDelayCallback<ShopListBean> {

    /**
     * Set on every bind, including to null, and read later by onVisibleToUserDelay.
     */
    private var shopListBean : ShopListBean? = null

    /* 按信用等级添加对应的等级图标 */
    private fun addLevelIcon(container: LinearLayout, level: Int) {
        // A level other than 1, 2 or 3 still adds a blank 15dp ImageView, so the slot takes up
        // space without an image.
        val levelView = ImageView(context)
        when (level) {
            1 -> levelView.setImageResource(UserCenterDrawables.levelOne)
            2 -> levelView.setImageResource(UserCenterDrawables.levelTwo)
            3 -> levelView.setImageResource(UserCenterDrawables.levelThree)
        }
        container.addView(
            levelView,
            LinearLayout.LayoutParams(
                DensityUtils.dpToPx(context, 15.0),
                DensityUtils.dpToPx(context, 15.0)
            )
        )
    }

    override fun onBindData(data: ShopListBean?) {
        super.onBindData(data)
        this.shopListBean = data
        // The views are looked up again on every bind instead of being cached in fields.
        val shopImage: ImageLoadView = itemView.findViewById(UserCenterIds.shopImage)
        val shopName: TextView = itemView.findViewById(UserCenterIds.shopName)
        val goodsCount: TextView = itemView.findViewById(UserCenterIds.shopGoodsCount)
        val shopLevelContainer: LinearLayout = itemView.findViewById(UserCenterIds.shopLevelContainer)
        data?.let { shopBean ->
            ImageUtils.loadImage(shopImage, shopBean.imageUrl)
            shopName.text = shopBean.shopName
            val newestGoodsNum = shopBean.newestGoodsNum
            val totalGoodsNum = shopBean.totalGoodsNum
            // For example, 2 new and 30 total shows "上新数量 2 ｜ 商品数量 30".
            goodsCount.text =
                "上新数量 " + newestGoodsNum + " ｜ " + "商品数量 " + totalGoodsNum

            val creditLevel = shopBean.creditLevel
            // When creditLevel is null, the container's visibility and existing icons are left as
            // an earlier bind set them.
            if (creditLevel != null) {
                if (creditLevel.isEmpty()) {
                    shopLevelContainer.visibility = View.GONE
                } else {
                    shopLevelContainer.visibility = View.VISIBLE
                    // The holder is reused across rows, so the old icons are cleared first;
                    // without this, icons would pile up with each rebind.
                    shopLevelContainer.removeAllViews()
                    for (level in creditLevel) {
                        // Each entry is converted with toInt and adds one icon in list order; for
                        // example, entries 1 and 3 give the level-one icon followed by the
                        // level-three icon.
                        addLevelIcon(shopLevelContainer, level.toInt())
                    }
                }
            }
            // The click listener is set only when data is non-null and captures this bind's bean.
            itemView.setOnClickListener {
                (listener as ShopHolderListener).onItemClick(shopBean,itemPosition)
            }
        }
    }

    /**
     * Delayed exposure is reported through onItemLongClick with the stored bean, which is null if
     * the last bind had no data.
     */
    override fun onVisibleToUserDelay() {
        (listener as ShopHolderListener).onItemLongClick(shopListBean,itemPosition)
    }

    override fun openOnVisibleToUserDelay() {
        // The open variant reports exactly as the plain callback does.
        onVisibleToUserDelay()
    }

}
