/*
 * Binds one security-center list row: icon, title, unit, number and right-hand text, plus a
 * TextSwitcher that cycles through the item's left text list while the row is visible.
 * onVisibleToUser posts a runnable, and each run of startSwitch shows the next entry and posts
 * itself again. onInvisibleToUser removes the pending runnable, which ends the chain. onBindData
 * shows the first entry without animation and restyles the one background drawable by adapter
 * position.
 */
package com.gallafen.mall.main3.viewholder

import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.TextSwitcher
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.gallafen.common.imageloader.ImageLoadView
import com.gallafen.mall.main3.bean.SecurityItem
import com.gallafen.mall.main3.view.SecurityItemDrawable
import com.gallafen.mall.stat.LogViewHolder
import com.gallafen.mall.ui.resDimenFloat
import res.AnimationRes
import res.ColorRes2
import res.LayoutIds
import res.ViewIds

class SecurityCenterItemViewHolder(itemView: View) : LogViewHolder<SecurityItem>(itemView) {

    companion object {
        /**
         * Delay in milliseconds before the first switch after becoming visible and between each
         * later switch.
         */
        private const val INTERVAL_SWITCH_CONTENT = 2000L

        private val LAYOUT_ID = LayoutIds.securityCenterItem

        fun getLayoutId(): Int {
            return LAYOUT_ID
        }
    }

    private val titleImageView: ImageLoadView by lazy {
        itemView.findViewById(ViewIds.titleImage)
    }

    private val titleTextView: TextView by lazy {
        itemView.findViewById(ViewIds.titleText)
    }

    private val descSwitcher: TextSwitcher by lazy {
        itemView.findViewById(ViewIds.descSwitcher)
    }

    private val unitTextView: TextView by lazy {
        itemView.findViewById(ViewIds.unitText)
    }

    private val numberTextView: TextView by lazy {
        itemView.findViewById(ViewIds.numberText)
    }

    private val rightDescTextView: TextView by lazy {
        itemView.findViewById(ViewIds.rightDescText)
    }

    private val backgroundView: View by lazy {
        itemView.findViewById(ViewIds.background)
    }

    // 当前描述索引
    private var currentSwitcherIndex = 0

    // 自定义背景
    private val backgroundDrawable = SecurityItemDrawable()

    // 启动文本切换
    private fun startSwitch() {
        // The list is read from the bound item on every tick, so a rebind changes what the next
        // switch shows.
        val leftTextList = data?.leftTextList

        // 列表不能为空
        if (leftTextList.isNullOrEmpty()) return

        // 至少2个元素才会切换
        if (leftTextList.size == 1) return

        // If onVisibleToUser has posted more than once, this removes the extra pending run so only
        // one switch chain continues.
        itemView.removeCallbacks(runnable)

        // Wraps around: with three entries and index 2, this gives 3, which is reset to 0.
        var index = currentSwitcherIndex + 1

        // 循环切换
        if (index >= leftTextList.size) {
            index = 0
        }

        currentSwitcherIndex = index

        descSwitcher.setText(leftTextList[index])

        itemView.postDelayed(runnable, INTERVAL_SWITCH_CONTENT)
    }

    /**
     * The runnable calls startSwitch, which posts this runnable again, so switching repeats until
     * stopSwitch removes it.
     */
    private val runnable = Runnable {
        startSwitch()
    }

    init {

        // The stroke width is set once; each bind reuses this drawable and changes only its
        // position style.
        backgroundDrawable.setStrokeWidth(1f.resDimenFloat())

        descSwitcher.apply {
            inAnimation = AnimationUtils.loadAnimation(context, AnimationRes.switchIn)
            outAnimation = AnimationUtils.loadAnimation(context, AnimationRes.switchOut)
            // The switcher alternates between the TextViews this factory builds, each 12sp with at
            // most two lines ending in an ellipsis.
            setFactory {
                TextView(context).apply {
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                    maxLines = 2
                    ellipsize = TextUtils.TruncateAt.END
                    setTextColor(ContextCompat.getColor(context, ColorRes2.descText))
                }
            }
        }
    }

    override fun onInvisibleToUser() {
        super.onInvisibleToUser()
        stopSwitch()
    }

    // 停止文本切换
    private fun stopSwitch() {
        itemView.removeCallbacks(runnable)
    }

    override fun onVisibleToUser() {
        super.onVisibleToUser()
        // Only starts the delay; the first visible switch happens one interval later.
        itemView.postDelayed(runnable, INTERVAL_SWITCH_CONTENT)
    }

    override fun onBindData(data: SecurityItem?) {
        super.onBindData(data)
        titleImageView.setImageUrl(data?.icon)
        titleTextView.text = data?.title
        unitTextView.text = data?.unit
        numberTextView.text = data?.number
        rightDescTextView.text = data?.rightText

        val leftTextList = data?.leftTextList

        if (leftTextList.isNullOrEmpty()) {
            // A null or empty list clears the text; setCurrentText replaces it without playing the
            // in and out animations.
            descSwitcher.setCurrentText("")
        } else {
            descSwitcher.setCurrentText(leftTextList[0])
        }

        // 设置背景View
        backgroundDrawable.setPositionStyle(
            when {
                // FIRST is checked before LAST, so in a one-item list the only row is styled
                // FIRST.
                bindingAdapterPosition == 0 -> SecurityItemDrawable.PositionStyle.FIRST
                bindingAdapterPosition == dataList.lastIndex -> SecurityItemDrawable.PositionStyle.LAST
                else -> SecurityItemDrawable.PositionStyle.MIDDLE
            }
        )
        backgroundView.background = backgroundDrawable
    }
}
