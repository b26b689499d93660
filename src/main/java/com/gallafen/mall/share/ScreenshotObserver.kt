/*
 * Watches the external images collection and reports, on the main thread, file paths that look
 * like screenshots. Each change notification flows from the ContentObserver into
 * handleContentChange, which checks read permission, resolves a path (direct uri query, then a
 * DATE_ADDED fallback), drops pending files, matches keywords and debounces. startObserving and
 * stopObserving must bracket use: they flip isObserving, which every posted callback rechecks, and
 * attach this object to the lifecycle so ON_DESTROY stops observing. One shared timestamp
 * debounces both the permission callback and the screenshot callback.
 */
package com.gallafen.mall.share

import android.Manifest
import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.content.pm.PackageManager
import android.database.ContentObserver
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import java.io.File
import logging.AppLog

/**
 * ScreenshotObserver 截屏观察者
 *
 * 使用 ContentObserver 监听 MediaStore.Images.Media.EXTERNAL_CONTENT_URI，
 * 有内容变化时查询变化的图片路径（查询不到时兜底查询最新添加的图片），
 * 判断是否为截屏（路径或文件名包含关键词），防抖后回调 onScreenshotTaken。
 *
 * 权限处理：
 * - Android 13+ 使用 READ_MEDIA_IMAGES
 * - Android 12- 使用 READ_EXTERNAL_STORAGE
 * - 无读取权限时回调 onPermissionRequired，由调用方决定是否申请
 *
 * 生命周期处理：
 * - 传入 LifecycleOwner，实现 LifecycleEventObserver，onDestroy 时自动 stopObserving
 *
 * 用法：
 *   observer = ScreenshotObserver(context, contentResolver, lifecycleOwner,
 *       onScreenshotTaken = { filePath -> ... },
 *       onPermissionRequired = { activity, requestPermission -> ... }
 *   )
 *   observer.startObserving()
 */
