/*
 * Runs the business-log start tasks, commits logs, and sends the app to the background until a log
 * report carrying them reaches a ShopServer hooked in through Mtop.setServer. Each report's
 * request data is kept with the server's answer, and decoded() unwraps it so entries can be
 * searched by action name. The second half checks that clone() carries an arg added before the
 * copy was made.
 */
package com.gallafen.common.stat

import android.app.Activity
import android.app.Application
import com.alibaba.fastjson.JSON
import com.gallafen.stub.server.ShopServer
import com.r2.diablo.arch.library.base.environment.ActivityStatusManager
import host.AppHost
import host.ShopServerHost
import mtopsdk.mtop.domain.MtopResponse
import mtopsdk.mtop.intf.Mtop
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.util.Base64

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BizLogUploadTest {

    /**
     * A business log committed after InitBizLog / InitBizLogEnable is stored by AcLog and, when
     * the app goes to the background, uploaded in a Base64 batch that the log API takes.
     */
    @Test
    fun committedLogIsUploadedWhenTheAppGoesToTheBackground() {
        // The list passed here is never read; reports are collected by the Mtop hook below
        // instead.
        ShopServerHost.start(mutableListOf())
        val shop = ShopServer()
        val reports = mutableListOf<Pair<String, MtopResponse>>()
        Mtop.setServer { request, headers ->
            shop.handle(request, headers).also {
                // Only log reports are kept, as request data paired with the server's answer;
                // every other API call is still answered by the shop server.
                if (request.apiName.endsWith("base64Log.report")) synchronized(reports) { reports.add(request.data to it) }
            }
        }
        try {
            // Registered by hand so that ActivityStatusManager sees the lifecycle of the test
            // activities started below.
            RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(ActivityStatusManager.getInstance())
            AppHost.runTask("InitBizLog")
            AppHost.runTask("InitBizLogEnable")

            BizLogBuilder.create("c1_upload_check", "2001").commit2()
            ShopServerHost.idleUntil("the background upload") {
                // Each poll starts, pauses and stops a new activity to push the app to the
                // background again, then waits 200 ms for an upload before checking.
                Robolectric.buildActivity(Activity::class.java).setup().pause().stop()
                Thread.sleep(200)
                synchronized(reports) { reports.any { decoded(it.first).contains("c1_upload_check") } }
            }

            val (_, answer) = synchronized(reports) { reports.first { decoded(it.first).contains("c1_upload_check") } }
            assertTrue(answer.isApiSuccess)

            // A copy of a builder carries the args added to the builder before the copy was made
            BizLogBuilder.create("c1_clone_check", "2002").addArg("goods_id", "g77").clone().commit2()
            ShopServerHost.idleUntil("the copied log's upload") {
                Robolectric.buildActivity(Activity::class.java).setup().pause().stop()
                Thread.sleep(200)
                synchronized(reports) { reports.any { decoded(it.first).contains("c1_clone_check") } }
            }
            val copied = synchronized(reports) { reports.map { decoded(it.first) }.first { it.contains("c1_clone_check") } }
                .let { JSON.parseArray(it) }.map { JSON.parseObject(it.toString()) }.first { it.getString("ac_action") == "c1_clone_check" }
            // The entry's args field is itself a JSON string, so it is parsed a second time to
            // read goods_id.
            assertEquals(copied.toJSONString(), "g77", copied.getString("args")?.let { JSON.parseObject(it).getString("goods_id") })
        } finally {
            // Stopped in finally so that a failed wait does not leave the server running for later
            // tests.
            ShopServerHost.stop()
        }
    }

    /**
     * Reads content from the nested data object when present, otherwise from the top level, and
     * returns an empty string when there is no content. It Base64-decodes the content with the
     * MIME decoder only when isEncrypt is true.
     */
    private fun decoded(data: String): String {
        val params = JSON.parseObject(data).let { it.getJSONObject("data") ?: it }
        val content = params.getString("content") ?: return ""
        return if (params.getBooleanValue("isEncrypt")) String(Base64.getMimeDecoder().decode(content)) else content
    }
}
