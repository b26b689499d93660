/*
 * Receives an optional WeChat SDK BaseResp and returns a Boolean.
 */
package com.gallafen.mall.share

import com.tencent.mm.opensdk.modelbase.BaseResp

interface ResponseHandler {

    fun onResponse(resp: BaseResp?):Boolean

}
