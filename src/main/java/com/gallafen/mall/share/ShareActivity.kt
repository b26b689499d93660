/*
 * Shows a bottom-anchored sheet of share channels or, when the intent's param_share_mode is 2,
 * skips the sheet and publishes images or video straight to the DouYin, KuaiShou or Xhs clients.
 * onCreate reads the intent extras into fields, sets up the three client SDKs and then takes one
 * of the two paths. A channel tap goes from onItemClick through share(), where a ShareStrategy
 * picked by platform name does the work. Publishing goes from handleSharePublish through
 * mPublishResultLiveData to one of the publishTo* methods. Results from strategies, SDK callbacks
 * and local checks are reported through mShareListener, which logs them, notifies the ShareService
 * callback and finishes the activity; mPlatform and mShareUrl are the state those reports read.
 */
package com.gallafen.mall.share

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.GridView
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.MutableLiveData
import com.alibaba.fastjson.JSONObject
import com.bytedance.sdk.open.aweme.base.ImageObject
import com.bytedance.sdk.open.aweme.base.MediaContent
import com.bytedance.sdk.open.aweme.base.MixObject
import com.bytedance.sdk.open.aweme.base.VideoObject
import com.bytedance.sdk.open.aweme.init.DouYinOpenSDKConfig
import com.gallafen.base.common.ToastUtils
import com.gallafen.common.imageloader.ImageUtils
import com.gallafen.common.mtop.DataRequest
import com.gallafen.common.mtop.DiabloDataResult
import com.gallafen.common.mtop.MtopCallback
import com.gallafen.common.stat.BizLogBuilder
import com.gallafen.mall.message.api.IMessageService
import com.gallafen.share.api.IShareService
import com.gallafen.share.api.PublishBean
import com.gallafen.share.api.ShareBean
import com.kwai.opensdk.sdk.model.base.BaseReq
import com.kwai.opensdk.sdk.model.base.OpenSdkConfig
import com.kwai.opensdk.sdk.model.postshare.MultiPictureEdit
import com.kwai.opensdk.sdk.model.postshare.PostShareMediaInfo
import com.kwai.opensdk.sdk.model.postshare.SinglePicturePublish
import com.kwai.opensdk.sdk.model.postshare.SingleVideoEdit
import com.kwai.opensdk.sdk.openapi.IKwaiOpenAPI
import com.kwai.opensdk.sdk.openapi.KwaiOpenAPI
import com.kwai.opensdk.sdk.utils.KwaiPlatformUtil
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.arch.library.base.util.JsonUtils
import com.xingin.xhssharesdk.XhsShareSdkTools
import com.xingin.xhssharesdk.callback.XhsShareCallback
import com.xingin.xhssharesdk.core.XhsShareSdk
import com.xingin.xhssharesdk.model.config.XhsShareGlobalConfig
import com.xingin.xhssharesdk.model.sharedata.XhsImageInfo
import com.xingin.xhssharesdk.model.sharedata.XhsImageResourceBean
import com.xingin.xhssharesdk.model.sharedata.XhsNote
import com.xingin.xhssharesdk.model.sharedata.XhsVideoInfo
import com.xingin.xhssharesdk.model.sharedata.XhsVideoResourceBean
import douyinhandler.ApiEventHandler
import douyinmodel.BaseRequest
import douyinmodel.BaseResponse
import statusbar.StatusBarHelper
import app.GlobalContext
import applog.AppLog
import logger.Logger3
import douyinshare.DouYinShareRequest
import douyinshare.DouYinShareResponse
import douyinsdk.DouYinSdk
import douyinapi.DouYinOpenApi
import java.io.File
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * Receives DouYin SDK responses through the ApiEventHandler callbacks and channel taps through the
 * GridView's item click listener.
 */
class ShareActivity : FragmentActivity(), ApiEventHandler, AdapterView.OnItemClickListener {


    /**
     * Stays null when initDouYin fails, so every later call on it goes through ?. and does
     * nothing; support checks made on it then read as not supported.
     */
    private var mDouYinOpenApi: DouYinOpenApi? = null
    private var bitmapManager: ShareBitmapLoader? = null
    private var mGvShare: GridView? = null

    /**
     * Share sheet inputs copied from the intent by getData; mShareUrl is later rewritten with a
     * shareFrom parameter by share().
     */
    private var mShareContent: String? = null
    private var mImgUrl: String? = null
    private var mTitle: String? = null
    private var mShareUrl: String? = null
    private var mLogoId = 0
    /**
     * The raw platform string from the intent. Only its emptiness and whether it contains "more"
     * are read here; the list itself is built by SharePlatformList.
     */
    private var mPlatformList: String? = null
    private var mPlatformTagMap: Map<String, String?>? = null
    private var mShareManager: SharePlatformList? = null
    private var mShareStrategy: ShareStrategy? = null
    /**
     * Time of the last tap that reached share(); taps closer than FAST_CLICK_DELAY_TIME to it are
     * ignored.
     */
    private var lastClickTime: Long = 0
    private var mPosterPath: String? = null
    /**
     * Platform of the share in progress; listener events fall back to it when their platform
     * argument is empty.
     */
    private var mPlatform: String? = null
    private var mPosterParams: JSONObject? = null
    private var mStatMap: Map<String, String?>? = null
    private var isNewStyleShare = false

    /**
     * Added to the coroutine context of the local-file publish job, so an exception thrown during
     * download is routed to it.
     */
    private val exceptionHandler = ShareExceptionHandler(CoroutineExceptionHandler.Key, this)
    /**
     * 1 is the share sheet and the default; 2 selects the publish path in onCreate.
     */
    private var mShareMode = 1

