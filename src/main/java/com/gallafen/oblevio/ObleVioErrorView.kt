/*
 * Supplies the error page for the IErrorViewAdapter base: the layout is inflated once, on the
 * first request, already showing the error state. Later error text and retry-listener calls are
 * forwarded to the StateView inside it.
 */
package com.gallafen.oblevio

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.gallafen.base.uikit.widget.StateView
import com.r2.diablo.arch.oblevio.core.IErrorViewAdapter
import ob.ResId
import ob.ResLayout

class ObleVioErrorView(context: Context) : IErrorViewAdapter(context) {
    private var mRootView: View? = null
    private var stateView: StateView? = null

    override fun getContentLayoutView(): View? {
        if (mRootView == null) {
            mRootView = LayoutInflater.from(context).inflate(ResLayout.errorPage, this, false)
            stateView = mRootView?.findViewById<View>(ResId.stateView) as StateView
            stateView?.setViewState(StateView.ContentState.ERROR, "页面错误")
        }
        return mRootView
    }

    /**
     * Both setters work only after getContentLayoutView has run. Before that, stateView is null
     * and the call is silently dropped.
     */
    override fun setError(message: String?) {
        stateView?.setErrorButton("重试")
        stateView?.setErrorTxt(message)
    }

    override fun setRetryClickListener(retryClickListener: View.OnClickListener?) {
        stateView?.setOnErrorToRetryClickListener(retryClickListener)
    }


}
