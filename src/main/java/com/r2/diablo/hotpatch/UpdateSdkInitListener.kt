package com.r2.diablo.hotpatch

import com.taobao.update.instantpatch.PatchProcessListener

/**
 * Hands the update SDK's patch progress one to one to the app's [DPatchListener].
 */
class UpdateSdkInitListener(private val listener: DPatchListener) : PatchProcessListener {
    override fun hasPatched(isUpdated: Boolean) = listener.hasPatched(isUpdated)

    override fun patchStart() = listener.patchStart()

    override fun patchSuccess() = listener.patchSuccess()

    override fun patchFailed(msg: String?) = listener.patchFailed(msg)

    override fun patching(step: String, desc: String) = listener.patching(step, desc)
}
