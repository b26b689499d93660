/*
 * Developer test screen that gathers a title, content, a tag and either newline-separated image
 * URLs or a video URL plus cover, validates them, and passes a PublishBean to the share service
 * under one of three platform strings. Control runs from onInitView, which binds views through
 * initView and restores the last draft, to six publish buttons. Each button builds a bean, checks
 * it, sets the platform, then publish stores it as the draft before calling the service. Draft
 * values live in one storage instance under the companion keys, so saveDraft and loadDraft must
 * agree on key names and on the JSON array format for images.
 */
package com.gallafen.developers.view

import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowInsets
import android.view.WindowManager
import androidx.appcompat.widget.AppCompatEditText
import com.alibaba.fastjson.JSON
import com.gallafen.base.uikit.fragment.BaseBizRootViewFragment
import com.gallafen.base.uikit.toolbar.ItemIcon
import com.gallafen.base.uikit.toolbar.ItemSpace
import com.gallafen.base.uikit.toolbar.ItemText
import com.gallafen.base.uikit.toolbar.Toolbar
import com.gallafen.base.uikit.widget.ButtonView
import com.gallafen.developers.BackgroundIds
import com.gallafen.developers.DevelopersIcons
import com.gallafen.developers.DevelopersIds
import com.gallafen.developers.DevelopersLayouts
import com.gallafen.share.api.IShareService
import com.gallafen.share.api.PublishBean
import com.gallafen.share.api.ShareCallback
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.arch.library.base.util.ToastUtils
import com.r2.diablo.base.localstorage.DiablobaseLocalStorage
import app.backpress.BackPressHelper

/**
 * @description 新媒体分享发布测试类
 */
class SharePublishTestFragment : BaseBizRootViewFragment() {

    private var toolBar: Toolbar? = null
    private var titleEditText: AppCompatEditText? = null
    private var contentEditText: AppCompatEditText? = null
    private var imageEditText: AppCompatEditText? = null
    /**
     * Resolved on first read, which happens in loadDraft during onInitView; read again when
     * building image beans.
     */
    private val imageTagEditText:AppCompatEditText? by lazy {
        findViewById(DevelopersIds.image_tag_edit_text)
    }
    private var clearImageButton: ButtonView? = null
    private var douYinImagePublishButton: ButtonView? = null
    private var xhsImagePublishButton: ButtonView? = null
    private var ksImagePublishButton: ButtonView? = null
    private var videoEditText: AppCompatEditText? = null
    private var videoCoverEditText: AppCompatEditText? = null
    private val videoTagEditText:AppCompatEditText? by lazy {
        findViewById(DevelopersIds.video_tag_edit_text)
    }
    private var clearVideoButton: ButtonView? = null
    private var douYinVideoPublishButton: ButtonView? = null
    private var xhsVideoPublishButton: ButtonView? = null
    private var ksVideoPublishButton: ButtonView? = null
    /**
     * Soft input mode in effect before onCreate changed it, captured only below API 30 so
     * onDestroy can put it back; stays null on newer devices.
     */
    private var previousSoftInputMode: Int? = null

