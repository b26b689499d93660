package http

import com.gallafen.commonlibrary.http.JymaoHttpClient
import com.loopj.android.http.ResponseHandlerInterface

/** Legacy HTTP calls of the app, sent through the shop's HTTP client. */
object HttpRequests {

    /** Posts params as a JSON body to url; the answer goes to handler. */
    fun post(url: String, params: Map<String, Any?>, handler: ResponseHandlerInterface) {
        JymaoHttpClient.getJymHttpInstance().doPostForWeex(url, params, JymaoHttpClient.DEFAULT_VERSION, handler, false)
    }
}
