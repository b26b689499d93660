/*
 * Logs the outcome of the bottom-content card request by writing either the error code and
 * message, or the raw result string, together with the request; nothing else happens with the
 * result.
 */
package com.gallafen.mall.im.viewholder

import com.gallafen.common.mtop.DataRequest
import com.gallafen.common.mtop.MtopCallback
import AppLog.Logger3

class BottomButtonMtopCallback : MtopCallback<String> {
    override fun onFailure(request: DataRequest, errorCode: String?, errorMessage: String?) {
        Logger3.log("BottomContentViewHolder bottom button DiabloMtop onFailure $request errorCode=$errorCode errorMessage=$errorMessage")
    }

    override fun onSuccess(request: DataRequest, data: String) {
        Logger3.log("BottomContentViewHolder bottom button DiabloMtop onSuccess $request result=$data")
    }
}
