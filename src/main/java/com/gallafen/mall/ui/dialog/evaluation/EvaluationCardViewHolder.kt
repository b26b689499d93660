/*
 * Binds one EvaluationCardData into a rating card and lets the user pick one of three options.
 * onBindData first turns a "satisfaction" param into the data's satisfaction. A rated card then
 * gets the matching finished image; any other card gets the option row. In the option row, every
 * click goes through handleSelectedView, which recolours texts using selectPosition as the
 * previous choice and writes the choice into the data before the EvaluationCallback is told. The
 * data's selectedEvaluation lets a rebound holder restore its highlight, and one bundle copied
 * from the params is sent by all three clicks.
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
import res.ViewIds

/**
 * Shows the three-option rating card, or a finished image once a rating is known. The highlighted
 * option is remembered per holder in selectPosition.
 */
class EvaluationCardViewHolder(itemView: View) : LogViewHolder<EvaluationCardData>(itemView) {

    companion object {
        val LAYOUT: Int = LayoutIds.item_evaluation_card
    }

    // Last chosen option in this card holder
    private var selectPosition = EvaluationMap.EMPTY

    /**
     * Colours the chosen option, then reverts the previously chosen one unless it is the same
     * option, so choosing it again keeps the highlight. The reverted text is this holder's view
     * for the option last chosen in this holder.
     * EMPTY highlights nothing and resets the memory to EMPTY.
     */
    private fun handleSelectedView(
        position: EvaluationMap,
        isShow: Boolean?,
    ) {

        when (position) {
            EvaluationMap.DISSATISFIED -> {
                itemView.findViewById<TextView>(ViewIds.tv_dissatisfied)
                    .setTextColor(
                        ContextCompat.getColor(
                            context,
                            ColorRes2.evaluation_text_selected
                        )
                    )
            }
            EvaluationMap.ORDINARY -> {
                itemView.findViewById<TextView>(ViewIds.tv_ordinary)
                    .setTextColor(
                        ContextCompat.getColor(
                            context,
                            ColorRes2.evaluation_text_selected
                        )
                    )
            }
            EvaluationMap.SATISFIED -> {
                itemView.findViewById<TextView>(ViewIds.tv_satisfied)
                    .setTextColor(
                        ContextCompat.getColor(
                            context,
                            ColorRes2.evaluation_text_selected
                        )
                    )
            }
            else -> {}
        }

        // The previous choice is read here, before selectPosition is overwritten below. Example:
        // previous SATISFIED, click ORDINARY: tv_ordinary turns selected above, SATISFIED differs
        // from ORDINARY so tv_satisfied turns unselected, and selectPosition becomes ORDINARY.
        when (selectPosition) {
            EvaluationMap.EMPTY -> {
                // nothing
            }
            EvaluationMap.DISSATISFIED -> {
                if (selectPosition != position) {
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
        // Both updates come after the revert step, which needs the old value. Writing into the
        // data lets a later bind of this item restore the choice through selectedEvaluation, even
        // in another holder.
        selectPosition = position
        data?.updateSelectedEvaluation(position)
    }
    /**
     * Copies every entry as a string extra into a new builder; an empty map gives an empty
     * builder.
     */
    private fun mapToBundle(map: Map<String, String>): BundleBuilder2 {
        val bundle = BundleBuilder2()
        for ((key, value) in map) {
            bundle.putString(key, value)
        }
        return bundle
    }

    /**
     * Callers set the finish image right after this call. The else branch of onBindData undoes
     * both visibility changes, so a recycled view gets its option row back.
     */
    private fun setEvaluationFinishVisibility() {
        itemView.findViewById<LinearLayout>(ViewIds.ll_evaluation).visibility = View.GONE
        itemView.findViewById<ImageView>(ViewIds.iv_evaluation_finish).visibility = View.VISIBLE
    }

    /**
     * The param step runs before the when reads data.satisfaction(), so a rated value in params
     * shows the finished image on this same bind. Null data skips the param step and falls to the
     * else branch.
     */
    override fun onBindData(data: EvaluationCardData?) {
        super.onBindData(data)
        val it = data?.params()
        if (it != null) {
            val satisfaction = it["satisfaction"]
            // Only a non-null, non-empty value is parsed. It must be a decimal integer string
            // because toInt throws otherwise; "2" is passed on as fromValue(2).
            if (!satisfaction.isNullOrEmpty()) {
                data?.updateSatisfaction(EvaluationMap.fromValue(satisfaction.toInt()))
            }
        }
        when (data?.satisfaction()) {
            EvaluationMap.DISSATISFIED -> {
                setEvaluationFinishVisibility()
                itemView.findViewById<ImageView>(ViewIds.iv_evaluation_finish).setImageResource(DrawableRes2.img_dissatisfied_finished)
            }
            EvaluationMap.ORDINARY -> {
                setEvaluationFinishVisibility()
                itemView.findViewById<ImageView>(ViewIds.iv_evaluation_finish).setImageResource(DrawableRes2.img_ordinary_finished)
            }
            EvaluationMap.SATISFIED -> {
                setEvaluationFinishVisibility()
                itemView.findViewById<ImageView>(ViewIds.iv_evaluation_finish).setImageResource(DrawableRes2.img_satisfied_finished)
            }
            else -> {
                // EMPTY, null or any value not listed above. Show the option row again and reset
                // all three colours because this itemView may still carry state from an earlier
                // bind.
                itemView.findViewById<LinearLayout>(ViewIds.ll_evaluation).visibility = View.VISIBLE
                itemView.findViewById<ImageView>(ViewIds.iv_evaluation_finish).visibility = View.GONE
                val unselectedColor = ContextCompat.getColor(context, ColorRes2.evaluation_text_unselected)
                itemView.findViewById<TextView>(ViewIds.tv_dissatisfied)
                    .setTextColor(unselectedColor)
                itemView.findViewById<TextView>(ViewIds.tv_ordinary)
                    .setTextColor(unselectedColor)
                itemView.findViewById<TextView>(ViewIds.tv_satisfied)
                    .setTextColor(unselectedColor)
                // Restore the saved choice, then wire the options.
                data?.selectedEvaluation()?.let {
                    handleSelectedView(it, data.isShowTip())
                }
                // Null data or null params give an empty bundle. The bundle copies the params at
                // this bind and is shared by all three listeners, so later changes to the map are
                // not seen by clicks.
                val map = data?.params() ?: emptyMap()
                val bundle = mapToBundle(map)
                itemView.findViewById<LinearLayout>(ViewIds.ll_dissatisfied)
                    .setOnClickListener {
                        val evaluationMap = EvaluationMap.DISSATISFIED
                        // The view and the data are updated before the callback runs, so the
                        // callback sees selectedEvaluation already set. A null listener skips the
                        // call, and a listener that is not an EvaluationCallback makes the cast
                        // throw.
                        handleSelectedView(evaluationMap, data?.isShowTip())
                        (getListener() as EvaluationCallback?)
                            ?.onEvaluation(evaluationMap, bundle)
                    }
                // Same flow as the dissatisfied option, with ORDINARY.
                itemView.findViewById<LinearLayout>(ViewIds.ll_ordinary)
                    .setOnClickListener {
                        val evaluationMap = EvaluationMap.ORDINARY
                        handleSelectedView(evaluationMap, data?.isShowTip())
                        (getListener() as EvaluationCallback?)
                            ?.onEvaluation(evaluationMap, bundle)
                    }
                // Same flow as the dissatisfied option, with SATISFIED.
                itemView.findViewById<LinearLayout>(ViewIds.ll_satisfied)
                    .setOnClickListener {
                        val evaluationMap = EvaluationMap.SATISFIED
                        handleSelectedView(evaluationMap, data?.isShowTip())
                        (getListener() as EvaluationCallback?)
                            ?.onEvaluation(evaluationMap, bundle)
                    }
            }
        }
    }
}
