/*
 * Shows a list of evaluation reason tags in a flex container and lets the user toggle each one on
 * tap. The init block builds an adapter that has one item type and a click listener, and attaches
 * it to the container. Tapping a tag flips that item's selected flag and redraws. onBindData
 * replaces the adapter's contents with the bound list. Selection is stored on the reason objects,
 * not in this holder.
 */
package com.gallafen.mall.ui.dialog.evaluation

import android.content.Context
import android.util.Log
import android.view.View
import com.gallafen.mall.stat.LogViewHolder
import com.gallafen.mall.ui.MaxHeightFlexContainer
import com.r2.diablo.arch.component.hradapter.RecyclerViewAdapter
import com.r2.diablo.arch.component.hradapter.model.IObservableList
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolderFactory
import com.r2.diablo.arch.component.hradapter.viewholder.event.OnItemClickListener
import res.LayoutIds
import res.ViewIds

class EvaluationTagsViewHolder(itemView: View) : LogViewHolder<List<EvaluationReasonDTO>>(itemView) {

    companion object {
        fun getLayout() = LAYOUT
        private val LAYOUT = LayoutIds.evaluationTags
    }

    /**
     * lateinit is needed because the click listener below refers to this adapter while it is still
     * being built; taps only arrive after init has assigned it.
     */
    private lateinit var mEvaluationTagsAdapter: RecyclerViewAdapter<EvaluationReasonDTO>

    init {
        val mContext: Context = getContext()
        // every tag uses the single item type 1
        mEvaluationTagsAdapter = RecyclerViewAdapter(mContext, ItemViewHolderFactory<EvaluationReasonDTO> { _, _ ->
            1
        }.apply {
            add(
                1, EvaluationTagItemHolder.LAYOUT, EvaluationTagItemHolder::class.java, object : OnItemClickListener<EvaluationReasonDTO> {
                    override fun onItemClicked(view: View?, observableList: IObservableList<*>?, position: Int, evaluationReasonDTO: EvaluationReasonDTO?) {
                        // The flag is changed on the data object itself, so the state stays with
                        // the item even when its view is recycled.
                        evaluationReasonDTO?.isSelected = !evaluationReasonDTO?.isSelected!!
                        // The whole set is redrawn because the listener does not pass a narrower
                        // range to refresh.
                        mEvaluationTagsAdapter.notifyDataSetChanged()
                    }
                })
        })

        val evaluationTags = itemView.findViewById<MaxHeightFlexContainer>(ViewIds.evaluationTagsContainer)
        evaluationTags.setAdapter(mEvaluationTagsAdapter)
    }

    override fun onBindData(data: List<EvaluationReasonDTO>?) {
        super.onBindData(data);
        // The holder keeps no list of its own; the adapter's contents are the only copy it uses.
        mEvaluationTagsAdapter.setAll(data);
        Log.d("CDK", "onBindData: data " + data?.size)
        mEvaluationTagsAdapter.notifyDataSetChanged()
    }


}
