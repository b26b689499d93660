/*
 * Handles taps on seller account cards, their bottom info links and valuation exposures. Type 1
 * cards log a resale click on the fragment's spm. Type 2 cards log valuation events under the
 * fixed "me_sell" page code. After logging, a click goes either through the fragment's shared
 * role-publish check or straight to the card's publish URL.
 */
package com.gallafen.mall.seller.fragment

import com.gallafen.common.stat.BizLogBuilder
import com.gallafen.mall.seller.bean.SellerAccount
import com.gallafen.mall.seller.viewholder.SellerAccountListener
import com.gallafen.mall.ui.dialog.publish.RolePublishComponents
import com.r2.diablo.arch.component.navigation.Navigation

class SellerAccountClickListener(val fragment: SellerFragment2) : SellerAccountListener {
    override fun onAccountShown(position: Int, item: SellerAccount?) {
        // Only valuation entries (type 2) report an exposure
        if (item?.type == 2) {
            BizLogBuilder.createShow()
                .setPageCode("me_sell", "valuation_exp", "0")
                .addArg("game_id", item.newGameId)
                .addArg("game_name", item.gameName)
                .addArg("report_id", item.accountValuateId)
                .commit2()
        }
    }

    override fun onAccountClick(position: Int, item: SellerAccount?) {
        // Built on every click but used only by the type 1 branch.
        val spm = fragment.generateCurrentSpm("resellbtn")
        // Any type other than 1 or 2, or a null item, logs nothing but still continues to
        // navigation below.
        if (item?.type == 1) {
            BizLogBuilder.createClick()
                .setPageInfo(spm, fragment)
                .addArg("price", item.price)
                .addArg("title", item.title)
                .addArg("goods_id", item.goodsId)
                .addArg("game_id", item.newGameId)
                .addArg("game_name", item.gameName)
                .addArg("position", position).commit2()
        } else if (item?.type == 2) {
            BizLogBuilder.createClick()
                .setPageCode("me_sell", "valuation_clk", "0")
                .addArg("game_id", item.newGameId)
                .addArg("game_name", item.gameName)
                .addArg("report_id", item.accountValuateId)
                .commit2()
        }
        if(item?.needCheckIntercept == true) {
            // The RolePublishComponents instance is created once and stored on the fragment, so
            // later clicks reuse it.
            if(fragment.rolePublish == null) {
                // If the fragment is detached, the click ends here with no dialog and no
                // navigation.
                val activity = fragment.activity ?: return
                fragment.rolePublish = RolePublishComponents(activity)
            }
            // A missing categoryId is sent as 0L, and the item is wrapped in an
            // AccountClickCallback.
            fragment.rolePublish?.checkShowRolePublishDialog(item.categoryId ?: 0L, AccountClickCallback(item))
        } else {
            // A null item passes a null URL here.
            Navigation.jumpTo(item?.publishUrl, null)
        }
    }


    override fun onBottomInfoClick(position: Int, item: SellerAccount?) {
        // A missing item, bottomExtInfo or url all resolve to a null URL.
        val url = item?.bottomExtInfo?.url
        Navigation.jumpTo(url, null)
    }
}
