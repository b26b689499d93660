package host

import com.gallafen.browser.ucwebview.JymUcWebView
import com.gallafen.browser.ui.UcWebFragment
import com.gallafen.mall.activity.MainHostActivity

/**
 * A page of the app's browser as the running program opens it: its link handed to the program's start (as a tapped
 * link reaches it), its web view once it shows the link, and the page's calls to the app's bridges.
 */
object WebPages {
    private var id = 0

    fun open(link: String): JymUcWebView {
        StartHost.launch(link)
        return shown("the page $link") { it.startsWith(link) }
    }

    /** The web view of the browser page on top, once its URL passes [url]. */
    fun shown(what: String, url: (String) -> Boolean): JymUcWebView {
        var page: JymUcWebView? = null
        StartHost.until(what) {
            page = ((StartHost.top as? MainHostActivity)?.currentFragment as? UcWebFragment)?.view?.let { AppHost.firstIn<JymUcWebView>(it) }
            page?.url?.let(url) == true
        }
        return page!!
    }

    /** The answer the page hears to [action] of [plugin] with [params], called through the page's bridge as its script calls it. */
    fun ask(page: JymUcWebView, action: String, params: String, plugin: String = "DiabloBase"): String {
        val answer = page.jsBridge.dispatch(plugin, action, params, "${++id}")
        StartHost.until("the answer to $action") { answer.lastAnswer != null }
        return answer.lastAnswer
    }
}
