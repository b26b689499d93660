/*
 * LinearLayout subclass with no behaviour of its own; its constructors pass straight through, so
 * it can be inflated from XML or built in code.
 */
package com.gallafen.mall.goodslist3.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

class OptionMenuSearchResultView : LinearLayout {

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

}
