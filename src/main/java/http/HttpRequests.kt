package http

import app.GlobalContext
import app.domain.DomainUrls
import com.gallafen.commonlibrary.DomainType
import com.gallafen.commonlibrary.http.JymaoHttpClient
import com.loopj.android.http.ResponseHandlerInterface
import host.DomainUtil

/** Legacy HTTP calls of the app, sent through the shop's HTTP client. */
object HttpRequests {

    /**
     * Posts params as a JSON body to url; the answer goes to handler. A handler made on a thread
     * without a Looper (a launch task's) is answered on the client's own thread. A url on the APP
     * domain goes to the legacy app server that DomainUtil names (its setting "im_app_url").
     */
    fun post(url: String, params: Map<String, Any?>, handler: ResponseHandlerInterface) {
        if (handler.useSynchronousMode) handler.usePoolThread = true
        val app = GlobalContext.getInstance().application
        val appDomain = DomainUrls.getUrl(app, DomainType.APP)
        val target = if (url.startsWith(appDomain)) DomainUtil.getDomain(app, DomainType.APP) + url.substring(appDomain.length) else url
        JymaoHttpClient.getJymHttpInstance().doPostForWeex(target, params, JymaoHttpClient.DEFAULT_VERSION, handler, false)
    }
}
