package com.gallafen.mall.goodslist3.menu.viewholder

import android.view.View
import android.widget.ImageView
import app.resources.ResourceIdsBlockOne
import app.resources.ResourceIdsBlockTwo
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.gallafen.common.imageloader.ImageUtils
import com.gallafen.mall.goodslist3.bean.ConditionOptionNodeDTO
import com.gallafen.mall.stat.LogViewHolder

class SelectHeroItemHolder(itemView: View) :
    LogViewHolder<ConditionOptionNodeDTO>(
        itemView
    ) {
    override fun onBindData(data: ConditionOptionNodeDTO?) {
        if (InstrumentAPI.support(surgeonFlag, "2040942080")) {
            surgeonFlag!!.`surgeon$dispatch`(
                "2040942080",
                arrayOf<Any?>(this, data)
            )
            return
        }
        super.onBindData(data)
        if (data == null) {
            return
        }
        helper.setText(ResourceIdsBlockOne.hero_name, data.name)
        ImageUtils.loadImage(helper.findView(ResourceIdsBlockOne.hero_icon) as ImageView, data.iconUrl)
        itemView.isSelected = data.isSelected
        val selected: Boolean = data.isSelected
        val selectImg = helper.findView(ResourceIdsBlockOne.hero_selected) as ImageView
        selectImg.visibility = if (selected) View.VISIBLE else View.GONE
        itemView.setOnClickListener { view ->
            if (InstrumentAPI.support(
                    surgeonFlag,
                    "-708507099"
                )
            ) {
                surgeonFlag!!.`surgeon$dispatch`(
                    "-708507099",
                    arrayOf<Any?>(this@SelectHeroItemHolder, data, selected, view)
                )
                return@setOnClickListener
            }
            val listener =
                listener as SelectHeroItemListener?
            listener?.onOptionClick(data, selected, itemPosition)
        }
    }

    companion object {
        @Transient
        private var surgeonFlag: ISurgeon? = null

        private val LAYOUT: Int = ResourceIdsBlockTwo.item_select_hero

        val layoutId: Int
            get() = if (InstrumentAPI.support(surgeonFlag, "-45456202")) {
                surgeonFlag!!.`surgeon$dispatch`(
                    "-45456202",
                    arrayOf<Any>(this)
                ) as Int
            } else LAYOUT
    }
}
