/*
 * Implements the share-code service. createPassWord asks the backend for a share password and
 * hands the result to CreatePassWordHandler. parseWord pulls a code out of clipboard text and, if
 * one is found, has the backend analyze it through PwdAnalyzeHandler. parseJymCode resolves a jump
 * code through ParseJymCodeHandler. Every request goes through the one ParseApi and runs with
 * launchAndCollect on the caller's LifecycleOwner.
 */
package com.gallafen.mall.parse

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.LifecycleOwner
import com.gallafen.base.common.ToastUtils
import com.gallafen.common.mtop.MtopServiceFactory
import com.gallafen.common.mtop.launchAndCollect
import com.gallafen.mall.parse.api.IParseService
import com.gallafen.mall.parse.api.ParseApi
import com.r2.diablo.arch.componnent.axis.annotation.ServiceRegister
import app.GlobalContext
import log.Logger3
import request.RequestParams2
import share.ShareHelper
import java.util.regex.Matcher
import java.util.regex.Pattern

@ServiceRegister(serviceInterface = IParseService::class)
class ParseService : IParseService {



    private var parseApi : ParseApi = MtopServiceFactory.instance.create(ParseApi::class.java)

    override fun createPassWord(activity: Activity, title : String, targetUrl : String?) {
        // A null target URL cannot become a code, so the user is told to pick another share method
        // and no request is sent.
        if (null == targetUrl) {
            ToastUtils.showToastMessage("暂不支持口令，请选择其它方式分享")
            return
        }
        (activity as? LifecycleOwner)?.launchAndCollect({
            val deferred = parseApi.createSharePassword(RequestParams2.newBuilder()
                .put("title", title)
                .put("bizScene", "common")
                .put("targetUrl", ShareHelper.appendShareChannel(targetUrl, "kouling"))
                .build())
            deferred
        }, CreatePassWordHandler(activity))
    }

    internal fun clearClipboard(context: Context?) {
        (context?.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager)?.setPrimaryClip(
            ClipData.newPlainText(null, "")
        )
    }

    override fun parseWord(context: Activity, clipData : String?) {
        if (null == clipData) {
            return
        }
        // Text stored under key_copy_pwd is this app's own code; a match only clears the
        // clipboard, so the code is not parsed back.
        val pwdOfMy = GlobalContext.getInstance().storage.get("key_copy_pwd", null)
        if (clipData == pwdOfMy) { //如果是当前App复制的口令，则直接去掉剪贴板
            Logger3.info("ParseClip", "is own and content=$pwdOfMy")
            clearClipboard(context)
            return
        }
        // Lookbehind and lookahead take the shortest text between two marker symbols, leaving the
        // markers out; for example "abc￥XY12￥def" yields "XY12". Only the first match is used.
        val pattern = Pattern.compile("(?<=[$]|￥|¢|€).*?(?=[$]|￥|¢|€)")
        val matcher: Matcher = pattern.matcher(clipData)
        var pwd = ""
        //提取密钥文案中的密文
        if (matcher.find()) {
            pwd = matcher.group()
            Logger3.info("ParseClip", "matcher.find=$pwd")
        }
        // No match, or two adjacent markers, leaves pwd empty, so no request is made.
        if (!TextUtils.isEmpty(pwd)) {
            requestAnanlyzePwd(context, pwd)
        }
    }


    private fun requestAnanlyzePwd(context: Activity, pwd: String) {
        (context as? LifecycleOwner)?.launchAndCollect({
            parseApi.getPwdAnalyze(RequestParams2.newBuilder()
                .put("password", pwd)
                .put("bizScene", "common")
                .build())
        }, PwdAnalyzeHandler(context, this, pwd))
    }

    override fun parseJymCode(lifecycleOwner: LifecycleOwner?, type: Int, code: String?) {
        if (TextUtils.isEmpty(code)) {
            return
        }
        lifecycleOwner?.launchAndCollect({
            parseApi.getWapToAppJumpInfoByCode(RequestParams2.newBuilder()
                .put("code", code)
                .build())
        }, ParseJymCodeHandler)
    }


}