    /**
     * Fills the share fields from the intent extras. posterParams, platformTagMap and statMap
     * arrive as JSON strings and are parsed here, statMap into the page and extra stat arguments.
     */
    private fun getData() {
        val data: Intent = intent
        mTitle = data.getStringExtra("title")
        mShareContent = data.getStringExtra("content")
        mImgUrl = data.getStringExtra("imgUrl")
        mShareUrl = data.getStringExtra("url")
        mLogoId = data.getIntExtra("logoId", 0)
        mPlatformList = data.getStringExtra("platFormList")
        isNewStyleShare = data.getBooleanExtra("isNewStyleShare", false)
        mPosterParams =
            JsonUtils.parseBean(data.getStringExtra("posterParams"), JSONObject::class.java)
        mPlatformTagMap =
            JsonUtils.parseObject(data.getStringExtra("platformTagMap"), PlatformTagTypeReference())
        mStatMap = JsonUtils.parseObject(data.getStringExtra("statMap"), StatMapTypeReference())

        mShareMode = data.getIntExtra("param_share_mode", 1)
    }

    private var mKWaiOpenApi: IKwaiOpenAPI? = null


    /**
     * Initialises the DouYin SDK and passes the launch intent to handleIntent, so when this
     * activity is started with a DouYin result intent the response reaches onResp or
     * onErrorIntent.
     */
    private fun initDouYin() {
        try {
            DouYinSdk.init(
                DouYinOpenSDKConfig.Builder()
                    .clientKey("YOUR_DOUYIN_CLIENT_KEY")
                    .context(this)
                    .build()
            )
            mDouYinOpenApi = DouYinSdk.getOpenApi(this)
            mDouYinOpenApi?.handleIntent(intent, this)
        } catch (e: Exception) {
            // A failed init is recorded as share_init_fail with the share mode, a client tag and
            // the stack trace; the activity keeps running without DouYin.
            BizLogBuilder.createEvent("share_init_fail")
                .addArg("k1", mShareMode)
                .addArg("k2", "DOU_YIN_CLIENT")
                .addArg("k3", e.stackTraceToString())
                .commit2()
            AppLog.error(e)
        }
    }

    /**
     * Creates the KuaiShou API and registers a single result listener that is removed again in
     * onDestroy.
     */
    private fun initKWai() {
        try {
            mKWaiOpenApi = KwaiOpenAPI(this)
            val config = OpenSdkConfig.Builder()
                .setGoToMargetAppNotInstall(true)
                .setGoToMargetAppVersionNotSupport(true)
                .setSetNewTaskFlag(true)
                .setSetClearTaskFlag(true)
                .setShowDefaultLoading(true)
                .build()

            mKWaiOpenApi?.setOpenSdkConfig(config)
            mKWaiOpenApi?.addKwaiAPIEventListerer { resp ->
                val errorCode: Int = resp.errorCode

                // Only error code 1 is reported as success; any other code, including 0, goes to
                // onError with the SDK's message.
                when (errorCode) {
                    1 -> mShareListener.onSuccess("KuaiShou", null)

                    else -> {
                        mShareListener.onError(
                            "KuaiShou",
                            errorCode,
                            resp.errorMsg,
                            null
                        )
                    }

                }
            }

        } catch (e: Exception) {
            AppLog.error(e)
        }

    }

    /**
     * Carries the prepared PublishBean from handleSharePublish, which may post from an IO thread,
     * to the observer in initPublish, which runs on the main thread while the activity is active.
     */
    private val mPublishResultLiveData by lazy {
        MutableLiveData<PublishBean>()
    }

    /**
     * Publish mode: sets the publish layout, installs the observer that sends a prepared bean to
     * its platform, and then validates the bean from the intent. The observer must be registered
     * first so that a value posted by handleSharePublish is delivered.
     */
    private fun initPublish() {
        setContentView(ShareLayoutRes.b)
        mPublishResultLiveData.observe(this) { publishBean ->

            val imageUrls = publishBean.imageUrls
            val videoUrl = publishBean.videoUrl
            val videoCoverUrl = publishBean.videoCoverUrl

            // handleSharePublish always fills both fields with non-null values (an empty list or
            // "" when absent), so this guard only drops beans set elsewhere.
            if (imageUrls == null || videoUrl == null) {
                return@observe
            }

            when (publishBean.platform) {
                "Xhs" -> {
                    publishToXhs(imageUrls, publishBean, videoUrl, videoCoverUrl)
                }

                "KuaiShou" -> {
                    publishToKuaiShou(publishBean)
                }

                "DouYin" -> {
                    publishToDouYin(imageUrls, videoUrl, videoCoverUrl)
                }

                else -> {
                    mShareListener.onError(
                        publishBean.platform,
                        10000,
                        "不支持的分享平台",
                        null
                    )
                }
            }
        }
        // A missing or mistyped publishBean extra, or any exception during validation, ends the
        // share with error 10000.
        try {
            var publishBean =
                intent.getSerializableExtra("publishBean") as PublishBean?
            handleSharePublish(publishBean)
        } catch (e: Exception) {
            AppLog.error(e)
            mShareListener.onError("", 10000, "分享出错了: ${e.message}", null)
        }

    }

    /**
     * Builds the share sheet. The local mPlatformList is the parsed channel list, while
     * this.mPlatformList is the raw intent string: a non-empty string selects layout d with an
     * optional "more" button, an empty one selects layout c with the system-share button and a
     * poster.
     */
    private fun initView() {
        val mPlatformList = mShareManager?.platforms
        if (!TextUtils.isEmpty(this.mPlatformList)) {
            setContentView(ShareLayoutRes.d)
            val moreView: TextView = findViewById(ShareViewRes.x)
            // "more" is a substring test on the raw string, so any platform name containing "more"
            // also shows the button.
            if (this.mPlatformList?.contains("more") == true) {
                findViewById<View>(ShareViewRes.j)?.visibility = View.VISIBLE
                moreView.visibility = View.VISIBLE
                moreView.setOnClickListener {
                    // The system-share text is built from title, content and a copy of the URL
                    // tagged shareFrom=more; the tap is reported as a success for "more" and the
                    // sheet closes.
                    val content = getUrlWithFrom(mShareUrl, "more")
                    systemShare(
                        this,
                        "$mTitle\n$mShareContent", content
                    )
                    mShareListener.onSuccess("more", null)
                    finish()
                }
            } else {
                moreView.visibility = View.GONE
            }
        } else {
            setContentView(ShareLayoutRes.c)
            findViewById<TextView>(ShareViewRes.x).setOnClickListener {
                val content = getUrlWithFrom(mShareUrl, "more")


                systemShare(
                    this, "$mTitle\n$mShareContent", content
                )
                mShareListener.onSuccess("more", null)
                finish()
            }
            // Runs before the adapter is created so that the hidden poster entry it may add is
            // part of the list the adapter receives.
            tryRetrievePosterImage(mPlatformList)
        }
        val window = window
        val layoutParams = window.attributes
        layoutParams.gravity = Gravity.BOTTOM
        layoutParams.width = resources.displayMetrics.widthPixels
        // The sheet fills the screen only when the poster layout is in use (empty platform
        // string), poster params exist and the poster view is present; otherwise it wraps its
        // content.
        layoutParams.height =
            if (TextUtils.isEmpty(this.mPlatformList) && mPosterParams != null && findViewById<View>(ShareViewRes.l) != null) {
                WindowManager.LayoutParams.MATCH_PARENT
            } else {
                WindowManager.LayoutParams.WRAP_CONTENT
            }
        mGvShare = findViewById(ShareViewRes.e)
        val adapter = ShareChannelAdapter(this, mPlatformList, mPosterParams)
        mGvShare?.adapter = adapter
        mGvShare?.onItemClickListener = this
        statShow()
    }

