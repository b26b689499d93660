/*
 * Shows one copyable row from a raw JSONObject, taking the label, the text to copy and the copy
 * button's caption from the keys label, copyText and copyTextBtn. Tapping the caption copies
 * copyText to the clipboard and shows a toast.
 */
package com.gallafen.mall.im.viewholder

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.alibaba.fastjson.JSONObject
import com.gallafen.mall.im.R
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder
import com.r2.diablo.arch.library.base.util.ClipboardUtils
import com.r2.diablo.arch.library.base.util.ToastUtils

class CommonCardCopyItemHolder(view: View) : ItemViewHolder<JSONObject>(view) {

  private var tv_label: TextView ?= null
  private var tv_content: TextView ?= null
  private var tv_copy: TextView ?= null

  init {
    tv_label = itemView.findViewById(R.id.tv_label)
    tv_content = itemView.findViewById(R.id.tv_content)
    tv_copy = itemView.findViewById(R.id.tv_copy)
  }

  /**
   * A null item sets each text to null. The click listener is replaced on every bind, so it reads
   * the object bound most recently.
   */
  override fun onBindItemData(data: JSONObject?) {
    super.onBindItemData(data)
    tv_label?.setText(data?.getString("label"))
    tv_content?.setText(data?.getString("copyText"))
    tv_copy?.setText(data?.getString("copyTextBtn"))
    tv_copy?.setOnClickListener {
      // copyText is read again at click time; a null or empty value skips both the copy and the
      // toast.
      val copyStr = data?.getString("copyText")
      if (!TextUtils.isEmpty(copyStr)) {
        ClipboardUtils.copyToClipboard(copyStr)
        ToastUtils.showToastText("复制成功");
      }
    }
  }

  companion object {
    @LayoutRes
    val LAYOUT =
      R.layout.im_layout_common_card_copy_item
  }
}
