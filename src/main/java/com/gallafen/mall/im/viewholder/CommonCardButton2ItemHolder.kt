/*
 * Binds one ButtonItem to a single ButtonView: its label, an outlined or filled look chosen by
 * whether a border color is set, and its enabled state. A click navigates to actionUrl if set,
 * otherwise to jumpUrl. Only when neither is set does it hand the item and its adapter position to
 * a ButtonItemListener, wrapped in a ThrottledClickListener with a 1000 ms interval.
 */
package com.gallafen.mall.im.viewholder

import android.text.TextUtils
import android.view.View
import androidx.annotation.LayoutRes
import androidx.appcompat.content.res.AppCompatResources
import com.gallafen.base.uikit.widget.ButtonView
import com.gallafen.mall.im.R
import com.gallafen.mall.im.chat.list.ButtonItem
import com.gallafen.mall.stat.LogViewHolder
import com.r2.diablo.arch.component.navigation.Navigation
import nav.ThrottledClickListener

class CommonCardButton2ItemHolder(view: View) : LogViewHolder<ButtonItem>(view) {

  private val buttonView: ButtonView = itemView.findViewById(R.id.buttonView)

  public override fun onBindData(data: ButtonItem?) {
    super.onBindData(data)

    // actionTitle wins when it is non-empty; otherwise actionName is shown, even if it is null.
    buttonView.text = if (TextUtils.isEmpty(data?.actionTitle)) data?.actionName else data?.actionTitle
    // An empty or missing border color gives the outlined style, and a non-empty one gives the
    // filled style.
    if (TextUtils.isEmpty(data?.actionTitleBorderColor)) {
      buttonView.setBorderStoke(AppCompatResources.getColorStateList(context, R.color.colorBorder))
      buttonView.setBackgroundDrawable(null)
      buttonView.setTextColor(AppCompatResources.getColorStateList(context, R.color.colorText))
    } else {
      buttonView.setBorderStoke(0f, null)
      buttonView.setBackgroundDrawable(context.resources.getDrawable(R.drawable.button_background))
      buttonView.setTextColor(
        AppCompatResources.getColorStateList(
          context,
          R.color.colorTextSelected
        )
      )
    }

    // Only an explicit disabled == true disables the button; a null item or a null flag leaves it
    // enabled.
    buttonView.setEnabled(data?.disabled != true)

    buttonView.setOnClickListener { view ->
      if (!TextUtils.isEmpty(data?.actionUrl)) {
        Navigation.jumpTo(data?.actionUrl, null)
      } else if (!TextUtils.isEmpty(data?.jumpUrl)) {
        Navigation.jumpTo(data?.jumpUrl, null)
      } else {
        // The callback fires only when the item carries eventInfo.
        ThrottledClickListener({
          if (data != null && data.eventInfo != null) {
            (listener as? ButtonItemListener)?.onButtonClick(data, adapterPosition)
          }
        }, 1000L).onClick(view)
      }
    }
  }

  companion object {
    @LayoutRes
    val LAYOUT =
      R.layout.im_layout_common_card_button_2_item
  }
}
