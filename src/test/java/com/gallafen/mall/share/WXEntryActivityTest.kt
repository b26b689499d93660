/*
 * Installs a package named as WeChat, shares through the service with a callback that records
 * results, and taps Moments in the sheet. It then sends a WeChat-style message with MMessageActV2
 * from a context that reports WeChat's package name. The resulting intent gets the token extra,
 * and WXEntryActivity is built from it. The assertions expect one recorded callback, the success
 * toast and a finishing entry activity.
 */
package com.gallafen.mall.share

import android.content.Context
import android.content.ContextWrapper
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.os.Bundle
import android.widget.GridView
import com.gallafen.share.api.IShareService
import com.gallafen.share.api.ShareBean
import com.gallafen.share.api.ShareCallback
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import host.AppHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/**
 * After a share to WeChat Moments from the share sheet, WeChat's answer comes back to the
 * WXEntryActivity callback entry, which tells the sharer the share went through on that channel.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class WXEntryActivityTest {

    @After
    fun stop() = AppHost.stopFramework()

    @Test
    fun weChatsAnswerToAMomentsShareReachesTheSharer() {
        AppHost.startFramework()
        val app = RuntimeEnvironment.getApplication()
        // The package with WeChat's name and a signature is in place before the share, so the
        // Moments tap runs with it installed.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.tencent.mm"
            @Suppress("DEPRECATION")
            signatures = arrayOf(Signature("00"))
        })
        // Holds each callback as platform, share result and message, in arrival order.
        val results = mutableListOf<Triple<String?, Int, String?>>()
        ServiceLocator.getService(IShareService::class.java).share(ShareBean().apply {
            title = "Account for sale"
            content = "Level 60"
            targetUrl = "https://m.shop.example/goods/1"
            platformList = "WechatMoments,CopyUrl"
        }, object : ShareCallback {
            override fun onComplete(platform: String?, shareResult: Int, message: String?, obj: Any?) {
                results.add(Triple(platform, shareResult, message))
            }
        })
        val sheet = Robolectric.buildActivity(ShareActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val grid = sheet.findViewById<GridView>(ShareViewRes.e)
        val names = (0 until grid.adapter.count).map { (grid.adapter.getItem(it) as SharePlatformBean).name }
        grid.performItemClick(null, names.indexOf("WechatMoments"), 0)

        // WeChat answers as it does: a message to the app's wxapi entry, sent from its own package
        val weChat = object : ContextWrapper(app) {
            override fun getPackageName() = "com.tencent.mm"
            override fun startActivity(intent: android.content.Intent?) = app.startActivity(intent)
        }
        // Clears intents left from the sheet tap, so the next read returns only what send
        // produced.
        shadowOf(app).clearNextStartedActivities()
        MMessageActV2.send(weChat, MMessageActV2.Args().apply {
            targetPkgName = app.packageName
            targetClassName = app.packageName + ".wxapi.WXEntryActivity"
            token = ConstantsAPI.Token.WX_TOKEN_VALUE_MSG
            content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID"
            // The response carries errCode 0. The assertions below expect it to surface as share
            // result 1 and the 分享成功 toast.
            bundle = Bundle().also { SendMessageToWX.Resp().apply { errCode = 0 }.toBundle(it) }
        })
        // The token extra is put on the delivered intent before the entry activity is built from
        // it.
        val answer = shadowOf(app).nextStartedActivity.putExtra(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG)
        val entry = Robolectric.buildActivity(WXEntryActivity::class.java, answer).setup().get()

        // Exactly one callback is expected: WechatMoments, result 1, and no message.
        assertEquals(listOf(Triple<String?, Int, String?>("WechatMoments", 1, null)), results)
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast())
        assertTrue(entry.isFinishing)
    }
}
