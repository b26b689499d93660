/*
 * Shows one second-level condition option as a bordered label whose look follows the option's
 * isSelected flag, and passes clicks to the adapter's listener. The selector drawable built from
 * the two border builders switches between the orange and grey outline by view state. As a result,
 * onBindData only has to set isSelected, the typeface and the background. A null item hides the
 * row until it is bound again with data.
 */
package com.gallafen.mall.goodslist3.ui.menu.viewholder

import android.graphics.Color
import android.graphics.Typeface
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.gallafen.mall.goodslist3.R
import com.gallafen.mall.goodslist3.bean.ConditionOptionNodeDTO
import com.gallafen.mall.stat.LogViewHolder
import com.noober.background.drawable.DrawableCreator
import com.r2.diablo.arch.component.hradapter.viewholder.event.OnItemClickListener
import com.r2.diablo.arch.library.base.util.DeviceUtils
import com.r2.diablo.sdk.passport.account.core.util.setGone

class OptionSecondGroupViewHolder(item: View) : LogViewHolder<ConditionOptionNodeDTO>(item) {

    /**
     * Stroke width and corner radius shared by both border builders below.
     */
    private val dp1 = DeviceUtils.dpToPxFloat(context, 1f)
    private val dp4 = DeviceUtils.dpToPxFloat(context, 4f)
    private val backgroundDrawableSelected = DrawableCreator.Builder()
        .setCornersRadius(dp4)
        .setStrokeWidth(dp1)
        .setStrokeColor(borderColorSelected)
    private val backgroundDrawableDefault = DrawableCreator.Builder()
        .setCornersRadius(dp4)
        .setStrokeWidth(dp1)
        .setStrokeColor(borderColorDefault)
    /**
     * Selected and pressed states use the orange outline, while unselected and unpressed states
     * use the grey one. build() is called on every bind to give the name view its background.
     */
    private val backgroundDrawable = DrawableCreator.Builder()
        .setSelectedDrawable(backgroundDrawableSelected.build())
        .setPressedDrawable(backgroundDrawableSelected.build())
        .setUnPressedDrawable(backgroundDrawableDefault.build())
        .setUnSelectedDrawable(backgroundDrawableDefault.build())

    private val nameTextView = item.findViewById<AppCompatTextView>(R.id.item_level_2_name_tv_u1)

    override fun onBindData(data: ConditionOptionNodeDTO?) {
        super.onBindData(data)
        // A null item hides the whole row and skips the rest of the binding.
        data ?: run {
            itemView.setGone()
            return@onBindData
        }
        // Undoes the hide from an earlier null bind, because a recycled row keeps its old
        // visibility.
        itemView.visibility = View.VISIBLE
        nameTextView.text = data.name
        nameTextView.isSelected = data.isSelected
        nameTextView.typeface = Typeface.defaultFromStyle(
            if (data.isSelected) {
                Typeface.BOLD
            } else {
                Typeface.NORMAL
            }
        )
        nameTextView.background = backgroundDrawable.build()
        // The listener is cast to OnItemClickListener and receives the whole dataList, the clicked
        // view and the position read at the moment of the click.
        itemView.setOnClickListener {
            (listener as OnItemClickListener<ConditionOptionNodeDTO>?)?.onItemClicked(itemView, dataList, bindingAdapterPosition, data)
        }
    }

    companion object {
        private val LAYOUT_ID: Int = R.layout.item_level_2_options_2u
        private val borderColorSelected = Color.parseColor("#FF9900")
        private val borderColorDefault = Color.parseColor("#EBEBEB")

        fun getLayoutId(): Int {
            return LAYOUT_ID
        }
    }

}
