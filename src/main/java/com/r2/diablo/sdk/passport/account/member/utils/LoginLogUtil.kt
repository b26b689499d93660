/*
 * Builds MetaLogEvent tracking events for the passport login pages. Every builder ends in
 * builderMetLogWithAppCode, which calls PassportTrack.build and then attaches appCode, bizId and
 * umidToken from the PassportAbility singleton, plus uid when it is present. builderMetLogWithPage
 * builds on that result and adds page_style, referrer and game_id taken from the fragment. The
 * other extension functions and the LoginLogUtil object only remap their parameters, such as
 * agreement status or login way into type, channel into buttonName, and null code or msg into
 * empty strings, so callers, including Java callers through @JvmStatic, get shorter signatures.
 */
package com.r2.diablo.sdk.passport.account.member.utils

import com.r2.diablo.sdk.metalog.MetaLogEvent
import com.r2.diablo.sdk.passport.account.base.PassportAbility
import com.r2.diablo.sdk.passport.account.core.ui.PassportBaseFragment
import log.AppLog
import passport.PassportTrack

/**
 * 构建埋点日志，并附加appCode、bizId、umidToken与uid
 */
fun PassportTrack.builderMetLogWithAppCode(
    spmB: String,
    spmC: String = "",
    spmD: String = "",
    code: String = "",
    msg: String = "",
    type: String = "",
    result: Boolean? = null,
    sceneId: String = "",
    buttonName: String = "",
    isVirtualPage: Boolean = false
): MetaLogEvent {
    val ret =
        PassportTrack.build(spmB, spmC, spmD, code, msg, type, result, sceneId, buttonName, isVirtualPage)
    // Each value is read through a null-safe chain on PassportAbility.getInstance(), so a missing
    // instance, device or member interface gives an empty string instead of throwing.
    val bizId: String = PassportAbility.getInstance()?.clientDevice2?.clientBizId ?: ""
    val appCode: String = PassportAbility.getInstance()?.clientDevice2?.clientAppCode ?: ""
    val umidToken = PassportAbility.getInstance()?.clientDevice2?.umidToken ?: ""
    val uid = PassportAbility.getInstance()?.innerMemberInterface?.localId ?: ""
    ret.add("appCode", appCode)
    ret.add("bizId", bizId)
    ret.add("umidToken", umidToken)
    // The monitor line prints uid even when it is blank, while the event itself only receives uid
    // through the check below.
    AppLog.metaLog(
        "MetaLogMonitor, appCode=$appCode, bizId=$bizId, spm = $spmB.$spmC.$spmD, umidToken=$umidToken, uid=$uid"
    )
    // A blank uid, for example for a logged-out user, leaves out the uid key entirely, whereas
    // appCode, bizId and umidToken are always added, even when they are empty.
    if (uid.isBlank().not()) ret.add("uid", uid)
    return ret
}

/**
 * 构建埋点日志，并附加页面类型字段
 */
fun PassportBaseFragment.builderMetLogWithPage(
    spmB: String,
    spmC: String = "",
    spmD: String = "",
    code: String = "",
    msg: String = "",
    type: String = "",
    result: Boolean? = null,
    sceneId: String = "",
    buttonName: String = "",
    isVirtualPage: Boolean = false
): MetaLogEvent {
    // The base event is built first, so the page fields are added on top of the identity fields.
    val ret = PassportTrack.builderMetLogWithAppCode(spmB, spmC, spmD, code, msg, type, result, sceneId, buttonName, isVirtualPage)
    // The checks run in order: full screen wins over bottom sheet, and bottom sheet wins over
    // translucent. A fragment that matches none of them falls back to the same value as full
    // screen.
    ret.add("page_style", when {
        this.isFullScreen() -> "页面"
        this.isBottomSheet() -> "半弹窗"
        this.isTranslationScreen() -> "透明"
        else -> "页面"
    })
    if (this.getForm().isNotEmpty()) ret.add("referrer", this.getForm()) //来源非空时，添加referrer字段
    // game_id follows the same rule as referrer and is left out when it is empty.
    if (this.getGameId().isNotEmpty()) ret.add("game_id", this.getGameId())
    return ret
}

/**
 * 登录页埋点（MainLoginFragment 的调用形式），附加页面类型字段
 */
fun PassportBaseFragment.buildLoginLog(
    spmb: String,
    spmc: String = "",
    spmd: String = "",
    type: String = "",
    result: Boolean? = null
): MetaLogEvent = builderMetLogWithPage(spmb, spmc, spmd, type = type, result = result)

/**
 * 子页面埋点（按位置传参，code / msg 可为空）
 */
fun PassportBaseFragment.buildPageMetaLog(
    spmB: String,
    spmC: String = "",
    spmD: String = "",
    code: String? = null,
    msg: String? = null,
    type: String = ""
): MetaLogEvent = builderMetLogWithPage(spmB, spmC, spmD, code ?: "", msg ?: "", type)

/**
 * 登录结果埋点，附加appCode、bizId、umidToken与uid
 */
fun PassportTrack.buildTrackLog(
    spmB: String,
    spmC: String = "",
    spmD: String = "",
    result: Boolean? = null
): MetaLogEvent = builderMetLogWithAppCode(spmB, spmC, spmD, result = result)

/**
 * 三方登录渠道点击埋点：channel 为按钮名，success 为结果
 */
fun PassportTrack.buildMetaLog(
    spmb: String,
    spmc: String = "",
    channel: String = "",
    success: Boolean? = null
): MetaLogEvent = builderMetLogWithAppCode(spmb, spmc, result = success, buttonName = channel)

/**
 * The login pages' log builders in the object form the pages call them by.
 */
object LoginLogUtil {

    /** A child page's widget log; agreeStatus ("1" agreed, "2" not) goes in as the type. */
    @JvmStatic
    fun buildFragmentMetaLog(
        fragment: PassportBaseFragment,
        spmB: String,
        spmC: String = "",
        spmD: String = "",
        agreeStatus: String? = null
    ): MetaLogEvent = fragment.builderMetLogWithPage(spmB, spmC, spmD, type = agreeStatus ?: "")

    // No code, msg or type is passed, so the event carries only the spm parts plus the identity
    // and page fields.
    @JvmStatic
    fun buildPageMetaLog(
        fragment: PassportBaseFragment,
        spmB: String,
        spmC: String = "",
        spmD: String = ""
    ): MetaLogEvent = fragment.buildPageMetaLog(spmB, spmC, spmD)

    /** A login result log: the login way goes in as the type, the outcome as the result. */
    @JvmStatic
    fun buildLog(
        track: PassportTrack,
        spmB: String,
        spmC: String = "",
        spmD: String = "",
        loginType: String = "",
        isSuccess: Boolean? = null
    ): MetaLogEvent = track.builderMetLogWithAppCode(spmB, spmC, spmD, type = loginType, result = isSuccess)

    // This is a Java-callable passthrough with every parameter of builderMetLogWithAppCode; unlike
    // the fragment forms, it adds no page fields.
    @JvmStatic
    fun buildMetaLog(
        track: PassportTrack,
        spmB: String,
        spmC: String = "",
        spmD: String = "",
        code: String = "",
        msg: String = "",
        type: String = "",
        result: Boolean? = null,
        sceneId: String = "",
        buttonName: String = "",
        isVirtualPage: Boolean = false
    ): MetaLogEvent = track.builderMetLogWithAppCode(spmB, spmC, spmD, code, msg, type, result, sceneId, buttonName, isVirtualPage)
}
