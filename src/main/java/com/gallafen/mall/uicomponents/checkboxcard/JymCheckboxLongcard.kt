/*
 * A horizontal card that places caller-supplied children to the left of a checkbox that only
 * displays state, with an optional small badge pinned to the top end corner. Children from XML or
 * addView are redirected into a weighted inner container. The card's own row and badge attach
 * directly to the frame. A tap anywhere toggles selection through setCardSelected, which keeps the
 * checkbox, the row's fill and stroke, and the single listener in step. Showing the badge moves
 * the row down by badgeTopMargin, and hiding it sets that margin back to zero.
 */
package com.gallafen.mall.uicomponents.checkboxcard

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import app.res.ColorRes2
import app.res.DrawableIds
import app.res.StyleableRes
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.gallafen.mall.uicomponents.checkbox.JymCheckBox

class JymCheckboxLongcard @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val cornerRadius = resources.getDimensionPixelSize(DrawableIds.cardCornerRadius).toFloat()
    private val padding = resources.getDimensionPixelSize(DrawableIds.cardPadding)
    private val strokeWidth = resources.getDimensionPixelSize(DrawableIds.cardStrokeWidth)
    /**
     * 8 dp in whole pixels, truncated; a density of 2.75 gives 22 px.
     */
    private val badgeTopMargin = (resources.displayMetrics.density * 8).toInt()

    private val selectedStrokeColor = ContextCompat.getColor(context, ColorRes2.cardStrokeSelected)
    private val unselectedFillColor = ContextCompat.getColor(context, ColorRes2.cardFill)
    private val selectedFillColor = ContextCompat.getColor(context, ColorRes2.cardFillSelected)
    private val badgeBackgroundColor = ContextCompat.getColor(context, ColorRes2.badgeBackground)
    private val badgeTextColor = ContextCompat.getColor(context, ColorRes2.badgeText)

    private val contentLayout: LinearLayoutCompat = LinearLayoutCompat(context).apply {
        orientation = LinearLayoutCompat.HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        setPadding(padding, padding, padding, padding)
    }
    private val contentContainer: FrameLayout = FrameLayout(context)
    /**
     * The checkbox is neither clickable nor focusable and hides its label, so touches on it reach
     * the card's own click listener and the box only mirrors selected.
     */
    private val checkBox: JymCheckBox = JymCheckBox(context).apply {
        setShowLabel(false)
        isClickable = false
        isFocusable = false
        val size = resources.getDimensionPixelSize(DrawableIds.checkBoxSize)
        layoutParams = LinearLayoutCompat.LayoutParams(
            size,
            size
        ).apply {
            marginStart = padding
        }
    }
    private val badgeView: AppCompatTextView = AppCompatTextView(context).apply {
        visibility = View.GONE
        setTextColor(badgeTextColor)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
        val badgePadding = (resources.displayMetrics.density * 3).toInt()
        setPadding(badgePadding, badgePadding, badgePadding, badgePadding)
        background = GradientDrawable().apply {
            setColor(badgeBackgroundColor)
            cornerRadius = 3 * resources.displayMetrics.density
        }
        // This LayoutParams is FrameLayout's, so the gravity pins the badge to the card's top end
        // corner.
        layoutParams = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT,
            Gravity.TOP or Gravity.END
        )
    }

    private var selected = false
    private var checkedChangeListener: ((Boolean) -> Unit)? = null

    init {
        // A width of zero with weight 1 gives the container all the row width the checkbox does
        // not use.
        contentLayout.addView(contentContainer, LinearLayoutCompat.LayoutParams(
            0,
            LinearLayoutCompat.LayoutParams.WRAP_CONTENT,
            1.0f
        ))
        contentLayout.addView(checkBox)
        // This calls the frame's addView directly; the override would route these two views to the
        // same place. The badge is added second, so it draws over the row.
        super.addView(contentLayout, -1, LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        ))
        super.addView(badgeView, -1, badgeView.layoutParams)
        attrs?.let { attributes ->
            context.obtainStyledAttributes(
                attributes,
                StyleableRes.checkboxLongcard,
                defStyleAttr,
                0
            ).apply {
                // Selection is applied before the click listener exists and before any
                // checked-change listener can be set, so nothing is notified here.
                setCardSelected(getBoolean(StyleableRes.checkboxLongcardSelected, false))
                val text = getString(StyleableRes.checkboxLongcardBadgeText)
                // The text is read before recycle; the badge is applied afterwards, once the row
                // is attached and updateBadgeMargin can read its FrameLayout params.
                recycle()
                if (!text.isNullOrEmpty()) {
                    setBadgeText(text)
                }
            }
        }
        isClickable = true
        isFocusable = true
        setOnClickListener { view ->
            val surgeonFlag = `$surgeonFlag`;
            if (InstrumentAPI.support(surgeonFlag, "-1131392790")) {
                surgeonFlag!!.`surgeon$dispatch`("-1131392790", arrayOf(this, view));
                return@setOnClickListener;
            }
            setCardSelected(!selected)
        }
        // Both calls below cover the unselected default, because setCardSelected(false) returns
        // early and would leave the checkbox and background unset.
        checkBox.isChecked = selected
        updateBackground()
    }

    // Only the internal views attach here directly; other children go into the content area.
    override fun addView(child: View?, index: Int, params: ViewGroup.LayoutParams?) {
        val surgeonFlag = `$surgeonFlag`;
        if (InstrumentAPI.support(surgeonFlag, "-750251917")) {
            surgeonFlag!!.`surgeon$dispatch`("-750251917", arrayOf(this, child, index, params));
            return;
        }
        // Null children are dropped. Any other child goes into contentContainer with the caller's
        // index and params, so two XML children stack on each other as in a FrameLayout.
        when (child) {
            contentLayout, badgeView -> super.addView(child, index, params)
            null -> Unit
            else -> contentContainer.addView(child, index, params)
        }
    }

    fun setCardSelected(value: Boolean) {
        val surgeonFlag = `$surgeonFlag`;
        if (InstrumentAPI.support(surgeonFlag, "1199780450")) {
            surgeonFlag!!.`surgeon$dispatch`("1199780450", arrayOf(this, value));
            return;
        }
        // Repeated values stop here, so the tick, background and listener change only on a real
        // change.
        if (selected == value) return
        selected = value
        checkBox.isChecked = value
        updateBackground()
        checkedChangeListener?.invoke(value)
    }

    /**
     * Only one listener is kept, and a later call replaces it; it is not called with the current
     * state.
     */
    fun setOnCheckedChangeListener(listener: (Boolean) -> Unit) {
        val surgeonFlag = `$surgeonFlag`;
        if (InstrumentAPI.support(surgeonFlag, "-1707197337")) {
            surgeonFlag!!.`surgeon$dispatch`("-1707197337", arrayOf(this, listener));
            return;
        }
        checkedChangeListener = listener
    }

    fun setBadgeText(text: String?) {
        val surgeonFlag = `$surgeonFlag`;
        if (InstrumentAPI.support(surgeonFlag, "-419878233")) {
            surgeonFlag!!.`surgeon$dispatch`("-419878233", arrayOf(this, text));
            return;
        }
        // Null or empty text hides the badge, and the old text stays in the view unseen.
        if (text.isNullOrEmpty()) {
            badgeView.visibility = View.GONE
        } else {
            badgeView.text = text
            badgeView.visibility = View.VISIBLE
        }
        updateBadgeMargin()
    }

    private fun updateBadgeMargin() {
        val surgeonFlag = `$surgeonFlag`;
        if (InstrumentAPI.support(surgeonFlag, "872395295")) {
            surgeonFlag!!.`surgeon$dispatch`("872395295", arrayOf(this));
            return;
        }
        // The cast relies on contentLayout having been added with FrameLayout params in init;
        // calling this before that add would find null params.
        val layoutParams = contentLayout.layoutParams as LayoutParams
        val targetTopMargin = if (badgeView.visibility == View.VISIBLE) {
            badgeTopMargin
        } else {
            0
        }
        // Reassigning layoutParams requests a new layout, so this happens only when the margin
        // actually changes.
        if (layoutParams.topMargin != targetTopMargin) {
            layoutParams.topMargin = targetTopMargin
            contentLayout.layoutParams = layoutParams
        }
    }

    private fun updateBackground() {
        val surgeonFlag = `$surgeonFlag`;
        if (InstrumentAPI.support(surgeonFlag, "-871816760")) {
            surgeonFlag!!.`surgeon$dispatch`("-871816760", arrayOf(this));
            return;
        }
        // The unselected state sets no stroke, so only a selected card draws a border.
        val background = GradientDrawable().apply {
            cornerRadius = this@JymCheckboxLongcard.cornerRadius
            if (selected) {
                setColor(selectedFillColor)
                setStroke(strokeWidth, selectedStrokeColor)
            } else {
                setColor(unselectedFillColor)
            }
        }
        // The background goes on the row rather than the card, so the badge margin above it stays
        // unpainted.
        contentLayout.background = background
    }

    companion object {
        // Hotfix hook; when set, calls are dispatched to the patch instead.
        @Transient
        private var `$surgeonFlag`: ISurgeon? = null
    }

}
