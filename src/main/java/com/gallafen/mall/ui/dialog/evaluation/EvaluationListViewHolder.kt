/*
 * Binds an EvaluationCardData into a list row whose three options each have an icon and a text,
 * with a tip text below them. Every bind applies any "satisfaction" param to the data, resets all
 * options, restores the data's selectedEvaluation and wires the three clicks. Each click runs
 * handleSelectedView, which swaps icons and colours, shows or hides the tip from isShowTip, and
 * records the choice in selectPosition and the data. Only then does the click call the
 * EvaluationCallback with a bundle copied from the params. This holder never switches to a
 * finished image: the satisfaction value goes into the data but is not read here.
 */
package com.gallafen.mall.ui.dialog.evaluation

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import app.common.BundleBuilder2
import com.gallafen.mall.stat.LogViewHolder

import res.ColorRes2
import res.DrawableRes2
import res.LayoutIds
import res.StringRes2
import res.ViewIds

/**
 * Keeps selectPosition across clicks within one bind; resetOptionViews clears it at each bind, so
 * a recycled holder starts from EMPTY.
 */
class EvaluationListViewHolder(itemView: View) : LogViewHolder<EvaluationCardData>(itemView) {

    companion object {
        val LAYOUT: Int = LayoutIds.item_evaluation_list
    }

    // Last chosen option in this holder
    private var selectPosition = EvaluationMap.EMPTY

    /**
     * Sets tip visibility first, so a null or false isShow hides the tip even though its text is
     * set below. The new option gets its selected icon, colour and tip text, then the previous
     * option, if different, gets its unselected icon and colour. Example: previous DISSATISFIED,
     * click SATISFIED: the satisfied icon and text turn selected, the tip shows the satisfied
     * text, the dissatisfied views revert, and selectPosition becomes SATISFIED.
     */
    private fun handleSelectedView(
        position: EvaluationMap,
        isShow: Boolean?,
    ) {
        itemView.findViewById<TextView>(ViewIds.tv_evaluation_tip).visibility =
            if (isShow == true) View.VISIBLE else View.GONE

        when (position) {
            EvaluationMap.DISSATISFIED -> {
                itemView.findViewById<ImageView>(ViewIds.iv_dissatisfied)
                    .setImageResource(DrawableRes2.ic_dissatisfied_selected)
                itemView.findViewById<TextView>(ViewIds.tv_dissatisfied)
                    .setTextColor(
                        ContextCompat.getColor(
                            context,
                            ColorRes2.evaluation_text_selected
                        )
                    )
                itemView.findViewById<TextView>(ViewIds.tv_evaluation_tip)
                    .setText(StringRes2.evaluation_dissatisfied_tip)
            }
            EvaluationMap.ORDINARY -> {
                itemView.findViewById<ImageView>(ViewIds.iv_ordinary)
                    .setImageResource(DrawableRes2.ic_ordinary_selected)
                itemView.findViewById<TextView>(ViewIds.tv_ordinary)
                    .setTextColor(
                        ContextCompat.getColor(
                            context,
                            ColorRes2.evaluation_text_selected
                        )
                    )
                itemView.findViewById<TextView>(ViewIds.tv_evaluation_tip)
                    .setText(StringRes2.evaluation_ordinary_tip)
            }
            EvaluationMap.SATISFIED -> {
                itemView.findViewById<ImageView>(ViewIds.iv_satisfied)
                    .setImageResource(DrawableRes2.ic_satisfied_selected)
                itemView.findViewById<TextView>(ViewIds.tv_satisfied)
                    .setTextColor(
                        ContextCompat.getColor(
                            context,
                            ColorRes2.evaluation_text_selected
                        )
                    )
                itemView.findViewById<TextView>(ViewIds.tv_evaluation_tip)
                    .setText(StringRes2.evaluation_satisfied_tip)
            }
            else -> {}
        }

        // Reverts this holder's views for the option last chosen in this holder.
        when (selectPosition) {
            // An EMPTY previous choice has nothing to revert, as right after resetOptionViews.
            EvaluationMap.EMPTY -> {
            }
            EvaluationMap.DISSATISFIED -> {
                // Choosing the same option again skips the revert, so its highlight stays.
                if (selectPosition != position) {
                    itemView.findViewById<ImageView>(ViewIds.iv_dissatisfied)
                        .setImageResource(DrawableRes2.ic_dissatisfied_unselected)
                    itemView.findViewById<TextView>(ViewIds.tv_dissatisfied)
                        .setTextColor(
                            ContextCompat.getColor(
                                context,
                                ColorRes2.evaluation_text_unselected
                            )
                        )
                }
            }
            EvaluationMap.ORDINARY -> {
                if (selectPosition != position) {
                    itemView.findViewById<ImageView>(ViewIds.iv_ordinary)
                        .setImageResource(DrawableRes2.ic_ordinary_unselected)
                    itemView.findViewById<TextView>(ViewIds.tv_ordinary)
                        .setTextColor(
                            ContextCompat.getColor(
                                context,
                                ColorRes2.evaluation_text_unselected
                            )
                        )
                }
            }
            EvaluationMap.SATISFIED -> {
                if (selectPosition != position) {
                    itemView.findViewById<ImageView>(ViewIds.iv_satisfied)
                        .setImageResource(DrawableRes2.ic_satisfied_unselected)
                    itemView.findViewById<TextView>(ViewIds.tv_satisfied)
                        .setTextColor(
                            ContextCompat.getColor(
                                context,
                                ColorRes2.evaluation_text_unselected
                            )
                        )
                }
            }
        }
        // Set after the revert step, which needs the old value; the data copy lets a later bind
        // restore this choice.
        selectPosition = position
        data?.updateSelectedEvaluation(position)
    }
    /**
     * Returns all three options to their unselected icon and colour and clears the memory, so the
     * revert step in handleSelectedView has nothing stale to undo. The tip view is left as it is.
     */
    private fun resetOptionViews() {
        val unselected = ContextCompat.getColor(context, ColorRes2.evaluation_text_unselected)
        itemView.findViewById<ImageView>(ViewIds.iv_dissatisfied)
            .setImageResource(DrawableRes2.ic_dissatisfied_unselected)
        itemView.findViewById<TextView>(ViewIds.tv_dissatisfied).setTextColor(unselected)
        itemView.findViewById<ImageView>(ViewIds.iv_ordinary)
            .setImageResource(DrawableRes2.ic_ordinary_unselected)
        itemView.findViewById<TextView>(ViewIds.tv_ordinary).setTextColor(unselected)
        itemView.findViewById<ImageView>(ViewIds.iv_satisfied)
            .setImageResource(DrawableRes2.ic_satisfied_unselected)
        itemView.findViewById<TextView>(ViewIds.tv_satisfied).setTextColor(unselected)
        selectPosition = EvaluationMap.EMPTY
    }

