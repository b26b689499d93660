package com.gallafen.mall.stat

import android.view.View

/**
 * The list item holder with visibility statistics, under the name that the mall screens import.
 * It is [com.gallafen.base.uikit.widget.LogViewHolder]: bind, visible, invisible and delayed-visible
 * callbacks all come from there.
 */
abstract class LogViewHolder<T>(itemView: View) : com.gallafen.base.uikit.widget.LogViewHolder<T>(itemView)
