/*
 * Binds one avatar choice in the avatar picker list, loading the item's image URL and showing or
 * hiding a check mark and border from its selected flag. A click anywhere on the row reports the
 * adapter position and the bound item to the callback given at construction. Each method first
 * asks InstrumentAPI whether its id is supported for the shared companion surgeonFlag; if so, the
 * call goes to surgeonFlag's dispatch and the local body is skipped.
 */
package com.gallafen.mall.userdetail.holder

import android.graphics.Color
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.gallafen.common.imageloader.ImageLoadView
import com.gallafen.mall.usercenter.UserCenterIds
import com.gallafen.mall.usercenter.UserCenterLayouts
import com.gallafen.mall.userdetail.SelectAvatarFragment
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder

class AvatarViewHolder(
    itemView: View,
    onItemClick: (Int, SelectAvatarFragment.AvatarItem) -> Unit
) : ItemViewHolder<SelectAvatarFragment.AvatarItem>(itemView) {
    /**
     * Both views are looked up once at construction, so the layout from getLayoutId must hold both
     * ids.
     */
    private val ivAvatar = itemView.findViewById<ImageLoadView>(UserCenterIds.ivAvatar)
    private val checkImageView = itemView.findViewById<AppCompatImageView>(UserCenterIds.ivCheck)

    companion object {
        @Transient
        private var surgeonFlag: ISurgeon? = null

        // SelectAvatarFragment item
        private val LAYOUT_ID = UserCenterLayouts.avatarItem

        fun getLayoutId(): Int {
            if (InstrumentAPI.support(surgeonFlag, "-258930754")) {
                return surgeonFlag!!.`surgeon$dispatch`("-258930754", arrayOf<Any?>(this)) as Int
            }
            return LAYOUT_ID
        }
    }

    init {
        itemView.setOnClickListener {

            if (InstrumentAPI.support(surgeonFlag, "1725763202")) {
                surgeonFlag!!.`surgeon$dispatch`("1725763202", arrayOf<Any?>(onItemClick, this, it))
            } else {
                // adapterPosition and data are read when the click happens, not at bind time, so
                // the callback gets the holder's current position and item.
                onItemClick(adapterPosition, data)
            }

        }
    }

    /**
     * Can be called without rebinding to change only the selection look: checked shows the tick
     * and an orange border, unchecked hides the tick with GONE and sets the border to 0.
     */
    fun updateChecked(isChecked: Boolean) {
        if (InstrumentAPI.support(surgeonFlag, "871682933")) {
            surgeonFlag!!.`surgeon$dispatch`("871682933", arrayOf<Any?>(this, isChecked))
            return
        }
        if (isChecked) {
            checkImageView.visibility = View.VISIBLE
            ivAvatar.setBorder(Color.parseColor("#ff9900"))
        } else {
            checkImageView.visibility = View.GONE
            ivAvatar.setBorder(0)
        }
    }

    override fun onBindItemData(data: SelectAvatarFragment.AvatarItem) {
        if (InstrumentAPI.support(surgeonFlag, "1677643033")) {
            surgeonFlag!!.`surgeon$dispatch`("1677643033", arrayOf<Any?>(this, data))
            return
        }
        super.onBindItemData(data)
        updateChecked(data.selected)
        ivAvatar.setImageUrl(data.avatarUrl)
    }
}
