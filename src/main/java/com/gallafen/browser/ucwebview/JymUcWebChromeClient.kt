/*
 * Adapts UC WebView chrome callbacks to a host context. It shows fullscreen custom views over the
 * activity's decor view and restores the saved system UI flags when they close. It forwards page
 * visibility and titles to a WebViewListener. It answers file-chooser requests by checking or
 * requesting storage read permission before opening a media picker service. Picker limits come
 * from fields that selectMixedResources or setPhotoInfo adjust, with defaults of one item and 10
 * MB. mCustomView doubles as the fullscreen flag read by handleBackPressed and isInFullScreen.
 */
package com.gallafen.browser.ucwebview

import android.Manifest
import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Message
import android.view.KeyEvent
import android.view.View
import android.webkit.ValueCallback
import android.widget.FrameLayout
import app.webview.WebViewListener
import com.gallafen.base.common.ToastUtils
import com.gallafen.permission.api.IPermissionService
import com.gallafen.permission.api.OnResultCallback
import com.gallafen.picture.api.IPictureService
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.base.webview.DiabloUCWebChromeClient
import com.uc.webview.export.WebChromeClient
import com.uc.webview.export.WebView

/**
 * hostContext may be null; every method that needs it returns early when it is null or, for
 * fullscreen, not an Activity.
 */
