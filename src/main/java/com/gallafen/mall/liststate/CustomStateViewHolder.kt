/*
 * Binds an Int state row and, on each bind, routes clicks on its optional button view to the
 * holder's listener used as a View.OnClickListener.
 */
package com.gallafen.mall.liststate

import android.view.View
import com.gallafen.mall.stat.LogViewHolder
import res.ViewIds

class CustomStateViewHolder(view: View) : LogViewHolder<Int>(view) {
    private val button: View? = view.findViewById(ViewIds.button)
    override fun onBindData(data: Int?) {
        super.onBindData(data)
        button?.setOnClickListener {
            (listener as View.OnClickListener?)?.onClick(it)
        }
    }
}
