/*
 * Binds one security-area card to a list row and reports show and click stats for it. onBindData
 * fills the title, HTML description, cover image, tips and button text, and sets three click
 * targets (the whole card, the video cover and the action button). Each target reports a click
 * stat with its own area label, then navigates to its own URL with the block position appended.
 * onVisibleToUserDelay reports one show stat per area label from the holder's data.
 */
package com.gallafen.mall.main3.viewholder

import android.view.View
import android.widget.TextView
import androidx.core.text.HtmlCompat
import com.gallafen.common.imageloader.ImageLoadView
import com.gallafen.common.imageloader.ImageUtils
import com.gallafen.mall.main3.bean.SecurityArea
import com.gallafen.mall.stat.LogViewHolder
import com.gallafen.mall.utils.SpmUtils
import com.r2.diablo.arch.component.navigation.Navigation
import vd.LayoutIds
import vd.ViewIds
import app.home.HomeStatReporter
import app.home.StatBean

class SecurityAreaViewHolder(itemView: View) : LogViewHolder<SecurityArea>(itemView) {

    private val titleTextView: TextView? = itemView.findViewById(ViewIds.title)
    private val descTextView: TextView? = itemView.findViewById(ViewIds.desc)
    private val videoCoverImageView: ImageLoadView? = itemView.findViewById(ViewIds.videoCover)
    private val tipsTextView: TextView? = itemView.findViewById(ViewIds.tips)
    private val actionButton: TextView? = itemView.findViewById(ViewIds.actionButton)

    /**
     * isShow selects a show or click report, and area is the label of the part involved. The
     * position is one-based while itemId is not: row 0 reports spm block "1" and position 1, but
     * itemId "0". The last argument comes from the bean's string form.
     */
    private fun statCard(isShow: Boolean, bean: SecurityArea?, area: String) {
        val statBean = StatBean().apply {
            spm = HomeStatReporter.buildBlockPosition("securitycenter", (itemPosition + 1).toString())
            position = itemPosition + 1
            title = bean?.title
            itemId = itemPosition.toString()
            url = bean?.actionTargetUrl
            btnName = area
        }
        HomeStatReporter.reportStat(isShow, statBean, bean.toString().hashCode())
    }

    override fun onVisibleToUserDelay() {
        super.onVisibleToUserDelay()
        // Uses the same three labels as the click handlers below, so each clickable part gets a
        // matching show record.
        arrayOf("\u5361\u7247", "\u89c6\u9891", "\u4e3e\u62a5\u4e2d\u5fc3").forEach {
            statCard(true, data, it)
        }
    }

    override fun onBindData(data: SecurityArea?) {
        super.onBindData(data)
        // Null data returns before any view or listener is touched.
        data ?: return
        itemView.setOnClickListener {
            statCard(false, data, "\u5361\u7247")
            Navigation.jumpTo(SpmUtils.appendSpm(data.targetUrl, HomeStatReporter.buildBlockPosition("securitycenter")), null)
        }
        titleTextView?.text = data.title
        // A null desc becomes empty text, and the legacy mode turns HTML tags into styled text.
        descTextView?.text = HtmlCompat.fromHtml(data.desc ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY)
        ImageUtils.loadImage(videoCoverImageView, data.videoCoverUrl)
        videoCoverImageView?.setOnClickListener {
            statCard(false, data, "\u89c6\u9891")
            Navigation.jumpTo(SpmUtils.appendSpm(data.videoTargetUrl, HomeStatReporter.buildBlockPosition("securitycenter")), null)
        }
        tipsTextView?.text = data.actionGuideText
        actionButton?.text = data.actionButtonText
        actionButton?.setOnClickListener {
            statCard(false, data, "\u4e3e\u62a5\u4e2d\u5fc3")
            Navigation.jumpTo(SpmUtils.appendSpm(data.actionTargetUrl, HomeStatReporter.buildBlockPosition("securitycenter")), null)
        }
    }

    companion object {
        private val LAYOUT_ID = LayoutIds.securityArea

        fun getLayoutId() = LAYOUT_ID
    }
}
