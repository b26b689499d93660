package com.gallafen.mall.goodslist3.search

import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.resources.ResourceIdsBlockOne
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.gallafen.mall.goodslist3.bean.SearchWord
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder

class GoodsSearchTagItemViewHolder(itemView: View) :
        ItemViewHolder<SearchWord>(itemView) {
    public override fun onBindItemData(item: SearchWord) {
        if (InstrumentAPI.support(surgeonFlag, "-207638931")) {
            surgeonFlag!!.`surgeon$dispatch`(
                "-207638931",
                arrayOf<Any?>(this, item)
            )
            return
        }
        super.onBindItemData(item)
        val tag = helper.findView(ResourceIdsBlockOne.tag_text) as TextView
        tag.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
        tag.text = item.data
        itemView.setOnClickListener { v ->
            if (InstrumentAPI.support(
                    surgeonFlag,
                    "-614961120"
                )
            ) {
                surgeonFlag!!.`surgeon$dispatch`(
                    "-614961120",
                    arrayOf<Any?>(this@GoodsSearchTagItemViewHolder, item, v)
                )
                return@setOnClickListener
            }
            val listener =
                listener as SearchTagListener?
            listener?.onWordClick(item)
        }
        val delete = helper.findView(ResourceIdsBlockOne.tag_delete) as ImageView
        delete.setOnClickListener { v ->
            if (InstrumentAPI.support(
                    surgeonFlag,
                    "1179224225"
                )
            ) {
                surgeonFlag!!.`surgeon$dispatch`(
                    "1179224225",
                    arrayOf<Any?>(this@GoodsSearchTagItemViewHolder, item, v)
                )
                return@setOnClickListener
            }
            val listener =
                listener as SearchTagListener?
            listener?.onWordRemove(item)
        }
    }

    companion object {
        @Transient
        private var surgeonFlag: ISurgeon? = null
    }
}
