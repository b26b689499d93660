/*
 * Wraps a list row view bound to String data, adding no behaviour.
 */
package com.gallafen.mall.permissionmanage

import android.view.View
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder

class HeaderItem(itemView: View) : ItemViewHolder<String>(itemView)
