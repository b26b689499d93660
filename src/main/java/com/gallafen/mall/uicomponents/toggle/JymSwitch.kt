/*
 * A SwitchCompat whose track and thumb are built in code as pill and circle shapes, in one of two
 * sizes. The size comes from an XML attribute or from setSwitchSize. The init block reads the
 * size, and applyStyle then picks the matching dimensions, clears the tint lists, replaces both
 * drawables and requests a new layout. The track switches between its on and off colors with the
 * checked state, while the thumb is a single oval with the same inset on every side.
 */
package com.gallafen.mall.uicomponents.toggle

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.InsetDrawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import app.res.Colors
import app.res.Dimens
import app.res.Styleables

/**
 * 自定义尺寸的 Switch，提供默认与小号两档 track 与 thumb。
 *
 * applyStyle 时把 trackTintList / thumbTintList 显式置空，让自绘的 drawable 不被着色。
 */
class JymSwitch @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : SwitchCompat(context, attrs, defStyleAttr) {

    /**
     * value matches the integer in the XML attribute; fromValue maps any unknown integer, for
     * example 5, to DEFAULT.
     */
    enum class SwitchSize(val value: Int) {
        DEFAULT(0),
        SMALL(1);

        companion object {
            fun fromValue(v: Int): SwitchSize = entries.firstOrNull { it.value == v } ?: DEFAULT
        }
    }

    /**
     * Assigning this field alone does not restyle the switch; setSwitchSize assigns it and then
     * rebuilds the drawables.
     */
    private var switchSize: SwitchSize = SwitchSize.DEFAULT

    // track 开/关与 thumb 的颜色
    private val colorTrackOn = ContextCompat.getColor(context, Colors.jymSwitchTrackOn)
    private val colorTrackOff = ContextCompat.getColor(context, Colors.jymSwitchTrackOff)
    private val colorThumb = ContextCompat.getColor(context, Colors.jymSwitchThumb)

    // 两档尺寸的 track、thumb 以及 thumb 内边距
    private val defTrackW = resources.getDimensionPixelSize(Dimens.jym_switch_track_w)
    private val defTrackH = resources.getDimensionPixelSize(Dimens.jym_switch_track_h)
    private val defThumb = resources.getDimensionPixelSize(Dimens.jym_switch_thumb)
    private val smallTrackW = resources.getDimensionPixelSize(Dimens.jym_switch_small_track_w)
    private val smallTrackH = resources.getDimensionPixelSize(Dimens.jym_switch_small_track_h)
    private val smallThumb = resources.getDimensionPixelSize(Dimens.jym_switch_small_thumb)
    /**
     * The thumb's intrinsic size is the thumb dimension plus this inset on each side; for example,
     * a 20 px thumb with a 2 px inset gives 24 px.
     */
    private val thumbInset = resources.getDimensionPixelSize(Dimens.jym_switch_thumb_inset)

    init {
        // No on/off label is drawn, so only the drawables set the switch's appearance.
        showText = false
        textOn = ""
        textOff = ""
        attrs?.let {
            // Only the size attribute is read; if it is absent, it falls back to 0, which is
            // DEFAULT.
            val ta = context.obtainStyledAttributes(it, Styleables.JymSwitch, defStyleAttr, 0)
            switchSize = SwitchSize.fromValue(ta.getInt(Styleables.JymSwitch_jym_jymSwitchSize, 0))
            ta.recycle()
        }
        // Runs last in init, so the size from XML and all color and dimension fields are already
        // set.
        applyStyle()
    }

    private fun applyStyle() {
        scaleX = 1f
        scaleY = 1f

        val w = if (switchSize == SwitchSize.SMALL) smallTrackW else defTrackW
        val h = if (switchSize == SwitchSize.SMALL) smallTrackH else defTrackH
        val thumb = if (switchSize == SwitchSize.SMALL) smallThumb else defThumb

        // 清空 tintList，避免自绘的 drawable 被着色
        trackTintList = null
        thumbTintList = null

        trackDrawable = buildTrack(w, h)
        thumbDrawable = buildThumb(thumb)

        // The minimum width equals the track width, and with zero padding no extra space is added
        // beside the track.
        switchMinWidth = w
        switchPadding = 0

        // The drawables and minimum width may change after the first layout, so the switch is
        // remeasured and redrawn.
        requestLayout()
        invalidate()
    }

    private fun buildTrack(w: Int, h: Int): Drawable {
        val sld = StateListDrawable()
        // The checked state must be added first: StateListDrawable uses the first matching entry,
        // and the empty state set below matches every state.
        sld.addState(
            intArrayOf(android.R.attr.state_checked),
            buildTrackPill(w, h, colorTrackOn),
        )
        sld.addState(
            intArrayOf(),
            buildTrackPill(w, h, colorTrackOff),
        )
        return sld
    }

    private fun buildTrackPill(w: Int, h: Int, color: Int): GradientDrawable {
        return GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            // A radius of half the height makes both ends semicircles; for example, a height of 20
            // gives a radius of 10.
            cornerRadius = h / 2f
            setColor(color)
            setSize(w, h)
        }
    }

    private fun buildThumb(size: Int): Drawable {
        val body = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(colorThumb)
            setSize(size, size)
        }
        return InsetDrawable(body, thumbInset)
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // A disabled switch is drawn at 40% opacity, and enabling it resets alpha to 1, replacing
        // any alpha set elsewhere.
        alpha = if (enabled) 1f else 0.4f
    }

    fun setSwitchSize(size: SwitchSize) {
        switchSize = size
        applyStyle()
    }
}
