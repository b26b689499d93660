/*
 * Collects the options for one permission request and hands them to an ICallback when request is
 * called. Each setter stores its value and returns this, so calls can chain in any order. All of
 * them must come before request, which reads the fields at that moment. Every method first offers
 * the call to surgeon$dispatch when InstrumentAPI.support accepts the shared flag and that
 * method's id, and returns that result instead of running the body.
 */
package com.gallafen.permission.api

import android.content.Context

import androidx.annotation.Keep

import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI

@Keep
class PermissionBuilder(private var context: Context?) {
    /**
     * While this is null, request does nothing because of the safe call, so setICallback must run
     * first for a request to go anywhere.
     */
    private var mRequest: ICallback? = null
    private  var tipTitle:String? = null
    private  var tipMessage:String? = null
    private  var mCallback: OnResultCallback?= null
    /**
     * Both flags default to false and are passed to requestPermission unchanged.
     */
    private  var alwaysFailWhetherToSetting:Boolean = false
    private  var whetherRetry:Boolean = false

    fun request(vararg permissions: String) {
        if (InstrumentAPI.support(`$surgeonFlag`,"-831024686")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("-831024686", arrayOf<Any>(this, permissions))
            return
        }
        // The vararg array is spread again with *, so the callee receives the names as separate
        // arguments rather than as a nested array.
        mRequest?.requestPermission(
            context, mCallback, alwaysFailWhetherToSetting, whetherRetry, tipTitle, tipMessage,
            *permissions
        )
    }

    /**
     * Either text may be null; both are stored as given and passed through unchanged.
     */
    fun setTip(tipTitle:String?,tipMessage:String?):PermissionBuilder{
        if (InstrumentAPI.support(`$surgeonFlag`,"274281318")) {
            return `$surgeonFlag`!!.`surgeon$dispatch`("274281318", arrayOf<Any?>(this, tipTitle, tipMessage)) as PermissionBuilder
        }
        this.tipTitle = tipTitle
        this.tipMessage = tipMessage
        return this
    }

    fun setAlwaysFailWhetherToSetting(alwaysFailWhetherToSetting:Boolean):PermissionBuilder{
        if (InstrumentAPI.support(`$surgeonFlag`,"-111763640")) {
            return `$surgeonFlag`!!.`surgeon$dispatch`(
                "-111763640",
                arrayOf<Any>(this, alwaysFailWhetherToSetting)
            ) as PermissionBuilder
        }
        this.alwaysFailWhetherToSetting = alwaysFailWhetherToSetting
        return this
    }

    fun setICallback(request:ICallback?):PermissionBuilder{
        if (InstrumentAPI.support(`$surgeonFlag`,"1129106006")) {
            return `$surgeonFlag`!!.`surgeon$dispatch`(
                    "1129106006",
                    arrayOf<Any?>(this, request)
            ) as PermissionBuilder
        }
        this.mRequest = request
        return this
    }

    fun setOnResultCallback(callback:OnResultCallback?):PermissionBuilder{
        if (InstrumentAPI.support(`$surgeonFlag`,"846452030")) {
            return `$surgeonFlag`!!.`surgeon$dispatch`(
                    "846452030",
                    arrayOf<Any?>(this, callback)
            ) as PermissionBuilder
        }
        this.mCallback = callback
        return this
    }

    fun setWhetherRetry(whetherRetry:Boolean):PermissionBuilder{
        if (InstrumentAPI.support(`$surgeonFlag`,"-1897062174")) {
            return `$surgeonFlag`!!.`surgeon$dispatch`(
                    "-1897062174",
                    arrayOf<Any>(this, whetherRetry)
            ) as PermissionBuilder
        }
        this.whetherRetry = whetherRetry
        return this
    }

    companion object {
        @Transient
        private var `$surgeonFlag`: ISurgeon? = null
    }
}