    private fun mapToBundle(map: Map<String, String>): BundleBuilder2 {
        val bundle = BundleBuilder2()
        for ((key, value) in map) {
            bundle.putString(key, value)
        }
        return bundle
    }

    /**
     * The reset must come before the restore; otherwise a recycled holder could keep a highlight
     * from earlier data next to the restored one.
     */
    override fun onBindData(data: EvaluationCardData?) {
        super.onBindData(data)

        val it = data?.params()
        if (it != null) {
            val satisfaction = it["satisfaction"]
            // Only a non-null, non-empty value is parsed. It must be a decimal integer string
            // because toInt throws otherwise.
            if (!satisfaction.isNullOrEmpty()) {
                data?.updateSatisfaction(EvaluationMap.fromValue(satisfaction.toInt()))
            }
        }

        resetOptionViews()
        // The restore goes through handleSelectedView, so it also sets the tip and writes the same
        // value back into the data.
        data?.selectedEvaluation()?.let {
            handleSelectedView(it, data.isShowTip())
        }
        // Null data or null params give an empty bundle. It is copied once here and shared by all
        // three listeners.
        val map = data?.params() ?: emptyMap()
        val bundle = mapToBundle(map)
        itemView.findViewById<LinearLayout>(ViewIds.ll_dissatisfied)
            .setOnClickListener {
                val evaluationMap = EvaluationMap.DISSATISFIED
                // The view and the data are updated before the callback, so the callback sees the
                // new selectedEvaluation. A null listener skips the call, and one that is not an
                // EvaluationCallback makes the cast throw.
                handleSelectedView(evaluationMap, data?.isShowTip())
                (getListener() as EvaluationCallback?)
                    ?.onEvaluation(evaluationMap, bundle)
            }
        itemView.findViewById<LinearLayout>(ViewIds.ll_ordinary)
            .setOnClickListener {
                val evaluationMap = EvaluationMap.ORDINARY
                handleSelectedView(evaluationMap, data?.isShowTip())
                (getListener() as EvaluationCallback?)
                    ?.onEvaluation(evaluationMap, bundle)
            }
        itemView.findViewById<LinearLayout>(ViewIds.ll_satisfied)
            .setOnClickListener {
                val evaluationMap = EvaluationMap.SATISFIED
                handleSelectedView(evaluationMap, data?.isShowTip())
                (getListener() as EvaluationCallback?)
                    ?.onEvaluation(evaluationMap, bundle)
            }
    }
}
