/*
 * Success callback for share-password creation: a non-null bean is shown through ShareHelper on
 * the captured activity, and a null bean falls back to the same toast that CreatePassWordError
 * shows.
 */
package com.gallafen.mall.parse

import android.app.Activity
import com.gallafen.base.common.ToastUtils
import com.gallafen.mall.parse.bean.CreateSharePwdBean
import share.ShareHelper

class CreatePassWordSuccess(private val activity: Activity) : (CreateSharePwdBean?) -> Unit {

    override fun invoke(bean: CreateSharePwdBean?) {
        if (null != bean) {
            ShareHelper.showSharePassword(activity, bean)
        } else {
            ToastUtils.showToastMessage("生成口令出错了")
        }
    }
}
