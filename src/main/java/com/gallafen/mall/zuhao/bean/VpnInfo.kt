/*
 * Holds a VPN server, port and login. Every field has a default, so it can be built with no
 * arguments.
 */
package com.gallafen.mall.zuhao.bean

import androidx.annotation.Keep
import com.alibaba.surgeon.bridge.ISurgeon

@Keep
data class VpnInfo (
    val server:String? = null,
    val port: Int = 0,
    val account: String? = null,
    val password: String? = null
){
    companion object {
        @Transient
        private var `$surgeonFlag`: ISurgeon? = null
    }
}
