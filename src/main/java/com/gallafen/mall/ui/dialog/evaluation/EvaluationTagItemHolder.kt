/*
 * Binds one EvaluationReasonDTO into a tag whose text shows the name and whose text colour and
 * background follow isSelected. Both backgrounds are built once per holder, a stroked one for
 * selected and a plain one for unselected, and each bind picks one.
 */
package com.gallafen.mall.ui.dialog.evaluation

import android.graphics.drawable.Drawable
import android.view.View

import androidx.core.content.ContextCompat

import com.gallafen.mall.stat.LogViewHolder
import com.gallafen.mall.ui.resDimenFloat
import com.noober.background.drawable.DrawableCreator
import com.noober.background.view.BLTextView

import res.ColorRes2
import res.LayoutIds
import res.ViewIds

class EvaluationTagItemHolder(itemView: View) : LogViewHolder<EvaluationReasonDTO>(itemView) {

    companion object {
        val LAYOUT: Int = LayoutIds.item_evaluation_tag
    }

    /**
     * Built in property initialisers, so context must be usable when the holder is constructed.
     * The radius and stroke width pass through resDimenFloat first.
     */
    private val selectedDrawable: Drawable = DrawableCreator.Builder()
        .setCornersRadius(4f.resDimenFloat())
        .setSolidColor(ContextCompat.getColor(context, ColorRes2.tag_bg_selected))
        .setStrokeWidth(1f.resDimenFloat())
        .setStrokeColor(ContextCompat.getColor(context, ColorRes2.tag_stroke_selected))
        .build()

    private val unselectedDrawable: Drawable = DrawableCreator.Builder()
        .setCornersRadius(4f.resDimenFloat())
        .setSolidColor(ContextCompat.getColor(context, ColorRes2.tag_bg_unselected))
        .build()

    /**
     * Null data or a null isSelected counts as unselected, and a null name sets empty text.
     */
    override fun onBindData(data: EvaluationReasonDTO?) {
        super.onBindData(data)
        itemView.findViewById<BLTextView>(ViewIds.tv_tag).text = data?.name
        itemView.findViewById<BLTextView>(ViewIds.tv_tag).setTextColor(
            ContextCompat.getColor(context, if (data?.isSelected == true) ColorRes2.tag_text_selected else ColorRes2.tag_text_unselected)
        )
        itemView.findViewById<BLTextView>(ViewIds.tv_tag).background =
            if (data?.isSelected == true) selectedDrawable else unselectedDrawable
    }
}
