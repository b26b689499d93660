/*
 * Reacts to banner events from the seller fragment's banner holder. A shown banner logs an
 * exposure event, and a clicked banner logs a click event and then navigates. Both events carry
 * the banner position and id under the fragment's page.
 */
package com.gallafen.mall.seller.fragment

import com.gallafen.common.ext.appendParamsToUrl
import com.gallafen.common.ext.buildSpmRaw
import com.gallafen.common.stat.BizLogBuilder
import com.gallafen.mall.ui.banner.holder.BannerClickListener
import com.gallafen.mall.ui.banner.model.CommonBannerInfo
import com.r2.diablo.arch.component.navigation.Navigation

class BannerEventListener(val fragment: SellerFragment2) : BannerClickListener {
    override fun onBannerClick(info: CommonBannerInfo?, isShow: Boolean) {
        // A null banner is ignored, so nothing is logged and nothing opens.
        if(info == null) return
        // The isShow flag selects the branch: false means a tap, true means an exposure.
        if (!isShow) {
            BizLogBuilder.createClickWithName("click")
                .setPageWithSource("banner_clk", "", fragment)
                .addArg("position", info.position)
                .addArg("item_id", info.id)
                .commit2()

            // An spm built from the page name, "banner" and the position is added to the target
            // URL. For example, position 2 gives the parts pageName, banner, 2. A null targetUrl
            // is passed through as null.
            Navigation.jumpTo(info.targetUrl?.appendParamsToUrl(
                mapOf(
                    "spm" to buildSpmRaw(fragment.getBizLogPageName(), "banner", info.position.toString())
                ),
                false
            ), null)
        } else {
            BizLogBuilder.createShowEvent("show")
                .setPageWithSource("banner_exp", "", fragment)
                .addArg("position", info.position)
                .addArg("item_id", info.id)
                .commit2()
        }
    }
}
