/*
 * Shows a list row that switches between a selection mode and a normal mode. In selection mode a
 * checkbox slides in and the row content shifts right. In normal mode the buttons in the action
 * strip can be tapped. The row content comes from an inner view holder, built through
 * attachInternalViewHolderFactory and placed in flContainer, and binding and delayed visibility
 * are passed on to it. Call initItemView and attachInternalViewHolderFactory before binding,
 * because onBindData only wires clicks on buttons that already exist, and forwarding does nothing
 * while the inner holder is null. The listener's runtime type decides whether taps report
 * selection toggles or action-button presses.
 */
package com.gallafen.mall.recyclerview.select

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.graphics.Color
import android.util.TypedValue.COMPLEX_UNIT_DIP
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.children
import com.gallafen.mall.recyclerview.swiped.SwipeActionViewHolder as SwipeActionProvider
import com.gallafen.mall.stat.LogViewHolder
import com.r2.diablo.arch.component.hradapter.model.IObservableList
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolderFactory
import com.r2.diablo.arch.component.hradapter.viewholder.ViewHolderCreator
import res.ColorIds
import res.LayoutIds
import res.ViewIds
import com.gallafen.base.common.DensityUtils as DensityUtil
import link.VisibleDelayCallback

class SimpleSelectViewHolder<T : SelectItem>(itemView: View) : LogViewHolder<T>(itemView), SwipeActionProvider {
    /**
     * Holds the mode last applied by startAnimator. It starts false to match untranslated views,
     * so a first bind with selection disabled does not move anything.
     */
    var preSelectEnable = false //上一次的选择状态

    /**
     * Stays null until attachInternalViewHolderFactory succeeds, and the forwarding calls are
     * skipped while it is null.
     */
    private var internalViewHolder: LogViewHolder<T>? = null

    override fun onCreateView(convertView: View?) {
        super.onCreateView(convertView)
    }

    /**
     * Builds one action button and appends it to llAction, sized from vo.width in dp and filling
     * the strip's height; Color.parseColor throws on a color string it cannot parse.
     */
    private fun createItemView(vo: ActionItem) {
        val view = TextView(context).apply {
            setTextSize(COMPLEX_UNIT_DIP, 12f)
            val textColor = ResourcesCompat.getColor(context.resources, ColorIds.action_text_color, null)
            setTextColor(textColor)

            text = vo.text
            setBackgroundColor(Color.parseColor(vo.backgroundColor))
            gravity = android.view.Gravity.CENTER
        }

        val actionLayout = itemView.findViewById<ViewGroup>(ViewIds.llAction)
        val layoutParams = LinearLayoutCompat.LayoutParams(DensityUtil.dp2px(context, vo.width), MATCH_PARENT).apply {
            gravity = android.view.Gravity.CENTER_VERTICAL
        }
        actionLayout.addView(view, layoutParams)
    }

    override fun actionView(): View {
        return itemView.findViewById<LinearLayoutCompat>(ViewIds.llAction)
    }

    override fun contentView(): View {
        return itemView.findViewById<ConstraintLayout>(ViewIds.clSelectGroup)
    }

    override fun getActionWidth(): Float = super.getActionWidth()

    override fun onBindData(data: T?) {
        // Stores selectEnable, or null when data is null, as the tag of the container's first
        // child; the count check avoids getChildAt on an empty container.
        val layoutCount = itemView?.findViewById<FrameLayout>(ViewIds.flContainer)?.childCount ?: 0
        if (layoutCount > 0) {
            itemView.findViewById<FrameLayout>(ViewIds.flContainer).getChildAt(0).tag = data?.selectEnable
        }
        if (data == null || !data.selectEnable) {
            startAnimator(false)
            itemView.findViewById<FrameLayout>(ViewIds.flSelect).visibility = View.GONE
        } else {
            val compoundButton = itemView.findViewById<CheckBox>(ViewIds.cbSelect)
            startAnimator(data.selectEnable)
            compoundButton.visibility = View.VISIBLE
            itemView.findViewById<FrameLayout>(ViewIds.flSelect).visibility = View.VISIBLE
            compoundButton.isChecked = data.isSelected
        }

        // A listener of the other type, or no listener, yields null here, so the matching clicks
        // do nothing.
        val callBack = try {
            listener as? SelectCallback<T>
        } catch (e: Exception) {
            null
        }

        val action = try {
            listener as? ((Int, Int, SelectItem?) -> Unit)
        } catch (e: Exception) {
            null
        }

        // Listeners are set again on every bind because the holder is reused. The index passed is
        // the child index in llAction, so it follows the order in which items were given to
        // initItemView.
        if (data == null || !data.selectEnable) {
            itemView.findViewById<LinearLayoutCompat>(ViewIds.llAction).apply {
                children.forEachIndexed { index, view ->
                    view.setOnClickListener { action?.invoke(itemPosition, index, data) }
                }
            }
        } else {
            itemView.findViewById<FrameLayout>(ViewIds.flSelect).setOnClickListener {
                // Reports the toggled value without changing the checkbox; the checkbox updates on
                // the next bind from data.isSelected.
                callBack?.onItemSelected(itemPosition, data, !data.isSelected)
            }
        }
    }

