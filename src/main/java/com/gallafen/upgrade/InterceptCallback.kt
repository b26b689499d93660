package com.gallafen.upgrade

import com.taobao.tao.remotebusiness.IRemoteBaseListener
import mtopsdk.mtop.domain.BaseOutDo
import mtopsdk.mtop.domain.MtopResponse

/**
 * The async path of NUpgradeIntercept: each response is checked for FAIL_BIZ_NEED_UPGRADE, as the
 * sync path does, before it goes on to the caller's listener.
 */
internal class InterceptCallback(
    private val listener: IRemoteBaseListener?,
    private val intercept: NUpgradeIntercept
) : IRemoteBaseListener {

    override fun onSuccess(requestType: Int, response: MtopResponse?, outDo: BaseOutDo?, requestContext: Any?) {
        intercept.handleResponse(response)
        listener?.onSuccess(requestType, response, outDo, requestContext)
    }

    override fun onError(requestType: Int, response: MtopResponse?, requestContext: Any?) {
        intercept.handleResponse(response)
        listener?.onError(requestType, response, requestContext)
    }

    override fun onSystemError(requestType: Int, response: MtopResponse?, requestContext: Any?) {
        intercept.handleResponse(response)
        listener?.onSystemError(requestType, response, requestContext)
    }
}
