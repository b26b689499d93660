/*
 * Binds BizMessageItem rows; its companion gives the layout id to inflate, readable before any
 * holder exists.
 */
package com.gallafen.mall.message.ui

import android.view.View
import com.gallafen.mall.message.LayoutRes2
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder

class NetworkViewHolder(itemView: View) : ItemViewHolder<BizMessageItem>(itemView) {

    companion object {
        private val LAYOUT = LayoutRes2.ui_message_network

        /**
         * Returns the stored id on every call.
         */
        fun getLayout(): Int {
            return LAYOUT
        }
    }
}