    fun initItemView(vararg items: ActionItem) {
        // fold adds each button to the strip and sums the widths; for example, items of 60 and 80
        // dp make a 140 dp strip.
        val actionWidth = items.fold(0.0, { value, item ->
            createItemView(item)
            value + item.width
        })
        itemView.findViewById<LinearLayoutCompat>(ViewIds.llAction).apply {
            layoutParams.width = DensityUtil.dp2px(this@SimpleSelectViewHolder.context, actionWidth)
        }
    }

    override fun onBindListItemData(datas: IObservableList<*>?, position: Int, data: T?) {
        super.onBindListItemData(datas, position, data)
        // Passes the whole data list and the position to the inner holder, not just this item.
        internalViewHolder?.bindItem(getDataList(), position)
    }

    override fun onVisibleToUserDelay() {
        super.onVisibleToUserDelay()
        (internalViewHolder as? VisibleDelayCallback<*>)?.openOnVisibleToUserDelay()
    }

    fun startAnimator(selectEnable: Boolean) {
        // Returns early when the requested mode is already applied, so rebinding a row does not
        // restart the shift.
        if (selectEnable == preSelectEnable) {
            return
        }
        val translationX = if (selectEnable) {
            DensityUtil.dp2px(context, 39.0).toFloat()
        } else {
            0f
        }
        val checkBoxAnim = ObjectAnimator.ofFloat(itemView.findViewById<CheckBox>(ViewIds.cbSelect), "translationX", itemView.findViewById<CheckBox>(ViewIds.cbSelect).getTranslationX(), translationX)
        val itemAnim = ObjectAnimator.ofFloat(itemView.findViewById<FrameLayout>(ViewIds.flContainer), "translationX", itemView.findViewById<FrameLayout>(ViewIds.flContainer).getTranslationX(), translationX)
        //组装在一起的动画集
        val set = AnimatorSet()
        set.playTogether(checkBoxAnim, itemAnim)
        // A zero duration makes the jump instant; the shift goes from the current translationX to
        // dp2px(39) when enabling and back to 0 when disabling.
        set.setDuration(0)
        //开始一起执行
        set.start()
        preSelectEnable = selectEnable
    }

    fun attachInternalViewHolderFactory(internalItemType: Int, factory: ItemViewHolderFactory<*>) {

        // Looks up the creator for internalItemType and creates the holder with flContainer as
        // parent. A missing creator, a cast mismatch or any exception leaves the holder null, and
        // then no view is added.
        internalViewHolder = try {
            (factory.viewHolderCreators?.get(internalItemType) as? ViewHolderCreator<*>)?.create(itemView.findViewById<FrameLayout>(ViewIds.flContainer), internalItemType) as? LogViewHolder<T>
        } catch (e: Exception) {
            null
        }
        val contentView: FrameLayout = itemView.findViewById(ViewIds.flContainer)
        internalViewHolder?.itemView?.let { contentView.addView(it) }
    }

    /**
     * width is in dp and defaults to 60; backgroundColor goes straight to Color.parseColor.
     */
    class ActionItem(
        val text: String,
        val backgroundColor: String,
        val width: Double = 60.0
    )

    companion object {
        /**
         * The layout must contain llAction, clSelectGroup, flContainer, flSelect and cbSelect,
         * since this holder finds each of them by id.
         */
        private val LAYOUT_ID = LayoutIds.item_simple_select

        @LayoutRes
        fun getLayoutId(): Int {
            return LAYOUT_ID
        }
    }
}
