/*
 * Gathers the app's image helpers around the shared image loader singleton: it configures and
 * warms up the loader, rewrites OSS image addresses into resized or re-compressed variants, and
 * displays or loads images through that loader. Saving works in two layers: network or loader
 * results are first written into app-private directories under filesDir, and saveFileToGallery
 * then copies a finished file into the public Pictures or Movies collection through MediaStore.
 * Batch download, batch gallery save and bitmap saving are Flow wrappers that run package-level
 * functions on Dispatchers.IO. Local image files can also be rotated by their Exif orientation and
 * recompressed in place, with the resulting size and dimensions reported in ImageInfo2. Paths are
 * built by string concatenation, so directory arguments are expected to end with a separator.
 */
package com.gallafen.common.imageloader

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Size
import android.widget.ImageView
import androidx.annotation.DrawableRes
import app.GlobalContext
import com.gallafen.base.common.toFileKey
import com.r2.diablo.arch.component.imageloader.ImageLoaderConfig
import com.r2.diablo.arch.component.imageloader.ImageLoaders
import com.r2.diablo.arch.component.imageloader.ImageOptions
import com.r2.diablo.arch.component.imageloader.ImageStatConfig
import com.r2.diablo.arch.component.imageloader.InterceptCallback
import com.r2.diablo.arch.component.imageloader.LoadImageCallback
import com.r2.diablo.arch.component.imageloader.phenix.AGHttpLoader
import com.r2.diablo.arch.component.imageloader.phenix.AGImageView
import com.r2.diablo.arch.library.base.util.ViewUtils
import executor.ThreadUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.suspendCancellableCoroutine
import logging.AppLog
import app.common.IoUtils
import java.io.File
import java.io.FileOutputStream
import java.net.URL
import java.util.Locale
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.math.sqrt

/**
 *
 * Class: ImageUtils
 *
 * @describe: 图片加载工具类
 */
object ImageUtils {
    /**
     * Runs once, when the object is first touched, so the loader singleton exists before any
     * helper below uses it; initImageLoader later configures this same instance.
     */
    init {
        // 提前获取图片加载器实例
        ImageLoaders.getImageLoader()
    }

    /**
     * 下载文件并保存到指定目录
     */
    internal suspend fun downloadFile(fileUrl: String, saveDir: String): String? =
        suspendCancellableCoroutine { continuation ->
            try {
                // The file name is the URL's file key plus an extension guessed by
                // getImageExtension. The path is plain concatenation, so saveDir must end with a
                // separator, and downloading the same URL again writes over the same file.
                val imageExtension = getImageExtension(fileUrl)
                val fileName = fileUrl.toFileKey() + imageExtension
                val file = File(saveDir + fileName)

                val connection = URL(fileUrl).openConnection()
                // Waits up to 30 s to connect and 60 s between reads; a timeout throws and lands
                // in the catch below, which resumes the caller with that exception.
                connection.connectTimeout = 30000
                connection.readTimeout = 60000

                connection.getInputStream().use { input ->
                    FileOutputStream(file).use { output ->
                        input.copyTo(output)
                    }
                }

                // A download that produced no file or zero bytes resumes with null instead of a
                // path, so callers see three outcomes: a path, null, or a thrown exception.
                if (file.exists() && file.length() > 0) {
                    // Every resume is guarded by isActive, so a caller whose coroutine was already
                    // cancelled is not resumed.
                    if (continuation.isActive) {
                        continuation.resume(saveDir + fileName)
                    }
                } else {
                    if (continuation.isActive) {
                        continuation.resume(null)
                    }
                }
            } catch (e: Exception) {
                AppLog.error("下载文件失败: $fileUrl", e)
                if (continuation.isActive) {
                    continuation.resumeWithException(e)
                }
            }
        }

