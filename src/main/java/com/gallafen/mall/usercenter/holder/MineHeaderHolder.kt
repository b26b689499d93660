/*
 * Binds the header row of a user-center list: avatar and name, the logged-in or logged-out layout,
 * a price-drop notice for a favorited product, a nested grid of entrance blocks and an optional
 * wallet banner. onBindData fills these views from UserCenterData and sets click handlers that
 * forward actions to the listener, cast to HeaderActionListener or BlockClickListener. initAdapter
 * builds the nested list's adapter and grid, and keeps them when the block count has not changed.
 * onVisibleToUserDelay reports exposure of the same elements and reads the price text that binding
 * wrote, so it relies on onBindData having run first.
 */
package com.gallafen.mall.usercenter.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gallafen.common.imageloader.ImageLoadView
import com.gallafen.common.imageloader.ImageUtils
import com.gallafen.mall.login.api.UserLoginHelper
import com.gallafen.mall.stat.LogViewHolder
import com.gallafen.mall.usercenter.UserCenterDrawables
import com.gallafen.mall.usercenter.UserCenterIds
import com.gallafen.mall.usercenter.UserCenterLayouts
import com.gallafen.mall.usercenter.model.UserCenterBlockInfo
import com.gallafen.mall.usercenter.model.UserCenterData
import com.r2.diablo.arch.component.hradapter.RecyclerViewAdapter
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolderFactory
import com.r2.diablo.arch.component.navigation.Navigation
import com.r2.diablo.arch.library.base.util.ViewUtils
import com.r2.diablo.sdk.passport.account.core.util.setGone
import com.r2.diablo.sdk.passport.account.core.util.setVisible
import java.text.DecimalFormat

class MineHeaderHolder(itemView: View) : LogViewHolder<UserCenterData>(itemView) {
    /**
     * Stays null until the first initAdapter call, and together with the adapter's list size it
     * decides whether a rebuild is needed.
     */
    private var assetList: RecyclerView? = null
    private var adapter: RecyclerViewAdapter<UserCenterBlockInfo>? = null

    /**
     * Each lazy lookup runs findViewById once, on first access, and reuses that view after.
     */
    private val tipsIcon by lazy { itemView.findViewById<ImageLoadView>(UserCenterIds.tipsIcon) }
    private val tvPrice by lazy { itemView.findViewById<TextView>(UserCenterIds.tvPrice) }
    private val walletBg by lazy { itemView.findViewById<ImageLoadView>(UserCenterIds.walletBg) }
    private val walletArrow by lazy { itemView.findViewById<ImageView>(UserCenterIds.walletArrow) }
    private val walletRedDot by lazy { itemView.findViewById<View>(UserCenterIds.walletRedDot) }
    private val walletAmountTextView by lazy { itemView.findViewById<TextView>(UserCenterIds.walletAmount) }
    private val walletTextView by lazy { itemView.findViewById<TextView>(UserCenterIds.walletText) }

    /**
     * Hides all five wallet views so that a recycled holder whose new data has no banner does not
     * keep showing the previous one.
     */
    private fun hideWallet() {
        walletBg.setGone()
        walletArrow.setGone()
        walletTextView.setGone()
        walletAmountTextView.setGone()
        walletRedDot.setGone()
    }

