package com.gallafen.mall.bean

import androidx.annotation.Keep
import app.pullup.TabNamed

@Keep
class GameOS : TabNamed {
    var osId: Int? = null
    var osName: String? = null
    /**
     * The tab label is osName, so a null osName gives a null tab name.
     */
    override fun getTabName(): String? {
        return osName
    }
}
