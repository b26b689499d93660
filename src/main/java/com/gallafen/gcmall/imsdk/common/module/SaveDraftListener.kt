/*
 * Handles the result of the first step of saving a draft and, on success, chains a second step.
 * With a non-empty draft, it writes a draftTime entry into the conversation's local extension
 * through AIMPubConvService and lets SaveDraftUpdateListener report that update. On failure, the
 * DPSError goes to SaveDraftFailure on MainThreadExecutor, and no update is attempted.
 */
package com.gallafen.gcmall.imsdk.common.module

import android.text.TextUtils
import com.alibaba.dingpaas.aim.AIMConvServiceCompleteListener
import com.alibaba.dingpaas.aim.AIMPubConvService
import com.alibaba.dingpaas.base.DPSError
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import callback2.Callback2
import executor.MainThreadExecutor
import java.util.HashMap

internal class SaveDraftListener(private val draft: String?, private val aimPubConvService: AIMPubConvService, private val targetId: String, private val callback: Callback2<Void>?) : AIMConvServiceCompleteListener {
    companion object {
        @JvmStatic
        @Transient
        private var surgeonFlag: ISurgeon? = null
    }

    override fun onSuccess() {
        val surgeon = surgeonFlag
        if (InstrumentAPI.support(surgeon, "110072375")) {
             surgeon!!.`surgeon$dispatch`("110072375", arrayOf(this))
        } else {
            // Only a non-empty draft gets a draftTime entry. With a null or empty draft, no update
            // is started and the success is delivered to the callback directly.
            if (!TextUtils.isEmpty(draft)) {
                val ext = HashMap<String, String>()
                // The value is the current epoch time in milliseconds as a decimal string, so 1234
                // ms is stored as "1234".
                ext["draftTime"] = System.currentTimeMillis().toString()
                // targetId selects the conversation whose extension is updated. The same callback
                // is handed on, so the caller hears the update's result, not this step's.
                aimPubConvService.updateLocalExtensionByKeys(targetId, ext, SaveDraftUpdateListener(callback))
            } else {
                // Called directly on the thread running this onSuccess.
                // SaveDraftUpdateListener.onSuccess still posts SaveDraftUpdateSuccess to
                // MainThreadExecutor, so the callback is reached the same way as on the update
                // path.
                SaveDraftUpdateListener(callback).onSuccess()
            }
        }
    }

    override fun onFailure(dpsError: DPSError) {
        val surgeon = surgeonFlag
        if (InstrumentAPI.support(surgeon, "-134989299")) {
             surgeon!!.`surgeon$dispatch`("-134989299", arrayOf(this, dpsError))
        } else {
            MainThreadExecutor.post(SaveDraftFailure(callback, dpsError))
        }
    }

}