    /**
     * Registers the Xhs SDK and routes its share callbacks to mShareListener; the callback is
     * cleared again in onDestroy.
     */
    private fun initXhs() {
        try {

            val config = XhsShareGlobalConfig()
                .setEnableLog(false)
                .setClearCacheWhenShareComplete(true)
            XhsShareSdk.registerApp(
                this,
                "YOUR_XHS_APP_KEY",
                config,
                XhsRegisterCallback()
            )

            XhsShareSdk.setShareCallback(object : XhsShareCallback {
                override fun onSuccess(sessionId: String) {
                    AppLog.info("ShareActivity xhs share onSuccess, $sessionId")
                    mShareListener.onSuccess("Xhs", null)
                }

                override fun onError(
                    sessionId: String,
                    errorCode: Int,
                    errorMessage: String,
                    throwable: Throwable?
                ) {
                    mShareListener.onError("Xhs", errorCode, errorMessage, null)
                }

                // onError2 also carries an older code and the throwable; both are logged, but only
                // the new code and message go to the listener.
                override fun onError2(
                    sessionId: String,
                    code: Int,
                    oldCode: Int,
                    msg: String,
                    throwable: Throwable?
                ) {
                    AppLog.info("ShareActivity xhs share onError2, $sessionId, $code, $oldCode, $msg, ${throwable?.stackTraceToString()}")
                    mShareListener.onError("Xhs", code, msg, null)
                }
            })


        } catch (e: Exception) {
            BizLogBuilder.createEvent("share_init_fail")
                .addArg("k1", mShareMode)
                .addArg("k2", "XHS_CLIENT")
                .addArg("k3", e.stackTraceToString())
                .commit2()
            AppLog.error(e)
        }


    }


    /**
     * @param filePath: to-get uri, eg : /aaa/image.jpg
     * @return 通过FileProvider提供的uri
     */
    private fun getKuaiShouShareUri(filePath: String, req: BaseReq?): Uri? {
        // Returns null when there is no request, when the installed KuaiShou client does not
        // accept URIs for this request, or below API 24. The caller then leaves that file out of
        // the media list.
        if (req == null) {
            return null
        }
        val isSupport = mKWaiOpenApi?.isAppSupportUri(this, req)
        if (isSupport != true) {
            return null
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return null
        }

        val file = File(filePath)
        var uri: Uri? = null
        try {
            // The authority is the app package plus ".fileProvider"; a file outside the provider's
            // paths throws, and the exception is swallowed so the result stays null.
            uri = FileProvider.getUriForFile(
                this,
                packageName + ".fileProvider", file
            )
        } catch (exception: Exception) {
        }
        if (uri != null) {
            // Read access is granted to whichever client package the request targets, as resolved
            // by KwaiPlatformUtil.
            this.grantUriPermission(
                KwaiPlatformUtil.getPackageNameByReq(this, req), uri,
                Intent.FLAG_GRANT_READ_URI_PERMISSION
            )
        }
        return uri
    }

    /**
     * 获取提供给外部app使用的uri
     * app的provider提供
     */
    private fun getDouYinShareUri(filePath: String): Uri? {
        val file = File(filePath)
        var uri: Uri? = null
        try {
            uri = FileProvider.getUriForFile(
                this,
                packageName + ".fileProvider", file
            )
        } catch (e: Exception) {
        }
        if (uri != null) {
            this.grantUriPermission(
                "com.ss.android.ugc.aweme", uri,
                Intent.FLAG_GRANT_READ_URI_PERMISSION
            )
            this.grantUriPermission(
                "com.ss.android.ugc.aweme.lite", uri,
                Intent.FLAG_GRANT_READ_URI_PERMISSION
            )
            this.grantUriPermission(
                "com.ss.android.ugc.live", uri,
                Intent.FLAG_GRANT_READ_URI_PERMISSION
            )
        }
        return uri
    }


