/*
 * Specialises RecyclerTabLayout to GameOS items. @JvmOverloads produces the one-, two- and
 * three-argument constructors that Java callers and XML inflation use.
 */
package com.gallafen.mall.ui.tab

import android.content.Context
import android.util.AttributeSet
import com.gallafen.base.uikit.widget.RecyclerTabLayout
import com.gallafen.mall.bean.GameOS

class SwitchGameOSTabLayout : RecyclerTabLayout<GameOS> {
    var eventListener: EventListener? = null
    interface EventListener {
    }

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr)
}
