/*
 * Tracks the seller header's link. A click opens the URL and then logs a click, and a display logs
 * an exposure; both use the "resell_more" spm.
 */
package com.gallafen.mall.seller.fragment

import com.gallafen.common.stat.BizLogBuilder
import com.gallafen.mall.seller.viewholder.HeaderListener
import com.r2.diablo.arch.component.navigation.Navigation

class HeaderUrlListener(val fragment: SellerFragment2) : HeaderListener {
    override fun onUrlClick(url: String) {
        // Navigation happens before logging, so the click is recorded even though the page is
        // already changing.
        Navigation.jumpTo(url, null)
        val spm = fragment.generateCurrentSpm("resell_more")
        BizLogBuilder.createClick().setPageInfo(spm, fragment).commit2()
    }

    override fun onHeaderShown(position: Int, count: Int) {
        val spm = fragment.generateCurrentSpm("resell_more")
        // Only the item count is reported as "num"; position is not logged.
        BizLogBuilder.createShow().setPageInfo(spm, fragment).addArg("num", count).commit2()
    }
}