class ScreenshotObserver(
    private val context: Context,
    private val contentResolver: ContentResolver,
    private val lifecycleOwner: LifecycleOwner,
    private val onScreenshotTaken: (String) -> Unit,
    private val onPermissionRequired: ((Activity, () -> Unit) -> Unit)? = null
) : LifecycleEventObserver {

    companion object {
        private const val TAG = "ScreenshotObserver"
        // 回调防抖间隔 1500ms
        private const val DEBOUNCE_INTERVAL_MS = 1500L
        // 截屏判断关键词列表
        private val SCREENSHOT_KEYWORDS = listOf(
            "screenshot", "screenshots", "screen_shot", "截屏", "截图", "screen_capture"
        )
    }

    /**
     * Kept so stopContentObserver can unregister the same instance; it is null whenever no
     * observer is registered.
     */
    private var contentObserver: ContentObserver? = null
    /**
     * Both the ContentObserver dispatch and the callback posts use this handler, so onChange, the
     * MediaStore queries and the callbacks all run on the main looper.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Shared by handlePermissionRequired and handleScreenshotDetected. For example, a permission
     * prompt at 1000 ms suppresses a screenshot at 2000 ms, because 1000 < 1500.
     */
    private var lastCallbackTimestamp = 0L
    /**
     * Checked inside every posted runnable, so a stop between posting and running drops the
     * callback.
     */
    private var isObserving = false
    // DATE_ADDED (seconds) of the newest image already taken by the fallback query
    private var lastSeenDateAddedSec = 0L

    /**
     * 动态构建查询投影列。
     */
    private fun buildProjection(): Array<String> {
        // DATA is listed first because extractPathFromCursor prefers it. RELATIVE_PATH is only
        // requested from API 29 (Q), where the column exists.
        val columns = mutableListOf(
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DISPLAY_NAME
        )
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            columns.add(MediaStore.Images.Media.RELATIVE_PATH)
        }
        return columns.toTypedArray()
    }

    /**
     * 从游标中提取图片文件路径。
     */
    private fun extractPathFromCursor(cursor: Cursor): String? {
        // Resolution order: absolute DATA path, then RELATIVE_PATH joined with DISPLAY_NAME, then
        // null.
        val dataIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA)
        if (dataIndex >= 0) {
            val path = cursor.getString(dataIndex)
            if (!path.isNullOrEmpty()) return path
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val relativePathIndex = cursor.getColumnIndex(MediaStore.Images.Media.RELATIVE_PATH)
            val displayNameIndex = cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME)
            if (relativePathIndex >= 0 && displayNameIndex >= 0) {
                val relPath = cursor.getString(relativePathIndex)
                val displayName = cursor.getString(displayNameIndex)
                if (!relPath.isNullOrEmpty() && !displayName.isNullOrEmpty()) {
                    // The result is relative, not absolute. For example, "Pictures/Screenshots/"
                    // and "a.png" give "Pictures/Screenshots/a.png", which is still enough for the
                    // keyword check.
                    val builtPath = File(relPath, displayName).path
                    AppLog.info("$TAG built path from RELATIVE_PATH+DISPLAY_NAME: $builtPath")
                    return builtPath
                }
            }
        }

        // Only logs here; returning null makes the caller drop the change even if the name alone
        // contains a keyword.
        val displayNameIndex = cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME)
        if (displayNameIndex >= 0) {
            val displayName = cursor.getString(displayNameIndex)
            AppLog.info("$TAG DATA and RELATIVE_PATH both empty, DISPLAY_NAME=$displayName")
        }
        return null
    }

    /**
     * 权限状态检查
     */
    private fun hasReadPermission(): Boolean {
        // TIRAMISU is API 33, where READ_MEDIA_IMAGES applies; older versions check
        // READ_EXTERNAL_STORAGE.
        val permission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Manifest.permission.READ_MEDIA_IMAGES
        } else {
            Manifest.permission.READ_EXTERNAL_STORAGE
        }
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * 判断文件路径是否为截屏文件
     */
    private fun isScreenshotPath(path: String): Boolean {
        // Lowercasing makes "Screenshot_1.png" match. Matching is a substring test over the whole
        // path, so a directory name such as ".../Screenshots/x.png" also qualifies.
        val lowerPath = path.lowercase()
        return SCREENSHOT_KEYWORDS.any { lowerPath.contains(it) }
    }

    /**
     * 查询内容变化对应的图片文件路径。
     * 先按 uri 查询，查不到时兜底全局查询。
     */
    private fun queryImagePath(uri: Uri): String? {
        val path = queryPathFromUri(uri)
        if (!path.isNullOrEmpty()) return path

        AppLog.info("$TAG direct query returned null, trying fallback query")
        // The fallback returns the newest image by DATE_ADDED that was added after the last one it
        // returned, which is not always the item behind this uri.
        return queryLatestImagePath()
    }

    /**
     * 兜底策略：查询全局 MediaStore 获取最新图片路径。
     */
    private fun queryLatestImagePath(): String? {
        // Rows are restricted to DATE_ADDED above the watermark and sorted descending, so the
        // first row is the newest unseen image. With a watermark of 100 and rows at 101 and 105,
        // the query returns 105 and the watermark becomes 105.
        val projection = buildProjection() + MediaStore.Images.Media.DATE_ADDED

        return try {
            contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection,
                "${MediaStore.Images.Media.DATE_ADDED} > ?",
                arrayOf(lastSeenDateAddedSec.toString()),
                "${MediaStore.Images.Media.DATE_ADDED} DESC"
            )?.use { cursor ->
                if (cursor.moveToFirst()) {
                    val path = extractPathFromCursor(cursor)
                    val dateIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED)
                    // The watermark only advances for a resolved, non-pending path, so a row that
                    // is still pending can be returned again later.
                    if (dateIndex >= 0 && path != null && !File(path).name.startsWith(".pending-")) {
                        lastSeenDateAddedSec = cursor.getLong(dateIndex)
                    }
                    AppLog.info("$TAG queryLatestImagePath fallback result=$path")
                    path
                } else null
            }
        } catch (e: Exception) {
            AppLog.error("$TAG queryLatestImagePath error: ${e.message}")
            null
        }
    }

    /**
     * 从 MediaStore URI 查询路径
     */
    private fun queryPathFromUri(uri: Uri): String? {
        val projection = buildProjection()

        return try {
            // Any query exception, including a denied read, yields null, which sends
            // queryImagePath to the fallback.
            contentResolver.query(uri, projection, null, null, null)?.use { cursor ->
                if (cursor.moveToFirst()) {
                    val path = extractPathFromCursor(cursor)
                    val columnNames = cursor.columnNames
                    AppLog.info("$TAG queryPathFromUri result=$path, columns=${columnNames.joinToString()}")
                    path
                } else null
            }
        } catch (e: Exception) {
            AppLog.error("$TAG queryPathFromUri error: ${e.message}")
            null
        }
    }

    /**
     * 处理权限缺失场景
     */
    private fun handlePermissionRequired(uri: Uri) {
        // The timestamp is updated before the Activity cast, so a non-Activity context still
        // consumes the debounce window even though nothing is posted.
        val now = System.currentTimeMillis()
        if (now - lastCallbackTimestamp < DEBOUNCE_INTERVAL_MS) return
        lastCallbackTimestamp = now

        val activity = context as? Activity ?: return
        mainHandler.post {
            if (!isObserving) return@post
            // The supplied lambda re-runs the whole pipeline for the same uri. If permission is
            // still missing, it comes back here, subject to the debounce.
            onPermissionRequired?.invoke(activity) {
                handleContentChange(uri)
            }
        }
    }

    /**
     * 处理截屏回调
     */
    private fun handleScreenshotDetected(path: String) {
        val now = System.currentTimeMillis()

        // Callbacks at 0 ms and 1200 ms: the second is skipped. A skipped call does not move the
        // timestamp, so one at 1600 ms passes.
        if (now - lastCallbackTimestamp < DEBOUNCE_INTERVAL_MS) {
            AppLog.info("$TAG debounced, skip callback")
            return
        }
        lastCallbackTimestamp = now

        mainHandler.post {
            if (!isObserving) return@post
            onScreenshotTaken(path)
        }
    }

    /**
     * 内容变化处理入口
     */
    internal fun handleContentChange(uri: Uri) {
        // Any exception is logged and the change is dropped, so failures never propagate into the
        // observer dispatch.
        try {
            if (!hasReadPermission()) {
                AppLog.info("$TAG handleContentChange uri=$uri, no read permission, requesting permission")
                handlePermissionRequired(uri)
                return
            }

            val path = queryImagePath(uri)
            if (path == null) {
                AppLog.info("$TAG no image path found for uri=$uri")
                return
            }

            val fileName = File(path).name
            // Files named with the .pending- prefix are skipped. A later notification for the same
            // image can pass once the prefix is gone.
            if (fileName.startsWith(".pending-")) {
                AppLog.info("$TAG skipping pending file: $path")
                return
            }

            if (isScreenshotPath(path)) {
                AppLog.info("$TAG detected screenshot path: $path")
                handleScreenshotDetected(path)
            }
        } catch (e: Exception) {
            AppLog.error("$TAG handleContentChange error: ${e.message}")
        }
    }

    /**
     * 启动 ContentObserver 监听
     */
    private fun startContentObserver() {
        // Because mainHandler is passed to the constructor, onChange arrives on the main thread.
        // Notifications with a null uri are ignored.
        val observer = object : ContentObserver(mainHandler) {
            override fun onChange(selfChange: Boolean, uri: Uri?) {
                super.onChange(selfChange, uri)
                if (uri == null) return
                handleContentChange(uri)
            }
        }
        contentObserver = observer
        // notifyForDescendants is true, so changes to individual item uris under the collection
        // are delivered too.
        contentResolver.registerContentObserver(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            true,
            observer
        )
    }

    /**
     * 停止 ContentObserver 监听
     */
    private fun stopContentObserver() {
        contentObserver?.let { observer ->
            try {
                contentResolver.unregisterContentObserver(observer)
            } catch (e: Exception) {
                AppLog.error("$TAG unregisterContentObserver error: ${e.message}")
            }
        }
        // Cleared even when unregistering threw, so a later start registers a fresh observer.
        contentObserver = null
    }

    // ==================== LifecycleEventObserver 实现 ====================

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        // ON_DESTROY is the only event handled; other transitions leave observing running.
        if (event == Lifecycle.Event.ON_DESTROY) {
            AppLog.info("$TAG onDestroy, auto stopObserving")
            stopObserving()
        }
    }

    /**
     * 开始监听截屏
     */
    fun startObserving() {
        // Repeated starts are no-ops. The watermark is seeded with the current time in seconds, so
        // the fallback ignores images added before observing began.
        if (isObserving) return
        isObserving = true
        lastSeenDateAddedSec = System.currentTimeMillis() / 1000
        lifecycleOwner.lifecycle.addObserver(this)
        startContentObserver()
        AppLog.info("$TAG startObserving")
    }

    /**
     * 停止监听截屏
     */
    fun stopObserving() {
        if (!isObserving) return
        // The flag is cleared first so runnables already posted to mainHandler see it and drop
        // their callbacks.
        isObserving = false
        lifecycleOwner.lifecycle.removeObserver(this)
        stopContentObserver()
        AppLog.info("$TAG stopObserving")
    }
}
