/*
 * Binds one subscription entry: it sets the subscribe button's state, text and border and the
 * status tag from isSubscribe, and forwards button and item clicks to the listener cast as
 * SubscribeActionListener. It parses travelContent into tags joined into one colored line of text.
 * A coroutine then checks the rendered line count to decide whether the expand/collapse control
 * appears. The expandStatus field is shared by that check, the expand click handler and showTags,
 * which applies it to the views.
 */
package com.gallafen.mall.goodslist3.ui.menu.viewholder

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import app.resources.ColorRes2
import app.resources.DrawableIds
import app.resources.ResourceIdsBlockOne
import app.resources.ResourceIdsBlockTwo
import com.gallafen.base.uikit.widget.ButtonView
import com.gallafen.mall.goodslist3.menu.SubscribeGoodsOptionFragment.SubscribeActionListener
import com.gallafen.mall.goodslist3.menu.bean.GoodsListSearchSubscribeDTO
import com.gallafen.mall.goodslist3.menu.bean.SubscribeItemBean
import com.gallafen.mall.utils.getViewScope
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder
import com.r2.diablo.arch.library.base.util.JsonUtils
import com.r2.diablo.sdk.passport.account.core.util.setGone
import com.r2.diablo.sdk.passport.account.core.util.setVisible
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * 主要展示，订阅内容
 */
class SubscribeGoodsOptionViewHolder(itemView: View) : ItemViewHolder<GoodsListSearchSubscribeDTO>(itemView) {

    companion object {
        /**
         * 标签超过三行就收起
         */
        private const val EXPAND_LINES = 3
        /**
         * Used both to join the tags and to find the ranges to color, so changing it keeps both
         * steps in step.
         */
        private const val TAG_SPLITTER = " | "

        private val LAYOUT_ID: Int = ResourceIdsBlockTwo.subscribeGoodsOptionLayout

        fun getLayoutId(): Int {
            return LAYOUT_ID
        }
    }

    /**
     * 订阅中
     */
    private val subscribeStatusTag: View = itemView.findViewById(ResourceIdsBlockOne.subscribeStatusTag)

    /**
     * 展开收起按钮
     */
    private val expandTextView: TextView = itemView.findViewById(ResourceIdsBlockOne.expandText)

    private val tagTextView: TextView = itemView.findViewById(ResourceIdsBlockOne.tagText)

    /**
     * 一个遮罩，收起的时候显示
     */
    private val expandFadeView: View = itemView.findViewById(ResourceIdsBlockOne.expandFade)

    /**
     * Resolved once per holder and reused for every splitter span.
     */
    private val splitterColor = ContextCompat.getColor(getContext(), ColorRes2.splitterColor)

    /**
     * Held so that onDetachedFromWindow can cancel a line check that has not run yet.
     */
    private var calculateLineJob: Job? = null

    /**
     * false means collapsed: the text is capped at EXPAND_LINES and the fade overlay is shown.
     */
    private var expandStatus = false

    /**
     * Applies expandStatus to the max lines, the fade overlay, the button label and the arrow
     * icon. The stored flag alone changes nothing on screen.
     */
    private fun showTags() {
        if (expandStatus) {
            tagTextView.maxLines = Int.MAX_VALUE
            expandFadeView.setGone()
            expandTextView.text = "收起"
            expandTextView.setCompoundDrawablesWithIntrinsicBounds(
                0, 0, DrawableIds.collapseArrow, 0
            )
        } else {
            tagTextView.maxLines = EXPAND_LINES
            expandFadeView.setVisible()
            expandTextView.text = "展开"
            expandTextView.setCompoundDrawablesWithIntrinsicBounds(
                0, 0, DrawableIds.expandArrow, 0
            )
        }
    }

    override fun onDetachedFromWindow() {
        calculateLineJob?.cancel()
        super.onDetachedFromWindow()
    }

    override fun onBindItemData(data: GoodsListSearchSubscribeDTO) {
        super.onBindItemData(data)
        helper.setOnClickListener(ResourceIdsBlockOne.subscribeButton) {
            (listener as SubscribeActionListener?)?.onItemListChanged(dataList, itemPosition)
        }
        val subButton = helper.getView(ResourceIdsBlockOne.subscribeButton) as ButtonView
        // Selection is the inverse of subscription, so an unsubscribed item gets the selected
        // button style.
        subButton.isSelected = !data.isSubscribe
        subButton.text = if (data.isSubscribe) "取消订阅" else "订阅"
        subButton.setBorderStoke(
            AppCompatResources.getColorStateList(
                context,
                if (data.isSubscribe) ColorRes2.splitterColor else ColorRes2.subscribeBorderColor
            )
        )
        subscribeStatusTag.visibility = if (data.isSubscribe) View.VISIBLE else View.GONE
        helper.setOnClickListener(ResourceIdsBlockOne.itemContainer) {
            (listener as SubscribeActionListener?)?.onItemClick(data, itemPosition)
        }
        // Entries whose value is null or empty are dropped. A parse exception yields null, which
        // shows the same placeholder as an empty list.
        val tagList = try {
            JsonUtils.parseList(data.travelContent, SubscribeItemBean::class.java)
                .filter { !it.value.isNullOrEmpty() }
        } catch (e: Exception) {
            null
        }
        if (tagList.isNullOrEmpty()) {
            tagTextView.text = "无筛选项"
        } else {
            val text = tagList.joinToString(TAG_SPLITTER) {
                // With displayType "1" the tag shows label and value. Otherwise it shows the value
                // only. For example, tags (A, x, "1") and (B, y, "0") give "A:x | y".
                if (it.displayType == "1") {
                    "${it.label}:${it.value}"
                } else it.value.orEmpty()
            }
            val spannableText = SpannableString(text)
            // Each search restarts after the end of the previous splitter. In "A:x | y" the
            // splitter spans 3 to 6, and the next search from 6 returns -1.
            var dividerIndex = text.indexOf(TAG_SPLITTER)
            while (dividerIndex != -1) {
                spannableText.setSpan(
                    ForegroundColorSpan(splitterColor), dividerIndex,
                    dividerIndex + TAG_SPLITTER.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                dividerIndex = text.indexOf(TAG_SPLITTER, dividerIndex + TAG_SPLITTER.length)
            }
            tagTextView.text = spannableText
        }
        // Toggles expandStatus and redraws. The control is only visible when the line check found
        // more than EXPAND_LINES lines.
        expandTextView.setOnClickListener {
            expandStatus = !expandStatus
            showTags()
        }
        // 计算标签是否超过规定行数，超过则显示展开，收起按钮
        calculateLineJob = tagTextView.getViewScope().launch(Dispatchers.Main) {
            // lineCount is read in a later main-thread dispatch, not inline during binding. With 5
            // lines the control appears and the state resets to collapsed at 3 lines. With 3 or
            // fewer lines, the control and the fade are both hidden.
            if (tagTextView.lineCount > EXPAND_LINES) {
                expandTextView.setVisible()
                expandStatus = false
                showTags()
            } else {
                expandTextView.setGone()
                expandFadeView.setGone()
            }
        }
    }
}
