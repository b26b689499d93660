package com.gallafen.mall.seller.fragment

import android.text.TextUtils
import com.gallafen.mall.seller.bean.SellerAccount
import com.r2.diablo.arch.component.navigation.Navigation

/**
 * Ends the role-publish check of a seller account row: opens the URL that the role-publish dialog
 * hands back, or the account's own publish URL when no dialog was shown (null) or the chosen
 * button carries none.
 */
class AccountClickCallback(private val item: SellerAccount) : (String?) -> Unit {
    override fun invoke(navigationUrl: String?) {
        Navigation.jumpTo(if (TextUtils.isEmpty(navigationUrl)) item.publishUrl else navigationUrl, null)
    }
}