    override fun getContentLayout(): Int
        = DevelopersLayouts.fragment_share_publish_test

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On API 30+ the window stops fitting system windows and the inset listener in initView
        // pads the root by the keyboard height instead; older versions rely on adjust-resize.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            activity?.window?.setDecorFitsSystemWindows(false)
        } else {
            previousSoftInputMode = activity?.window?.attributes?.softInputMode
            activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        }
    }

    override fun onDestroy() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            activity?.window?.setDecorFitsSystemWindows(true)
        } else {
            // Restores only when a mode was captured; if the activity was null during onCreate,
            // nothing is put back.
            previousSoftInputMode?.let { activity?.window?.setSoftInputMode(it) }
        }
        super.onDestroy()
    }

    override fun onInitView(view: View) {
        initView()
        // invisible copy of the back icon keeps the title centered
        val placeholderIcon = ItemIcon(context, DevelopersIcons.ic_back, null)
        toolBar?.addItem(ItemIcon(context, DevelopersIcons.ic_back) { BackPressHelper.tryGoBack() })
            ?.addItem(ItemSpace(context))
            ?.addItem(ItemText(context, "新媒体分享发布测试页"))
            ?.addItem(ItemSpace(context))
            ?.addItem(placeholderIcon)
        // INVISIBLE rather than GONE, so the placeholder still takes up width in the toolbar.
        placeholderIcon.visibility = View.INVISIBLE
        toolBar?.setBackgroundResource(BackgroundIds.toolbar_bg)
        // The clear buttons empty only the URL fields; title, content, tags and the video cover
        // keep their text.
        clearImageButton?.setOnClickListener {
            imageEditText?.setText(null)
        }
        clearVideoButton?.setOnClickListener {
            videoEditText?.setText(null)
        }
        // All six handlers follow one order: build a bean from the current fields, validate it
        // (toast and stop on failure), set the platform string, then publish. The platform is set
        // after validation, so checkPublishBean never looks at it.
        douYinImagePublishButton?.setOnClickListener {
            val publishBean = getImagePublishBean()
            if (!checkPublishBean(publishBean))
                return@setOnClickListener
            publishBean.platform = "DouYin"
            publish(publishBean)
        }
        xhsImagePublishButton?.setOnClickListener {
            val publishBean = getImagePublishBean()
            if (!checkPublishBean(publishBean))
                return@setOnClickListener
            publishBean.platform = "Xhs"
            publish(publishBean)
        }
        ksImagePublishButton?.setOnClickListener {
            val publishBean = getImagePublishBean()
            if (!checkPublishBean(publishBean))
                return@setOnClickListener
            publishBean.platform = "KuaiShou"
            publish(publishBean)
        }
        // Video beans carry no image list, so validation passes only when the video URL field is
        // non-empty.
        douYinVideoPublishButton?.setOnClickListener {
            val publishBean = getVideoPublishBean()
            if (!checkPublishBean(publishBean))
                return@setOnClickListener
            publishBean.platform = "DouYin"
            publish(publishBean)
        }
        xhsVideoPublishButton?.setOnClickListener {
            val publishBean = getVideoPublishBean()
            if (!checkPublishBean(publishBean))
                return@setOnClickListener
            publishBean.platform = "Xhs"
            publish(publishBean)
        }
        ksVideoPublishButton?.setOnClickListener {
            val publishBean = getVideoPublishBean()
            if (!checkPublishBean(publishBean))
                return@setOnClickListener
            publishBean.platform = "KuaiShou"
            publish(publishBean)
        }
    }

    /**
     * Checks title, then content, then media, and shows a toast for only the first failure. The
     * media rule accepts either kind; for an image bean videoUrl is null, so the image list must
     * be non-empty.
     */
    private fun checkPublishBean(publishBean: PublishBean): Boolean {
        if (publishBean.title.isNullOrEmpty()) {
            ToastUtils.showToastText("标题不能为空")
            return false
        }
        if (publishBean.content.isNullOrEmpty()) {
            ToastUtils.showToastText("内容不能为空")
            return false
        }
        if (publishBean.imageUrls.isNullOrEmpty() && publishBean.videoUrl.isNullOrEmpty()) {
            ToastUtils.showToastText("图片或视频不能为空")
            return false
        }
        return true
    }

    private fun getImageList(): List<String>? {
        // Returns null rather than an empty list for an empty field, so saveDraft skips the image
        // keys. The split does not trim: "u1\nu2" gives ["u1","u2"], while "u1\n" gives ["u1",""].
        if (imageEditText?.text.isNullOrEmpty()) return null

        return imageEditText?.text?.split("\n")
    }


    private fun getImagePublishBean(): PublishBean {
        // Text is read as strings; an empty field yields "" and only a missing view yields null,
        // but isNullOrEmpty rejects both for title and content.
        val title = titleEditText?.text?.toString();
        val content = contentEditText?.text?.toString();
        val images = getImageList()?.toMutableList();
        val tag = imageTagEditText?.text?.toString()
        return PublishBean(
            title,
            content,
            tag,
            images
        )
    }

    private fun getVideoPublishBean(): PublishBean {
        val title = titleEditText?.text?.toString();
        val content = contentEditText?.text?.toString()
        // The path is passed as typed, "" when the field is empty, which checkPublishBean rejects
        // because a video bean has no image list.
        val videoPath = videoEditText?.text?.toString()
        val videoThumbPath = videoCoverEditText?.text?.toString()
        val tag = videoTagEditText?.text?.toString()
        return PublishBean(
            title,
            content,
            tag,
            videoUrl = videoPath,
            videoCoverUrl = videoThumbPath,
        )
    }

    private fun initView() {
        // Pads the root's bottom by the IME inset on API 30+ only, and returns the insets
        // unchanged in every case.
        mRootView?.setOnApplyWindowInsetsListener { _, insets ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val imeInsets = insets.getInsets(WindowInsets.Type.ime())
                mRootView?.setPadding(0, 0, 0, imeInsets.bottom)
            }
            insets
        }
        toolBar = findViewById(DevelopersIds.tool_bar)
        titleEditText = findViewById(DevelopersIds.title_edit_text)
        contentEditText = findViewById(DevelopersIds.content_edit_text)
        imageEditText = findViewById(DevelopersIds.image_edit_text)
        clearImageButton = findViewById(DevelopersIds.clear_image_button)
        douYinImagePublishButton = findViewById(DevelopersIds.dou_yin_image_publish_button)
        xhsImagePublishButton = findViewById(DevelopersIds.xhs_image_publish_button)
        ksImagePublishButton = findViewById(DevelopersIds.ks_image_publish_button)
        videoEditText = findViewById(DevelopersIds.video_edit_text)
        videoCoverEditText = findViewById(DevelopersIds.video_cover_edit_text)
        clearVideoButton = findViewById(DevelopersIds.clear_video_button)
        douYinVideoPublishButton = findViewById(DevelopersIds.dou_yin_video_publish_button)
        xhsVideoPublishButton = findViewById(DevelopersIds.xhs_video_publish_button)
        ksVideoPublishButton = findViewById(DevelopersIds.ks_video_publish_button)
        // Runs after every view is bound so the draft can fill them; it also triggers the lazy tag
        // lookups.
        loadDraft()
    }

    private fun loadDraft() {
        // Title and content are set without a containsKey check, unlike the keys below.
        titleEditText?.setText(DiablobaseLocalStorage.getInstance(DRAFT_SP_ID).getString(KEY_TITLE))
        contentEditText?.setText(
            DiablobaseLocalStorage.getInstance(
                DRAFT_SP_ID
            ).getString(KEY_CONTENT)
        )

        if (DiablobaseLocalStorage.getInstance(DRAFT_SP_ID).containsKey(KEY_IMAGE_URLS)) {
            val jsonString =
                DiablobaseLocalStorage.getInstance(DRAFT_SP_ID).getString(KEY_IMAGE_URLS)
            imageEditText?.let {
                // Reverses saveDraft's JSON array and joins it with newlines, so getImageList
                // splits it back into the same list: ["u1","u2"] becomes "u1\nu2".
                val imageUrls = JSON.parseArray(jsonString, String::class.java)
                it.setText(imageUrls.joinToString("\n"))
            }
        }

        if (DiablobaseLocalStorage.getInstance(DRAFT_SP_ID).containsKey(KEY_IMAGE_TAGS)) {
            imageTagEditText?.setText(
                DiablobaseLocalStorage.getInstance(DRAFT_SP_ID).getString(KEY_IMAGE_TAGS)
            )
        }

        if (DiablobaseLocalStorage.getInstance(DRAFT_SP_ID).containsKey(KEY_VIDEO_TAGS)) {
            videoTagEditText?.setText(
                DiablobaseLocalStorage.getInstance(DRAFT_SP_ID).getString(KEY_VIDEO_TAGS)
            )
        }


        // The cover is restored only inside the video URL check, because saveDraft writes both
        // keys together.
        if (DiablobaseLocalStorage.getInstance(DRAFT_SP_ID).containsKey(KEY_VIDEO_URL)) {
            videoEditText?.setText(
                DiablobaseLocalStorage.getInstance(
                    DRAFT_SP_ID
                ).getString(KEY_VIDEO_URL)
            )
            videoCoverEditText?.setText(
                DiablobaseLocalStorage.getInstance(
                    DRAFT_SP_ID
                ).getString(KEY_VIDEO_COVER_URL)
            )
        }
    }

    private fun publish(publishBean: PublishBean) {
        // The draft is saved before the service lookup, so it persists even when no service is
        // found or publishing fails.
        saveDraft(publishBean)
        val shareService = ServiceLocator.getService(IShareService::class.java)
        // If no IShareService is registered, the ?. call skips publishing and no toast appears.
        shareService?.publish(
            publishBean,
            object : ShareCallback {
                override fun onComplete(platform: String?, shareResult: Int, msg: String?, obj: Any?) {
                    // A shareResult of 1 means success; any other value shows the failure toast,
                    // and a null msg appears as "null" through the string template.
                    ToastUtils.showToastText(if (shareResult == 1) "分享成功" else "分享失败:$msg")
                }
            })
    }

    /**
     * Title and content are always overwritten, but image and video keys are written only when
     * present, so a video publish leaves the previous image draft in place and vice versa. Tags go
     * under the image key or the video key depending on which URL is non-null.
     */
    private fun saveDraft(publishBean: PublishBean) {
        DiablobaseLocalStorage.getInstance(DRAFT_SP_ID).put(KEY_TITLE, publishBean.title);
        DiablobaseLocalStorage.getInstance(DRAFT_SP_ID).put(KEY_CONTENT, publishBean.content)
        if (publishBean.imageUrls != null) {
            DiablobaseLocalStorage.getInstance(DRAFT_SP_ID)
                .put(KEY_IMAGE_URLS, JSON.toJSONString(publishBean.imageUrls))
            if (publishBean.tags != null) {
                DiablobaseLocalStorage.getInstance(DRAFT_SP_ID)
                    .put(KEY_IMAGE_TAGS, publishBean.tags)
            }
        }
        if (publishBean.videoUrl != null) {
            DiablobaseLocalStorage.getInstance(DRAFT_SP_ID).put(KEY_VIDEO_URL, publishBean.videoUrl)
            DiablobaseLocalStorage.getInstance(DRAFT_SP_ID)
                .put(KEY_VIDEO_COVER_URL, publishBean.videoCoverUrl)
            if (publishBean.tags != null) {
                DiablobaseLocalStorage.getInstance(DRAFT_SP_ID)
                    .put(KEY_VIDEO_TAGS, publishBean.tags)
            }
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Keys shared by saveDraft and loadDraft; renaming one leaves drafts stored under the old name
     * unread.
     */
    companion object {
        private const val DRAFT_SP_ID = "draft_share_publish"
        private const val KEY_TITLE = "title"
        private const val KEY_CONTENT = "content"
        private const val KEY_IMAGE_URLS = "image_urls"
        private const val KEY_IMAGE_TAGS = "image_tags"
        private const val KEY_VIDEO_URL = "video_url"
        private const val KEY_VIDEO_COVER_URL = "video_cover_url"
        private const val KEY_VIDEO_TAGS = "video_tags"
    }
}
