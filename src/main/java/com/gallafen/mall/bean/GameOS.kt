package com.gallafen.mall.bean

import androidx.annotation.Keep
import app.pullup.TabNamed

@Keep
class GameOS : TabNamed {
    var osId: Int? = null
    var osName: String? = null
    /**
     * The tab label is osName, so a null osName gives an empty tab name.
     */
    override val tabName: String
        get() = osName ?: ""
}
