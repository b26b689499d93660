/*
 * Shared base for the buy-with-confidence card holders. It reports a card exposure when the
 * delayed visibility callback fires and a click when the card is tapped. Both reports go through
 * statCard with a "brandingcard" block position of itemPosition + 1.
 */
package com.gallafen.mall.main3.viewholder

import android.text.TextUtils
import android.view.View
import com.gallafen.mall.main3.bean.BuyWithConfidence
import com.gallafen.mall.stat.LogViewHolder
import com.gallafen.mall.utils.SpmUtils
import com.r2.diablo.arch.component.navigation.Navigation
import app.home.HomeStatReporter
import app.home.StatBean

abstract class BaseBuyWithConfidenceItemViewHolder(itemView: View) : LogViewHolder<BuyWithConfidence>(itemView) {


    /**
     * Returns without reporting when no bean is bound. isShow is true for exposure and false for
     * click. The bean's hash is passed as the last argument.
     */
    private fun statCard(isShow: Boolean) {
        (data ?: return).let {
            HomeStatReporter.reportStat(isShow, StatBean().apply {
                spm = HomeStatReporter.buildBlockPosition("brandingcard", "${itemPosition + 1}")
                position = itemPosition + 1
                title = it.title
                url = it.targetUrl
            }, it.hashCode())
        }
    }

    override fun onVisibleToUserDelay() {
        super.onVisibleToUserDelay()
        statCard(true)
    }

    override fun onBindData(data: BuyWithConfidence?) {
        super.onBindData(data)
        // Inside the listener, data is the bind parameter captured here, while statCard reads the
        // holder's property. The click is reported even when there is no url to open.
        itemView.setOnClickListener {
            if (!TextUtils.isEmpty(data?.targetUrl)) {
                // The same spm that statCard reports is appended to the target url before
                // navigating.
                Navigation.jumpTo(SpmUtils.appendSpm(data?.targetUrl, HomeStatReporter.buildBlockPosition("brandingcard", "${itemPosition + 1}")), null)
            }
            statCard(false)
        }
    }
}
