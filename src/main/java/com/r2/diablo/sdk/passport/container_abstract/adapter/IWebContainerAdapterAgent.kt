/*
 * Forwards every IWebContainerAdapter member to mTarget by Kotlin delegation, except
 * getWebContainerView, which may be routed through the surgeon instrumentation hook.
 */
package com.r2.diablo.sdk.passport.container_abstract.adapter

import android.content.Context
import android.taobao.windvane.webview.IWVWebView
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI

open class IWebContainerAdapterAgent(private val mTarget: IWebContainerAdapter) : IWebContainerAdapter by mTarget {

    override fun getWebContainerView(context: Context?): IWVWebView? {
        val localHash = "-134665453"
        val surgeon = `$surgeonFlag`
        // If support rejects the flag and hash, mTarget builds the view. Otherwise the dispatcher
        // receives this agent and the context, and its result is cast to IWVWebView?.
        return if (!InstrumentAPI.support(surgeon, localHash)) {
            mTarget.getWebContainerView(context)
        } else {
            surgeon!!.`surgeon$dispatch`(localHash, arrayOf<Any?>(this, context)) as IWVWebView?
        }
    }

    companion object {
        @kotlin.jvm.Transient
        private var `$surgeonFlag`: ISurgeon? = null


    }
}
