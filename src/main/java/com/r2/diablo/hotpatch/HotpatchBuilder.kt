/*
 * Holds an update config builder, a patch listener and an optional callback taking a b_2.
 */
package com.r2.diablo.hotpatch

import com.taobao.update.b_2

class HotpatchBuilder {
    var config: UpdateConfigBuilder? = null

    var listener: DPatchListener? = null

    var builderInit: ((b_2) -> Unit)? = null
}
