/*
 * Callbacks for a web view's page lifecycle (start, visible, finished, failed with code, message
 * and type), plus error display and received titles.
 */
package app.webview

interface WebViewListener {
    fun onShowError()
    fun onWebViewClientPageStart(url: String?)
    fun onWebViewClientPageVisible(url: String?)
    fun onWebViewClientPageFinished(url: String?)
    fun onWebViewClientPageFailed(url: String?, code: Int, message: String?, type: String?)
    fun onReceivedTitle(title: String?)
}
