/*
 * Runs a runtime permission request and reports the outcome through an OnResultCallback.
 * requestPermission answers at once when everything is already granted. Otherwise it keeps only
 * the ungranted permissions and builds a dialog title and message from known descriptions or from
 * the caller's text. It then posts the rest of the work through ThreadUtils. On that posted work
 * an explanation dialog is scheduled to appear after a delay, and permissionStart runs the request
 * through UrlNormalizer. The closedDialogs set is shared by the delayed show and the grant and
 * deny handlers, so a dialog closed by a result before its delay ends is never shown.
 */
package com.gallafen.permission

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.text.TextUtils
import java.util.Collections
import java.util.WeakHashMap

import com.gallafen.common.stat.BizLogBuilder
import com.gallafen.permission.api.ICallback
import com.gallafen.permission.api.IPermissionService
import com.gallafen.permission.api.OnResultCallback
import com.r2.diablo.arch.componnent.axis.ServiceLocator

import permission.UrlNormalizer

import app.ids.SharePlatform

import log.Logger3

import thread.ThreadUtils

class PermissionImpl : ICallback {

    /**
     * Holds dialogs that a result handler has already dismissed. The delayed show removes a
     * dialog's entry and shows the dialog only when no entry was there. Because the keys are weak,
     * an entry whose dialog is no longer referenced can be collected.
     */
    private val closedDialogs: MutableSet<SharePlatform> =
        Collections.newSetFromMap(WeakHashMap<SharePlatform, Boolean>())

    override fun requestPermission(
        context: Context?,
        callback: OnResultCallback?,
        alwaysFailWhetherToSetting: Boolean,
        whetherRetry: Boolean,
        titleInput: String?,
        messageInput: String?,
        vararg permissions: String
    ) {
        // Fast path. When the service reports every permission as granted, the callback gets true
        // with no permission names and no dialog is made. A missing service skips this path.
        val permissionService = ServiceLocator.getService(IPermissionService::class.java)
        if (permissionService != null && permissionService.isPermissionGranted(context, *permissions)) {
            callback?.onResult(true, null)
            return
        }

        val permissionList = mutableListOf<String>()

        var isAllGranted = true

        // Only non-empty permissions that the service reports as not granted are collected. If the
        // service is null nothing is added and isAllGranted stays true, so success is reported.
        // Example: CAMERA granted and READ_EXTERNAL_STORAGE not gives the list
        // [READ_EXTERNAL_STORAGE].
        permissions.forEach {
            val p = ServiceLocator.getService(IPermissionService::class.java)
            if (p != null && !p.isPermissionGranted(context, it)) {
                if (!TextUtils.isEmpty(it)) {
                    permissionList.add(it)
                    isAllGranted = false
                }
            }
        }

        if (isAllGranted) {
            callback?.onResult(true, null)
            return
        }

        val titleBuilder = StringBuilder()
        val messageBuilder = StringBuilder()
        // Titles are deduplicated, so the two storage permissions that share a title add one
        // entry. Example: [CAMERA, WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE] gives two titles
        // joined by the separator and two messages joined by a newline.
        permissionList.forEach {
            val pair = permissionToDescription(it)
            if (pair != null && !titleBuilder.contains(pair.first)) {
                if (titleBuilder.isNotEmpty()) {
                    titleBuilder.append("、")
                    messageBuilder.append("\n")
                }
                titleBuilder.append(pair.first)
                messageBuilder.append(pair.second)
            }
        }
        // The caller's titleInput and messageInput are used only when no permission had a known
        // description. Otherwise they are ignored and a fixed suffix is added after the joined
        // titles.
        if (titleBuilder.isEmpty()) {
            titleInput?.let {
                titleBuilder.append(it)
            }
            messageInput?.let {
                messageBuilder.append(it)
            }
        } else {
            titleBuilder.append("权限使用说明")
        }

        Logger3.d("PermissionImpl requestPermission \n$titleBuilder\n$messageBuilder")

        ThreadUtils.post {
            val tipsDialog: SharePlatform? =
                if (context is Activity && !TextUtils.isEmpty(titleBuilder) && !TextUtils.isEmpty(messageBuilder)) {
                    SharePlatform(context, titleBuilder.toString(), messageBuilder.toString()).also {
                        // The dialog appears 500 ms later, unless a result has already arrived.
                        // Removing the entry also keeps the set from holding it after the check.
                        ThreadUtils.postDelayed(500L) {
                            if (!closedDialogs.remove(it)) it.show()
                        }
                    }
                } else {
                    null
                }
            // The filtered list decides what is requested, while the original vararg is what the
            // callback receives.
            permissionStart(
                context,
                tipsDialog,
                callback,
                alwaysFailWhetherToSetting,
                whetherRetry,
                permissionList,
                *permissions
            )
        }
    }

    private fun permissionToDescription(permission: String?): Pair<String, String>? {
        return when (permission) {
            Manifest.permission.CAMERA -> {
                Pair(
                    "相机",
                    "用于帮助你在商品发布、聊聊、头像上传、实人认证等场景完成拍照/录制视频操作，或用于扫描二维码等信息"
                )
            }
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE -> {
                Pair(
                    "文件",
                    "用于支持上传你的图片/视频以及本地缓存视音频文件至示例商城，便于您进行商品发布、聊聊、头像更换，保存活动分享二维码等，或与客服沟通时证明您所遇到的问题"
                )
            }
            else -> null
        }
    }

    @SuppressLint("CheckResult")
    private fun permissionStart(
        context: Context?,
        tipsDialog: SharePlatform?,
        callback: OnResultCallback?,
        alwaysFailWhetherToSetting: Boolean,
        whetherRetry: Boolean,
        finalPermissionList: MutableList<String>,
        vararg permissions: String
    ) {
        // Only the ungranted permissions are requested. The rationale step re-requests them when
        // whetherRetry is set and otherwise cancels the request.
        UrlNormalizer.withContext(context)
            .runtime()
            .permission(finalPermissionList.toTypedArray())
            .rationale { context, permissions, executor ->
                // retry the request or give it up
                if (whetherRetry) {
                    executor.execute()
                } else {
                    executor.cancel()
                }
            }
            .onGranted {
                // The dialog is marked before it is dismissed, so a pending delayed show skips it.
                // The callback and the log get the caller's full original permission array.
                tipsDialog?.let { closedDialogs.add(it); it.dismiss() }
                callback?.onResult(true, *permissions)
                BizLogBuilder.createTech("permission_system_agree").addArg("message", permissions).commit2()
            }
            .onDenied {
                // The dialog is marked the same way as on grant, so a pending delayed show does
                // not pop up after a denial.
                tipsDialog?.let { closedDialogs.add(it); it.dismiss() }
                if (finalPermissionList.size > permissions.size ) {
                    finalPermissionList.removeAll(permissions.toList())
                }
                BizLogBuilder.createTech("permission_refuse_agree").addArg("message", permissions).commit2()
                callback?.onResult(false, *permissions)
                // False is reported first. If the flag is set and some of the original permissions
                // are always denied, the settings screen is opened in the same way as gotoSetting.
                if (alwaysFailWhetherToSetting && UrlNormalizer.hasAlwaysDeniedPermission(
                        context,
                        *permissions
                    )
                ) {
                    UrlNormalizer.withContext(context).runtime().setting().start(1)
                }
            }
            .start()
    }
}
