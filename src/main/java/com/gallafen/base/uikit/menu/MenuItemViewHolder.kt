/*
 * Fills one popup menu row from a MenuItem: it sets the title text, shows the icon only for a
 * positive iconRes and otherwise removes it, and passes msgCount to the red notice view. Each view
 * lookup uses a safe call, so a row layout without one of these ids is bound without error. The
 * companion object exposes the row layout ids, and JymPopupMenu registers `layout` for its row
 * type.
 */
package com.gallafen.base.uikit.menu

import android.view.View
import android.widget.ImageView
import androidx.annotation.LayoutRes
import androidx.appcompat.widget.AppCompatTextView
import com.gallafen.base.uikit.widget.RedNoticeTextView
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder
import res.R

class MenuItemViewHolder(itemView: View) : ItemViewHolder<MenuItem>(itemView) {

    override fun onBindItemData(data: MenuItem?) {
        super.onBindItemData(data)
        // For null data only the base binding runs, and the row's views keep whatever an earlier
        // binding set.
        if (data == null) {
            return
        }
        itemView.findViewById<AppCompatTextView>(R.id.menu_text)?.text = data.title

        // A value of zero or below counts as no icon, and GONE frees the icon's space so the title
        // can shift over.
        if (data.iconRes > 0) {
            itemView.findViewById<ImageView>(R.id.menu_icon)?.visibility = View.VISIBLE
            itemView.findViewById<ImageView>(R.id.menu_icon)
                ?.setImageResource(data.iconRes)
        } else {
            itemView.findViewById<ImageView>(R.id.menu_icon)?.visibility = View.GONE
        }
        itemView.findViewById<RedNoticeTextView>(R.id.menu_red_notice)
            ?.setMsgCount(data.msgCount)
    }

    companion object {
        val layout: Int
            @LayoutRes get() = LAYOUT

        /**
         * This returns the same id as layout, and JvmStatic makes it callable from Java without
         * going through Companion.
         */
        @JvmStatic
        @LayoutRes
        fun getLayoutId(): Int = LAYOUT

        val layoutText: Int
            @LayoutRes get() = LAYOUT_TEXT

        @LayoutRes
        private val LAYOUT = R.layout.menu_item

        @LayoutRes
        private val LAYOUT_TEXT = R.layout.menu_item_text
    }
}
