/*
 * Holds one optional conversation URL, null by default; @Keep stops code shrinking from removing
 * or renaming it.
 */
package com.gallafen.mall.zuhao.bean

import androidx.annotation.Keep
import com.alibaba.surgeon.bridge.ISurgeon

@Keep
data class ZuhaoHelpResult (
    val conversationUrl: String? = null
){
    companion object {
        @Transient
        private var `$surgeonFlag`: ISurgeon? = null
    }
}
