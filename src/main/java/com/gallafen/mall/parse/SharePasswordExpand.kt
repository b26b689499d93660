package com.gallafen.mall.parse

import android.app.Activity
import com.gallafen.mall.parse.api.IParseService
import com.gallafen.share.api.IShareExpand
import com.gallafen.share.api.ShareBean
import com.r2.diablo.arch.componnent.axis.ServiceLocator

/**
 * The share sheet's password (kouling) channel: PasswordShareHandler hands the share here, and the
 * parse service creates the password for the shared page (set by InitParse through
 * IShareService.setShareExpand).
 */
class SharePasswordExpand : IShareExpand {
    override fun copyPassword(activity: Activity, shareBean: ShareBean) {
        ServiceLocator.getService(IParseService::class.java)
            ?.createPassWord(activity, shareBean.title ?: "", shareBean.targetUrl)
    }
}
