/*
 * Handles the main page resource response by looking for an "ssids" cookie in the Set-Cookie
 * headers. When one is found, its value, domain and expiry are gathered into a CookieDto that
 * replaces the stored "ssids" cookie, the value goes into app storage and to
 * UserModel.requestFirstOpen, and a success event is logged under the request id. On HTTP failure,
 * or when no header starts with "ssids", requestFirstOpen gets an empty string and a failure event
 * is logged instead.
 */
package app.startup2

import android.text.TextUtils
import app.GlobalContext
import com.gallafen.common.stat.BizLogBuilder
import com.gallafen.commonlibrary.cookie.CookieDbUtil
import com.gallafen.commonlibrary.cookie.CookieDto
import com.gallafen.commonlibrary.utils.StringRegular
import com.gallafen.mall.member.model.UserModel
import com.r2.diablo.arch.library.base.util.ThrowableUtils
import logging.AppLog
import org.apache.http.Header
import response.ApiResponseCallback
import java.lang.reflect.Type
import java.util.Arrays
import java.util.Date

public class SsidResponseCallback(private val requestId: String, type: Type) : ApiResponseCallback<String>(type) {
    override fun onFailure(statusCode: Int, headers: Array<Header>?, throwable: Throwable?, responseText: String?, responseBody: String?) {
        AppLog.warn("SSIDTAG onFailure " + Arrays.toString(headers) + " " + statusCode + " " + responseText + " " + ThrowableUtils.getRootMessage(throwable))
        super.onFailure(statusCode, headers, throwable, responseText, responseBody)
        UserModel.requestFirstOpen("")
        BizLogBuilder.createTech("sid_request_fail")
            .addArg("k1", requestId)
            .addArg("code", statusCode)
            .addArg("message", ThrowableUtils.getRootMessage(throwable) + " / " + responseText)
            .commit2()
    }

    override fun onSuccess(statusCode: Int, headers: Array<Header>?, responseText: String?, responseBody: String?) {
        AppLog.debug("SSIDTAG 首页资源接口完成 " + Arrays.toString(headers))
        //解析cookie
        var isFind = false

        // Overwritten by each Set-Cookie header, so it ends as the last one seen; it is logged as
        // the failure message when no ssids cookie is found.
        var firstSetCookie: String? = null
        headers?.forEach {
            val name = it.getName()
            val value = it.getValue()
            if ("Set-Cookie" == name) {
                firstSetCookie = value

                //解析ssid1
                if (value.startsWith("ssids")) {
                    var cookie = CookieDto()
                    var ssidsValue = ""
                    val ssids = value.split(";").toTypedArray()
                    AppLog.debug("SSIDTASSIDTAGG ssid1 -=-= headers name = " + it.name + ", value=" + it.value)
                    for (index in ssids.indices) {
                        try {
                            // Pieces are split at the first "=" only, so a value may itself
                            // contain "="; pieces without "=" are skipped.
                            val strs = ssids[index].split("=", limit = 2).toTypedArray()
                            if (strs != null && strs.size == 2) {
                                // Pieces with an empty name or value, such as a bare "ssids=", are
                                // skipped.
                                if (TextUtils.isEmpty(strs[0]) || TextUtils.isEmpty(strs[1])) continue
                                // Names pass through StringRegular.replaceBlank before the exact,
                                // case-sensitive comparisons below.
                                val strName = StringRegular.replaceBlank(StringRegular.replaceBlank(strs[0]))
                                val strValue = strs[1]
                                cookie.setName("ssids")
                                if ("ssids" == strName) {
                                    cookie.value = strValue
                                    ssidsValue = strValue
                                }

                                if ("Domain" == strName) {
                                    cookie.domain = strValue
                                }
                                if ("Expires" == strName) {
                                    var date: Date? = null
                                    // An Expires value that Date cannot parse throws; the catch
                                    // below logs it and moves to the next piece, leaving the
                                    // expiry unset.
                                    date = Date(strValue)
                                    cookie.setExpiryDate(date)
                                }
                            }
                        } catch (e: Exception) {
                            AppLog.error(e)
                        }

                    }

                    AppLog.debug("SSIDTAG ssidsValue= $ssidsValue")
                    GlobalContext.getInstance().getStorage().put("ssids", ssidsValue)
                    //刷新首开时间
                    UserModel.requestFirstOpen(ssidsValue)

                    // The old "ssids" cookie is deleted before the insert so the store keeps only
                    // the newly parsed one.
                    CookieDbUtil.delete(GlobalContext.getInstance().getApplication(), "ssids")
                    CookieDbUtil.insertCookie(GlobalContext.getInstance().getApplication(), cookie)
                    BizLogBuilder.createTech("sid_request_success")
                        .addArg("k1", requestId)
                        .addArg("id", ssidsValue)
                        .commit2()
                    isFind = true
                }
            }
        }

        // Covers a successful HTTP response with no Set-Cookie header starting with "ssids"; the
        // code -999999 marks this case in the failure event.
        if(!isFind) {
            //未设置Ssid成功的情况
            UserModel.requestFirstOpen( "")
            BizLogBuilder.createTech("sid_request_fail")
                .addArg("k1", requestId)
                .addArg("code", -999999)
                .addArg("message", firstSetCookie)
                .commit2()
        }
    }

}
