/*
 * Callbacks that report hot patch state, start, step progress, success and failure.
 */
package com.r2.diablo.hotpatch

interface DPatchListener {

    fun hasPatched(isUpdated: Boolean)

    fun patchStart()

    fun patchSuccess()

    fun patchFailed(msg: String?)

    fun patching(
        step: String,//步骤
        desc: String//附带消息
    )
}
