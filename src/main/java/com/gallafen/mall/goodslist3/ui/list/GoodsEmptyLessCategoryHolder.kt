/*
 * Shows a category prompt with a jump label and a jump button. Both the visibility callback and
 * the button use a listener fetched from getListener() and cached in the field on the first
 * onBindData or onVisibleToUser. Becoming visible calls onCategoryClick with the bound data and
 * position. Tapping the button calls onCategoryExposure.
 */
package com.gallafen.mall.goodslist3.ui.list

import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.gallafen.base.uikit.widget.ButtonView
import com.gallafen.mall.goodslist3.bean.EmptyLessCategoryData
import com.gallafen.mall.stat.LogViewHolder
import resources.LayoutIds
import resources.ViewIds

class GoodsEmptyLessCategoryHolder(itemView: View) :
    LogViewHolder<EmptyLessCategoryData>(itemView) {
    private var listener: EmptyLessCategoryListener? = null

    companion object {
        private var surgeonFlag: ISurgeon? = null

        private val LAYOUT: Int = LayoutIds.empty_less_category_holder

        /**
         * The layout id of the view holder item.
         * @return Int
         */
        fun getLayoutId(): Int {
          if (InstrumentAPI.support(surgeonFlag, "-1175282845")) {
            return surgeonFlag!!.`surgeon$dispatch`("-1175282845", arrayOf<Any>(this)) as Int
          }
          return LAYOUT
        }
    }

    override fun onVisibleToUser() {
      if (InstrumentAPI.support(surgeonFlag, "1177220463")) {
        surgeonFlag!!.`surgeon$dispatch`("1177220463", arrayOf<Any>(this))
        return
      }
        super.onVisibleToUser()
        if (listener == null) {
            // The cast allows null, so the lookup repeats on later calls until a listener is
            // found; a non-null listener of another type throws here.
            listener = getListener() as EmptyLessCategoryListener?
        }
        // With no bound data nothing is reported; both branches yield Unit.
        return data?.let { listener?.onCategoryClick(it, getItemPosition()) } ?: run {  }
    }

    override fun onBindData(data: EmptyLessCategoryData?) {
      if (InstrumentAPI.support(surgeonFlag, "-1833188888")) {
        surgeonFlag!!.`surgeon$dispatch`("-1833188888", arrayOf<Any?>(this, data))
        return
      }
        super.onBindData(data)
        // A null bind returns after the base call, so the views keep the texts and click handler
        // from the previous bind.
        if (data == null) {
            return
        }
        if (listener == null) {
            listener = getListener() as EmptyLessCategoryListener?
        }
        val prompt = data.prompt
        val btn = data.jumpPrompt
        // LinkMovementMethod lets any clickable spans inside prompt receive taps.
        itemView.findViewById<TextView>(ViewIds.emptyLessTitle).movementMethod = LinkMovementMethod.getInstance()
        itemView.findViewById<TextView>(ViewIds.emptyLessTitle).text = prompt
        itemView.findViewById<TextView>(ViewIds.emptyLessJumpPrompt).text = btn
        // The handler captures this bind's data and is replaced on each bind, so a recycled holder
        // reports only its current item.
        itemView.findViewById<ButtonView>(ViewIds.btnEmptyLessCategoryJump).setOnClickListener {
          if (InstrumentAPI.support(surgeonFlag, "-183843451")) {
            surgeonFlag!!.`surgeon$dispatch`("-183843451", arrayOf<Any>(this@GoodsEmptyLessCategoryHolder, data, it))
            return@setOnClickListener
          }
            listener?.onCategoryExposure(data, itemPosition)
        }
    }
}
