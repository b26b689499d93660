/*
 * Binds a header row for an account list, showing its link text only when the data carries a
 * non-blank target URL. It reports link clicks and the row's first appearance to the listener,
 * which it casts to HeaderListener.
 */
package com.gallafen.mall.seller.viewholder

import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import com.gallafen.mall.seller.LayoutIds
import com.gallafen.mall.seller.ViewIds
import com.gallafen.mall.stat.LogViewHolder

class SellerAccountHeaderViewHolder(
    itemView: View
) : LogViewHolder<MoreAccountsInfo>(itemView) {

    companion object {
        val LAYOUT = LayoutIds.seller_account_header_item
    }

    /**
     * This flag is set before the callback and never cleared here, so onHeaderShown fires at most
     * once per holder instance, with a count of 0 when data is null.
     */
    private var isShow = false

    override fun onVisibleToUser() {
        super.onVisibleToUser()
        if (!isShow) {
            isShow = true
            (getListener() as HeaderListener?)?.onHeaderShown(itemPosition, data?.getAccountCount() ?: 0)
        }
    }

    override fun onBindData(d: MoreAccountsInfo?) {
        super.onBindData(d)
        itemView.findViewById<TextView>(ViewIds.header_link_text).isVisible =
            !d?.getMoreTargetUrl().isNullOrBlank()
        itemView.findViewById<TextView>(ViewIds.header_link_text)
            .setOnClickListener {
                (getListener() as HeaderListener?)?.onUrlClick(d?.getMoreTargetUrl() ?: "")
            }
    }

}
