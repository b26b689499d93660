package com.gallafen.fastlogin

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Runs a verification script page for the GFTG bridge: a dialog loads [url] in a web view, hands
 * the page its params (window.ExecScript.getParams()) and gives the text that the page passes to
 * window.ExecScript.onResult(...) to the listener, once, on the main thread; closing the dialog
 * before that answers null.
 */
class ExecScriptFragment : DialogFragment() {

    interface DialogResultListener {
        fun onResult(result: String?)
    }

    private var listener: DialogResultListener? = null
    private val answered = AtomicBoolean(false)

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val webView = WebView(requireContext())
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = WebViewClient()
        webView.addJavascriptInterface(ScriptBridge(arguments?.getString(KEY_PARAMS)), "ExecScript")
        arguments?.getString(KEY_URL)?.let { webView.loadUrl(it) }
        return webView
    }

    override fun onStart() {
        super.onStart()
        arguments?.getString(KEY_TITLE)?.let { dialog?.setTitle(it) }
    }

    override fun onDestroyView() {
        if (activity?.isChangingConfigurations != true) answer(null)
        super.onDestroyView()
    }

    private fun answer(result: String?) {
        if (answered.compareAndSet(false, true)) listener?.onResult(result)
    }

    private inner class ScriptBridge(private val params: String?) {
        @JavascriptInterface
        fun getParams(): String? = params

        @JavascriptInterface
        fun onResult(result: String?) {
            view?.post {
                answer(result)
                dismissAllowingStateLoss()
            }
        }
    }

    companion object {
        private const val KEY_URL = "url"
        private const val KEY_PARAMS = "params"
        private const val KEY_TITLE = "title"

        fun show(activity: FragmentActivity, url: String?, params: String?, title: String?, listener: DialogResultListener?) {
            val fragment = ExecScriptFragment()
            fragment.arguments = Bundle().apply {
                putString(KEY_URL, url)
                putString(KEY_PARAMS, params)
                putString(KEY_TITLE, title)
            }
            fragment.listener = listener
            fragment.retainInstance = true
            fragment.show(activity.supportFragmentManager, "ExecScriptFragment")
        }
    }
}
