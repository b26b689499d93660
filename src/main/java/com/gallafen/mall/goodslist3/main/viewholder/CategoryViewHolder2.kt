/*
 * Binds one category entry into a list row. The row's text shows the entry's name. Its selected
 * state, bold typeface and indicator all follow what the listener, treated as a
 * CategoryItemCallback, reports for that entry. Clicks go back to the same listener with the entry
 * and its position. Every method first asks InstrumentAPI whether the hotfix hook handles that
 * call, and if it does, it hands the call over and skips the rest of its own body.
 */
package com.gallafen.mall.goodslist3.main.viewholder

import android.graphics.Typeface
import android.view.View
import android.widget.TextView
import app.resources.ResourceIdsBlockOne
import app.resources.ResourceIdsBlockTwo
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.gallafen.mall.goodslist3.bean.GoodsCategoryBean
import com.gallafen.mall.goodslist3.main.view.CategoryItemCallback
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder

// Hotfix hook; stays null unless a patch is installed.
@Transient
private var surgeonFlag: ISurgeon? = null

class CategoryViewHolder2(itemView: View) : ItemViewHolder<GoodsCategoryBean>(itemView) {
    /**
     * The entry may be null; the text then becomes null and the listener is asked about a null
     * item.
     */
    override fun onBindItemData(item: GoodsCategoryBean?) {
        if (InstrumentAPI.support(surgeonFlag, "231875256")) {
            surgeonFlag!!.`surgeon$dispatch`("231875256", arrayOf<Any?>(this, item))
            return
        }
        super.onBindItemData(data)
        (helper.b(ResourceIdsBlockOne.textView) as TextView).run {
            text = item?.name
            // A null listener or a null answer compares unequal to true, so the row stays
            // unselected; a listener of any other type makes the cast throw.
            isSelected = (listener as CategoryItemCallback?)?.isItemSelected(item) == true
            // Runs after the line above, so isSelected here is the value just set.
            typeface = Typeface.defaultFromStyle(
                if (isSelected) {
                    Typeface.BOLD
                } else {
                    Typeface.NORMAL
                }
            )
            // Keeps the indicator's selected state equal to the text's, so both show the same
            // state.
            helper.b<View>(ResourceIdsBlockOne.selectedIndicator).isSelected = isSelected
        }
        // Each bind replaces the previous click listener. itemPosition is read when the click
        // happens, not at bind time.
        helper.a()?.setOnClickListener {
            if (InstrumentAPI.support(surgeonFlag, "1544824531")) {
                surgeonFlag!!.`surgeon$dispatch`("1544824531", arrayOf<Any?>(this, item, it))
                return@setOnClickListener
            }
            (listener as CategoryItemCallback?)?.onItemClick(item, itemPosition)
        }
    }

    companion object {
        private val LAYOUT_ID = ResourceIdsBlockTwo.categoryItem
        /**
         * Returns the fixed category item layout unless the hook supplies another value.
         */
        val layoutId: Int
            get() {
                if (InstrumentAPI.support(surgeonFlag, "-997390324")) {
                    return surgeonFlag!!.`surgeon$dispatch`("-997390324", arrayOf<Any?>(this)) as Int
                }
                return LAYOUT_ID
            }
    }
}
