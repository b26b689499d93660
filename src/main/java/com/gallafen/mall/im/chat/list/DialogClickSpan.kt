/*
 * Makes a dialog segment of a chat card clickable, drawn in the link colour with no underline or
 * background. A tap parses the segment's content as a SubContent and, when that has non-empty
 * content, shows a confirm dialog with its title and content and one button that only dismisses
 * it.
 */
package com.gallafen.mall.im.chat.list

import android.content.DialogInterface
import android.graphics.Color
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.gallafen.mall.ui.dialog.DialogHelper
import com.r2.diablo.arch.library.base.util.JsonUtils

class DialogClickSpan(private val content: CardContent) : ClickableSpan() {
    override fun onClick(view: View) {
        val subContent = JsonUtils.parseBean(content.content, SubContent::class.java)
        subContent?.apply {
            // This return leaves onClick, so nothing is shown for empty content, and a null parse
            // result shows nothing either.
            if (this.content.isNullOrEmpty()) {
                return
            }

            DialogHelper.createConfirmDialog(
                view.context,
                title,
                this.content,
                "知道了",
                null,
                { dialog, which -> dismissDialog(dialog, which) }
            ).show()
        }

    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.isUnderlineText = false
        ds.color = ds.linkColor
        ds.bgColor = Color.TRANSPARENT
    }

    private fun dismissDialog(di: DialogInterface?, which: Int) {
        di?.dismiss()
    }
}