    /**
     * 保存文件到相册
     * 支持图片和视频文件
     */
    internal fun saveFileToGallery(context: Context, file: File, fileName: String): Uri? {
        return try {
            val contentResolver = context.contentResolver
            // The MIME type comes only from the extension of fileName, not from the file's bytes,
            // and it decides both the collection (Video or Images) and the public folder (Movies
            // or Pictures).
            val mimeType = getMimeType(fileName)
            val isVideo = mimeType.startsWith("video/")

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Android 10+
                val contentValues = ContentValues().apply {
                    put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
                    put(MediaStore.MediaColumns.MIME_TYPE, mimeType)
                    put(
                        MediaStore.MediaColumns.RELATIVE_PATH,
                        if (isVideo) Environment.DIRECTORY_MOVIES else Environment.DIRECTORY_PICTURES
                    )
                    // IS_PENDING 1 keeps the new entry hidden from other apps while the bytes are
                    // copied; it is set back to 0 after the copy.
                    put(MediaStore.MediaColumns.IS_PENDING, 1)
                }

                // If the MediaStore insert returns no Uri, the method returns null without writing
                // anything.
                val uri = if (isVideo) {
                    contentResolver.insert(
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        contentValues
                    )
                } else {
                    contentResolver.insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        contentValues
                    )
                } ?: return null

                contentResolver.openOutputStream(uri)?.use { outputStream ->
                    file.inputStream().use { inputStream ->
                        inputStream.copyTo(outputStream)
                    }
                }

                // Clearing and reusing the ContentValues makes the update touch only IS_PENDING,
                // leaving the name, type and path as they were inserted.
                contentValues.clear()
                contentValues.put(MediaStore.MediaColumns.IS_PENDING, 0)
                contentResolver.update(uri, contentValues, null, null)

                uri
            } else {
                // Android 9 及以下
                val directory = Environment.getExternalStoragePublicDirectory(
                    if (isVideo) Environment.DIRECTORY_MOVIES else Environment.DIRECTORY_PICTURES
                )
                // Before Android 10 the file is copied straight into the public folder, which is
                // created first if missing.
                if (!directory.exists()) {
                    directory.mkdirs()
                }

                val picFile = File(directory, fileName)
                // overwrite = true lets a repeated save under the same name replace the earlier
                // public copy instead of throwing.
                file.copyTo(picFile, overwrite = true)

                val contentValues = ContentValues().apply {
                    // DATA points MediaStore at the copied file's absolute path, which these older
                    // releases use to index the file.
                    put(MediaStore.MediaColumns.DATA, picFile.absolutePath)
                    put(MediaStore.MediaColumns.MIME_TYPE, mimeType)
                    put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
                }

                val uri = if (isVideo) {
                    contentResolver.insert(
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        contentValues
                    )
                } else {
                    contentResolver.insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        contentValues
                    )
                }