    /**
     * Reports whether a package is installed by asking the PackageManager for its info;
     * NameNotFoundException is logged and yields false.
     */
    private fun isPKgInstalled(context: Context, packageName: String?): Boolean {
        var packageInfo: PackageInfo? = null
        val packageManager = context.packageManager
        try {
            packageInfo = packageManager.getPackageInfo(packageName!!, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            AppLog.error(e)
        }
        return packageInfo != null
    }


    /**
     * Sends one publish request to DouYin. Mixed media is used only when the client supports it
     * and both an image and a video exist, and then only the first image plus the video are sent;
     * otherwise the first image alone, or else the video alone. With neither, the request goes out
     * without media content.
     */
    private fun publishToDouYin(
        imageUrls: List<String>,
        videoUrl: String,
        videoCoverUrl: String?
    ) {
        val request = DouYinShareRequest()
        if (mDouYinOpenApi?.isAppSupportMixShare() == true && imageUrls.isNotEmpty() && videoUrl.isNotEmpty()) {
            AppLog.info("ShareActivity DouYin mixShare")

            val mixObject = MixObject()
            val mediaList = ArrayList<String>()
            // A file whose URI cannot be made is left out, so the media list may hold fewer than
            // two entries.
            getDouYinShareUri(imageUrls[0])?.let { mediaList.add(it.toString()) }
            getDouYinShareUri(videoUrl)?.let { mediaList.add(it.toString()) }
            mixObject.mMediaPaths = mediaList
            val mediaContent = MediaContent()
            mediaContent.mMediaObject = mixObject
            request.mediaContent = mediaContent
        } else if (imageUrls.isNotEmpty()) {
            AppLog.info("ShareActivity DouYin image share")
            val imageObject = ImageObject()
            val mediaList = ArrayList<String>()
            getDouYinShareUri(imageUrls[0])?.let { mediaList.add(it.toString()) }
            imageObject.mImagePaths = mediaList
            val mediaContent = MediaContent()
            mediaContent.mMediaObject = imageObject
            request.mediaContent = mediaContent
        } else if (videoUrl.isNotEmpty()) {
            AppLog.info("ShareActivity DouYin video share")

            var videoObject = VideoObject()
            val mediaList = ArrayList<String>()
            getDouYinShareUri(videoUrl)?.let { mediaList.add(it.toString()) }
            videoObject.mVideoPaths = mediaList
            val mediaContent = MediaContent()
            mediaContent.mMediaObject = videoObject
            request.mediaContent = mediaContent
        }

        //支持作品分享和发布
        if (mDouYinOpenApi?.isAppSupportShareToPublish() == true) {
            // Set only when the client reports support; otherwise the request keeps its default
            // flag.
            request.shareToPublish = true
        }
        // Names this activity as the caller's entry in the request.
        request.callerLocalEntry = "com.gallafen.mall.share.ShareActivity"
        mDouYinOpenApi?.sendRequest(request)
    }

    /**
     * Publishes to KuaiShou: video wins over images, so with both present only the video is sent,
     * as a SingleVideoEdit request; images alone go as one MultiPictureEdit request. Each file is
     * turned into a granted content URI first.
     */
    private fun publishToKuaiShou(publishBean: PublishBean) {

        val imageUrls = publishBean.imageUrls
        val videoUrl = publishBean.videoUrl
        val videoCoverUrl = publishBean.videoCoverUrl
        val tags = publishBean.tags

        var isImage = false

        val req = if (!videoUrl.isNullOrEmpty()) {
            val kuaiShouReq = getKuaiShouReq("video") as? SingleVideoEdit.Req

            val mediaList: MutableList<String> = mutableListOf()
            getKuaiShouShareUri(videoUrl, kuaiShouReq)?.toString()?.let {
                mediaList.add(it)
            }

            kuaiShouReq?.mediaInfo?.mMultiMediaAssets = mediaList

            if (!tags.isNullOrEmpty()) {
                kuaiShouReq?.mediaInfo?.mTag = tags
            }

            kuaiShouReq

        } else if (!imageUrls.isNullOrEmpty()) {

            isImage = true
            val kuaiShouReq = getKuaiShouReq("image") as? MultiPictureEdit.Req
            val mediaList: MutableList<String> = mutableListOf()
            // Every image gets its own URI lookup, and those returning null are dropped, so
            // mMultiMediaAssets can end up shorter than imageUrls or empty.
            imageUrls?.map { imageUrl ->
                getKuaiShouShareUri(imageUrl, kuaiShouReq)?.toString()?.let {
                    mediaList.add(it)
                }
            }
            kuaiShouReq?.mediaInfo?.mMultiMediaAssets = mediaList

            if (!tags.isNullOrEmpty()) {
                kuaiShouReq?.mediaInfo?.mTag = tags
            }
            kuaiShouReq
        } else
            null


        // Null when both media fields are empty, or when getKuaiShouReq returns a type the cast
        // does not accept.
        if (req == null) {
            mShareListener.onError(
                publishBean.platform,
                10000,
                "获取分享内容出错",
                null
            )
            return
        }
        req?.sessionId = mKWaiOpenApi?.getOpenAPISessionId()
        req?.setPlatformArray(
            arrayOf(
                "kwai_app",
                "nebula_app"
            )
        )


        // Only an explicit false stops the image path; a null result, as when the API was never
        // created, lets the request through.
        if (isImage && mKWaiOpenApi?.isAppSupportEditMultiPicture(this, req) == false) {
            mShareListener.onError(
                publishBean.platform,
                10000,
                "快手版本号过低，请升级快手app后重试",
                null
            )
            return
        }

        mKWaiOpenApi?.sendReq(req, this)

    }

    /**
     * Maps "video" to SingleVideoEdit and "image" to MultiPictureEdit; any other value, including
     * null, gives SinglePicturePublish. Each request gets its transaction name, an empty
     * PostShareMediaInfo for the caller to fill, the current session id and the two target
     * platform names.
     */
    private fun getKuaiShouReq(type: String?): BaseReq {
        val req: BaseReq
        when (type) {
            "video" -> {
                req = SingleVideoEdit.Req()
                req?.transaction = "SingleVideoEdit"
                req?.mediaInfo = PostShareMediaInfo()
            }

            "image" -> {
                req = MultiPictureEdit.Req()
                req?.transaction = "MultiPictureEdit"
                req?.mediaInfo = PostShareMediaInfo()
            }

            else -> {
                req = SinglePicturePublish.Req()
                req?.transaction = "SinglePicturePublish"
                req?.mediaInfo = PostShareMediaInfo()
            }
        }
        req.sessionId = mKWaiOpenApi?.getOpenAPISessionId();
        req.setPlatformArray(arrayOf("kwai_app", "nebula_app"))
        return req
    }

    /**
     * Records the poster file path; share() copies it into the ShareBean and onItemClick uses it
     * to tell a goods share from a goods-image share.
     */
    fun setPosterPath(path: String?) {
        mPosterPath = path
    }

    /**
     * Returns the statMap "page" value if present and non-empty, else "default". For {page=detail,
     * from=push} it gives "detail".
     */
    private fun getStatPage(): String {
        return if (mStatMap?.containsKey("page") == true && !mStatMap!!["page"].isNullOrEmpty()) {
            mStatMap!!["page"]!!
        } else {
            "default"
        }
    }

    /**
     * Copies statMap without its "page" entry, so {page=detail, from=push} becomes {from=push}; a
     * null or empty statMap gives an empty map.
     */
    private fun getExtStatMap(): Map<String, String?> {
        val result = HashMap<String, String?>()
        if (!mStatMap.isNullOrEmpty()) {
            for (entry in mStatMap!!.entries) {
                if ("page" != entry.key) {
                    result[entry.key] = entry.value
                }
            }
        }
        return result
    }

    /**
     * Logs the sheet exposure once per initView, with the stat page and the extra stat arguments
     * when there are any.
     */
    private fun statShow() {
        BizLogBuilder.createShow()
            .setPageCode(getStatPage(), "share_channel_exp", "")
            .apply {
                val map = getExtStatMap()
                if (map.isNotEmpty()) {
                    addMapArgs(map)
                }
                commit2()
            }
    }

    private fun statClick(item: SharePlatformBean) {
        BizLogBuilder.createClick()
            .setPageCode(getStatPage(), "share_channel_clk", "")
            .addArg("channel_name", item.name)
            .apply {
                val map = getExtStatMap()
                if (map.isNotEmpty()) {
                    addMapArgs(map)
                }
                commit2()
            }

    }

    /**
     * Handles a channel tap: debounces, counts taps on hidden items, logs two click events, checks
     * the client that the Wechat channels need, then starts the share.
     */
    override fun onItemClick(
        parent: AdapterView<*>,
        view: View?,
        position: Int,
        id: Long
    ) {
        // lastClickTime is only updated after share() has been tried, so a tap stopped by the
        // install check below does not start the one-second window.
        if (System.currentTimeMillis() - lastClickTime < FAST_CLICK_DELAY_TIME) {
            return
        }
        val platformBean = parent.adapter.getItem(position) as SharePlatformBean
        // Hidden items count their taps per name in global storage, up to 3: a stored count of 2
        // becomes 3 and the grid is refreshed, while 3 stays 3 and no refresh happens.
        if (platformBean.isHidden()) {
            val key = "share_item_new_count_" + platformBean.name
            val count =
                GlobalContext.getInstance().getStorage().get(key, 0)
            if (count < 3) {
                GlobalContext.getInstance().getStorage().put(key, count + 1)
                (parent.adapter as BaseAdapter).notifyDataSetChanged()
            }
        }
        BizLogBuilder.createClick().setPageCode("sharecomponent", "channel", "0")
            .addArg("item_type", if (TextUtils.isEmpty(mPosterPath)) "goods" else "goodsimg")
            .addArg("position", position + 1)
            .addArg("btn_name", platformBean.name)
            .addArg("item_id", if (mPosterParams == null) "" else mPosterParams!!.getString("itemId"))
            .commit2()

        statClick(platformBean)

        // The three Wechat channels need the com.tencent.mm package; without it only a toast is
        // shown and no listener event fires.
        if ((platformBean.name == "Wechat" ||
                    platformBean.name == "WechatMoments"
                    || platformBean.name == "WechatFavorite"
                    ) && !isPKgInstalled(this, "com.tencent.mm")
        ) {
            ToastUtils.showToastMessage("麻烦安装一下微信呢~亲~")
            return
        }
        try {
            share(platformBean)
        } catch (e: Exception) {
            AppLog.warn(e)
            ToastUtils.showToastMessage("分享失败")
        }
        lastClickTime = System.currentTimeMillis()
    }

    /**
     * Copies the sheet fields into a ShareBean for the tapped platform. mShareUrl is replaced by
     * the version tagged with shareFrom=<platform> and also stored as "share_url", so later
     * listener events log the tagged URL.
     */
    private fun share(platformBean: SharePlatformBean) {
        val shareBean = ShareBean()
        val platform = platformBean.name
        mShareUrl = getUrlWithFrom(mShareUrl, platform)
        shareBean.imgUrl = mImgUrl
        shareBean.platForm = platform
        shareBean.content = mShareContent
        shareBean.targetUrl = mShareUrl
        shareBean.title = mTitle
        shareBean.logoId = mLogoId
        shareBean.posterPath = mPosterPath
        shareBean.setPosterParams(mPosterParams)
        GlobalContext.getInstance().getStorage().put("share_url",mShareUrl)
        Log.d("ShareActivity", "share info = $shareBean")
        share(shareBean, mShareListener)
    }

    /**
     * Loads the share poster when the poster view exists. A hidden "sharePoster" entry with sortId
     * "11" is added to the channel list, the window is set to full height, and item poster info is
     * requested with mPosterParams as parameters. A failed request, a null result or an empty
     * shareUrl hides the image and shows a toast; otherwise the image is loaded through
     * PosterLoadCallback.
     */
    private fun tryRetrievePosterImage(platformBeanList: MutableList<SharePlatformBean>?) {
        val posterView =
            findViewById<View>(ShareViewRes.l) ?: return
        if (mPosterParams == null) {
            posterView.visibility = View.GONE
            return
        }
        val itemId = mPosterParams!!.getString("itemId")
        val startTime = SystemClock.uptimeMillis()
        BizLogBuilder.createEvent("share_load_poster_start")
            .addArg("item_id", itemId)
            .addArg("k1", startTime)
            .commit2()
        posterView.visibility = View.VISIBLE
        val posterImage = posterView.findViewById<View>(ShareViewRes.o)
        val windowParams = window.attributes
        windowParams.height = WindowManager.LayoutParams.MATCH_PARENT
        val posterBean = SharePlatformBean()
        posterBean.name = "sharePoster"
        posterBean.sortId = "11"
        posterBean.isHidden = true
        platformBeanList?.add(posterBean)
        val request = DataRequest(
            "mtop.ecbp.item.center.getItemDetailShareInfo"
        )
        request.putParams(mPosterParams)
        request.observe(this, object : MtopCallback<DiabloDataResult<PosterInfo?>?> {
            override fun onFailure(request: DataRequest, errorCode: String?, errorMsg: String?) {
                AppLog.warn("ShareTag, ShareActivity Load poster onFailure $errorCode, $errorMsg")
                BizLogBuilder.createEvent("share_load_poster_server_failed")
                    .addArg("item_id", itemId)
                    .addArg("k1", startTime)
                    .addArg("code", errorCode)
                    .addArg("message", errorMsg)
                    .commit2()
                posterImage.visibility = View.GONE
                ToastUtils.showToastMessage("海报获取失败、请重试")
            }

            override fun onSuccess(
                request: DataRequest,
                result: DiabloDataResult<PosterInfo?>?
            ) {
                // The response may arrive after the user has closed the sheet, in which case it is
                // ignored.
                if (isFinishing || isDestroyed) {
                    return
                }
                val posterInfo = result?.result
                AppLog.info("ShareTag, ShareActivity Load poster onSuccess $posterInfo")
                if (posterInfo == null) {
                    // Missing data and a missing image URL are reported through the same failure
                    // path with code "0", so they are logged as server failures.
                    onFailure(request, "0", "data is null")
                    return
                }
                if (TextUtils.isEmpty(posterInfo.shareUrl)) {
                    onFailure(request, "0", "shareUrl is empty")
                    return
                }

                // The duration is measured on the uptime clock from startTime, which was taken
                // before the request went out.
                BizLogBuilder.createEvent("share_load_poster_server_success")
                    .addArg("item_id", itemId)
                    .addArg("k1", startTime)
                    .addArg("duration", SystemClock.uptimeMillis() - startTime)
                    .commit2()
                ImageUtils.loadImage2(
                    posterInfo.shareUrl,
                    PosterLoadCallback(
                        itemId,
                        startTime,
                        posterImage,
                        this@ShareActivity,
                        posterView,
                        posterInfo,
                        posterBean
                    )
                )
            }
        })
    }

    /**
     * Results from activities started by a share strategy are passed on to it; this does nothing
     * before a channel has been tapped.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        mShareStrategy?.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Intents delivered to this activity while it is running also go to the current strategy.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        mShareStrategy?.onNewIntent(intent)
    }

    /**
     * The interceptor is registered under this class name here and removed under the same name in
     * onPause, so it is active only while the sheet is in the foreground.
     */
    override fun onResume() {
        super.onResume()

        BizLogBuilder.createEvent("share_dialog_show")
            .addArg("k1", mPlatform)
            .addArg("url", mShareUrl)
            .commit2()

        // 注册分享页面对透传分享消息的处理
        val messageService: IMessageService? =
            ServiceLocator.getService(IMessageService::class.java)
        if (messageService != null) {
            val classFullName: String = ShareActivity::class.java.getName()
            messageService.registerShowMessageInterceptor(classFullName)
        }
    }

    override fun onPause() {
        super.onPause()

        // 取消注册对透传分享卡片的处理
        val messageService: IMessageService? =
            ServiceLocator.getService(IMessageService::class.java)
        if (messageService != null) {
            val classFullName: String = ShareActivity::class.java.getName()
            messageService.unregisterShowMessageInterceptor(classFullName)
        }
    }

    /**
     * Ends each share attempt: logs the event with a status in k2 (1 success, 2 fail, 3 cancel),
     * passes the result to the ShareService callback and finishes the activity.
     */
    val mShareListener: ShareListener = object : ShareListener {
        private val TAG = "ShareTag, ShareListener"
        override fun onSuccess(
            platFormType: String?,
            result: Any?
        ) {
            var platFormType = platFormType
            // An empty platform falls back to mPlatform; only after this is a null value possible,
            // and it matches the silent branch below.
            if (TextUtils.isEmpty(platFormType)) {
                platFormType = mPlatform
            }
            BizLogBuilder.createEvent("share_success")
                .addArg("k1", platFormType)
                .addArg("url", mShareUrl)
                .addArg("k2", 1)
                .commit2()

            handleResult(platFormType, 1, null, null)

            Logger3.info(TAG, "onComplete")
            // CopyUrl shows its own message; "kouling", "more" and null show none; any other
            // platform shows the generic success message.
            when (platFormType) {
                "CopyUrl" ->
                    ToastUtils.showToastMessage(
                        resources.getString(ShareStringRes.b)
                    )

                "kouling", "more", null -> {}

                else ->
                    ToastUtils.showToastMessage(resources.getString(ShareStringRes.m))
            }
            finish()
        }

        override fun onCancel(platForm: String?) {
            Log.d(TAG, "onCancel")
            val current = if (TextUtils.isEmpty(platForm)) mPlatform else platForm
            BizLogBuilder.createEvent("share_cancel")
                .addArg("k1", current)
                .addArg("url", mShareUrl)
                .addArg("k2", 3)
                .commit2()
            handleResult(current, 3, null, null)
            finish()
        }

        override fun onError(
            platForm: String?,
            error: Int,
            message: String?,
            result: Any?
        ) {
            // Combines code and message for the log and for the ShareService callback; error 10000
            // with message "x" gives "10000#x".
            val errorInfo = "$error#$message"
            Log.d(TAG, "onError_$errorInfo")
            val current = if (TextUtils.isEmpty(platForm)) mPlatform else platForm
            BizLogBuilder.createEvent("share_fail")
                .addArg("k1", current)
                .addArg("url", mShareUrl)
                .addArg("k2", 2)
                .addArg("k3", error.toString())
                .addArg("k4", message)
                .addArg("k5", result)
                .commit2()
            handleResult(current, 2, errorInfo, result)
            // Each error shows the generic failure toast, in addition to any toast shown earlier
            // by the caller.
            ToastUtils.showToastMessage(resources.getString(ShareStringRes.d))
            finish()
        }
    }

    /**
     * Picks the strategy for the platform. A platform without a strategy is reported as an
     * immediate success, with the ShareBean as the result. The prepared bitmap is handed over
     * before share() so the strategy can use it.
     */
    private fun share(shareBean: ShareBean, shareListener: ShareListener?) {
        mPlatform = shareBean.platForm
        mShareStrategy = ShareStrategyFactory.createStrategy(mPlatform)
        if (mShareStrategy != null) {
            if (bitmapManager != null) {
                mShareStrategy?.shareBitmap(bitmapManager?.bitmap)
            }
            mShareStrategy?.share(this, shareBean, shareListener)
        } else {
            shareListener?.onSuccess(mPlatform, shareBean)
        }
        BizLogBuilder.createEvent("share_start")
            .addArg("k1", mPlatform)
            .addArg("url", mShareUrl)
            .commit2()
    }


    /**
     * Error path with code 10002 for share resources that could not be downloaded.
     */
    fun handleResourceError(platForm: String?) {
        mShareListener.onError(
            platForm,
            10002,
            "分享资源下载失败，请重试",
            null
        )
    }

    /**
     * Forwards platform, code and message to the ShareService callback and then clears it, so a
     * second result in the same session finds no callback and returns early.
     */
    private fun handleResult(platForm: String?, code: Int, message: String?, obj: Any?) {
        val sShareCallback =
            (ServiceLocator.getService(IShareService::class.java) as ShareService).sShareCallback
                ?: return
        sShareCallback.onComplete(platForm, code, message, null)
        (ServiceLocator.getService(IShareService::class.java) as ShareService).sShareCallback = null
    }

    /**
     * Releases what this activity set up: the strategy, the bitmap held by ShareBitmapLoader, the
     * Xhs share callback (its exceptions are ignored) and the KuaiShou listener.
     */
    override fun onDestroy() {
        super.onDestroy()
        mShareStrategy?.onDestroy()
        bitmapManager?.recycleBitmap()
        try {
            XhsShareSdk.setShareCallback(null)
        } catch (_: Exception) {
        }
        mKWaiOpenApi?.removeKwaiAPIEventListerer()


    }


    /**
     * Opens the system chooser with one plain-text ACTION_SEND intent. With title "T\nC" and url
     * "u", the text is "T\nC \nu". If no activity can handle it, the exception is dropped and
     * nothing is shown.
     */
    private fun systemShare(context: ShareActivity, title: String, url: String?) {
        val intent = Intent()
        intent.action = Intent.ACTION_SEND
        intent.putExtra(Intent.EXTRA_TEXT, "$title \n$url")
        intent.type = "text/plain"
        try {
            context.startActivity(Intent.createChooser(intent, "分享到"))
        } catch (e: Exception) {
        }
    }

    /**
     * Appends shareFrom=<platform> using "&" if the URL already has a query and "?" if not:
     * "item?id=1" with "Wechat" gives "item?id=1&shareFrom=Wechat", and "item" gives
     * "item?shareFrom=Wechat". A null or empty URL is returned unchanged.
     */
    private fun getUrlWithFrom(url: String?, shareFrom: String?): String? {
        val shareFrom = if (TextUtils.isEmpty(shareFrom)) shareFrom else "shareFrom=$shareFrom"
        var shareUrl = url
        if (!url.isNullOrEmpty()) {
            shareUrl = if (url.contains("?")) {
                "$url&$shareFrom"
            } else {
                "$url?$shareFrom"
            }
        }
        return shareUrl
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarHelper.setLightMode(this, false)
        // getData must run first, because the init methods log mShareMode when they fail and
        // initDouYin reads the launch intent.
        getData()
        initDouYin()
        initXhs()
        initKWai()
        // Publish mode never builds the channel list, the bitmap or the sheet views.
        if (mShareMode == 2) {
            initPublish()
            return
        }
        mShareManager = SharePlatformList()
        mShareManager?.load(mPlatformList, mPlatformTagMap, isNewStyleShare)
        // The share bitmap is prepared only for the old-style sheet; the new style leaves
        // bitmapManager null, so share() passes no bitmap.
        if (!isNewStyleShare) {
            bitmapManager = ShareBitmapLoader()
            bitmapManager?.prepareBitmap(this, mImgUrl, mLogoId)
        }
        initView()

    }

    override fun onReq(baseReq: BaseRequest?) {

        AppLog.info("douyin: ========")
    }

    /**
     * DouYin responses of type 4 reopen MainHostActivity and are always reported through onError,
     * with the SDK error code offset by 20000 (a missing response gives -1, so 19999). Responses
     * of any other type count as success.
     */
    override fun onResp(resp: BaseResponse) {

        AppLog.info("douyin: baseResp========" + resp.type)

        when (resp.type) {
            //抖音分享回调
            4 -> {
                startActivity(
                    Intent.makeMainActivity(
                        ComponentName(
                            this,
                            "com.gallafen.mall.activity.MainHostActivity"
                        )
                    )
                )
                val shareResp: DouYinShareResponse? = resp as? DouYinShareResponse
                var errCode = shareResp?.errorCode ?: -1
                errCode += 20000
                mShareListener.onError("DouYin", errCode, shareResp?.errorMsg, shareResp?.subCode)
            }

            else -> {
                mShareListener.onSuccess("DouYin", null)
            }
        }
    }

    /**
     * A DouYin intent that cannot be handled is reported as error -998.
     */
    override fun onErrorIntent(intent: Intent?) {
        mShareListener.onError("DouYin", -998, "Intent出错了", null)
        AppLog.info("douyin: Intent========")
    }


    /**

    处理发布内容

    @param publishBean
     */
    private fun handleSharePublish(publishBean: PublishBean?) {
        if (publishBean == null) {
            mShareListener.onError("", 10000, "解析内容出错", null)
            return
        }
        val safePublishBean = PublishBean()
        safePublishBean.title = publishBean.title
        safePublishBean.content = publishBean.content
        safePublishBean.platform = publishBean.platform
        safePublishBean.tags = publishBean.tags


        val imageUrls = publishBean.imageUrls
        val videoUrl = publishBean.videoUrl
        // A request needs at least one image or a video; with neither it fails with 10000 after a
        // toast.
        if (imageUrls.isNullOrEmpty() && videoUrl.isNullOrEmpty()) {
            ToastUtils.showToastText("发布内容不能为空！")
            mShareListener.onError(
                publishBean.platform,
                10000,
                "发布内容为空",
                null
            )
            return
        }
        if (publishBean.useLocalFile()) {

            var local = true


            // Only DouYin is gated here: it needs FileProvider support from the client and API 24
            // or higher. Other platforms always pass this check.
            if ("DouYin" == publishBean.platform) {
                local =
                    mDouYinOpenApi?.isShareSupportFileProvider() == true && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
            }

            if (!local) {
                mShareListener.onError(
                    publishBean.platform,
                    10001,
                    "未安装抖音app或抖音app版本过低，请升级app后重试",
                    null
                )
                return
            }
            //处理本地资源，开异步任务去执行耗时操作
            lifecycleScope.launch(
                exceptionHandler + Dispatchers.IO,
                block = {
                    sharePublishTask(
                        imageUrls,
                        this@ShareActivity,
                        videoUrl,
                        publishBean,
                        safePublishBean
                    )
                }

            )
        } else if ("Xhs" == publishBean.platform) {

            val supportShareNoteSityCheckResult =
                XhsShareSdkTools.isSupportShareNote(this)
            // A failed Xhs support check maps result -1 to 10001 and any other result r to r +
            // 20000; a result of 3, for example, becomes 20003.
            if (supportShareNoteSityCheckResult.isSupportShare) {
                // Null media fields become an empty list and "" so that the observer's non-null
                // check passes.
                safePublishBean.imageUrls = imageUrls ?: mutableListOf()
                safePublishBean.videoUrl = videoUrl ?: ""
                safePublishBean.videoCoverUrl = publishBean.videoCoverUrl
                mPublishResultLiveData.postValue(safePublishBean)
            } else {
                val errorCode = supportShareNoteSityCheckResult.checkResultCode
                val code =
                    if (-1 == errorCode) 10001 else errorCode + 20000
                val msg =
                    if (-1 == errorCode) "未安装小红书app或小红书app版本过低" else "当前小红书app版本过低，请升级后重试"
                mShareListener.onError(publishBean.platform, code, msg, null)
            }
        } else {
            mShareListener.onError(
                publishBean.platform,
                10000,
                "不支持的平台类型",
                null
            )
        }


    }

    /**
     * Builds one Xhs note and hands it to XhsShareSdk.shareNote. A non-empty image list makes an
     * image note and the video is then ignored; otherwise a non-empty video makes a video note
     * whose cover is "" when none is given. With neither, the share fails with 20000.
     */
    private fun publishToXhs(
        imageUrls: List<String>?,
        publishBean: PublishBean,
        videoUrl: String,
        videoCoverUrl: String?
    ) {
        val sessionId: String =
            (imageUrls?.takeIf { it.isNotEmpty() }?.let {
                val xhsNote = XhsNote()
                xhsNote.setTitle(publishBean.title)
                xhsNote.setContent(publishBean.content)
                val images: MutableList<XhsImageResourceBean> = ArrayList(it.size)
                for (url in it) {
                    images.add(XhsImageResourceBean.fromUrl(url))
                }
                xhsNote.imageInfo = XhsImageInfo(images)
                xhsNote
            }
                ?: //照片和视频只能同时存在一个
                if (videoUrl.isNullOrEmpty()) {
                    null
                } else {
                    XhsNote().apply {
                        title = publishBean.title
                        content = publishBean.content
                        videoInfo =
                            XhsVideoInfo(
                                XhsVideoResourceBean.fromUrl(videoUrl),
                                XhsImageResourceBean.fromUrl(videoCoverUrl ?: "")
                            )
                    }
                })?.let { XhsShareSdk.shareNote(this, it) }
                ?: run {
                    mShareListener.onError("Xhs", 20000, "参数错误", null)
                    return
                }
        AppLog.info("ShareActivity publishToXhs sessionId: $sessionId")
    }

    /**
     * Local-file publish: the media is downloaded into the app's own folders (images and video
     * apart, each emptied first) and the bean, now holding the local paths, goes to the publish
     * observer. A download that fails throws, and exceptionHandler ends the share as a resource
     * error.
     */
    private suspend fun sharePublishTask(
        imageUrls: List<String>?,
        activity: ShareActivity,
        videoUrl: String?,
        publishBean: PublishBean,
        safePublishBean: PublishBean
    ) {
        val localImages = downloadPublishFiles(activity, PUBLISH_IMAGE_RESOURCE_DIR, imageUrls.orEmpty())
        // At most one video is downloaded; a null or empty videoUrl gives an empty list, and the
        // bean's videoUrl becomes "".
        val localVideo = downloadPublishFiles(activity, PUBLISH_VIDEO_RESOURCE_DIR, listOfNotNull(videoUrl?.takeIf { it.isNotEmpty() }))
        safePublishBean.imageUrls = localImages.toMutableList()
        safePublishBean.videoUrl = localVideo.firstOrNull() ?: ""
        safePublishBean.videoCoverUrl = publishBean.videoCoverUrl
        // postValue is needed because this runs on an IO thread; the observer then runs on the
        // main thread.
        mPublishResultLiveData.postValue(safePublishBean)
    }

    /**
     * Downloads all URLs into one named app directory and returns the saved local paths, taking
     * only the first result emitted by the download flow. An empty list downloads nothing. If any
     * download fails, the whole batch throws: with three URLs and one failure, no paths are
     * returned.
     */
    private suspend fun downloadPublishFiles(context: Context, dirName: String, urls: List<String>): List<String> {
        if (urls.isEmpty()) {
            return emptyList()
        }
        val result = ImageUtils.batchDownloadFiles(ImageUtils.getDirectory(context, dirName), urls, true).first()
        if (result.failedCount > 0) {
            throw java.io.IOException("publish resource download failed: ${result.failedUrls}")
        }
        return result.savedPaths
    }

    companion object {


        /**
         * Minimum gap in milliseconds between two channel taps that both start a share.
         */
        private const val FAST_CLICK_DELAY_TIME = 1000
        /**
         * Directory names for downloaded publish images and videos, resolved by
         * ImageUtils.getDirectory.
         */
        private const val PUBLISH_IMAGE_RESOURCE_DIR = "sharePublishImg"
        private const val PUBLISH_VIDEO_RESOURCE_DIR = "sharePublishVideo"
    }
}
