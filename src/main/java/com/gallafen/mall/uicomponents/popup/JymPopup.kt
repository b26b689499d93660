/*
 * Builds a full-width dialog pinned to the top or the bottom of the screen from the settings
 * collected in PopupBuilder. The constructor reads the builder once. It stacks an optional title
 * row, the custom view and a button row into one vertical layout, sets that as the content and
 * then sizes the window. Each build makes a new dialog, and show2 is build followed by show. A
 * touch outside the panel cancels it.
 */
package com.gallafen.mall.uicomponents.popup

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import res.Colors
import res.Dimens

/**
 * A panel that comes in at the top or the bottom of the screen, full width: a title row (with a
 * close button when asked), the caller's content, then the negative and positive buttons that were
 * given. A button runs its action and closes the panel. Built only through [PopupBuilder].
 */
class JymPopup private constructor(context: Context, private val builder: PopupBuilder) : Dialog(context) {

    enum class Position { TOP, BOTTOM }

    init {
        // This has to come before setContentView, since Android rejects window feature requests
        // once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val spacing = context.resources.getDimensionPixelSize(Dimens.spacing)
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
            setPadding(spacing, spacing, spacing, spacing)
        }
        // When only the close button is asked for, the title text is null and shows nothing. Its
        // weight still pushes the close mark to the right end.
        if (builder.title != null || builder.showClose) {
            val titleRow = LinearLayout(context).apply { gravity = Gravity.CENTER_VERTICAL }
            titleRow.addView(TextView(context).apply {
                text = builder.title
                textSize = 16f
                setTextColor(ContextCompat.getColor(context, Colors.titleText))
            }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            if (builder.showClose) {
                titleRow.addView(TextView(context).apply {
                    text = "×"
                    textSize = 20f
                    // Closes the panel without running either button action.
                    setOnClickListener { dismiss() }
                })
            }
            root.addView(titleRow)
        }
        // Android lets a view have one parent. So a builder holding a custom view can build a
        // second panel only after that view has left the earlier one.
        builder.customView?.let { root.addView(it) }
        // Negative comes first, so it sits on the left. A missing button is dropped, and each
        // present one gets weight 1: one button spans the row and two split it in halves.
        val buttons = listOfNotNull(
            builder.negative?.let { Triple(it.first, it.second, Colors.cancelText) },
            builder.positive?.let { Triple(it.first, it.second, Colors.confirmText) }
        )
        if (buttons.isNotEmpty()) {
            val row = LinearLayout(context).apply { setPadding(0, spacing, 0, 0) }
            buttons.forEach { (label, action, color) ->
                row.addView(TextView(context).apply {
                    text = label
                    gravity = Gravity.CENTER
                    setTextColor(ContextCompat.getColor(context, color))
                    setOnClickListener {
                        // The action runs before the dismiss, so if it throws, the panel stays
                        // open.
                        action()
                        dismiss()
                    }
                }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            }
            root.addView(row)
        }
        setContentView(root)
        window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val lp = attributes.apply {
                width = WindowManager.LayoutParams.MATCH_PARENT
                height = WindowManager.LayoutParams.WRAP_CONTENT
                gravity = if (builder.position == Position.TOP) Gravity.TOP else Gravity.BOTTOM
            }
            // Writing attributes back is what makes the window apply the new width, height and
            // gravity. Any position but TOP falls to the bottom.
            attributes = lp
        }
        setCanceledOnTouchOutside(true)
    }

    class PopupBuilder(private val context: Context) {
        internal var position = Position.BOTTOM
        internal var title: String? = null
        internal var showClose = false
        internal var customView: View? = null
        internal var positive: Pair<String, () -> Unit>? = null
        internal var negative: Pair<String, () -> Unit>? = null

        fun setPosition(position: Position) = apply { this.position = position }

        fun setTitle(title: String) = apply { this.title = title }

        fun setShowClose(show: Boolean) = apply { this.showClose = show }

        fun setCustomView(view: View) = apply { this.customView = view }

        fun positiveButton(text: String, action: () -> Unit) = apply { positive = text to action }

        fun negativeButton(text: String, action: () -> Unit) = apply { negative = text to action }

        fun build(): JymPopup = JymPopup(context, this)

        /** Builds the panel and shows it. */
        fun show2(): JymPopup = build().apply { show() }
    }
}
