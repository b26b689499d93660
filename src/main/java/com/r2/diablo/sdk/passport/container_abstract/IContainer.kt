/*
 * Declares what a passport container must provide: it takes arguments, loads or preloads a URI,
 * and exposes its Fragment and rendering View. It also dispatches named JSON events and reacts to
 * back presses, foreground and background switches, activity results and teardown. Its own
 * comments say loadUri runs once the page has initialised.
 */
package com.r2.diablo.sdk.passport.container_abstract

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.r2.diablo.base.webview.IWVBridgeSource
import org.json.JSONObject

/**
 * 通行证Container容器标准规范
 */
interface IContainer {

    /**
     * Takes a nullable Bundle, so implementations must cope with receiving no arguments at all.
     */
    fun setupArgment(data: Bundle?)

    /** 容器页面初始化完成，加载URL */
    fun loadUri(uri: Uri?)

    /** 容器加载URL */
    fun preloadUri(uri: Uri?)

    fun getActualUri(): Uri?

    /** Fragment容器 */
    fun getFragment(): Fragment?

    /** 容器渲染View */
    fun getCoreView(): View?

    /** 重新加载页面 */
    fun reload()
    fun refresh()

    /**
     * The payload is nullable, so an event may be fired with only its name.
     */
    fun fireEvent(event: String, data: JSONObject?)

    /** 容器页面状态回调 */
    fun setContainerPageListener(listener: IContainerPageListener)

    /** Container 隔离  */
    fun setWebContainerClientAdapter(webContainerClientAdapter: IWebContainerClientAdapter)

    /** Container backPress */
    fun onBackPress(): Boolean

    /** 设置容器Bridge对象源 */
    fun setBridgeSource(bridgeSource: IWVBridgeSource?)

    /** 离开容器页 */
    fun onContainerBackground()

    /** 回到容器页 */
    fun onContainerForeground()


    fun destroy()

    /**
     * 回调Activity.onActivityResult
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)

    /**
     * These are compile-time string constants, readable as IContainer.PARAM_URL and so on without
     * any container instance.
     */
    companion object {
        const val PARAM_CONTAINER_START_TIME = "container_start_time"
        const val PARAM_FROM_CACHE = "instance_from_cache"
        const val PARAM_FRAGMENT_NAME = "passport_container_fragment_name"
        const val PARAM_URL = "url"
        const val PARAM_PRELOAD_TAG = "preload_tag"
        const val PARAM_NAV_START_TIME = "nav_start_time"
        const val PARAM_LOAD_URL_ON_VIEW_CREATED = "load_url_on_view_created"
    }
}
