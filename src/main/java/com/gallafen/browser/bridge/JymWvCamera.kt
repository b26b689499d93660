/*
 * Wraps the WindVane camera plugin so that a takePhoto call with parameters first requests the
 * runtime permissions its mode needs, through the IPermissionService obtained from AxisManager. A
 * granted request falls through to the parent execute. A refusal, or any exception raised in this
 * path, reports an error with a msg field to the page. Other actions, and takePhoto without
 * params, go straight to the parent.
 */
package com.gallafen.browser.bridge

import android.Manifest
import android.taobao.windvane.jsbridge.WVCallBackContext
import android.taobao.windvane.jsbridge.WVResult
import android.taobao.windvane.jsbridge.api.WVCamera

import com.gallafen.permission.api.IPermissionService
import com.gallafen.permission.api.OnResultCallback
import com.r2.diablo.arch.componnent.axis.AxisManager

import org.json.JSONObject

class JymWvCamera : WVCamera() {

    override fun execute(action: String?, params: String?, wvCallBackContext: WVCallBackContext?): Boolean {
        // A null or empty params string skips the permission step, since no mode can be read from
        // it.
        if ("takePhoto" == action && !(params == null || params.isEmpty())) {
            try {
                val paramsObj = JSONObject(params)
                val mode = paramsObj.optString("mode")
                var permissions: Array<String>? = null
                // Mode "camera" adds CAMERA to the two storage permissions, while "photo" needs
                // storage access only.
                if (mode == "camera") {
                    permissions = arrayOf(
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    )
                } else if (mode == "photo") {
                    permissions = arrayOf(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    )
                }

                // Any other or missing mode leaves permissions null, so the request is handed to
                // the parent unchecked.
                if (permissions != null) {
                    AxisManager.getAxis(IPermissionService::class.java).with(mContext)
                        .setOnResultCallback(object : OnResultCallback {
                            override fun onResult(isGranted: Boolean, vararg grantedPerm: String?) {
                                if (isGranted) {
                                    // The qualified super call reaches WVCamera.execute from
                                    // inside the anonymous callback object.
                                    super@JymWvCamera.execute(action, params, wvCallBackContext)
                                } else {
                                    val wvResult = WVResult()
                                    wvResult.addData("msg", "NO_PERMISSION")
                                    wvCallBackContext?.error(wvResult)
                                }
                            }

                        })
                        .request(*permissions)
                } else {
                    super.execute(action, params, wvCallBackContext)
                }
            } catch (e: Exception) {
                val wvResult = WVResult()
                wvResult.addData("msg", e.message)
                wvCallBackContext?.error(wvResult)
            }

            // Returns true once the request is issued, whatever the permission outcome, which
            // reaches the page only through the callback context.
            return true
        }

        super.execute(action, params, wvCallBackContext)
        return true
    }
}