    private fun initAdapter(headerEntranceList: List<UserCenterBlockInfo>?) {
        // Skip rebuilding when the number of entrances has not changed
        if (assetList != null && headerEntranceList?.size == adapter?.dataList?.size) {
            // A null list against an adapter whose list size is also null compares equal, so
            // nothing is rebuilt in that case.
            return
        }
        assetList = helper.getView(UserCenterIds.assetList)
        // Every item maps to view type 1, so only the one holder class registered below is ever
        // used.
        val factory = ItemViewHolderFactory<UserCenterBlockInfo> { _, _ -> 1 }
        // More than SIZE_HORIZONTAL_DIVIDER entries uses the block layout; three or fewer, or a
        // null list, uses the horizontal layout. For example, 4 blocks give AssetBlockItemHolder
        // and 3 give AssetBlockHorizontalHolder.
        if ((headerEntranceList?.size ?: 0) > SIZE_HORIZONTAL_DIVIDER) {
            factory.add(1, UserCenterLayouts.itemAssetBlock, AssetBlockItemHolder::class.java, listener)
        } else {
            factory.add(1, UserCenterLayouts.assetBlockHorizontalItem, AssetBlockHorizontalHolder::class.java, listener)
        }
        adapter = RecyclerViewAdapter(context, factory)

        assetList?.let {
            // The span count equals the entry count and each item spans 1, so all entries share
            // one row: 5 blocks give 5 columns. An empty or null list falls back to 1 column.
            val layoutManager = GridLayoutManager(context, headerEntranceList?.size?.coerceAtLeast(1) ?: 1)
            val spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return 1
                }
            }
            layoutManager.spanSizeLookup = spanSizeLookup
            it.layoutManager = layoutManager
        }

        // RecyclerView.Adapter rejects setHasStableIds once observers are registered, so it is
        // called before the adapter is attached.
        adapter?.setHasStableIds(true)
        assetList?.adapter = adapter

    }

    /**
     * The "#.##" pattern keeps at most two fraction digits and drops trailing zeros, so 12.0
     * becomes "12" and 3.456 becomes "3.46". The decimal separator follows the default locale.
     */
    fun covertRate2Decimal(price: Double): String {
        val decimalFormat = DecimalFormat("#.##")
        return decimalFormat.format(price)
    }

    override fun onVisibleToUserDelay() {
        super.onVisibleToUserDelay()
        (listener as HeaderActionListener?)?.apply {
            this.onHeaderAction("profilephoto", true)
            // Only an explicit false triggers this report; a null cert reports nothing.
            if (data?.myInfo?.cert == false) {
                val isShowZmCard = data?.myInfo?.displayZmCreditGuide == true
                val reportType = if (isShowZmCard) "zhima_card" else "realpersoncertification"
                this.onHeaderAction(reportType, true)
            }
        }
        (listener as BlockClickListener?)?.apply {
            var str = ""
            str += "收藏的商品降价了"
            // Uses whatever text the last onBindData put in tvPrice.
            str += "${tvPrice.text}"
            val goodsFavoriteNotify = data?.favoriteNotify
            // Matches the condition onBindData uses to show the notice, so exposure is reported
            // only when the notice is visible.
            if (1 == goodsFavoriteNotify?.notifyType) {
                this.onFavoriteNotify(true, str, goodsFavoriteNotify)
            }
        }
        // Reports wallet exposure only when the banner has a non-empty blockKey.
        data?.walletBanner?.blockKey?.takeIf { it.isNotEmpty() }?.let { blockKey ->
            (listener as HeaderActionListener?)?.onHeaderAction(blockKey, true, null)
        }
    }

    override fun onBindData(data: UserCenterData?) {
        super.onBindData(data)
        val favoriteNotify = data?.favoriteNotify
        val logo = helper.getView(UserCenterIds.avatar) as ImageLoadView
        ImageUtils.displayImageWithOptions(logo, data?.myInfo?.avatar, ImageUtils.getDefaultOptions().apply {
            this.loadingResId = UserCenterDrawables.defaultAvatar
        })
        val name = data?.myInfo?.name
        helper.setText(UserCenterIds.userName, name)


        val goodsNotifyVisible = 1 == favoriteNotify?.notifyType
        // Prefers the default image and falls back to the first image in the goods' list.
        val imageUrl = favoriteNotify?.goods?.defaultImage?.fixedOriginImage.takeIf { it != null }
            ?: favoriteNotify?.goods?.images?.firstOrNull()?.fixedOriginImage

        helper.setVisible(UserCenterIds.favoriteNotifyLayout, goodsNotifyVisible)
        // Login state is read at bind time, so these two layouts stay as they are until the holder
        // is bound again.
        helper.setVisible(UserCenterIds.notLoginLayout, !UserLoginHelper.isLogin())
        helper.setVisible(UserCenterIds.loginLayout, UserLoginHelper.isLogin())
        if (goodsNotifyVisible) {
            ImageUtils.displayImageWithOptions(tipsIcon, imageUrl, ImageUtils.getDefaultOptions()
                .setCornerRadius(ViewUtils.dipToPxInt(4f))
                .setLoadingResId(UserCenterDrawables.goodsPlaceholder)
                .setSize(ViewUtils.dipToPxInt(118f), ViewUtils.dipToPxInt(118f)))

            // A null bargainPrice is shown as "¥0".
            helper.setText(UserCenterIds.tvPrice, "¥${covertRate2Decimal(favoriteNotify?.bargainPrice ?: 0.0)}")
            helper.setText(UserCenterIds.goodsTitle, favoriteNotify?.goods?.title)
            helper.setText(UserCenterIds.viewButton, "去查看")
        }
        helper.setVisible(UserCenterIds.favoriteNotifyView, goodsNotifyVisible)
        // The handler is set even when the notice is hidden. A click reports with false, where
        // exposure reports with true, then reports fav_notify once login has completed.
        helper.setOnClickListener(UserCenterIds.favoriteNotifyLayout, View.OnClickListener {
            var str = ""
            str += "收藏的商品降价了"
            str += tvPrice.text
            (listener as BlockClickListener?)?.onFavoriteNotify(false, str, favoriteNotify)
            UserLoginHelper.runAfterLogin(Runnable { (listener as HeaderActionListener?)?.onHeaderAction("fav_notify", false) }, true)
        })
        // The logged-in and logged-out layouts send the same profilephoto action after login.
        helper.setOnClickListener(UserCenterIds.loginLayout, View.OnClickListener {
            UserLoginHelper.runAfterLogin(Runnable {
                (listener as HeaderActionListener?)?.onHeaderAction("profilephoto", false)
            }, false)
        })
        helper.setOnClickListener(UserCenterIds.notLoginLayout, View.OnClickListener {
            UserLoginHelper.runAfterLogin(Runnable {
                (listener as HeaderActionListener?)?.onHeaderAction("profilephoto", false)
            }, false)
        })

        data?.let { usercenterData ->
            val blocks = usercenterData.blockList
            initAdapter(blocks)
            // Only the first block with this type gets the price-drop badge, and its count becomes
            // 1 when the badge is shown and 0 otherwise.
            blocks?.firstOrNull { it.iconBizType == "MY_GOODS_FAVORITE" }?.takeIf { it != null }?.let { block ->
                block.isShowBadge = favoriteNotify?.isShowBadge ?: false
                block.badgeText = "降价"
                block.iconBizNum = if (block.isShowBadge != null && block.isShowBadge == true) 1L else 0L
            }
            // The badge fields are changed before setAll, so the adapter receives the updated
            // block.
            adapter?.setAll(blocks)
        }
        data?.walletBanner.takeIf { it != null }.let { walletInfo ->
            if (walletInfo != null) {
                walletBg.setVisible()
                walletBg.setImageUrl(walletInfo.icon)

                walletArrow.setVisible()
                walletTextView.setVisible()
                walletTextView.text = walletInfo.displayTitle

                val pendingAmount = walletInfo.pendingAmount
                // A null or empty pending amount hides the amount text.
                if (pendingAmount.isNullOrEmpty()) {
                    walletAmountTextView.setGone()
                } else {
                    walletAmountTextView.setVisible()
                    walletAmountTextView.text = pendingAmount
                }

                // A null redDot hides the dot, the same as false.
                if (walletInfo.redDot == true) {
                    walletRedDot.setVisible()
                } else {
                    walletRedDot.setGone()
                }
                // The click first reports blockKey, then navigates to redirectUrl; an empty or
                // null value skips that step.
                walletBg.setOnClickListener {
                    walletInfo.blockKey?.takeIf { it.isNotEmpty() }
                        ?.also { blockKey ->
                            (listener as HeaderActionListener?)?.onHeaderAction(blockKey, false, null)
                        }

                    walletInfo.redirectUrl?.takeIf { it.isNotEmpty() }?.also { url ->
                        Navigation.jumpTo(url, null)
                    }
                }
            } else {
                hideWallet()
            }
        }
    }

    companion object {
        fun getLayout(): Int {
            return LAYOUT
        }

        private val LAYOUT = UserCenterLayouts.itemMineHeader
        /**
         * Entry-count threshold used by initAdapter to choose between the two item layouts.
         */
        private const val SIZE_HORIZONTAL_DIVIDER = 3
    }

}
