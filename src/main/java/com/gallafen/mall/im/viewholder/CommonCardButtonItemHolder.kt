/*
 * Binds one ButtonItem to a ButtonView with the same label and enabled rules as
 * CommonCardButton2ItemHolder, but the style choice is reversed. A set border color selects the
 * outlined style, with a stroke width from 1f.resDimenFloat(), and an empty one selects the filled
 * background. Every click must first pass ClickDebouncer.isFastClick. A click that passes
 * navigates to actionUrl, then to jumpUrl, or else reports the item and its adapter position to a
 * ButtonItemActionListener when eventInfo is present.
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
import com.gallafen.mall.ui.resDimenFloat
import com.r2.diablo.arch.component.navigation.Navigation

class CommonCardButtonItemHolder(view: View) : LogViewHolder<ButtonItem>(view) {

  private val buttonView: ButtonView = itemView.findViewById(R.id.buttonView)

  public override fun onBindData(data: ButtonItem?) {
    super.onBindData(data)

    buttonView.text = if (TextUtils.isEmpty(data?.actionTitle)) data?.actionName else data?.actionTitle
    if (!TextUtils.isEmpty(data?.actionTitleBorderColor)) {
      buttonView.setBorderStoke(1f.resDimenFloat(), AppCompatResources.getColorStateList(context, R.color.colorBorder))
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

    // A null item also leaves the button enabled, and its click then falls through every branch
    // and does nothing.
    buttonView.setEnabled(data?.disabled != true)

    buttonView.setOnClickListener {
      // Fast clicks are dropped before any branch is checked, so the debounce also covers
      // navigation, unlike the button-2 holder, where only the listener branch is throttled.
      if (!ClickDebouncer.isFastClick()) {
        if (!TextUtils.isEmpty(data?.actionUrl)) {
          Navigation.jumpTo(data?.actionUrl, null)
        } else if (!TextUtils.isEmpty(data?.jumpUrl)) {
          Navigation.jumpTo(data?.jumpUrl, null)
        } else if (data != null && data.eventInfo != null) {
          (listener as? ButtonItemActionListener)?.onButtonItemClick(data, adapterPosition)
        }
      }
    }
  }

  companion object {
    @LayoutRes
    val LAYOUT =
      R.layout.im_layout_common_card_button_item

    /**
     * Returns the layout id unchanged.
     */
    fun creator() = LAYOUT
  }
}
