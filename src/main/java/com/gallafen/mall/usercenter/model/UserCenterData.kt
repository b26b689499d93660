/*
 * Groups profile, banners, block list, favorite notice, wallet entry and top-right module; these
 * start null.
 */
package com.gallafen.mall.usercenter.model

import androidx.annotation.Keep
import com.gallafen.mall.ui.banner.model.CommonBannerInfo

@Keep
class UserCenterData {
    var myInfo: SimpleUserInfo? = null
    var banner: List<CommonBannerInfo>? = null
    var blockList: List<UserCenterBlockInfo>? = null
    var favoriteNotify: GoodsFavoriteNotify? = null
    var walletBanner: MyWalletInfo? = null
    var rightTopModule: RightTopModule? = null
    var itemType: Int = 2
    /**
     * Nullable, yet starts empty rather than null.
     */
    var title: String? = ""
}
