/*
 * Shows a picker in a popup anchored to the bottom of the screen, with one scrolling wheel per
 * column under a bar holding cancel, title and confirm. Builder collects the title, columns,
 * default indices and callbacks, and build() hands itself to the constructor. The init block
 * builds the view tree, filling wheels in column order, and then wraps that tree in a JymPopup.
 * The confirm click reads every wheel in that same order and reports parallel lists of items and
 * indices. All callbacks are read from the builder only when an event fires.
 */
package com.gallafen.mall.uicomponents.picker

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.gallafen.mall.uicomponents.popup.JymPopup
import res.Colors
import res.Dimens

class JymPicker private constructor(
    context: Context,
    private val builder: Builder
) {

    private val popup: JymPopup
    private val wheels = mutableListOf<WheelView>()

    /**
     * The click handlers built here refer to popup before it is assigned below; this works because
     * they only run on a click after init has finished.
     */
    init {
        val contentView = buildContentView(context)
        val popupBuilder = JymPopup.PopupBuilder(context)
            .setPosition(JymPopup.Position.BOTTOM)
            .setCustomView(contentView)
            .setShowClose(false)
        // setTitle on the popup is called only when a title was given; otherwise the popup builder
        // keeps its own default.
        builder.title?.let { popupBuilder.setTitle(it) }
        popup = popupBuilder.build()
    }

    private fun buildContentView(context: Context): View {
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams =
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        root.addView(buildTopBar(context))

        val divider = View(context).apply {
            setBackgroundColor(ContextCompat.getColor(context, Colors.divider))
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                (0.5f * context.resources.displayMetrics.density).toInt()
            ).apply {
                topMargin = context.resources.getDimensionPixelSize(Dimens.spacing)
            }
        }
        root.addView(divider)

        val wheelsLayout = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = android.view.Gravity.CENTER
            layoutParams =
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }

        // The wheel area shows five item rows, so an item height of 40 px gives a height of 200
        // px.
        val wheelHeight = context.resources.getDimensionPixelSize(Dimens.wheelItemHeight) * 5
        builder.columns.forEachIndexed { index, items ->
            val wheel = WheelView(context).apply {
                setData(items)
                // Columns without a matching default fall back to 0: three columns with indices
                // (2) start at 2, 0 and 0.
                val defaultIndex = builder.indices.getOrNull(index) ?: 0
                setSelectedIndex(defaultIndex)
                // The listener receives the column position first and the new row second.
                setOnSelectedChangeListener { selectedIndex ->
                    builder.selectedChangeListener?.invoke(index, selectedIndex)
                }
            }
            wheels.add(wheel)
            // Width 0 with weight 1 splits the row equally, so every column gets the same width.
            wheelsLayout.addView(wheel, LinearLayout.LayoutParams(0, wheelHeight, 1f))
        }

        root.addView(wheelsLayout)
        return root
    }

    private fun buildTopBar(context: Context): LinearLayout {
        val confirmColor = ContextCompat.getColor(context, Colors.confirmText)
        val cancelColor = ContextCompat.getColor(context, Colors.cancelText)
        val titleColor = ContextCompat.getColor(context, Colors.titleText)

        val padding = context.resources.getDimensionPixelSize(Dimens.spacing)
        val container = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = android.view.Gravity.CENTER_VERTICAL
            // The bottom padding is 0 because the divider's top margin already gives the space
            // below the bar.
            setPadding(padding, padding, padding, 0)
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }

        val cancel = AppCompatTextView(context).apply {
            text = "取消"
            setTextSize(android.util.TypedValue.COMPLEX_UNIT_SP, 14f)
            setTextColor(cancelColor)
            // The caller's cancel callback runs before the popup is dismissed.
            setOnClickListener {
                builder.cancelListener?.invoke()
                popup.dismiss()
            }
        }
        container.addView(cancel, LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ))

        val titleView = AppCompatTextView(context).apply {
            // An empty title still takes the weighted middle slot, so confirm stays on the right
            // edge.
            text = builder.title ?: ""
            setTextSize(android.util.TypedValue.COMPLEX_UNIT_SP, 14f)
            setTextColor(titleColor)
            gravity = android.view.Gravity.CENTER
        }
        container.addView(titleView, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))

        val confirm = AppCompatTextView(context).apply {
            text = "确定"
            setTextSize(android.util.TypedValue.COMPLEX_UNIT_SP, 14f)
            setTextColor(confirmColor)
            setOnClickListener {
                // A wheel whose getSelectedItem() returns null adds an empty string here, so this
                // list keeps the same positions as indices.
                val selected = wheels.map { it.getSelectedItem() ?: "" }
                // Both lists follow the order of wheels, so position i in each list refers to
                // column i.
                val indices = wheels.map { it.getSelectedIndex() }
                builder.confirmListener?.invoke(selected, indices)
                popup.dismiss()
            }
        }
        container.addView(confirm, LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ))

        return container
    }

    fun show() {
        popup.show()
    }

    /**
     * Every setter returns this for chaining, and the property setters are private, so values can
     * only change through these methods.
     */
    class Builder(private val context: Context) {
        var title: String? = null
            private set
        var columns: List<List<String>> = emptyList()
            private set
        var indices: List<Int> = emptyList()
            private set
        var confirmListener: ((List<String>, List<Int>) -> Unit)? = null
            private set
        var cancelListener: (() -> Unit)? = null
            private set
        var selectedChangeListener: ((Int, Int) -> Unit)? = null
            private set

        fun setTitle(title: String): Builder {
            this.title = title
            return this
        }

        /**
         * Each list becomes one wheel, in argument order, and a second call replaces all earlier
         * columns.
         */
        fun setColumns(vararg columns: List<String>): Builder {
            this.columns = columns.toList()
            return this
        }

        /**
         * Indices are matched to columns by position, and any extras beyond the column count are
         * never read.
         */
        fun setIndices(vararg indices: Int): Builder {
            this.indices = indices.toList()
            return this
        }

        fun setConfirmListener(listener: (List<String>, List<Int>) -> Unit): Builder {
            this.confirmListener = listener
            return this
        }

        fun setCancelListener(listener: () -> Unit): Builder {
            this.cancelListener = listener
            return this
        }

        fun setSelectedChangeListener(listener: (Int, Int) -> Unit): Builder {
            this.selectedChangeListener = listener
            return this
        }

        fun build(): JymPicker {
            return JymPicker(context, this)
        }

        /**
         * Builds the picker and shows it at once, returning it so the caller can show it again
         * later.
         */
        fun buildAndShow(): JymPicker {
            val picker = build()
            picker.show()
            return picker
        }
    }
}
