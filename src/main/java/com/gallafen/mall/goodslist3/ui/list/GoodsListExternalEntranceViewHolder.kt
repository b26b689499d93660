/*
 * Binds an ExternalEntrance to a list row that shows an image and an optional corner tip, and
 * reports exposure and clicks to a listener cast to EntranceListener. Each bind sets the tip's
 * horizontal offset, loads the image URL and shows the tip only when there is corner text. A click
 * opens targetUrl when it is present and then notifies the listener with the adapter position.
 */
package com.gallafen.mall.goodslist3.ui.list

import android.view.View
import android.widget.TextView
import app.resources.ResourceIdsBlockOne
import app.resources.ResourceIdsBlockTwo
import com.gallafen.common.imageloader.ImageLoadView
import com.gallafen.mall.goodslist3.bean.ExternalEntrance
import com.gallafen.mall.stat.LogViewHolder
import com.r2.diablo.arch.component.navigation.Navigation
import com.r2.diablo.arch.library.base.util.DeviceUtils
import com.r2.diablo.sdk.passport.account.core.util.setGone
import com.r2.diablo.sdk.passport.account.core.util.setVisible

class GoodsListExternalEntranceViewHolder(itemView: View) :
    LogViewHolder<ExternalEntrance>(itemView) {
    private val entranceImageView: ImageLoadView? = itemView.findViewById(ResourceIdsBlockOne.iv_entrance)
    private val tipsTextView = itemView.findViewById<TextView>(ResourceIdsBlockOne.tv_tips)
    /**
     * A 10dp offset, converted to pixels once per holder, used only when the data has no
     * tagTranslationX.
     */
    private val tipsTranslationXDefault: Float = DeviceUtils.dpToPxFloat(itemView.context, 10f)

    /**
     * Runs after the base exposure handling; a non-null listener that is not an EntranceListener
     * makes this cast throw ClassCastException.
     */
    override fun onVisibleToUserDelay() {
        super.onVisibleToUserDelay()
        (listener as EntranceListener?)?.onExposed(this.adapterPosition, data)
    }

    override fun onBindData(data: ExternalEntrance?) {
        super.onBindData(data)
        val tagTranslationX = data?.tagTranslationX
        // For example, tagTranslationX null gives the 10dp default, 5f gives 5px, and 0f or -3f
        // give 0.
        tipsTextView.translationX = if (tagTranslationX != null) {
            tagTranslationX.takeIf { it > 0 } ?: 0f
        } else {
            tipsTranslationXDefault
        }
        entranceImageView?.setImageUrl(data?.imgUrl)
        // A null or empty corner hides the tip entirely rather than showing an empty label.
        if (data?.corner.isNullOrEmpty()) {
            setGone(tipsTextView)
        } else {
            setVisible(tipsTextView)
            tipsTextView.text = data?.corner
        }
    }

    interface EntranceListener {
        fun onExposed(position: Int, item: ExternalEntrance?)
        fun onClick(position: Int, item: ExternalEntrance?)
    }

    init {
        // Navigation runs first; a null targetUrl skips it, but the listener is still told about
        // the click.
        itemView.setOnClickListener {
            data?.targetUrl?.let { Navigation.jumpTo(it, null) }
            (listener as EntranceListener?)?.onClick(this.adapterPosition, data)
        }
    }

    companion object {
        private val LAYOUT_ID: Int = ResourceIdsBlockTwo.item_external_entrance
        fun getLayoutId(): Int {
            return LAYOUT_ID
        }
    }

}
