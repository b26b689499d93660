/*
 * Routes a resolved jump code. The bean's value is parsed as JSON with "type" and "value" keys.
 * The two tab types open the index page on a named tab, and any other type navigates to the
 * "value" URL.
 */
package com.gallafen.mall.parse

import android.os.Bundle
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONException
import com.gallafen.mall.parse.bean.CodeValueBean
import com.r2.diablo.arch.component.navigation.Navigation
import log.Logger3
import nav.PageRouter

object ParseJymCodeSuccess : (CodeValueBean?) -> Unit {

    override fun invoke(data: CodeValueBean?) {
        // A null bean or an empty value does nothing.
        if (data == null || TextUtils.isEmpty(data!!.value)) {
            return
        }
        try {
            val json = JSON.parseObject(data!!.value)
            val type = json.getString("type")
            val url = json.getString("value")
            if ("home_tab" == type) {
                val w = PageRouter.getIndexPage()
                with(Bundle()) {
                    putString("tab", "main")
                    w.jumpTo(this)
                }
            } else if ("user_center_tab" == type) {
                val w = PageRouter.getIndexPage()
                with(Bundle()) {
                    putString("tab", "mine")
                    w.jumpTo(this)
                }
            } else {
                // Any type other than the two tabs lands here, including a missing type.
                Navigation.jumpTo(url, null)
            }
        } catch (e: JSONException) {
            Logger3.error(e)
        }
    }
}
