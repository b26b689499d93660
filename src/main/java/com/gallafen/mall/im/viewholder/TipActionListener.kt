/*
 * Click callback for a tip that returns a Boolean, plus the LifecycleOwner the listener provides.
 */
package com.gallafen.mall.im.viewholder

import android.view.View

import androidx.lifecycle.LifecycleOwner

import com.gallafen.mall.im.widget.PopupMenuType

interface TipActionListener {
  fun onTipClick(tip: String?, anchorView: View?, type: PopupMenuType?): Boolean

  fun lifecycleOwner(): LifecycleOwner
}
