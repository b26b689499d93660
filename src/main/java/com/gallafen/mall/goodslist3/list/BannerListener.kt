/*
 * Handles banner card events on the goods list. A click opens the banner's target URL with an
 * added spm value, and clicks and exposures both report a stat event built from the banner's
 * fields.
 */
package com.gallafen.mall.goodslist3.list

import android.text.TextUtils
import com.gallafen.common.ext.appendKeyValues
import com.gallafen.common.ext.buildSpmRaw
import com.gallafen.mall.ui.banner.holder.BannerClickListener
import com.gallafen.mall.ui.banner.model.CommonBannerInfo
import com.r2.diablo.arch.component.navigation.Navigation

class BannerListener(
    private val fragment: GoodsListFragment3
) : BannerClickListener {

    override fun onBannerClick(info: CommonBannerInfo?, isShow: Boolean) {
        if (info == null) {
            return
        }
        // Only a click (isShow false) with a non-empty target URL navigates. An exposure only
        // records the stat below.
        if (!isShow && !TextUtils.isEmpty(info.targetUrl)) {
            Navigation.jumpTo(
                info.targetUrl?.let {
                    // Appends an spm key built from the fragment's page name plus the fixed
                    // segments goodslist and banner.
                    it.appendKeyValues(
                        true,
                        "spm",
                        buildSpmRaw(fragment.bizLogPageName, "goodslist", "banner")
                    )
                }, null
            )
        }

        // This runs for clicks and exposures alike. If getGoodsStat returns null, no stat is sent.
        fragment.goodsListViewModel.getGoodsStat(isShow, "banner", fragment)
            ?.apply {
                addArg("url", info.targetUrl)
                addArg("card_name", "banner")
                addArg("crowd_label_id", info.davinciId)
                addArg("crowd_label_name", info.davinciName)
                addArg("item_name", info.name)
                addArg("item_id", info.id)
                addArg("type", "new")
                commit2()
            }
    }
}
