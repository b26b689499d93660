/*
 * Reacts to a game recommendation banner being shown or clicked: clicks open the target URL tagged
 * with spm, and every non-null event is reported as a show or click stat.
 */
package com.gallafen.mall.goodslist3.game

import com.gallafen.common.ext.appendKeyValues
import com.gallafen.mall.goodslist3.game.bean.GameRecStatClient
import com.gallafen.mall.ui.banner.holder.BannerClickListener
import com.gallafen.mall.ui.banner.model.CommonBannerInfo
import com.r2.diablo.arch.component.navigation.Navigation

class GameRecommendBannerStatListener : BannerClickListener {
    override fun onBannerClick(bannerData: CommonBannerInfo?, isShow: Boolean) {
        if (bannerData == null) {
            return
        }

        // Derived once from the banner position so the jump URL and the stat bean carry the same
        // spm.
        val spm = GameRecStatClient.getBannerSpm(bannerData.position.toString())
        // Only clicks (isShow false) navigate, and they do so before the stat is sent.
        if (!isShow) {
            val url = bannerData.targetUrl?.appendKeyValues(true, "spm", spm)
            Navigation.jumpTo(url, null)
        }

        val beans = GameRecStatClient.GameRecStatBean().apply {
            this.spm = spm
            this.itemId = bannerData.id
            this.itemName = bannerData.title
            this.crowdLabelId = bannerData.davinciId
            this.crowdLabelName = bannerData.davinciName
            this.position = bannerData.position
            this.targetUrl = bannerData.targetUrl
        }

        if (isShow) {
            GameRecStatClient.statShow(beans)
        } else {
            GameRecStatClient.statClick(beans)
        }
    }
}
