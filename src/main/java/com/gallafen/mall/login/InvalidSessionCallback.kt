package com.gallafen.mall.login

import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.interceptor.Interceptor
import com.taobao.tao.remotebusiness.IRemoteBaseListener
import mtopsdk.mtop.domain.BaseOutDo
import mtopsdk.mtop.domain.MtopResponse

/**
 * The async path of MTopLoginSessionInvalidIntercept: each response is checked for an invalid
 * session, as the sync path does, before it goes on to the caller's listener.
 */
internal class InvalidSessionCallback(
    private val listener: IRemoteBaseListener?,
    private val intercept: MTopLoginSessionInvalidIntercept,
    private val chain: Interceptor.Chain?
) : IRemoteBaseListener {

    override fun onSuccess(requestType: Int, response: MtopResponse?, outDo: BaseOutDo?, requestContext: Any?) {
        intercept.handleResponse(chain?.request()?.request, response)
        listener?.onSuccess(requestType, response, outDo, requestContext)
    }

    override fun onError(requestType: Int, response: MtopResponse?, requestContext: Any?) {
        intercept.handleResponse(chain?.request()?.request, response)
        listener?.onError(requestType, response, requestContext)
    }

    override fun onSystemError(requestType: Int, response: MtopResponse?, requestContext: Any?) {
        intercept.handleResponse(chain?.request()?.request, response)
        listener?.onSystemError(requestType, response, requestContext)
    }
}
