/*
 * Sends SDK events through one shared tracker, but only when the default SDK config's trackerMode
 * is 1. Otherwise each call logs and returns. init may also call start when the config asks for
 * auto-start.
 */
package sdk.tracker

import android.content.Context
import app.sdk.config.SdkConfigHolder
import com.bytedance.sdk.open.aweme.adapter.openevent.c_2
import com.bytedance.sdk.open.aweme.utils.d_2
import org.json.JSONObject

object OpenTrackerManager {
    val tracker: Tracker = c_2()

    /**
     * Init 上报SDK初始化.
     *
     * @param context
     * @param config
     */
    fun init(context: Context?, config: AppConfig?) {
        if (!isSupported()) {
            d_2.g("OpenTrackerManager", "not support tracker")
            return
        }
        // When tracking is on, a null context or config throws a NullPointerException here.
        tracker.init(context!!, config!!)
        if (config.isAutoStart) {
            start()
        }
    }

    /**
     * 通知SDK独立事件上报(如，非注册，登录，标准事件)
     *
     * @param eventName 事件名称
     * @param params    事件参数
     */
    fun trackEvent(eventName: kotlin.String?, params: JSONObject?) {
        if (!isSupported()) {
            d_2.g("OpenTrackerManager", "not support tracker")
            return
        }
        // Blacklisted event names are dropped before reaching the tracker. A null eventName that
        // is not in the list throws at the !! below.
        if (SdkConfigHolder.getDefaultConfig().blackList.contains(eventName)) {
            d_2.d("OpenTrackerManager", "event in black list. eventName=$eventName")
            return
        }
        tracker.onEvent(eventName!!, params)
    }

    fun start() {
        if (!isSupported()) {
            d_2.g("OpenTrackerManager", "not support tracker")
            return
        }
        tracker.start()
    }

    fun isSupported(): Boolean {
        val trackerMode: Int = SdkConfigHolder.getDefaultConfig().trackerMode
        // tracker mode 1 turns tracking on
        return trackerMode == 1
    }
}
