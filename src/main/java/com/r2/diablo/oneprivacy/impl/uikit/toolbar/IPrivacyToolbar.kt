package com.r2.diablo.oneprivacy.impl.uikit.toolbar

import android.content.Context
import android.util.AttributeSet
import android.view.View

/**
 * The privacy kit's top bar: it builds itself from its layout attributes, then shows a close
 * button and a title.
 */
interface IPrivacyToolbar {
    fun init(context: Context, attrs: AttributeSet?)

    fun initView(title: String?, closeListener: View.OnClickListener?)
}
