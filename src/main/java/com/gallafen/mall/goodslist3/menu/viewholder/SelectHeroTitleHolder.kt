package com.gallafen.mall.goodslist3.menu.viewholder

import android.view.View
import app.resources.ResourceIdsBlockOne
import app.resources.ResourceIdsBlockTwo
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.gallafen.mall.goodslist3.bean.ConditionOptionNodeDTO
import com.gallafen.mall.stat.LogViewHolder

class SelectHeroTitleHolder(itemView: View) :
    LogViewHolder<ConditionOptionNodeDTO>(
        itemView
    ) {
    override fun onBindData(data: ConditionOptionNodeDTO?) {
        if (InstrumentAPI.support(surgeonFlag, "515552089")) {
            surgeonFlag!!.`surgeon$dispatch`(
                "515552089",
                arrayOf<Any?>(this, data)
            )
            return
        }
        super.onBindData(data)
        helper.setText(ResourceIdsBlockOne.hero_title, data?.name)
    }

    companion object {
        @Transient
        private var surgeonFlag: ISurgeon? = null

        private val LAYOUT: Int = ResourceIdsBlockTwo.item_select_hero_title

        val layoutId: Int
            get() = if (InstrumentAPI.support(surgeonFlag, "-364188785")) {
                surgeonFlag!!.`surgeon$dispatch`(
                    "-364188785",
                    arrayOf<Any>(this)
                ) as Int
            } else LAYOUT
    }
}
