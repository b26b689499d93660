/*
 * Launch task that prepares the web container's JS bridges: it initialises the browser service
 * with a BrowserAdapter, then registers bridge handlers one after another on the DiablobaseWebView
 * singleton. Most handlers come from services looked up through ServiceLocator. Both the lookup
 * and the handler getter can yield null, and either one skips that registration without failing
 * the task. Only OldBridgeHandler, DiabloMtopBridgeHandler and CalendarBridge are created here and
 * registered unconditionally. The rest depend on which service modules are present at runtime.
 */
package com.gallafen.mall.app.inittask

import com.norrirel.superlaunch.task.LaunchTask
import com.gallafen.browser.api.IBrowserService
import com.gallafen.common.mtop.DiabloMtopBridgeHandler
import com.gallafen.fastlogin.api.IFastLoginService
import com.gallafen.mall.app.browser.BrowserAdapter
import com.gallafen.mall.app.stat.calendarStatAdapter
import com.gallafen.mall.browser.jsinterface.OldBridgeHandler
import com.gallafen.mall.cloudgame.api.ICloudGameService
import com.gallafen.mall.onboard.api.IOnBoardService
import com.gallafen.mall.zhima.api.IZhimaService
import com.gallafen.mall.zuhao.api.IZuhaoService
import com.gallafen.notification.api.INotificationService
import com.gallafen.pay.api.IPayService
import com.gallafen.permission.api.IPermissionService
import com.gallafen.picture.api.IPictureService
import com.gallafen.share.api.IShareService
import com.r2.diablo.arch.component.calendar.webview.CalendarBridge
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.base.webview.DiablobaseWebView

/**
 * 初始化jsbridge
 */
class InitBridgeTask : LaunchTask("InitBridge") {
    override fun run() {
        //网页初始化
        val browserSvc = ServiceLocator.getService(IBrowserService::class.java)
        // If no browser service is registered, the ?. operator skips initialisation, and the
        // bridge registrations below still run.
        browserSvc?.init(BrowserAdapter())
        //注册芝麻分API。
        val zhimaSvc = ServiceLocator.getService(IZhimaService::class.java)
        zhimaSvc?.getBridgeHandler()?.let {
            DiablobaseWebView.getInstance().registerDiabloWVApiHandler(it)
        }
        //遗留的jsbridge
        DiablobaseWebView.getInstance().registerDiabloWVApiHandler(OldBridgeHandler())
        //新用户引导
        val onboard = ServiceLocator.getService(IOnBoardService::class.java)
        onboard?.getNewUserGuideBridgeHandler()?.let {
            DiablobaseWebView.getInstance().registerDiabloWVApiHandler(it)
        }
        //mtop
        DiablobaseWebView.getInstance().registerDiabloWVApiHandler(DiabloMtopBridgeHandler())
        //图片上传
        val picService = ServiceLocator.getService(IPictureService::class.java)
        picService?.getPictureBridgeHandler()?.let {
            DiablobaseWebView.getInstance().registerDiabloWVApiHandler(it)
        }

        //支付接口
        val paySvc = ServiceLocator.getService(IPayService::class.java)
        paySvc?.getPayBridgeHandler()?.let { DiablobaseWebView.getInstance().registerDiabloWVApiHandler(it) }

        //分享
        val shareSvc = ServiceLocator.getService(IShareService::class.java)
        shareSvc?.getShareBridgeHandler()?.let {
            DiablobaseWebView.getInstance().registerDiabloWVApiHandler(it)
        }

        //gftg
        val gftgSvc = ServiceLocator.getService(IFastLoginService::class.java)
        // IFastLoginService supplies two separate handlers; here the GFTG one is registered only
        // when its getter returns non-null.
        gftgSvc?.getGFTGHandler()?.let {
            DiablobaseWebView.getInstance().registerDiabloWVApiHandler(it)
        }

        //vmos
        val vmosSvc = ServiceLocator.getService(IFastLoginService::class.java)
        // The same service type is looked up a second time to read its VMOS handler, which is
        // registered independently of the GFTG result.
        vmosSvc?.getVMOSHandler()?.let {
            DiablobaseWebView.getInstance().registerDiabloWVApiHandler(it)
        }

        val permissionSvc = ServiceLocator.getService(IPermissionService::class.java)
        permissionSvc?.getPermissionBridgeHandler()?.let {
            DiablobaseWebView.getInstance().registerDiabloWVApiHandler(it)
        }

        val notificationService = ServiceLocator.getService(INotificationService::class.java)
        // This handler is read as the bridgeHandler property rather than through a getter method;
        // a null value skips registration the same way.
        notificationService?.bridgeHandler?.let {
            DiablobaseWebView.getInstance().registerDiabloWVApiHandler(it)
        }

        val cgService = ServiceLocator.getService(ICloudGameService::class.java)
        cgService?.getBridgeHandler()?.let {
            DiablobaseWebView.getInstance().registerDiabloWVApiHandler(it)
        }
        //租号
        val zhmimaService = ServiceLocator.getService(IZuhaoService::class.java)
        zhmimaService?.getZuhaoBridgeHandler()?.let {
            DiablobaseWebView.getInstance().registerDiabloWVApiHandler(it)
        }
        //日历
        val calendarBridge = CalendarBridge(calendarStatAdapter())
        // The calendar bridge is built here around calendarStatAdapter() and registered
        // unconditionally as the last handler.
        DiablobaseWebView.getInstance().registerDiabloWVApiHandler(calendarBridge)
    }

    companion object
}
