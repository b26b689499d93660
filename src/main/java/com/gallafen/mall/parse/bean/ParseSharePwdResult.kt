/*
 * Mutable holder for a parsed share-password result, with every field nullable and null by
 * default, and @Keep stops shrinkers from removing or renaming it.
 */
package com.gallafen.mall.parse.bean

import androidx.annotation.Keep

@Keep
class ParseSharePwdResult {
    var description: String? = null
    var image: String? = null
    var bizScene: String? = null
    var gmtCreate: String? = null
    var targetUrl: String? = null
    var expireTime: String? = null
    var sharerUserInfo: SharerUserInfo? = null
    var btnImgUrl: String? = null
    var sharerUid: String? = null
    var shareActivityName: String? = null
    var title: String? = null
    var btnText: String? = null
    var shareType: String? = null

    /**
     * Nested rather than inner, so it can be created without an outer instance.
     */
    class SharerUserInfo {
        var avatar: String? = null
        var name: String? = null
        var uid: String? = null
    }
}
