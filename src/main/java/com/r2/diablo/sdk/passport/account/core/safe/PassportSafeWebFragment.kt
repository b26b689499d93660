/*
 * A PassportWebFragment that gathers a result Bundle from web bridge events and passes it to
 * setResult. onCreateView registers the lazily created resultBundle before building the view, and
 * onBridgeEvent later writes into that same Bundle instance. A "verifyIdentity" event stores a
 * token or a raw result string, and other events go to the superclass. Each override and the
 * resultBundle getter first offer the call to the surgeon hook, and when it is supported the
 * hook's result replaces the normal body.
 */
package com.r2.diablo.sdk.passport.account.core.safe

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.r2.diablo.arch.library.base.util.ToastUtils
import com.r2.diablo.sdk.passport.account.core.ui.PassportWebFragment

class PassportSafeWebFragment : PassportWebFragment() {

    companion object {
        /**
         * Shared by all instances through the companion object, and each method reads it once into
         * a local before checking support.
         */
        @Transient
        private var `$surgeonFlag`: ISurgeon? = null
    }

    /**
     * The Bundle is created on first access and the same instance is returned afterwards.
     */
    private val resultBundleDelegate = lazy { Bundle() }

    private val resultBundle: Bundle
        get() {
            val surgeon = `$surgeonFlag`
            return if (InstrumentAPI.support(surgeon, "-1014116701")) {
                surgeon!!.`surgeon$dispatch`("-1014116701", arrayOf<Any?>(this)) as Bundle
            } else {
                resultBundleDelegate.value
            }
        }

    /**
     * For a Bundle argument, a missing token is stored as an empty string. For example,
     * {prompt="x"} stores token="", shows "x" as a toast and closes the window. A String argument
     * is stored under "result", and the window stays open.
     */
    override fun onBridgeEvent(methodName: String?, argument: Any?, route: Any?) {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "-1067197820")) {
            surgeon!!.`surgeon$dispatch`("-1067197820", arrayOf<Any?>(this, methodName, argument, route))
            return
        }
        when (methodName) {
            "verifyIdentity" -> {
                if (argument is Bundle) {
                    val token = argument.getString("token", "") ?: ""
                    resultBundle.putString("token", token)
                    val prompt = argument.getString("prompt", "")
                    if (prompt?.isNotEmpty() == true) {
                        ToastUtils.showToastText(prompt)
                    }
                    closeCurrentWindow()
                } else if (argument is String) {
                    resultBundle.putString("result", argument)
                }
            }
            else -> {
                super.onBridgeEvent(methodName, argument, route)
            }
        }
    }

    /**
     * Apart from the hook, bridge callbacks are ignored here because the superclass implementation
     * is not called.
     */
    override fun onBridgeCallback(method: String?, params: Any?) {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "-1755345297")) {
            surgeon!!.`surgeon$dispatch`("-1755345297", arrayOf<Any?>(this, method, params))
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "1159663083")) {
            return surgeon!!.`surgeon$dispatch`("1159663083", arrayOf<Any?>(this, inflater, container, savedInstanceState)) as View?
        }
        // setResult runs before the view is built, using the same Bundle that onBridgeEvent later
        // fills.
        setResult(resultBundle)
        return super.onCreateView(inflater, container, savedInstanceState)

    }

    override fun close() {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "732670716")) {
            surgeon!!.`surgeon$dispatch`("732670716", arrayOf<Any?>(this))
            return
        }
        super.close()
    }

    /**
     * Like close, this only puts the hook check in front of the superclass call.
     */
    override fun setResult(result: Bundle?) {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "-1789730369")) {
            surgeon!!.`surgeon$dispatch`("-1789730369", arrayOf<Any?>(this, result))
            return
        }
        super.setResult(result)
    }
}
