package com.gallafen.mall.uicomponents.popover

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

/**
 * A small bubble shown under an anchor view: a line of text, or a list of commands that closes the
 * bubble and reports the command picked. Light or dark; built only through [Builder].
 */
class JymPopover private constructor(context: Context, builder: Builder) : PopupWindow(context) {

    enum class Mode { LIGHT, DARK }

    enum class Placement { BOTTOM }

    class MenuItem(val text: String)

    private val placement = builder.placement

    init {
        val dp = context.resources.displayMetrics.density
        val dark = builder.mode == Mode.DARK
        val textColor = if (dark) Color.WHITE else 0xFF333333.toInt()
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding((12 * dp).toInt(), (8 * dp).toInt(), (12 * dp).toInt(), (8 * dp).toInt())
            background = GradientDrawable().apply {
                setColor(if (dark) 0xE6222222.toInt() else Color.WHITE)
                cornerRadius = 8 * dp
                if (!dark) setStroke(dp.toInt().coerceAtLeast(1), 0xFFE6E8EB.toInt())
            }
        }
        fun row(text: String) = TextView(context).apply {
            this.text = text
            textSize = 14f
            setTextColor(textColor)
            setPadding(0, (4 * dp).toInt(), 0, (4 * dp).toInt())
        }
        if (builder.items.isEmpty()) {
            root.addView(row(builder.contentText))
        }
        builder.items.forEachIndexed { pos, item ->
            root.addView(row(item.text).apply {
                setOnClickListener {
                    dismiss()
                    builder.listener?.invoke(pos, item)
                }
            })
        }
        contentView = root
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    /** Shows the bubble centred on [anchor], on the side its placement names. */
    private fun showAt(anchor: View) {
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        when (placement) {
            Placement.BOTTOM -> showAsDropDown(anchor, (anchor.width - contentView.measuredWidth) / 2, 0)
        }
    }

    class Builder(private val context: Context) {
        internal var mode = Mode.LIGHT
        internal var placement = Placement.BOTTOM
        internal var contentText = ""
        internal var items: List<MenuItem> = emptyList()
        internal var listener: ((Int, MenuItem) -> Unit)? = null

        fun setMode(mode: Mode) = apply { this.mode = mode }

        fun setPlacement(placement: Placement) = apply { this.placement = placement }

        fun setContentText(text: String) = apply { this.contentText = text }

        fun setItems(items: List<MenuItem>) = apply { this.items = items }

        /** Called with the position and the command picked; the bubble is closed first. */
        fun setListener(listener: (Int, MenuItem) -> Unit) = apply { this.listener = listener }

        /** Builds the bubble and shows it on [anchor]. */
        fun show(anchor: View): JymPopover = JymPopover(context, this).apply { showAt(anchor) }
    }
}
