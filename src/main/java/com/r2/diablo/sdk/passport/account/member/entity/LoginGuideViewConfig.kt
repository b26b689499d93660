/*
 * Holds the avatar, title and description for the login guide page. toString lists all three
 * fields.
 */
package com.r2.diablo.sdk.passport.account.member.entity

import androidx.annotation.Keep

/**
 * 登录引导页样式
 */
@Keep
class LoginGuideViewConfig {

    /**
     * 头像
     */
    var iconUrl: String? = null

    /**
     * 标题
     */
    var title: String? = null

    /**
     * 描述
     */
    var content: String? = null


    override fun toString(): String {
        return "LoginGuideViewConfig(iconUrl=$iconUrl, title=$title, content=$content)"
    }


}
