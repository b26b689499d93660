/*
 * A framed card that flips a selected state on each tap and repaints its rounded background, using
 * a different stroke width and colour while selected. Construction reads the starting state from
 * XML, installs the click toggle and then paints once. setCardSelected is the only path that
 * changes the state; it repaints and then notifies the single registered listener. Every method,
 * and the click lambda, first offers the call to the shared static hook and skips its own body
 * when the hook accepts it.
 */
package com.gallafen.mall.uicomponents.checkboxcard

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import app.res.ColorRes2
import app.res.DrawableIds
import app.res.StyleableRes
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI

class JymCheckboxCard @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val cornerRadius = resources.getDimensionPixelSize(DrawableIds.cardCornerRadius).toFloat()
    private val padding = resources.getDimensionPixelSize(DrawableIds.cardPadding)
    private val selectedStrokeWidth = resources.getDimensionPixelSize(DrawableIds.cardStrokeWidth)
    /**
     * One dp in whole pixels, truncated by toInt, so a density of 1.5 gives 1 px.
     */
    private val unselectedStrokeWidth = (resources.displayMetrics.density * 1).toInt()
    private val unselectedStrokeColor = ContextCompat.getColor(context, ColorRes2.cardStroke)
    private val selectedStrokeColor = ContextCompat.getColor(context, ColorRes2.cardStrokeSelected)
    private val fillColor = ContextCompat.getColor(context, ColorRes2.cardBackground)

    private var selected = false
    private var checkedChangeListener: ((Boolean) -> Unit)? = null

    init {
        setPadding(padding, padding, padding, padding)
        isClickable = true
        isFocusable = true
        attrs?.let { attributes ->
            context.obtainStyledAttributes(
                attributes,
                StyleableRes.checkboxCard,
                defStyleAttr,
                0
            ).apply {
                // This runs before any listener can be registered, so a card selected in XML
                // notifies no one.
                setCardSelected(getBoolean(StyleableRes.checkboxCardSelected, false))
                recycle()
            }
        }
        setOnClickListener { view ->
            val surgeonFlag = `$surgeonFlag`;
            if (InstrumentAPI.support(surgeonFlag, "-508152411")) {
                surgeonFlag!!.`surgeon$dispatch`("-508152411", arrayOf(this, view));
                return@setOnClickListener;
            }
            // Clicks go through setCardSelected, so taps and calls from code share the same
            // repaint and notify steps.
            setCardSelected(!selected)
        }
        // Needed for the unselected default, because setCardSelected(false) returns early when the
        // state already matches and would leave the card without a background.
        updateBackground()
    }

    fun setCardSelected(value: Boolean) {
        val surgeonFlag = `$surgeonFlag`;
        if (InstrumentAPI.support(surgeonFlag, "925984478")) {
            surgeonFlag!!.`surgeon$dispatch`("925984478", arrayOf(this, value));
            return;
        }
        // Repeated values stop here, so the listener fires only on a real change.
        if (selected == value) return
        selected = value
        updateBackground()
        checkedChangeListener?.invoke(value)
    }

    /**
     * Only one listener is kept, and a later call replaces it; the new listener is not called with
     * the current state.
     */
    fun setOnCheckedChangeListener(listener: (Boolean) -> Unit) {
        val surgeonFlag = `$surgeonFlag`;
        if (InstrumentAPI.support(surgeonFlag, "1721570787")) {
            surgeonFlag!!.`surgeon$dispatch`("1721570787", arrayOf(this, listener));
            return;
        }
        checkedChangeListener = listener
    }

    private fun updateBackground() {
        val surgeonFlag = `$surgeonFlag`;
        if (InstrumentAPI.support(surgeonFlag, "-710450364")) {
            surgeonFlag!!.`surgeon$dispatch`("-710450364", arrayOf(this));
            return;
        }
        // A fresh drawable is built on each repaint, using the stroke width and colour pair for
        // the current state.
        val drawable = GradientDrawable().apply {
            cornerRadius = this@JymCheckboxCard.cornerRadius
            setColor(fillColor)
            if (selected) {
                setStroke(selectedStrokeWidth, selectedStrokeColor)
            } else {
                setStroke(unselectedStrokeWidth, unselectedStrokeColor)
            }
        }
        background = drawable
    }

    companion object {
        // Hotfix hook; when set, calls are dispatched to the patch instead.
        @Transient
        private var `$surgeonFlag`: ISurgeon? = null
    }

}
