/*
 * Callback for banner clicks, passing the banner's info (which may be null) and a show flag.
 */
package com.gallafen.mall.ui.banner.holder

import com.gallafen.mall.ui.banner.model.CommonBannerInfo

interface BannerClickListener {
    fun onBannerClick(info: CommonBannerInfo?, isShow: Boolean)
}
