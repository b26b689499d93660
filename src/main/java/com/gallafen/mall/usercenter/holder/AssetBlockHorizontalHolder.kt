/*
 * Binds one user-center block entry to a horizontal row of icon, title and badge views. It
 * replaces the parent's IconText binding entirely, since onBindData here never calls super. The
 * three views are looked up once at construction through helper and reused on every bind. Both a
 * tap on the row and the delayed visibility callback inherited from AssetBlockItemHolder go to the
 * same BlockExposureListener, with false for a click and true for exposure.
 */
package com.gallafen.mall.usercenter.holder

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.gallafen.common.imageloader.ImageLoadView
import com.gallafen.mall.usercenter.UserCenterDrawables
import com.gallafen.mall.usercenter.UserCenterIds
import com.gallafen.mall.usercenter.UserCenterLayouts
import com.gallafen.mall.usercenter.model.UserCenterBlockInfo
import com.r2.diablo.sdk.passport.account.core.util.setGone
import com.r2.diablo.sdk.passport.account.core.util.setVisible

class AssetBlockHorizontalHolder(itemView: View) : AssetBlockItemHolder(itemView) {

    /**
     * Each cast assumes the layout holds a view of exactly this type under this id; any mismatch
     * throws ClassCastException when the holder is constructed.
     */
    private val iconImageView: ImageLoadView = helper.findView(UserCenterIds.iconImage) as ImageLoadView
    private val titleTextView: AppCompatTextView = helper.findView(UserCenterIds.title) as AppCompatTextView
    private val redPointTextView: AppCompatTextView = helper.findView(UserCenterIds.redPoint) as AppCompatTextView

    override fun onBindData(data: UserCenterBlockInfo?) {
        // On null only the icon and title are cleared, so the badge visibility and click listener
        // keep whatever the previous bind set.
        if (data == null) {
            iconImageView.setImageUrl(null)
            titleTextView.text = null
        } else {
            val itemText = data.iconText
            val iconBizType = data.iconBizType
            if (iconBizType != null) {
                // The three known biz types use bundled drawables and ignore iconUrl; any other
                // type, like a null type, loads iconUrl instead.
                when (iconBizType) {
                    "MY_GOODS_BROWSE" -> {
                        iconImageView.setImageResource(UserCenterDrawables.myGoodsBrowse)
                    }
                    "MY_GOODS_FAVORITE" -> {
                        iconImageView.setImageResource(UserCenterDrawables.myGoodsFavorite)
                    }
                    "MY_COUPON" -> {
                        iconImageView.setImageResource(UserCenterDrawables.myCoupon)
                    }
                    else -> {
                        iconImageView.setImageUrl(data.iconUrl)
                    }
                }
            } else {
                iconImageView.setImageUrl(data.iconUrl)
            }
            titleTextView.text = itemText
            val bubbleNum = data.badgeText
            // isShowBadge is nullable and null counts as not true. The badge shows only when the
            // flag is true and the text is non-empty, so true with "" still hides it.
            if (data.isShowBadge == true && !bubbleNum.isNullOrEmpty()) {
                setVisible(redPointTextView)
                redPointTextView.text = bubbleNum
            } else {
                setGone(redPointTextView)
            }
            // The lambda captures this bind's data, while itemPosition is read at the moment of
            // the click.
            itemView.setOnClickListener {
                (listener as BlockExposureListener?)?.onBlockShowChanged(data, itemPosition, false)
            }
        }
    }

    /**
     * layoutId exposes the layout resource whose views this holder expects to find.
     */
    companion object {
        private val LAYOUT_ID = UserCenterLayouts.assetBlockHorizontalItem
        val layoutId: Int
            get() = LAYOUT_ID
    }
}
