/*
 * Shows a bottom sheet that lists the filter conditions taken from the bean and offers a single
 * confirm button. The init block builds everything in order. It parses bean.displayTravelContent
 * as a JSON array of strings, fills the title and content views, styles the button according to
 * whether filters exist and bean.subscribeStatus, and wires the click and dismiss handlers.
 * DialogListener receives onShown from show(), onConfirm from the button and onDismissed once on
 * dismissal, after which the listener is cleared. hasFilter and confirmDismiss carry state from
 * init and from the button click to show() and the dismiss handler.
 */
package com.gallafen.mall.goodslist3.dialog

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import app.resources.ColorRes2
import app.resources.ResString
import app.resources.ResourceIdsBlockOne
import app.resources.ResourceIdsBlockThree
import app.resources.ResourceIdsBlockTwo
import com.alibaba.fastjson.JSON
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.gallafen.operation.api.FloatBallBean
import com.noober.background.drawable.DrawableCreator
import com.r2.diablo.arch.component.navigation.Navigation
import com.r2.diablo.arch.library.base.util.DeviceUtils

class NoFindGoodsSubscribeDialog(
    context: Context,
    bean: FloatBallBean,
    var dialogListener: DialogListener? = null
) : BottomSheetDialog(context, ResourceIdsBlockThree.dialogTheme) {

    /**
     * Set once in init, to true only when the parsed filter list is non-empty, and reported by
     * show() through onShown.
     */
    private var hasFilter: Boolean = false
    /**
     * Set by the confirm click and read by the dismiss handler to choose the onDismissed type,
     * then reset to false there.
     */
    private var confirmDismiss: Boolean = false

    private val splitterColor: Int
    private val cornersRadius: Float
    private val strokeWidth: Float
    /**
     * Assigned in init before setButtonStyle or showButtonStyle run; until then their null-safe
     * calls would style nothing.
     */
    private var confirmButton: AppCompatTextView? = null

    init {
        splitterColor = ContextCompat.getColor(context, ColorRes2.strokeColor)

        // Converted from dp once so every button background reuses the same 20dp radius and 0.5dp
        // stroke.
        cornersRadius = DeviceUtils.dpToPxFloat(context, 20f)
        strokeWidth = DeviceUtils.dpToPxFloat(context, 0.5f)

        setCanceledOnTouchOutside(true)
        val view = View.inflate(context, ResourceIdsBlockTwo.noFindGoodsLayout, null)

        setContentView(view)
        findViewById<View>(ResourceIdsBlockOne.close)?.setOnClickListener { dismiss() }

        // A parse failure or null content yields null, which the check below treats the same as an
        // empty list.
        val filterContent: List<String>? = try {
            JSON.parseArray(bean.displayTravelContent, String::class.java)
        } catch (ex: Exception) {
            null
        }
        val filterTitleView: TextView? = findViewById(ResourceIdsBlockOne.filterTitleView)
        val filterContentView: TextView? = findViewById(ResourceIdsBlockOne.filterContentView)
        confirmButton = findViewById(ResourceIdsBlockOne.confirmButton)
        if (filterContent.isNullOrEmpty()) {
            hasFilter = false
            filterTitleView?.setText(ResString.noFilterTitle)
            confirmButton?.text = "前往筛选"
            setButtonStyle(false)
            filterContentView?.setText("暂无筛选条件，可前往筛选面板完成商品筛选~")
        } else {
            hasFilter = true
            filterTitleView?.setText(ResString.filterTitle)
            showButtonStyle(bean)
            // For example, ["A","B"] becomes "A | B", and the loop colors indices 1 to 4 with
            // splitterColor.
            val filterListContent = filterContent.joinToString(TAG_SPLITTER)
            val spanContent = SpannableString(filterListContent)
            var start = 0
            while (start != -1) {
                // Searching from start and then stepping past the separator moves forward through
                // each occurrence once; separators inside a filter value are colored too.
                start = filterListContent.indexOf(TAG_SPLITTER, start)
                if (start == -1) {
                    break
                }
                spanContent.setSpan(
                    ForegroundColorSpan(splitterColor),
                    start,
                    start + TAG_SPLITTER.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                start += TAG_SPLITTER.length
            }
            filterContentView?.text = spanContent
        }

        // The click does not dismiss the dialog; the listener receives the dialog to do so, with
        // type 1 when filters exist and 2 when there are none.
        confirmButton?.setOnClickListener {
            confirmDismiss = true
            dialogListener?.onConfirm(
                this,
                if (filterContent.isNullOrEmpty()) 2 else 1
            )
        }

        // Fires for every dismissal path, including close, outside touch and the filter entry;
        // nulling the listener stops any later callbacks unless dialogListener is assigned again.
        setOnDismissListener {
            dialogListener?.onDismissed(if (!confirmDismiss) 1 else 0)
            dialogListener = null
            confirmDismiss = false
        }

        // Dismisses first, so onDismissed reports type 1 unless confirm was pressed earlier, and
        // then navigates to bean.targetUrl.
        findViewById<View>(ResourceIdsBlockOne.filterEntry)?.setOnClickListener {
            dismiss()
            Navigation.jumpTo(bean.targetUrl, Bundle.EMPTY)
        }

        ((view.parent as? View)?.setBackgroundColor(Color.TRANSPARENT))
    }

    /**
     * The checked style adds a stroke in the stroke color; the unchecked style has only a fill and
     * rounded corners.
     */
    private fun setButtonStyle(isChecked: Boolean) {
        if (isChecked) {
            //选中
            confirmButton?.setTextColor(
                ContextCompat.getColor(getContext(), ColorRes2.checkedTextColor)
            )
            confirmButton?.background = DrawableCreator.Builder()
                .setSolidColor(ContextCompat.getColor(getContext(), ColorRes2.checkedFillColor))
                .setCornersRadius(cornersRadius)
                .setStrokeWidth(strokeWidth)
                .setStrokeColor(ContextCompat.getColor(getContext(), ColorRes2.strokeColor))
                .build()
        } else {
            //非选中
            confirmButton?.setTextColor(
                ContextCompat.getColor(getContext(), ColorRes2.uncheckedTextColor)
            )
            confirmButton?.background = DrawableCreator.Builder()
                .setSolidColor(ContextCompat.getColor(getContext(), ColorRes2.uncheckedFillColor))
                .setCornersRadius(cornersRadius)
                .build()
        }
    }

    private fun showButtonStyle(bean: FloatBallBean) {
        if (bean.subscribeStatus) {
            setButtonStyle(true)
            confirmButton?.text = "订阅管理"
        } else {
            setButtonStyle(false)
            confirmButton?.text = "开启订阅"
        }
    }

    /**
     * onShown is called after the sheet is shown, and only while a listener is still attached.
     */
    override fun show() {
        super.show()
        dialogListener?.onShown(hasFilter)
    }

    /**
     * Re-applies showButtonStyle, so the button's colors and text follow the new
     * bean.subscribeStatus.
     */
    fun updateSubscribeStatus(bean: FloatBallBean) {
        showButtonStyle(bean)
    }

    interface DialogListener {

        fun onShown(hasFilter: Boolean)

        fun onConfirm(dialog: NoFindGoodsSubscribeDialog, type: Int)

        /**
         * @param type 1:未经确认按钮关闭;0:点击确认按钮后关闭
         */
        fun onDismissed(type: Int)
    }

    companion object {
        /**
         * Used both to join the filter strings and to locate the spans to color, so the two always
         * match.
         */
        private const val TAG_SPLITTER = " | "
    }
}
