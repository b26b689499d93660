/*
 * Describes an account-center page to open, with its id, title, source business, a cancel flag and
 * string parameters. The class converts that description to and from org.json objects, and
 * fromJsonObj reads back the keys that toJsonObject writes.
 */
package com.r2.diablo.sdk.unified_account.export.entity

import androidx.annotation.Keep
import kotlin.jvm.JvmStatic
import org.json.JSONObject

/**
 * 账号中心导航
 */
@Keep
class PassportAccountPage {
    /**
     * 页面ID
     */
    var pageId: String? = null

    /**
     * 标题
     */
    var title: String? = null

    /**
     * 标识来自哪个业务
     */
    var from: String? = null

    /**
     * 是否可取消
     */
    var canCancel: Boolean = true

    /**
     * 存放开启该页面时，需要用到的一些业务参数
     */
    private var params: Map<String, String>? = null

    fun toJsonObject(): JSONObject {
        val json = JSONObject()
        // A null pageId, title or from drops the key, because put removes a key when given null.
        // fromJsonObj then reads the missing key back as an empty string.
        json.put("pageId", pageId)
        json.put("title", title)
        json.put("from", from)
        json.put("canCancel", canCancel)
        // params is written as an object even when it is null or empty, so the output always has a
        // params key.
        val paramsObject = JSONObject()
        params?.let {
            for ((key, value) in it) {
                paramsObject.put(key, value)
            }
        }
        json.put("params", paramsObject)
        return json
    }

    companion object {
        /**
         * 登录页面
         */
        const val PAGE_LOGIN = "p_login_main"

        /**
         * 账号中心
         */
        const val PAGE_ACCOUNT_CENTER = "p_account_center"

        /**
         * 切换账号
         */
        const val PAGE_SWITCH_ACCOUNT = "p_switch_account"

        /**
         * 绑定手机号
         */
        const val PAGE_BIND_PHONE = "p_bd_phone"

        /**
         * 实名认证
         */
        const val PAGE_VERIFY_REAL_NAME = "p_verify_realname"

        @JvmStatic
        fun fromJsonObj(jsonObj: JSONObject): PassportAccountPage {
            val page = PassportAccountPage()
            page.pageId = jsonObj.optString("pageId")
            page.title = jsonObj.optString("title")
            page.from = jsonObj.optString("from")
            // A missing canCancel reads as false through optBoolean, even though the field
            // defaults to true.
            page.canCancel = jsonObj.optBoolean("canCancel")
            try {
                // getJSONObject throws when params is missing or is not an object. The empty catch
                // then leaves page.params null, and optString stores each value as its string
                // form.
                val jsonObject = jsonObj.getJSONObject("params")
                val map = mutableMapOf<String, String>()
                for (key in jsonObject.keys()) {
                    val value = jsonObject.optString(key)
                    map[key] = value
                }
                page.params = map
            } catch (e: Exception) {
            }
            return page
        }
    }
}
