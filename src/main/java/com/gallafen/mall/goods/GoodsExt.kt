@file:JvmName("GoodsExtKt")

package com.gallafen.mall.goods

import android.text.TextUtils
import android.widget.TextView
import com.gallafen.mall.goods.api.bean.GoodsListBean

/**
 * Shows the goods title in the width the card leaves it (in pixels), ending with an ellipsis when
 * it is longer.
 */
fun refreshTitle(textView: TextView, bean: GoodsListBean, width: Float) {
    textView.maxWidth = width.toInt()
    textView.ellipsize = TextUtils.TruncateAt.END
    textView.text = bean.title
}