                // The scan broadcast asks the media scanner to pick up the copied file; the
                // returned Uri is the insert result and may be null.
                context.sendBroadcast(
                    Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.fromFile(picFile)
                    )
                )
                uri
            }
        } catch (e: Exception) {
            // Any exception on either path is logged and turned into a null result.
            AppLog.error("保存文件到相册失败: $fileName", e)
            null
        }
    }

    private fun saveImage(
        url: String?,
        context: Context,
        needToast: Boolean,
        callback: ((Uri) -> Unit)?
    ) {
        // Files go to filesDir/image/, named after the URL's file key plus .jpg whatever the real
        // format is; a null url is keyed as an empty string.
        val imageDir = getImageDir(GlobalContext.getInstance().application)
        val directory = File(imageDir)
        if (!directory.exists()) {
            directory.mkdirs()
        }
        val fileName = url.orEmpty().toFileKey() + ".jpg"
        val dir = imageDir + fileName
        val picFile = File(dir)

        try {
            // The load is asynchronous and SaveImageLoadCallback receives the target file, path,
            // toast flag and callback, so this catch sees only exceptions thrown while starting
            // the load.
            loadImage2(
                url, SaveImageLoadCallback(
                    picFile,
                    context,
                    needToast,
                    dir,
                    fileName,
                    callback
                )
            )
        } catch (e: Exception) {
            AppLog.error(e)
        }
    }

    /**
     * 保存图片到分享发布目录（协程版本）
     */
    private suspend fun saveImageSuspend(url: String, saveDir: String): String? =
        suspendCancellableCoroutine { continuation ->
            try {
                // As in downloadFile, saveDir is concatenated directly and must end with a
                // separator.
                val fileName = url.toFileKey() + ".jpg"
                val dir = saveDir + fileName
                val picFile = File(dir)

                // The continuation is handed to SaveImageSuspendLoadCallback, which decides when
                // and with what it resumes; this block resumes only when starting the load throws.
                loadImage2(url, SaveImageSuspendLoadCallback(continuation, picFile, dir))
            } catch (e: Exception) {
                AppLog.error("saveImageToSharePublishSuspend异常: $url", e)
                if (continuation.isActive) {
                    continuation.resumeWithException(e)
                }
            }
        }

    /**
     * 重建目录
     */
    internal fun recreateDirectory(dirPath: String) {
        // Deletes the directory and everything in it, then recreates it empty; mkdirs also creates
        // any missing parents.
        val dir = File(dirPath)
        if (dir.exists()) {
            dir.deleteRecursively()
        }
        dir.mkdirs()
    }


    /**
     * 根据URL获取图片扩展名
     * @param url 图片URL
     * @return 文件扩展名
     */
    internal fun getImageExtension(url: String): String {
        // The image check runs first, so a URL that contains both an image and a video extension
        // gets an image extension.
        if (isImageUrl(url)) {
            return when {

                url.lowercase().contains(".jpg") -> ".jpg"
                url.lowercase().contains(".jpeg") -> ".jpeg"
                url.lowercase().contains(".png") -> ".png"
                url.lowercase().contains(".gif") -> ".gif"
                url.lowercase().contains(".bmp") -> ".bmp"
                url.lowercase().contains(".webp") -> ".webp"
                url.lowercase().contains(".svg") -> ".svg"
                else -> ".jpg" // 默认返回jpg
            }
        } else if (isVideoUrl(url)) {
            return when {

                // Videos follow the same rule: the order decides, so a URL holding both .mp4 and
                // .mov gives .mp4.
                url.lowercase().contains(".mp4") -> ".mp4"
                url.lowercase().contains(".avi") -> ".avi"
                url.lowercase().contains(".mov") -> ".mov"
                url.lowercase().contains(".mkv") -> ".mkv"
                url.lowercase().contains(".flv") -> ".flv"
                url.lowercase().contains(".wmv") -> ".wmv"
                url.lowercase().contains(".webm") -> ".webm"
                url.lowercase().contains(".3gp") -> ".3gp"
                url.lowercase().contains(".m4v") -> ".m4v"
                else -> ".mp4" // 默认返回mp4
            }
        } else {
            // 如果不是图片或视频URL，尝试从URL路径中提取扩展名
            return try {
                // Only the URL path is examined here, so the query cannot supply the extension; a
                // malformed URL throws and yields .dat.
                val url = URL(url)
                val path = url.path
                val lastDotIndex = path.lastIndexOf('.')
                val lastSlashIndex = path.lastIndexOf('/')
                // A dot counts only after the last slash: /a/b.txt gives .txt, while /a.b/c, whose
                // dot is in a folder name, gives .dat.
                if (lastDotIndex > lastSlashIndex && lastDotIndex != -1) {
                    path.substring(lastDotIndex)
                } else {
                    ".dat"
                }
            } catch (e: Exception) {
                ".dat"
            }
        }
    }

    /**
     * 根据文件扩展名获取MIME类型
     * @param fileName 文件名
     * @return MIME类型
     */
    private fun getMimeType(fileName: String): String {
        // Takes the text after the last dot, lowercased, so photo.JPG maps to image/jpeg; a name
        // without a dot has an empty extension and maps to application/octet-stream.
        val extension = fileName.substringAfterLast('.', "").lowercase()

        return when (extension) {
            // 图片类型
            "jpg", "jpeg" -> "image/jpeg"
            "png" -> "image/png"
            "gif" -> "image/gif"
            "bmp" -> "image/bmp"
            "webp" -> "image/webp"

            // 视频类型
            "mp4" -> "video/mp4"
            "avi" -> "video/x-msvideo"
            "mov" -> "video/quicktime"
            "mkv" -> "video/x-matroska"
            "flv" -> "video/x-flv"
            "wmv" -> "video/x-ms-wmv"
            "webm" -> "video/webm"
            "3gp" -> "video/3gpp"
            "m4v" -> "video/x-m4v"

            else -> "application/octet-stream"
        }
    }

    /**
     * 检查URL是否为图片URL
     */
    private fun isImageUrl(url: String?): Boolean {
        // Null or empty input is false; otherwise any listed extension anywhere in the lowercased
        // URL, query included, counts as an image.
        return url?.takeIf { it.isNotEmpty() }?.lowercase()?.let {
            it.contains(".jpg") || it.contains(".jpeg") || it.contains(".png") ||
                    it.contains(".gif") || it.contains(".bmp") ||
                    it.contains(".webp") || it.contains(".svg")
        } ?: false
    }

    /**
     * 检查URL是否为视频URL
     * @param url 待检查的URL
     * @return 是否为视频URL
     */
    private fun isVideoUrl(url: String?): Boolean {
        // Same substring test as isImageUrl, using the video extensions.
        return url?.takeIf { it.isNotEmpty() }?.lowercase()?.let {
            it.contains(".mp4") || it.contains(".avi") || it.contains(".mov") ||
                    it.contains(".mkv") || it.contains(".flv") || it.contains(".wmv") ||
                    it.contains(".webm") || it.contains(".3gp") || it.contains(".m4v")
        } ?: false
    }

    /**
     * 对OSS图片地址进行拼接生成图片处理地址信息
     * @param mainUrl 要裁剪的OSS主地址
     * @param width   宽度，1-16384
     * @param quality 质量，1-100
     * @param override 是否忽略原地址中已有的resize/quality参数
     * @return 最终拼接好的裁剪地址
     */
    fun buildOssImageUrl(
        mainUrl: String?,
        width: Int?,
        quality: Int?,
        override: Boolean = true
    ): String? {
        // Null or empty input, and unconverted gif/webp URLs (see isStaticImageUrl), are returned
        // unchanged, so animated images are never resized here.
        if (TextUtils.isEmpty(mainUrl)) {
            return mainUrl
        }
        if (isStaticImageUrl(mainUrl)) {
            return mainUrl
        }
        var url = mainUrl!!
        var ossInfo: String? = null
        var extraParams: String? = null
        // 处理掉之前的ossInfo参数
        var ossIndex = url.indexOf("?x-oss-process=image/")
        // An existing processing block is found either as the first query parameter or as a later
        // one; its text up to the next & becomes ossInfo, and everything from that & onward is
        // kept as extraParams.
        if (ossIndex < 0) {
            ossIndex = url.indexOf("&x-oss-process=image/")
        }
        if (ossIndex > 0) {
            url = url.substring(0, ossIndex)
            val qIndex = mainUrl.indexOf("&", ossIndex)
            if (qIndex > 0) {
                ossInfo = mainUrl.substring(ossIndex, qIndex)
                extraParams = mainUrl.substring(qIndex, mainUrl.length)
            } else {
                ossInfo = mainUrl.substring(ossIndex, mainUrl.length)
            }
        }
        // resize处理
        var resizeInfo: String? = null
        if (width != null) {
            // With override false, an existing /resize, segment in ossInfo is reused verbatim and
            // width is ignored; with override true, or when no such segment exists, a new segment
            // is built from width.
            val resizeIndex = if (!override && ossInfo != null) {
                ossInfo.indexOf("/resize,")
            } else {
                null
            }
            if (resizeIndex != null && resizeIndex > 0) {
                // The segment ends at the next slash or at the end of ossInfo: for ossInfo
                // ?x-oss-process=image/resize,w_100/quality,q_90 this gives /resize,w_100.
                val end = if (ossInfo != null) ossInfo.indexOf("/", resizeIndex + 1) else null
                if (end != null && end > 0) {
                    resizeInfo = ossInfo?.substring(resizeIndex, end)
                } else {
                    resizeInfo = ossInfo?.substring(resizeIndex, ossInfo.length)
                }
            } else {
                // Width is clamped to 1..16384, so 0 becomes 1 and 20000 becomes 16384.
                var size = width
                // width
                if (size <= 0) {
                    size = 1
                } else if (size > 16384) {
                    size = 16384
                }
                resizeInfo = "/resize,m_lfit,w_$size"
            }
        }
        // quality
        var qualityInfo: String? = null
        if (quality != null) {
            // Quality follows the same reuse rule as resize, looking for an existing /quality,
            // segment.
            val qualityIndex = if (!override && ossInfo != null) {
                ossInfo.indexOf("/quality,")
            } else {
                null
            }
            if (qualityIndex != null && qualityIndex > 0) {
                val end = if (ossInfo != null) ossInfo.indexOf("/", qualityIndex + 1) else null
                if (end != null && end > 0) {
                    qualityInfo = ossInfo?.substring(qualityIndex, end)
                } else {
                    qualityInfo = ossInfo?.substring(qualityIndex, ossInfo.length)
                }
            } else {
                // quality
                var q = quality
                // Quality is clamped to 1..100, so -5 becomes 1 and 150 becomes 100.
                if (q <= 0) {
                    q = 1
                } else if (q > 100) {
                    q = 100
                }
                qualityInfo = "/quality,q_$q"
            }
        }
        // With neither width nor quality given, the original address comes back untouched,
        // including any old processing block.
        if (resizeInfo == null && qualityInfo == null) {
            return mainUrl
        }
        // The new block is joined with & when the stripped URL still has a query, for example when
        // the old block was found as &x-oss-process.
        var urlInfo = "?x-oss-process=image"
        if (url.contains("?")) {
            urlInfo = "&x-oss-process=image"
        }
        if (resizeInfo != null) {
            urlInfo += resizeInfo
        }
        if (qualityInfo != null) {
            urlInfo += qualityInfo
        }
        return url + urlInfo + (extraParams ?: "")
    }


    /**
     * 保存位图到指定目录
     * @param subPath 保存的子路径
     */
    fun saveBitmap(bitmap: Bitmap, subPath: String): Flow<String?> = flow { emitAll(com.gallafen.common.imageloader.saveBitmap(subPath, bitmap)) }
        .flowOn(Dispatchers.IO)



    /**
     * 批量下载文件
     *
     * @param savePath 保存路径
     * @param fileUrls 要下载的文件URL列表
     * @param clearBeforeSave 是否在下载前清空目标目录
     * @return Flow<BatchSaveResult> 下载结果流，包含下载的文件路径列表
     */
    fun batchDownloadFiles(
        savePath: String,
        fileUrls: List<String>,
        clearBeforeSave: Boolean
    ): Flow<BatchSaveResult> =
        flow { emitAll(com.gallafen.common.imageloader.batchDownloadFiles(fileUrls, clearBeforeSave, savePath)) }
            .flowOn(Dispatchers.IO)

    /**
     * 批量保存文件到相册
     * 支持图片和视频文件
     * @param context 上下文
     * @param fileUrls 文件URL列表
     * @return Flow<BatchSaveResult> 保存结果流
     */
    fun batchSaveFilesToGallery(
        context: Context,
        fileUrls: List<String>
    ): Flow<BatchSaveResult> = channelFlow {
        // saveGalleryFiles runs inside this channelFlow's producer scope; flowOn moves that work
        // onto Dispatchers.IO while collectors keep their own context.
        saveGalleryFiles(
            fileUrls,
            context
        )
    }
        .flowOn(Dispatchers.IO)



    /**
     * 计算目标尺寸
     */
    fun computeTargetSize(originWidth: Int, originHeight: Int): Size {
        // Non-positive sizes and square images both get a square with thumbnailSize on each side.
        val targetSize = if (originWidth <= 0 || originHeight <= 0 || originWidth == originHeight) {
            Size(thumbnailSize, thumbnailSize)
        } else {
            // Otherwise the image is scaled so its area equals thumbnailArea while its aspect
            // ratio is kept. For example, with thumbnailSize 360 px, a 1000x4000 image gives ratio
            // sqrt(129600/4000000) = 0.18, which yields 180x720.
            val originArea = originWidth * originHeight
            val ratio = sqrt(thumbnailArea / originArea)

            var finalWidth = (originWidth * ratio).toInt()
            var finalHeight = (originHeight * ratio).toInt()

            // 确保最小尺寸限制，保持面积不变
            if (finalWidth < minSize) {
                // When one side falls below minSize, it is raised to minSize and the other side is
                // recomputed from thumbnailArea, so the area stays the same but the ratio changes:
                // with minSize 240, 180x720 becomes 240x540.
                finalWidth = minSize
                finalHeight = (thumbnailArea / minSize).toInt()
            } else if (finalHeight < minSize) {
                finalHeight = minSize
                finalWidth = (thumbnailArea / minSize).toInt()
            }

            Size(finalWidth, finalHeight)
        }

        return targetSize
    }


    /**
     * 初始化图片加载器，使用传入的loader
     */
    fun initImageLoader(loader: AGHttpLoader?) {
        val config = ImageLoaderConfig()
        config.application = GlobalContext.getInstance().application

        // 配置统计
        val statConfig: ImageStatConfig = ImageStatConfig()
        // The stat sampling rate is read from app storage under phenix_stat_rate and defaults to 0
        // when unset.
        val rate: Int = GlobalContext.getInstance().storage.get("phenix_stat_rate", 0)
        statConfig.statRate = rate
        statConfig.cacheSize = 100 * 1024 * 1024 // 100MB


        config.statConfig = statConfig
        config.httpLoader = loader
        // For every URL the loader asks about, the interceptor answers with isStaticImageUrl, so
        // unconverted gif/webp addresses are flagged.
        config.interceptCallback = InterceptCallback { url -> isStaticImageUrl(url) }

        // Configures the same singleton that the init block created and that every load method
        // here uses.
        ImageLoaders.getImageLoader().init(config)
    }

    /**
     * 判断是否为未经OSS格式转换的gif/webp图片
     * @param url 图片地址
     */
    fun isStaticImageUrl(url: String?): Boolean {
        if (url != null) {
            val lowerCaseUrl = url.lowercase(Locale.getDefault())
            // True only for URLs that end in .gif or .webp, or have .gif? or .webp? before a
            // query, and carry no image/format,jpg or format,png instruction: a.gif?t=1 is true,
            // a.gif?x-oss-process=image/format,png is false, and null is false.
            return !(lowerCaseUrl.contains("image/format,jpg") || lowerCaseUrl.contains(
                "image/format,png"
            )) && (lowerCaseUrl.endsWith(".gif") || lowerCaseUrl
                .contains(".gif?") || lowerCaseUrl
                    .endsWith(".webp") || lowerCaseUrl
                    .contains(".webp?"))
        }
        return false
    }

    /**
     * 加载图片，通过回调返回结果
     *
     * @param url
     * @param imageViewCallback
     */
    fun loadImage2(url: String?, imageViewCallback: LoadImageCallback?) {
        // Options are created only when a callback is given; with a null callback the loader
        // receives null options.
        ImageLoaders.getImageLoader().loadImage(
            url,
            imageViewCallback?.let { ImageOptions().setCallback(it) })
    }

    /**
     * 以指定包装类（包括DisplayOptions）加载图片的方法
     *
     * @param imageView
     * @param url
     * @param options
     */
    @JvmOverloads
    fun displayImageWithOptions(
        imageView: ImageView?,
        url: String?,
        options: ImageOptions? = getDefaultOptions()
    ) {
        // onLoadingStarted is called here only for AGImageView targets whose options carry a
        // callback, and before the load itself starts.
        if (imageView is AGImageView) {
            val listener = options?.callback
            if (listener != null) {
                listener.onLoadingStarted(url)
            }
        }
        ImageLoaders.getImageLoader()
            .loadImage(url, imageView, options)
    }

    /** The names callers use for displayImageWithOptions. */
    @JvmOverloads
    fun loadImage(imageView: ImageView?, url: String?, options: ImageOptions? = getDefaultOptions()) =
        displayImageWithOptions(imageView, url, options)

    /**
     * Same as displayImageWithOptions with a fresh copy of the default options;
     * displayImageWithDefaults and load below do exactly the same.
     */
    fun displayImage(imageView: ImageView?, url: String?) = displayImageWithOptions(imageView, url)

    fun displayImageWithDefaults(imageView: ImageView?, url: String?) = displayImageWithOptions(imageView, url)

    fun load(imageView: ImageView?, url: String?) = displayImageWithOptions(imageView, url)

    /**
     * 将drawable资源id包装成url，方便加载
     *
     * @param resId
     * @return 封装后的url，用于加载（displayImage）
     */
    fun getWrappedResUrl(@DrawableRes resId: Int): String {
        // The returned string can be passed to the display methods like any other url.
        return ImageLoaders.getImageAssist().wrapRes(resId)
    }

    /**
     * 获取默认DisplayOptions的副本
     * 由于这里需要clone新的实例，进行大量调用的时候可能需要考虑要不要采用其他方式
     *
     * @return
     */
    fun getDefaultOptions(): ImageOptions {
        // Returns a clone, so callers can change their options without altering the shared fade-in
        // defaults; every call that relies on the default argument pays for one clone.
        return defaultOptions.clone()
    }

    /**
     * 获取图片目录
     */
    fun getImageDir(context: Context): String {
        // The path ends with a slash so that a file name can be appended directly; getDirectory
        // below returns its path without one.
        return context.filesDir.absolutePath + File.separatorChar + "image/"
    }

    fun getDirectory(context: Context, dirName: String): String {
        return context.filesDir.absolutePath + File.separatorChar + dirName
    }

    // 异步下载并保存图片
    fun saveImageAsync(
        context: Context,
        url: String?,
        needToast: Boolean,
        callback: ((Uri) -> Unit)? = null
    ) {
        // The save, including directory creation, runs on ThreadUtils' executor rather than on the
        // caller's thread.
        ThreadUtils.execute {
            saveImage(url, context, needToast, callback)
        }
    }

    /**
     * 保存图片到相册
     */
    fun saveToGallery(context: Context, url: String?) {
        // Always asks for a toast and passes no callback.
        saveImageAsync(context, url, true)
    }


    /**
     * 按Exif方向旋转图片，并按最大长度压缩，返回图片信息
     */
    fun compressImageFile(
        filePath: String?,
        maxLength: Long?
    ): ImageInfo2 {
        // path is set first, so an empty path or a failure below still returns an info that
        // carries the path, with zero size and dimensions.
        val imageInfo = ImageInfo2()
        imageInfo.path = filePath
        if (TextUtils.isEmpty(filePath)) {
            return imageInfo
        }
        var fos: FileOutputStream? = null
        runCatching {
            // A missing orientation tag reads as ORIENTATION_NORMAL, which leaves rotate at 0.
            val orientation = ExifInterface(filePath!!).getAttributeInt(
                ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL
            )
            var rotate = 0
            when (orientation) {
                // Transposed and transverse orientations are treated as 90 and 270 degree
                // rotations, and a vertical flip as a 180 degree rotation.
                ExifInterface.ORIENTATION_ROTATE_90, ExifInterface.ORIENTATION_TRANSPOSE -> rotate =
                    90

                ExifInterface.ORIENTATION_ROTATE_180, ExifInterface.ORIENTATION_FLIP_VERTICAL -> rotate =
                    180

                ExifInterface.ORIENTATION_ROTATE_270, ExifInterface.ORIENTATION_TRANSVERSE -> rotate =
                    270
            }
            var resultBitmap: Bitmap? = null
            // A bitmap is decoded only when rotation or compression is needed; otherwise the file
            // is left as it is.
            if (rotate > 0) {
                val bitmap = BitmapFactory.decodeFile(filePath)
                val matrix = Matrix()
                matrix.postRotate(rotate.toFloat())
                resultBitmap = Bitmap.createBitmap(
                    bitmap, 0, 0, bitmap.width, bitmap.height,
                    matrix, true
                )
            }
            var quality = 100
            val srcFile = File(filePath)
            if (maxLength != null && maxLength > 0
                && srcFile.length() > maxLength
            ) {
                // Quality is the target-to-current size ratio in percent, minus one: maxLength
                // 500000 and a 2000000-byte file give 500000*100/2000000 - 1 = 24, and very small
                // ratios clamp to 1.
                quality = (maxLength * 1f * 100 / srcFile.length() - 1).toInt()
                if (quality < 1) {
                    quality = 1
                }
                if (resultBitmap == null) {
                    resultBitmap = BitmapFactory.decodeFile(filePath)
                }
            }
            // The result overwrites the source file itself. Bitmaps with alpha are written as PNG,
            // a lossless format on which the quality value has no effect, and all others as JPEG.
            if (resultBitmap != null) {
                fos = FileOutputStream(srcFile)
                resultBitmap.compress(
                    if (resultBitmap.hasAlpha()) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG,
                    quality, fos
                )
            }
            // Bounds-only decoding reads width, height and MIME type from the file as it now
            // stands, without allocating pixels.
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true
            BitmapFactory.decodeFile(filePath, options)
            val finalFile = File(filePath)
            imageInfo.size = finalFile.length()
            imageInfo.mimeType = options.outMimeType
            imageInfo.width = options.outWidth
            imageInfo.height = options.outHeight
        }.onFailure {
            // Failures are only logged, and the stream is closed in the also block after both
            // success and failure.
            AppLog.warn(it)
        }.also {
            IoUtils.closeQuietly(fos)
        }
        return imageInfo
    }

    /**
     * Plain holder filled by compressImageFile; the numeric fields stay 0 and mimeType stays null
     * when the file could not be read.
     */
    class ImageInfo2{
        var path: String? = null
        var width: Int = 0
        var height: Int = 0
        var size: Long = 0
        var mimeType: String? = null
    }



    /** The names callers use for buildOssImageUrl when they ask for a small image. */
    fun thumbnail(url: String?, width: Int?, quality: Int?): String? = buildOssImageUrl(url, width, quality)

    /**
     * Like thumbnail above, this passes both values through with override on.
     */
    fun buildThumbnailUrl(url: String?, width: Int?, quality: Int?): String? = buildOssImageUrl(url, width, quality)

    /**
     * Leaves width out, so only a quality segment is added.
     */
    fun buildQualityUrl(url: String?,quality: Int): String? {
        return buildOssImageUrl(url, null, quality)
    }

    /**
     * Fixes quality at 50 alongside the given width; a null width yields only the quality segment.
     */
    fun buildWidthUrl(url: String?,width: Int?): String? {
        return buildOssImageUrl(url, width, 50)
    }


    /**
     * Holds the counts, plus the saved paths and failed URLs, from one batch download or gallery
     * save.
     */
    data class BatchSaveResult(
        val successCount: Int,
        val failedCount: Int,
        val savedPaths: List<String>,
        val failedUrls: List<String>
    )


    /**
     * Shared template for getDefaultOptions; callers only ever receive clones of it.
     */
    private val defaultOptions: ImageOptions = ImageOptions().setFadeIn(true)



    // 缩略图默认边长120dp，最小边长80dp
    private val thumbnailSize = ViewUtils.dipToPxInt(120f)
    /**
     * Sizes are converted from dp to pixels once, when the object is first initialized, and feed
     * computeTargetSize; thumbnailArea is kept as a Double so the ratio division there is done in
     * floating point.
     */
    private val thumbnailArea = (thumbnailSize * thumbnailSize).toDouble()
    private val minSize = ViewUtils.dipToPxInt(80f)

}
