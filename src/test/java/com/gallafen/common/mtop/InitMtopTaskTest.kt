/*
 * Runs launch tasks in order against a config file written to disk. InitNetworkOrangeConfig plus
 * the config's init must leave amdc_long_link_enable false in GlobalContext storage. InitMtop must
 * then start MTOP so that a generic request through DiabloMtopAPI reaches a ShopServer routed in
 * through Mtop.setServer. The server hook records each request's x-ttid header, so the test can
 * check that exactly one request went out and that its ttid has the expected suffix.
 */
package com.gallafen.common.mtop

import android.app.Application
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.GlobalContext
import com.alibaba.fastjson.JSONObject
import com.gallafen.stub.server.ShopServer
import com.taobao.orange.OConfig
import com.taobao.orange.OrangeConfig
import host.AppHost
import host.ShopServerHost
import mtopsdk.mtop.intf.Mtop
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File
import java.util.concurrent.CompletableFuture

/**
 * The launch's InitNetworkOrangeConfig keeps the remote config's long-link switch, and InitMtop
 * (stage_main_app_launch) starts MTOP with it and the app's ttid, so the app's generic request
 * reaches the shop server.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class InitMtopTaskTest {

    @After
    fun stop() = Mtop.setServer(null)

    @Test
    fun launchTasksStartMtopWithTheRemoteLongLinkSwitch() {
        val app = AppHost.base()
        File(app.filesDir, "orange").mkdirs()
        // The file is written before InitNetworkOrangeConfig runs, with the switch set to "0". The
        // check below reads with a default of true, so a false result cannot simply be the
        // default.
        File(app.filesDir, "orange/configs.json").writeText("""{"DiabloNetworkConfig": {"amdc_long_link_enable": "0"}}""")
        AppHost.runTask("InitNetworkOrangeConfig")
        OrangeConfig.getInstance().init(app, OConfig.b_2().c("appKey").g(0).a())
        assertFalse(GlobalContext.getInstance().storage.get("amdc_long_link_enable", true))

        val shop = ShopServer()
        val ttids = mutableListOf<String?>()
        // Records under a lock because the hook may be called off the test thread, then answers
        // from the ShopServer.
        Mtop.setServer { request, headers -> synchronized(ttids) { ttids.add(headers["x-ttid"]) }; shop.handle(request, headers) }
        AppHost.runTask("InitMtop")

        val answer = CompletableFuture<String>()
        DiabloMtopAPI.request(ProcessLifecycleOwner.get().lifecycleScope,
            JSONObject().apply { put("api", "mtop.jym.appserver.config.protocol.get"); put("v", "1.0") },
            object : MtopCallback<String> {
                override fun onSuccess(request: DataRequest, data: String) { answer.complete(data) }
                override fun onError(request: DataRequest, errorCode: String?, errorMessage: String?) {
                    answer.completeExceptionally(AssertionError("$errorCode $errorMessage"))
                }
            })
        ShopServerHost.idleUntil("the protocol list") { answer.isDone }
        assertTrue(answer.get(), answer.get().contains("隐私政策"))
        // single() also fails if more than one request went through the hook, and the message
        // prints all recorded ttids.
        assertTrue(ttids.toString(), ttids.single()!!.endsWith("@jiaoyimao_android_9.48.1"))
    }
}
