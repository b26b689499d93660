/*
 * Handles both clicks on and displays of a goods list banner. A click with a non-empty target URL
 * navigates to that URL with an spm key added, built from the fragment's page name. Both cases
 * then report a stat with the banner's details.
 */
package com.gallafen.mall.goodslist3.list

import com.gallafen.common.ext.StatKeyBuilder
import com.gallafen.common.ext.appendKeyValues
import com.gallafen.mall.ui.banner.holder.BannerClickListener as HolderBannerClickListener
import com.gallafen.mall.ui.banner.model.CommonBannerInfo
import com.r2.diablo.arch.component.navigation.Navigation

class BannerClickListener(private val fragment: GoodsListFragment3) : HolderBannerClickListener {
    override fun onBannerClick(info: CommonBannerInfo?, isShow: Boolean) {
        if (info == null) return
        // Navigation happens only for a real click (isShow false); display callbacks skip it but
        // still reach the stat below.
        if (!isShow && !info.targetUrl.isNullOrEmpty()) {
            Navigation.jumpTo(
                info.targetUrl?.let {
                    it.appendKeyValues(
                        true,
                        "spm",
                        StatKeyBuilder.buildKey(fragment.bizLogPageName, "goodslist", "banner")
                    )
                }, null
            )
        }
        // When getGoodsStat returns null, no stat is sent; otherwise every argument is added
        // before commit2.
        fragment.goodsListViewModel.getGoodsStat(isShow, "banner", fragment)?.let {
            it.addArg("url", info.targetUrl)
            it.addArg("card_name", "banner")
            it.addArg("crowd_label_id", info.davinciId)
            it.addArg("crowd_label_name", info.davinciName)
            it.addArg("item_name", info.name)
            it.addArg("item_id", info.id)
            it.addArg("type", "new")
            it.commit2()
        }
    }
}
