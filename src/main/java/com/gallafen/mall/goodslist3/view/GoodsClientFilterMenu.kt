/*
 * A compact filter button that shows which clients are selected, switching between a plain title
 * and a title with an optional description line. After init inflates the layout, setClientInfo
 * picks a mode from the list size, and setClientText shows one set of text views and hides the
 * other. setOpen stores the flag and sets the selected state of both title views.
 */
package com.gallafen.mall.goodslist3.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.resources.ResString
import app.resources.ResourceIdsBlockOne
import app.resources.ResourceIdsBlockTwo
import com.gallafen.mall.goodslist3.menu.bean.GoodsServerBean
import com.r2.diablo.arch.library.base.util.ViewUtils
import com.r2.diablo.sdk.passport.account.core.util.setGone
import com.r2.diablo.sdk.passport.account.core.util.setVisible

class GoodsClientFilterMenu @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val arrowImageView: ImageView
    private val normalTitleTextView: TextView
    private val singleTitleTextView: TextView
    private val singleDescTextView: TextView

    private var open = false

    init {
        LayoutInflater.from(context).inflate(ResourceIdsBlockTwo.goodsClientFilterMenu, this, true)

        // The 104dp minimum width and 8dp side padding are converted to pixels for the current
        // display density.
        setMinWidth(ViewUtils.dipToPxInt(context, 104.0f))
        val hp = ViewUtils.dipToPxInt(context, 8.0f)
        setPadding(hp, 0, hp, 0)

        arrowImageView = findViewById(ResourceIdsBlockOne.arrowImageView)
        normalTitleTextView = findViewById(ResourceIdsBlockOne.normalTitleTextView)

        singleTitleTextView = findViewById(ResourceIdsBlockOne.singleTitleTextView)
        singleDescTextView = findViewById(ResourceIdsBlockOne.singleDescTextView)

        // Applies the initial closed state, so both titles start unselected.
        setOpen(open)

        setClientText(false, context.getString(ResString.clientFilterDefaultTitle), null)
    }

    /**
     * In single mode the description view is hidden when desc is null or empty. In normal mode
     * both single-mode views are hidden and only the normal title is shown.
     */
    private fun setClientText(single: Boolean, title: String, desc: String?) {
        if (single) {
            singleTitleTextView.setVisible()
            singleTitleTextView.text = title

            if (desc.isNullOrEmpty()) {
                singleDescTextView.setGone()
            } else {
                singleDescTextView.setVisible()
                singleDescTextView.text = desc
            }

            normalTitleTextView.setGone()
        } else {
            singleTitleTextView.setGone()
            singleDescTextView.setGone()
            normalTitleTextView.setVisible()
            normalTitleTextView.text = title
        }
    }

    /**
     * An empty list falls back to the default title. One entry shows its name and description.
     * More entries show a count; for example, three beans give a title built from 3.
     */
    fun setClientInfo(clientInfo: List<GoodsServerBean>) {
        if (clientInfo.isEmpty()) {
            setClientText(false, context.getString(ResString.clientFilterDefaultTitle), null)
        } else if (clientInfo.size == 1) {
            setClientText(true, clientInfo.first().name, clientInfo.first().description)
        } else {
            setClientText(false, "已选${clientInfo.size}客户端", null)
        }
    }

    fun setOpen(open: Boolean) {
        this.open = open
        normalTitleTextView.isSelected = open
        singleTitleTextView.isSelected = open
    }

}
