package com.r2.diablo.hotpatch

import com.taobao.update.b_2

/**
 * What init { ... } configures: the update config (none skips the update SDK, the instant patch
 * is still applied), the listener of the patch run and extra setup of the update run.
 */
class DiabloHotpatchBuilder {
    var config: HotpatchConfig? = null
    var listener: DPatchListener? = null
    var updateBuilderInit: (b_2.() -> Unit)? = null

    /** The listener under the name the init code reads. */
    val patchUpdateListener: DPatchListener?
        get() = listener
}
