/*
 * Shows a captured screenshot in a preview and lets the user send it to Wechat, WechatMoments,
 * Xhs, KuaiShou or DouYin, save it to the gallery, or share its text through the system chooser.
 * onCreate reads the image path, share text and platform names from the launch Intent, sets up
 * only the SDKs whose names are in that list, builds the platform grid and then decodes or
 * downloads the preview. A platform tap first resolves a local image file: the given path, or a
 * JPEG written from the preview bitmap. It then passes that file to a per-platform method that
 * builds the SDK request. Results come back through SDK callbacks, onNewIntent, onActivityResult
 * or onResp, and all of them end in shareListener, which shows a toast and finishes the page on
 * success or error.
 */
package com.gallafen.mall.share

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.view.View
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.sdk.open.aweme.base.ImageObject
import com.bytedance.sdk.open.aweme.base.MediaContent
import com.bytedance.sdk.open.aweme.init.DouYinOpenSDKConfig
import com.gallafen.base.common.ToastUtils
import com.gallafen.common.imageloader.ImageLoadView
import com.gallafen.common.imageloader.ImageUtils
import com.gallafen.share.api.ShareBean
import com.kwai.opensdk.sdk.model.base.BaseReq
import com.kwai.opensdk.sdk.model.base.OpenSdkConfig
import com.kwai.opensdk.sdk.model.postshare.MultiPictureEdit
import com.kwai.opensdk.sdk.model.postshare.PostShareMediaInfo
import com.kwai.opensdk.sdk.openapi.IKwaiOpenAPI
import com.kwai.opensdk.sdk.openapi.KwaiOpenAPI
import com.kwai.opensdk.sdk.utils.KwaiPlatformUtil
import com.r2.diablo.arch.component.imageloader.LoadImageCallback
import com.xingin.xhssharesdk.XhsShareSdkTools
import com.xingin.xhssharesdk.callback.XhsShareCallback
import com.xingin.xhssharesdk.callback.XhsShareRegisterCallback
import com.xingin.xhssharesdk.core.XhsShareSdk
import com.xingin.xhssharesdk.model.config.XhsShareGlobalConfig
import com.xingin.xhssharesdk.model.sharedata.XhsImageInfo
import com.xingin.xhssharesdk.model.sharedata.XhsImageResourceBean
import com.xingin.xhssharesdk.model.sharedata.XhsNote
import douyinapi.IDouYinOpenApi
import douyincallback.IApiEventHandler
import douyinmodel.BaseRequest
import douyinmodel.BaseResponse
import douyinsdk.DouYinSdk
import douyinshare.DouYinShareRequest
import douyinshare.DouYinShareResponse
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.AppLog

/**
 * 截屏分享页面
 *
 * 支持以下平台分享：
 * | 平台       | SDK      | 分享内容              |
 * |------------|----------|-----------------------|
 * | 微信好友   | 微信SDK  | 本地图 + URL          |
 * | 朋友圈     | 微信SDK  | 本地图 + URL          |
 * | 小红书     | 小红书SDK| 笔记图文              |
 * | 快手       | 快手SDK  | 多图编辑              |
 * | 抖音       | 抖音SDK  | 图片分享              |
 */
class ScreenshotShareActivity : AppCompatActivity(), IApiEventHandler {


    /**
     * DEFAULT_PLATFORMS is used when the Intent has no platform list or an empty one. It names
     * only Wechat, WechatMoments and Xhs, so in that case the KuaiShou and DouYin SDKs are never
     * set up.
     */
    companion object {
        private const val TAG = "ScreenshotShare"

        /** 快速点击间隔（毫秒） */
        private const val FAST_CLICK_DELAY_TIME = 1000L

        /** 默认平台列表 */
        private val DEFAULT_PLATFORMS = listOf("Wechat", "WechatMoments", "Xhs")
    }

    // ---- UI ----
    private lateinit var previewImageView: ImageLoadView
    private lateinit var moreButton: TextView

