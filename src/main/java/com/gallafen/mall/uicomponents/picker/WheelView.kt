package com.gallafen.mall.uicomponents.picker

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.MotionEvent
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import res.Dimens

/**
 * One column of [JymPicker]: its items in rows, the selected one in the middle of five visible
 * rows and shown darker. A tap on a row selects it; a drag ends on the row nearest the middle.
 * The listener hears each change of the selected index.
 */
class WheelView(context: Context) : ScrollView(context) {

    private val rowHeight = context.resources.getDimensionPixelSize(Dimens.wheelItemHeight)
    private val rows = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
    private var items: List<String> = emptyList()
    private var selectedIndex = 0
    private var listener: ((Int) -> Unit)? = null

    init {
        isVerticalScrollBarEnabled = false
        // two empty rows' room above the first item and below the last, so each can reach the middle
        rows.setPadding(0, rowHeight * 2, 0, rowHeight * 2)
        addView(rows)
    }

    fun setData(data: List<String>) {
        items = data
        rows.removeAllViews()
        data.forEachIndexed { index, text ->
            rows.addView(TextView(context).apply {
                this.text = text
                gravity = Gravity.CENTER
                setOnClickListener { select(index, true) }
            }, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, rowHeight))
        }
        select(selectedIndex.coerceIn(0, (data.size - 1).coerceAtLeast(0)), false)
    }

    fun setSelectedIndex(index: Int) = select(index.coerceIn(0, (items.size - 1).coerceAtLeast(0)), false)

    fun setOnSelectedChangeListener(listener: (Int) -> Unit) {
        this.listener = listener
    }

    fun getSelectedIndex(): Int = selectedIndex

    fun getSelectedItem(): String? = items.getOrNull(selectedIndex)

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        val handled = super.onTouchEvent(ev)
        if (ev.action == MotionEvent.ACTION_UP || ev.action == MotionEvent.ACTION_CANCEL) {
            if (items.isNotEmpty()) select(((scrollY + rowHeight / 2) / rowHeight).coerceIn(0, items.size - 1), true)
        }
        return handled
    }

    private fun select(index: Int, notify: Boolean) {
        val changed = index != selectedIndex
        selectedIndex = index
        for (i in 0 until rows.childCount) {
            (rows.getChildAt(i) as TextView).setTextColor(if (i == index) Color.parseColor("#FF111111") else Color.parseColor("#FF999999"))
        }
        post { smoothScrollTo(0, index * rowHeight) }
        if (notify && changed) listener?.invoke(index)
    }
}
