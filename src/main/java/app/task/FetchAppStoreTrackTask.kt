/*
 * Reports app-store install tracking data once after the stored flag is set, then may open a page
 * the server returns. run loads the cached track info and checks or sets the
 * "load_app_install_track_info" flag. It then passes any cached info to a background thread.
 * reportTrackInfo logs a business event and sends the info to an mtop API, using the current
 * BaseActivity as the request host. ReportCallback jumps to the returned URL only while the home
 * fragment is on top and in the foreground.
 */
package app.task

import android.text.TextUtils
import com.alibaba.fastjson.JSONObject
import com.norrirel.superlaunch.task.LaunchTask
import com.gallafen.base.common.AppStoreTrackInfo
import com.gallafen.base.common.TrackInfoCache
import com.gallafen.common.mtop.DataRequest
import com.gallafen.common.mtop.DiabloDataResult
import com.gallafen.common.mtop.DiabloMtopAPI
import com.gallafen.common.mtop.MtopCallback
import com.gallafen.common.stat.BizLogBuilder
import com.r2.diablo.arch.component.navigation.Navigation
import com.r2.diablo.arch.componnent.gundamx.core.BaseActivity
import com.r2.diablo.arch.componnent.gundamx.core.BaseFragment
import com.r2.diablo.arch.componnent.gundamx.core.GundamxFramework
import app.GlobalContext
import log.AppLog
import nav.PageRouter
import thread.ThreadUtils

class FetchAppStoreTrackTask : LaunchTask("FetchAppStoreTrackTask") {
    override fun run() {
        // The cache is loaded before the flag check, so this read happens on every launch, even
        // when reporting is skipped.
        TrackInfoCache.loadTrackInfoSync()
        if (GlobalContext.getInstance().storage.get("load_app_install_track_info", false)) {
            AppLog.info("FetchAppStoreTrackTask AppStoreTrackInfo already loaded, just return!")
            return
        }
        // The flag is set before the report is sent, so a failed or skipped request is not retried
        // on later launches.
        GlobalContext.getInstance().storage.put("load_app_install_track_info", true)

            val trackInfo = TrackInfoCache.getCachedTrackInfo()
            trackInfo?.let {
                AppLog.info("FetchAppStoreTrackTask trackInfo= $it")
                // Reporting runs through ThreadUtils.execute, so run returns without waiting for
                // the event or the network call.
                ThreadUtils.execute {
                    reportTrackInfo(it)
                }
            }
    }

    companion object {

        private fun reportTrackInfo(info: AppStoreTrackInfo) {
            BizLogBuilder.createEvent("app_install_track_info")
                .setPageCode("appstorechannel", "", "")
                .addArg("url", info.trackInfo)
                .addArg("k1", info.enterAgTime)
                .addArg("k2", info.installedFinishTime)
                .addArg("k3", info.startDownloadTime)
                .commit2()
            (GundamxFramework.getInstance().environment.currentActivity as? BaseActivity)?.apply {
                // The request is sent only if the current activity is a BaseActivity. Otherwise
                // the event above is still logged, but no request goes out. That activity is also
                // passed to the callback to check its top fragment.
                DiabloMtopAPI.requestWithParams(this,
                    JSONObject().apply {
                        put("api", "mtop.jym.appserver.home.first.install.pull.get")
                        put("v", "1.0")
                        put("bizParams", JSONObject().apply {
                            put("channelJson", info.trackInfo)
                        })
                    }, ReportCallback(this))
            }
        }
    }

    class ReportCallback(private val activity: BaseActivity) : MtopCallback<DiabloDataResult<String>>{
        override fun onSuccess(request: DataRequest, data: DiabloDataResult<String>) {
            AppLog.info("FetchAppStoreTrackTask report result=${data.result}")
            // An empty or null result means there is nothing to open, so no navigation and no
            // pull-up event happen.
            if (TextUtils.isEmpty(data.result)) {
                return
            }
            //活动页是首页，且首页在顶层时，则跳转
            activity.currentFragment?.let { fragment ->
                if (fragment.javaClass.name == PageRouter.getIndexPage().targetClassName) {
                    (fragment as? BaseFragment)?.let {
                        // Both checks must pass: the top fragment's class name must equal the
                        // index page's target class, and that fragment must be in the foreground.
                        // A matching home page hidden behind other UI does not jump.
                        if (it.isForeground) {
                            // 活动页在最顶层
                            Navigation.jumpTo(data.result, null)
                            BizLogBuilder.createEvent("appstorechannelpullup")
                                .setPageCode("appstorechannelpullup", "", "")
                                .addArg("url", data.result)
                                .commit2()
                        }
                    }
                }
            }

        }

        override fun onError(request: DataRequest, errorCode: String?, errorMessage: String?) {
            AppLog.error("FetchAppStoreTrackTask report fail $errorCode, $errorMessage")
        }

    }

}
