/*
 * Receives the result of a mini program launch and reports it on the WeChatTestFragment that
 * created it. Both callbacks show a toast, then write the two received strings into the fragment's
 * result field. They reach the field with requireView, which throws IllegalStateException if the
 * fragment's view is gone when the callback arrives.
 */
package com.gallafen.developers.view

import androidx.appcompat.widget.AppCompatEditText
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.gallafen.base.common.ToastUtil
import com.gallafen.developers.DevelopersIds
import com.gallafen.pay.api.IOpenMiniProgramCallback

class MiniProgramCallback(private val fragment: WeChatTestFragment) : IOpenMiniProgramCallback {

    companion object {
        private var `$surgeonFlag` :ISurgeon? = null
    }

    override fun onFail(errorCode: String?, msg: String?) {
        if (InstrumentAPI.support(`$surgeonFlag`, "-1154890608")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("-1154890608", arrayOf<Any?>(this, errorCode, msg))
            return
        }
        ToastUtil.showToastText("失败")
        // Kotlin string templates print null as the text "null", so onFail(null, "x") writes
        // "errorCode: null" followed by " msg: x" on the next line.
        fragment.requireView().findViewById<AppCompatEditText>(DevelopersIds.resultEditText).setText("errorCode: $errorCode\n msg: $msg")
    }

    override fun onResp(stateCode: String?, extMsg: String?) {
        if (InstrumentAPI.support(`$surgeonFlag`, "1921596318")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("1921596318", arrayOf<Any?>(this, stateCode, extMsg))
            return
        }
        ToastUtil.showToastText("成功")
        fragment.requireView().findViewById<AppCompatEditText>(DevelopersIds.resultEditText).setText("stateCode: $stateCode\n extMsg: $extMsg")
    }
}