class JymUcWebChromeClient(private val hostContext: Context?, private val callback: WebViewListener?) :
    DiabloUCWebChromeClient() {

    val context: Context?
        get() = hostContext

    private var mWebView: WebView? = null
    /**
     * Engine callback kept so onHideCustomView can tell the engine the view is gone.
     */
    private var mCustomViewCallback: CustomViewCallback? = null
    /**
     * Non-null exactly while a fullscreen view is attached to the decor view.
     */
    private var mCustomView: View? = null

    /**
     * webview原始的systemUiVisibility
     */
    private var mOriginalSystemUiVisibility = 0

    /**
     * Last reported progress, so the page-visible callback fires only when progress crosses 80
     * from below.
     */
    private var mPreProgress = 0


    /**
     * 图片选择器模式
     */
    private var selectMode = 0
    /**
     * 最大选择个数，默认一张
     */
    private var maxSelectCount = 1
    /**
     * 图片最大size，默认10M
     */
    private var imageMaxSize = 10 * 1024 * 1024
    /**
     * 视频最大size，默认10M
     */
    private var videoMaxSize = 10 * 1024 * 1024

    override fun onShowCustomView(view: View, callback: CustomViewCallback) {
        // A second fullscreen request while one is showing is refused at once by reporting it
        // hidden.
        if (null != mCustomView) {
            callback.onCustomViewHidden()
            return
        }
        // Without an Activity host or a FrameLayout decor view nothing is attached and the
        // callback is never invoked.
        val activity = hostContext as? Activity ?: return
        val decorView = activity.window.decorView
        val rootView = decorView as? FrameLayout
        rootView?.let {
            mCustomView = view
            mCustomViewCallback = callback
            // Saved before overwriting so onHideCustomView can put the original flags back.
            mOriginalSystemUiVisibility = rootView.getSystemUiVisibility()
            rootView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_FULLSCREEN)
            it.addView(
                mCustomView,
                FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
            )
            mCustomView?.requestFocus()

            // The overlay holds focus after requestFocus, so the back key is caught here to leave
            // fullscreen.
            mCustomView?.setOnKeyListener { _, keyCode, _ ->
                var handled = false
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    onHideCustomView()
                    handled = true
                }
                handled
            }
        }
    }

    override fun onHideCustomView() {
        if (mCustomView == null) {
            return
        }
        val activity = hostContext as? Activity ?: return
        val decorView = activity.window.decorView
        val rootView = decorView as? FrameLayout ?: return

        // mCustomView is cleared before the engine is notified, so isInFullScreen already reports
        // false when the callback runs.
        rootView.removeView(mCustomView)
        mCustomView = null
        mCustomViewCallback?.onCustomViewHidden()
        activity.window.decorView.systemUiVisibility = mOriginalSystemUiVisibility
    }

    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
        // Example: progress 50 then 85 hides the loading view and fires onWebViewClientPageVisible
        // once; a later 100 only hides the loading view again, since mPreProgress is 85.
        if (newProgress >= 80) {
            if (view is JymUcWebView) {
                view.wvUIModel.hideLoadingView()
            }
            if (mPreProgress < 80) {
                callback?.onWebViewClientPageVisible(view?.url)
            }
        }
        mPreProgress = newProgress
    }

    override fun onReceivedTitle(view: WebView?, title: String?) {
        super.onReceivedTitle(view, title)
        callback?.onReceivedTitle(title)
    }

    override fun onShowFileChooser(
        webView: WebView?,
        filePathCallback: ValueCallback<Array<Uri>>?,
        fileChooserParams: FileChooserParams?
    ): Boolean {
        // Returning false leaves the chooser to the engine; returning true below means this client
        // must answer filePathCallback.
        val hostContext = hostContext ?: return false
        val service = ServiceLocator.getService(IPermissionService::class.java)
        if (service?.isPermissionGranted(hostContext, Manifest.permission.READ_EXTERNAL_STORAGE) == true) {
            //已有权限
            selectPhotos(filePathCallback)
        } else {
            ServiceLocator.getService(IPermissionService::class.java)
                ?.with(hostContext)?.setOnResultCallback(object :
                OnResultCallback {
                override fun onResult(successful: Boolean, vararg permissions: String?) {
                    if (successful) {
                        selectPhotos(filePathCallback)
                    } else {
                        // A denied permission answers the callback with null so the page's pending
                        // chooser request ends.
                        filePathCallback?.onReceiveValue(null)
                        ToastUtils.showToastMessage("授权才可以使用相册图片哦~")
                    }
                }
            })
                ?.request(Manifest.permission.READ_EXTERNAL_STORAGE)
        }
        return true
    }

    /**
     * 拉起图集
     */
    private fun selectPhotos(filePathCallback: ValueCallback<Array<Uri>>?) {
        //外部定制
        ServiceLocator.getService(IPictureService::class.java)
            ?.selectMedia(
                hostContext ?: return, maxSelectCount,
                videoMaxSize, imageMaxSize, selectMode,
                PhotoSelectCallback(filePathCallback)
            )
    }

    /**
     * Sizes arrive in megabytes and are stored in bytes, with nulls falling back to mode 0, one
     * item and 10 MB; e.g. imageMaxSize 5 becomes 5 * 1024 * 1024 = 5242880, while 2048 or more
     * overflows Int.
     */
    fun selectMixedResources(
        model: Int?,//选择模式
        maxCount: Int?,//最大选择个数
        imageMaxSize: Int?,//图片最大size
        videoMaxSize: Int?//视频最大size（默认10m）
    ) {
        this.selectMode = model ?: 0
        this.maxSelectCount = maxCount ?: 1
        this.imageMaxSize = (imageMaxSize ?: 10) * 1024 * 1024
        this.videoMaxSize = (videoMaxSize ?: 10) * 1024 * 1024
    }

    /**
     * Changes only count and image size, leaving select mode and video size as last set.
     */
    fun setPhotoInfo(
        maxSelectCount: Int? = 1,
        maxSize: Int? = 10
    ) {
        this.maxSelectCount = maxSelectCount ?: 1
        this.imageMaxSize = (maxSize ?: 10) * 1024 * 1024
    }

    /**
     * Lets the host's back press leave fullscreen first; false means the caller should handle back
     * itself.
     */
    fun handleBackPressed(): Boolean {
        if (null != mCustomView) { //全屏
            onHideCustomView()
            return true
        }
        return false
    }

    fun isInFullScreen(): Boolean {
        return null != mCustomView
    }

    override fun onCreateWindow(view: WebView?, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message?): Boolean {
        return true
    }
}
