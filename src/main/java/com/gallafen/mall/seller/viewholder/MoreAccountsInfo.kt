/*
 * Holds a target URL and a count, both fixed at construction and exposed read-only.
 */
package com.gallafen.mall.seller.viewholder

class MoreAccountsInfo(private val moreTargetUrl: String, private val accountCount: Int) {
    fun getAccountCount(): Int {
        return accountCount
    }

    fun getMoreTargetUrl(): String {
        return moreTargetUrl
    }
}
