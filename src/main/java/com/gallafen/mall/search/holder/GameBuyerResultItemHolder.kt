/*
 * Binds one game row in the search results and reports its exposure and clicks to a
 * GameResultListener. onBindData fills in the name and icon, then shows either the description or
 * the account-transfer tag, never both. onVisibleToUserDelay reports exposure when the base class
 * calls it. Both events report the bound item together with itemPosition. When no listener is set,
 * the nullable cast gives null and nothing is sent.
 */
package com.gallafen.mall.search.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.gallafen.common.imageloader.ImageUtils
import com.gallafen.mall.search.model.GameDeliverItem
import com.gallafen.mall.stat.LogViewHolder
import app.resources2.IdRes2
import app.resources2.LayoutIds

/**
 * 搜索结果列表
 */
class GameBuyerResultItemHolder(itemView: View) : LogViewHolder<GameDeliverItem>(itemView) {
    companion object {
        val LAYOUT = LayoutIds.search_result_item
    }

    override fun onVisibleToUserDelay() {
        super.onVisibleToUserDelay()
        (listener as GameResultListener?)?.onItemExposed(
            data,
            itemPosition
        )
    }

    override fun onBindData(data: GameDeliverItem?) {
        super.onBindData(data)
        val titleView = helper.getView(IdRes2.tv_game_name) as TextView
        val descView = helper.getView(IdRes2.tv_game_desc) as TextView
        val icon = helper.getView(IdRes2.iv_game_icon) as ImageView
        val view = helper.getView<View>(IdRes2.account_transfer_tag)
        titleView.text = data?.data?.gameName
        // Comparing to true treats a null item, null inner data or a null flag as unsupported, so
        // the description branch runs in all those cases.
        if (data?.data?.supportAccountTransfer == true) {
            descView.visibility = View.GONE
            view.visibility = View.VISIBLE
        } else {
            view.visibility = View.GONE
            descView.visibility = View.VISIBLE
            descView.text = data?.data?.desc
        }
        ImageUtils.displayImageWithOptions(icon, data?.data?.iconUrl)
        // The listener is set again on every bind, so the lambda captures the item from this bind
        // rather than a recycled earlier one.
        itemView.setOnClickListener {
            (listener as GameResultListener?)?.onItemClick(
                data,
                itemPosition
            )
        }
    }
}