    // ---- 传入参数 ----
    private var imagePath: String? = null
    /**
     * The URL, title and content are optional: consumers replace null with an empty string or drop
     * it, and onNewIntent overwrites all three together with imagePath.
     */
    private var shareUrl: String? = null
    private var shareTitle: String? = null
    private var shareContent: String? = null
    /**
     * Set by pollPlatformsFromIntent before initSDKs and initViews read it; reading it any earlier
     * throws, because it is lateinit.
     */
    private lateinit var platformList: List<SharePlatformBean>

    // ---- SDK ----
    private var wechatShareStrategy: ShareStrategy? = null
    /**
     * Each SDK handle stays null when its platform is not in the list or when its setup throws;
     * the matching share method checks for null and shows a toast instead of sending.
     */
    private var kwaiOpenApi: IKwaiOpenAPI? = null
    private var douYinOpenApi: IDouYinOpenApi? = null

    // ---- 防连点 ----
    private var lastClickTime: Long = 0

    // =========================================================================
    // Activity 生命周期
    // =========================================================================

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ShareLayoutRes.activity_screenshot_share)

        val intent = intent
        // The order matters: platformList must exist before initSDKs reads it, and initViews must
        // assign the lateinit previewImageView before loadPreviewImage writes into it.
        pollStringsFromIntent(intent)
        val platforms = pollPlatformsFromIntent(intent)

        AppLog.info(
            "ScreenshotShare onCreate imagePath=$imagePath, shareUrl=$shareUrl, platforms=${platforms}"
        )

        initSDKs()
        initViews()
        loadPreviewImage()
    }

    /**
     * Only the strategy from the latest Wechat or WechatMoments share gets results; before any
     * such share this does nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        wechatShareStrategy?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases what setup registered: the current strategy, the global Xhs share callback
        // (which refers to this activity) and the Kwai event listener.
        wechatShareStrategy?.onDestroy()
        wechatShareStrategy = null
        try {
            XhsShareSdk.setShareCallback(null)
        } catch (e: Exception) {}
        kwaiOpenApi?.removeKwaiAPIEventListerer()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent keeps getIntent() current, so later reads of intent see this delivery rather
        // than the launch Intent.
        setIntent(intent)

        // 新 intent 中如果包含截屏图片路径，更新分享内容并刷新预览
        val newImagePath = intent?.getStringExtra("screenshot_image_path")
        // A new screenshot path replaces the image and all three text fields, and fields the new
        // Intent lacks become null.
        if (!newImagePath.isNullOrEmpty()) {
            imagePath = newImagePath
            shareUrl = intent?.getStringExtra("screenshot_share_url")
            shareTitle = intent?.getStringExtra("screenshot_share_title")
            shareContent = intent?.getStringExtra("screenshot_share_content")
            loadPreviewImage()
            // Returning here means an Intent that carries a screenshot is never handed to the SDKs
            // below as a share result.
            return
        }

        // 处理分享回调
        douYinOpenApi?.handleIntent(intent, this)
        // Runs after DouYin has handled the same Intent; DouYin reports through onResp or
        // onErrorIntent with this activity as handler.
        wechatShareStrategy?.onNewIntent(intent)
    }

    // =========================================================================
    // 初始化
    // =========================================================================

    /**
     * 从 Intent 读取截屏分享参数
     */
    private fun pollStringsFromIntent(intent: Intent) {
        // Missing extras leave the fields null; a null or empty imagePath later makes
        // loadPreviewImage log and stop.
        imagePath = intent.getStringExtra("screenshot_image_path")
        shareUrl = intent.getStringExtra("screenshot_share_url")
        shareTitle = intent.getStringExtra("screenshot_share_title")
        shareContent = intent.getStringExtra("screenshot_share_content")
    }

    /**
     * 从 Intent 读取平台列表，无数据时使用默认值
     */
    private fun pollPlatformsFromIntent(intent: Intent): List<String> {
        // An absent or empty list falls back to DEFAULT_PLATFORMS. Names are kept as given, so
        // duplicates or unknown names still get their own grid cells.
        val list = intent.getStringArrayListExtra("screenshot_platforms")
            ?.takeIf { it.isNotEmpty() }
            ?: DEFAULT_PLATFORMS
        // Each name becomes a SharePlatformBean with false as its second argument, and this list
        // is what the grid adapter shows.
        platformList = list.map { SharePlatformBean(it, false) }
        return list
    }

    private fun initSDKs() {
        // 按平台列表初始化对应的 SDK
        val platformNames = platformList.map { it.name }
        // Wechat has no setup step here; its strategy is created on each share in shareToWechat.
        if(platformNames.contains("Xhs")) {
            initXhs()
        }

        if(platformNames.contains("KuaiShou")) {
            initKWai()
        }

        if(platformNames.contains("DouYin")) {
            initDouYin()
        }
    }

    private fun initViews() {
        previewImageView = findViewById<ImageLoadView>(ShareViewRes.iv_screenshot_preview)
        moreButton = findViewById<TextView>(ShareViewRes.tv_more)

        // 更多按钮 → 系统分享
        moreButton.apply {
            setOnClickListener { systemShare() }
        }

        // 更多图标 → 系统分享
        findViewById<ImageView>(ShareViewRes.iv_more).setOnClickListener {
            systemShare()
        }

        // 关闭页面
        findViewById<View>(ShareViewRes.iv_close).setOnClickListener { finish() }
        // A tap on the preview's scroll area closes the page, as the close icon does.
        findViewById<View>(ShareViewRes.sv_preview).setOnClickListener {
            finish()
        }

        // 拦截点击，不做处理
        findViewById<View>(ShareViewRes.layout_platform_panel).setOnClickListener {}
        // These empty listeners make the panel and the bottom bar take their own taps.
        findViewById<View>(ShareViewRes.layout_bottom).setOnClickListener {}

        // 初始化平台网格
        val recyclerView = findViewById<RecyclerView>(ShareViewRes.rv_platforms)
        // The grid has five columns. Each tap passes the item's name to shareToPlatform, which
        // applies the click throttle.
        recyclerView.layoutManager = GridLayoutManager(this, 5)
        recyclerView.adapter = ScreenshotShareAdapter(platformList) { item ->
            shareToPlatform(item.name)
        }
    }

    // =========================================================================
    // SDK 初始化
    // =========================================================================

    /**
     * 初始化小红书 SDK
     */
    private fun initXhs() {
        // Registration and the share callback sit in one try block, so an exception in registerApp
        // also skips setting the callback and is only logged.
        try {
            // The FileProvider authority given to the SDK is the package name plus .fileProvider,
            // the same authority used to build the DouYin and KuaiShou Uris.
            XhsShareSdk.registerApp(
                this,
                "YOUR_XHS_APP_KEY",
                XhsShareGlobalConfig()
                    .setEnableLog(false)
                    .setClearCacheWhenShareComplete(true)
                    .setFileProviderAuthority("${packageName}.fileProvider"),
                object : XhsShareRegisterCallback {
                    override fun onSuccess() {
                        AppLog.info("ScreenshotShare registerXhsApp onSuccess")
                    }

                    override fun onError(errorCodeFlag: Int, errorMsg: String?, e: Exception?) {
                        AppLog.error("ScreenshotShare registerXhsApp onError: $errorCodeFlag, $errorMsg")
                    }
                }
            )

            // 设置分享回调
            XhsShareSdk.setShareCallback(object : XhsShareCallback {
                // Success and both error forms go to shareListener under the name Xhs; onError2
                // does not pass its sub code on.
                override fun onSuccess(sessionId: String?) {
                    shareListener.onSuccess("Xhs", null)
                }

                override fun onError(sessionId: String, errorCode: Int, errorMsg: String, e: Throwable?) {
                    shareListener.onError("Xhs", errorCode, errorMsg)
                }

                override fun onError2(sessionId: String, errorCode: Int, errorSubCode: Int, errorMsg: String, e: Throwable?) {
                    shareListener.onError("Xhs", errorCode, errorMsg)
                }
            })
        } catch (e: Exception) {
            AppLog.exception(e)
        }
    }

    /**
     * 初始化快手 SDK
     */
    private fun initKWai() {
        try {
            kwaiOpenApi = KwaiOpenAPI(this)

            val sdkConfig = OpenSdkConfig.Builder()
                .setGoToMargetAppNotInstall(true)
                .setGoToMargetAppVersionNotSupport(true)
                .setSetNewTaskFlag(true)
                .setSetClearTaskFlag(true)
                .setShowDefaultLoading(true)
                .build()
            // The builder flags are handed to the Kwai SDK unchanged; what they do is decided
            // inside that SDK.
            kwaiOpenApi?.setOpenSdkConfig(sdkConfig)

            // 注册快手回调
            kwaiOpenApi?.addKwaiAPIEventListerer { resp ->
                if (resp.errorCode == 1) {
                    // Only errorCode 1 is taken as success here; any other code goes to onError
                    // with the SDK's message.
                    shareListener.onSuccess("KuaiShou", null)
                } else {
                    shareListener.onError("KuaiShou", resp.errorCode, resp.errorMsg)
                }
            }
        } catch (e: Exception) {
            AppLog.exception(e)
        }
    }

    /**
     * 初始化抖音 SDK
     */
    private fun initDouYin() {
        try {
            DouYinSdk.initConfig(
                DouYinOpenSDKConfig.Builder()
                    .clientKey("YOUR_DOUYIN_CLIENT_KEY")
                    .context(this)
                    .build()
            )
            // Once the API exists, the current Intent is passed to it as well, with this activity
            // as handler for onResp and onErrorIntent.
            douYinOpenApi = DouYinSdk.createOpenApi(this)

            // 处理可能的抖音回调 Intent
            douYinOpenApi?.handleIntent(intent, this)
        } catch (e: Exception) {
            AppLog.exception(e)
        }
    }

    // =========================================================================
    // 分享核心逻辑
    // =========================================================================

    private val shareListener = object : ShareListener {
        // Success and error both show a toast and finish the activity. Cancel only logs, so the
        // page stays open for another try.
        override fun onSuccess(platform: String?, bundle: Any?) {
            AppLog.info("ScreenshotShare share onComplete: platform=$platform")
            ToastUtils.showToastMessage(resources.getString(ShareStringRes.share_success))
            finish()
        }

        override fun onError(platform: String?, code: Int, msg: String?, bundle: Any?) {
            AppLog.error("ScreenshotShare share onError: platform=$platform, code=$code, msg=$msg")
            ToastUtils.showToastMessage(resources.getString(ShareStringRes.share_failed))
            finish()
        }

        override fun onCancel(platform: String?) {
            AppLog.info("ScreenshotShare share onCancel: platform=$platform")
        }
    }

    /**
     * 点击平台按钮后的统一入口（异步获取图片 → 按平台分发）
     */
    private fun shareToPlatform(platformName: String) {
        // Taps within 1000 ms of the last accepted tap are dropped: an accepted tap at 5000
        // followed by one at 5600 gives 600 < 1000, so the second is ignored and lastClickTime
        // stays 5000.
        val now = System.currentTimeMillis()
        if (now - lastClickTime < FAST_CLICK_DELAY_TIME) return
        lastClickTime = now

        AppLog.info("ScreenshotShare shareToPlatform: $platformName")

        // lifecycleScope cancels this work when the activity is destroyed. Image preparation may
        // move to the IO dispatcher, but the switch below runs on the main thread.
        lifecycleScope.launch {
            val localPath = getOrCreateLocalImagePath()
            // Null or empty means there is no existing local file and no usable bitmap in the
            // preview, for example a remote URL whose download has not finished or failed.
            if (localPath.isNullOrEmpty()) {
                ToastUtils.showToastMessage("图片准备失败，请重试")
                return@launch
            }

            // Names must match exactly; downloadPic saves the image instead of sharing it, and any
            // other name shows the unsupported toast.
            when (platformName) {
                "Wechat", "WechatMoments" -> shareToWechat(platformName, localPath)
                "Xhs" -> shareToXhs(localPath)
                "KuaiShou" -> shareToKuaiShou(localPath)
                "DouYin" -> shareToDouYin(localPath)
                "downloadPic" -> {
                    saveToGallery(localPath)
                }
                else -> ToastUtils.showToastMessage("暂不支持该平台分享")
            }
        }
    }

    /**
     * 小红书分享
     * 使用官方 SDK：shareNote(Context, XhsNote)
     */
    private fun shareToXhs(localImagePath: String) {
        // Checks the installed Xhs app before building anything; when it is not supported the user
        // sees only a toast and the page stays open.
        val supportInfo = XhsShareSdkTools.isSupportShareNote(this)
        if (!supportInfo.isSupportShare) {
            ToastUtils.showToastMessage("未安装小红书或版本过低")
            return
        }

        // A null title or content becomes an empty string, and the note carries a single image,
        // the local file.
        val xhsNote = XhsNote().apply {
            title = shareTitle ?: ""
            content = shareContent ?: ""
            imageInfo = XhsImageInfo(listOf(XhsImageResourceBean(File(localImagePath))))
        }

        // The session id is only logged. The outcome arrives through the callback set in initXhs,
        // which ran because an Xhs cell can only come from a platform list that contains Xhs.
        val sessionId = XhsShareSdk.shareNote(this, xhsNote)
        AppLog.info("ScreenshotShare shareToXhs sessionId=$sessionId")
        // 结果通过 XhsShareCallback 回调
    }

    /**
     * 快手分享
     * 使用快手 SDK：IKwaiOpenAPI.sendReq
     */
    private fun shareToKuaiShou(localImagePath: String) {
        // A null api means KuaiShou was not in the list or KwaiOpenAPI construction threw.
        val api = kwaiOpenApi
        if (api == null) {
            ToastUtils.showToastMessage("快手 SDK 初始化失败")
            return
        }

        // The request takes its session id from the API and lists the two platform identifiers
        // given here; the media Uri is added only after the capability checks pass.
        val req = MultiPictureEdit.Req().apply {
            transaction = "MultiPictureEdit"
            mediaInfo = PostShareMediaInfo()
            sessionId = api.getOpenAPISessionId()
            setPlatformArray(arrayOf("kwai_app", "nebula_app"))
        }

        if (!api.isAppSupportEditMultiPicture(this, req)) {
            ToastUtils.showToastMessage("快手版本过低，请升级后重试")
            return
        }

        // 准备 Uri
        val kwaiShareUri = getKuaiShouShareUri(localImagePath, req)
        // getKuaiShouShareUri returns null when the app does not accept Uris for this request,
        // when the OS is below Android N, or when FileProvider cannot map the file.
        if (kwaiShareUri == null) {
            ToastUtils.showToastMessage("图片准备失败，请重试")
            return
        }

        // The asset list holds exactly one entry, the content Uri as a string, and read permission
        // for it has already been granted to the resolved package.
        req.mediaInfo.mMultiMediaAssets = arrayListOf(kwaiShareUri.toString())

        api.sendReq(req, this)
        AppLog.info("ScreenshotShare shareToKuaiShou sent")
        // 结果通过回调 
    }

    /**
     * 抖音分享
     * 使用抖音 SDK：IDouYinOpenApi.share
     */
    private fun shareToDouYin(localImagePath: String) {
        val api = douYinOpenApi
        if (api == null) {
            ToastUtils.showToastMessage("抖音 SDK 初始化失败")
            return
        }

        // Both must hold: the installed app supports FileProvider sharing, and the API level is 24
        // or higher. If either fails, the user gets the same toast.
        if (!api.isShareSupportFileProvider() || Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            ToastUtils.showToastMessage("未安装抖音或版本过低")
            return
        }

        val uri = getDouYinShareUri(localImagePath)
        if (uri == null) {
            ToastUtils.showToastMessage("图片准备失败，请重试")
            return
        }

        val request = DouYinShareRequest().apply {
            val mediaContent = MediaContent().apply {
                mMediaObject = ImageObject().apply {
                    mImagePaths = arrayListOf(uri.toString())
                }
            }
            this.mediaContent = mediaContent
            // shareToPublish is set only when the installed app supports it; otherwise the field
            // keeps its default.
            if (api.isAppSupportShareToPublish()) {
                this.shareToPublish = true
            }
            this.callerLocalEntry = "com.gallafen.mall.share.ScreenshotShareActivity"
        }

        api.share(request)
        AppLog.info("ScreenshotShare shareToDouYin sent")
        // 结果通过 onResp 回调
    }

    /**
     * 微信/朋友圈分享
     * 使用统一的微信分享策略，支持分享图片
     */
    private fun shareToWechat(platformName: String, localImagePath: String) {
        // A new strategy is created and stored on each tap, so onActivityResult and onNewIntent
        // reach the strategy of the latest share.
        val strategy = ShareStrategyFactory.createStrategy(platformName)
        if (strategy == null) {
            ToastUtils.showToastMessage("暂不支持该平台分享")
            return
        }
        wechatShareStrategy = strategy

        // The poster path is the prepared local file, a missing URL, title or content becomes an
        // empty string, and the platform name tells the strategy which target to use.
        val shareBean = ShareBean().apply {
            setPosterPath(localImagePath)
            setTargetUrl(shareUrl ?: "")
            setTitle(shareTitle ?: "")
            setContent(shareContent ?: "")
            setPlatForm(platformName)
        }
        strategy.share(this, shareBean, shareListener)
    }

    // =========================================================================
    // 图片准备逻辑
    // =========================================================================

    private fun loadPreviewImage() {
        val path = imagePath
        if (path.isNullOrEmpty()) {
            AppLog.error("ScreenshotShare loadPreviewImage: imagePath is empty")
            return
        }

        // 如果是网络 URL，通过 ImageUtils 加载
        if (path.startsWith("http://") || path.startsWith("https://")) {
            ImageUtils.loadImage2(path, object : LoadImageCallback {
                override fun onLoadingStarted(imageUrl: String?) {}

                // A null bitmap is ignored, which leaves the preview empty and the platform panel
                // untouched.
                override fun onLoadingComplete(imageUrl: String?, bitmap: Bitmap?) {
                    if (bitmap != null) {
                        showScreenshotBitmap(bitmap)
                    }
                }

                override fun onLoadingFailed(imageUrl: String?, e: Throwable?) {
                    AppLog.error("ScreenshotShare loadPreviewImage: load url failed, ${e?.message}")
                }

                override fun onLoadingCancelled(imageUrl: String?) {}
            })
        } else {
            // 本地文件 → 通过 Bitmap 直接设置
            lifecycleScope.launch {
                // decodeFile runs on the IO dispatcher and returns null for a missing or
                // unreadable file; the result is applied back on the main thread.
                val bitmap = withContext(Dispatchers.IO) {
                    BitmapFactory.decodeFile(path)
                }
                if (bitmap != null) {
                    showScreenshotBitmap(bitmap)
                } else {
                    AppLog.error("ScreenshotShare loadPreviewImage: decode file failed")
                }
            }
        }
    }

    private fun saveToGallery(localImagePath: String) {
        // The completion lambda only shows a toast, so the page stays open after saving.
        ImageUtils.saveImageAsync(this, localImagePath, true){
            ToastUtils.showToastMessage("图片已保存到相册")
        }
    }

    // =========================================================================
    // 辅助方法
    // =========================================================================

    private fun systemShare() {
        // Empty fields are dropped before joining: title A, empty content and URL u give A and u
        // on two lines, and if all three are empty the text is an empty string.
        val title = shareTitle?.takeIf { it.isNotEmpty() }
        val content = shareContent?.takeIf { it.isNotEmpty() }
        val url = shareUrl?.takeIf { it.isNotEmpty() }

        // From here on, this local shareContent hides the property of the same name.
        val shareContent = listOfNotNull(title, content, url).joinToString("\n")

        // Only text is sent; the screenshot is not attached to this intent.
        val shareIntent = android.content.Intent().apply {
            action = android.content.Intent.ACTION_SEND
            putExtra(android.content.Intent.EXTRA_TEXT, shareContent)
            type = "text/plain"
        }

        try {
            startActivity(Intent.createChooser(shareIntent, "分享到"))
        } catch (e: Exception) {
        }
    }

    /**
     * 显示截屏图片（Bitmap）
     */
    private fun showScreenshotBitmap(bitmap: Bitmap) {
        // 更新图片高度比例
        val ratio = bitmap.height * 1f / bitmap.width
        // The ratio is height over width, so a 1080 by 2400 screenshot gives about 2.22, which is
        // passed to setHeightRatio.
        previewImageView.setHeightRatio(ratio)
        previewImageView.setImageBitmap(bitmap)

        // 微调预览居中
        val scrollView = findViewById<ScrollView>(ShareViewRes.sv_preview)
        val platformPanel = findViewById<View>(ShareViewRes.layout_platform_panel)

        val statusBarHeight = com.r2.diablo.arch.library.base.util.DeviceUtils.getStatusBarHeight()
        val parentHeight = scrollView.height
        val paddingLeftAndRight = com.r2.diablo.arch.library.base.util.ViewUtils.dipToPxInt(58f) * 2
        // The expected preview height is the scroll view's width, less 58dp on each side, times
        // the ratio.
        val previewHeight = ((scrollView.width - paddingLeftAndRight) * ratio).toInt()

        // If the preview fits, it is centred below the status bar. With height 2000, status bar
        // 80, width 1080, 58dp at 174 px and ratio 1.5, the preview is 1098, and paddingTop =
        // (2000 - 1098 - 80) / 2 + 80 = 491.
        if (previewHeight + statusBarHeight < parentHeight) {
            val paddingTop = (parentHeight - previewHeight - statusBarHeight) / 2 + statusBarHeight
            scrollView.setPadding(0, paddingTop, 0, 0)
        } else {
            // A preview too tall to centre starts 20dp below the status bar, with 20dp at the
            // bottom so it can scroll to the end.
            scrollView.setPadding(
                0, statusBarHeight + com.r2.diablo.arch.library.base.util.ViewUtils.dipToPxInt(20f),
                0, com.r2.diablo.arch.library.base.util.ViewUtils.dipToPxInt(20f)
            )
        }

        // The platform panel is made visible only here, that is, after a bitmap has been shown.
        platformPanel.visibility = View.VISIBLE
    }

    /**
     * 如果 imagePath 已是本地文件直接返回，否则从已加载的预览图提取 Bitmap 保存到临时文件。
     * 返回 null 表示无法获取图片。
     */
    private suspend fun getOrCreateLocalImagePath(): String? {
        val path = imagePath
        // An existing local path is used as it is; the http prefix test excludes both URL schemes.
        if (!path.isNullOrEmpty() && !path.startsWith("http") && File(path).exists()) {
            return path
        }
        // Otherwise the displayed preview is the only source, so a remote image can be shared only
        // after it has finished loading.
        val bitmap = extractBitmapFromPreview() ?: return null
        return withContext(Dispatchers.IO) {
            saveBitmapToTemp(bitmap)
        }
    }

    /**
     * 从预览 ImageLoadView 中提取 Bitmap
     */
    private fun extractBitmapFromPreview(): Bitmap? {
        // Only a BitmapDrawable whose bitmap has positive width and height is accepted; any other
        // drawable type gives null.
        val drawable = previewImageView.drawable ?: return null
        return when (drawable) {
            is BitmapDrawable -> drawable.bitmap?.takeIf { it.width > 0 && it.height > 0 }
            else -> null
        }
    }

    /**
     * 将 Bitmap 保存到应用私有目录的临时文件
     */
    private fun saveBitmapToTemp(bitmap: Bitmap): String? {
        return try {
            // getExternalFilesDir(null) is the app-specific external directory, and mkdirs has no
            // effect when the folder already exists.
            val shareDir = File(getExternalFilesDir(null), "screenshot_share")
            shareDir.mkdirs()
            // File names use uptimeMillis, so each share writes a new JPEG at quality 90, and
            // earlier files are left in the folder.
            val tempFile = File(shareDir, "screenshot_${SystemClock.uptimeMillis()}.jpeg")
            FileOutputStream(tempFile).use { out ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)
            }
            AppLog.info("ScreenshotShare saveBitmapToTemp: ${tempFile.absolutePath}")
            tempFile.absolutePath
        } catch (e: IOException) {
            AppLog.error("ScreenshotShare saveBitmapToTemp error: ${e.message}")
            null
        }
    }

    /**
     * 获取抖音分享用的 Uri
     */
    private fun getDouYinShareUri(filePath: String): Uri? {
        val imageFile = File(filePath)
        var shareUri: Uri? = null
        try {
            // getUriForFile throws if the authority is not a declared provider or the file lies
            // outside its configured paths; this is logged and returns null.
            shareUri = FileProvider.getUriForFile(this, "$packageName.fileProvider", imageFile)
        } catch (e: Exception) {
            AppLog.error("ScreenshotShare getDouYinShareUri error: ${e.message}")
        }
        if (shareUri == null) return null

        // Read access is granted to three fixed package names, so any of them that handles the
        // share can open the content Uri.
        grantUriPermission("com.ss.android.ugc.aweme", shareUri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
        grantUriPermission("com.ss.android.ugc.aweme.lite", shareUri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
        grantUriPermission("com.ss.android.ugc.live", shareUri, Intent.FLAG_GRANT_READ_URI_PERMISSION)

        return shareUri
    }

    /**
     * 获取快手分享用的 Uri
     */
    private fun getKuaiShouShareUri(filePath: String, req: BaseReq): Uri? {
        // Three checks each return null: the API must be set up, the target app must accept Uris
        // for this request, and the OS must be Android N or later.
        if (kwaiOpenApi == null) return null
        if (!kwaiOpenApi!!.isAppSupportUri(this, req)) return null
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) return null

        val imageFile = File(filePath)
        var shareUri: Uri? = null
        try {
            shareUri = FileProvider.getUriForFile(this, "$packageName.fileProvider", imageFile)
        } catch (e: Exception) {
            AppLog.error("ScreenshotShare getKuaiShouShareUri error: ${e.message}")
        }
        if (shareUri == null) return null

        // Permission goes to the package that KwaiPlatformUtil resolves from the request.
        grantUriPermission(KwaiPlatformUtil.getPackageNameByReq(this, req), shareUri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
        return shareUri
    }

    // =========================================================================
    // IApiEventHandler 回调（抖音分享终态消息）
    // =========================================================================

    override fun onReq(baseReq: BaseRequest?) {
        AppLog.info("ScreenshotShare douyin onReq")
    }

    override fun onResp(baseResp: BaseResponse) {
        AppLog.info("ScreenshotShare douyin onResp type=${baseResp.type}")

        // A type 4 response is read as a share response: errorCode 0 means success, and any other
        // code is an error, including -1 when the cast fails. Responses of every other type go to
        // onSuccess.
        if (baseResp.type == 4) {
            val shareResponse = baseResp as? DouYinShareResponse
            val errorCode = shareResponse?.errorCode ?: -1
            if (errorCode == 0) {
                shareListener.onSuccess("DouYin", null)
            } else {
                shareListener.onError("DouYin", errorCode, shareResponse?.errorMsg)
            }
        } else {
            shareListener.onSuccess("DouYin", null)
        }
    }

    override fun onErrorIntent(intent: Intent?) {
        AppLog.error("ScreenshotShare douyin onErrorIntent")
        // A bad DouYin Intent is reported as error code -998, which shows the failure toast and
        // finishes the page.
        shareListener.onError("DouYin", -998, "Intent出错了")
    }
}
