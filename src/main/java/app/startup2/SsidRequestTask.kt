/*
 * Posts a request for main page resources to the APP domain with a single "module" parameter,
 * tagging it with a random UUID that is logged as a start event and handed to
 * SsidResponseCallback, so its success or failure events carry the same id.
 */
package app.startup2

import app.GlobalContext
import com.norrirel.superlaunch.task.LaunchTask
import com.gallafen.common.stat.BizLogBuilder
import com.gallafen.commonlibrary.DomainType
import app.domain.DomainUrls
import http.HttpRequests
import logging.AppLog
import java.util.UUID

/**
 * 获取首页资源
 */
class SsidRequestTask : LaunchTask("InitSsidRequest") {

    override fun run() {
        val params2 = mutableMapOf<String, Any>()
        params2["module"] = 60000
        AppLog.debug("SSIDTAG getMainPageResource params=" + params2)
        //获取首页资源
        val sid = UUID.randomUUID().toString()
        BizLogBuilder.createTech("sid_request_start").addArg("k1", sid).commit2()
        val type = StringTypeToken().type
        val callback = SsidResponseCallback(sid, type)
        var url = DomainUrls.getUrl(GlobalContext.getInstance().getApplication(), DomainType.APP) + "/app/MainPage/resource"
        HttpRequests.post(url, params2, callback)
    }

    companion object {
    }
}
