/*
 * Resolves URIs the router does not recognise by trying handlers in a fixed order and returning
 * the first action found. Passport-connect schemes come first. Next are whitelisted external
 * schemes, launched as an Intent. Then come goods-list routes from a located service, then a url
 * query parameter re-parsed as its own route. Plain web links open in the browser page last. Any
 * exception in this chain is logged as a navigation_error event and yields null.
 */
package com.gallafen.mall.commonadapter

import android.annotation.SuppressLint
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import com.gallafen.browser.utils.SchemeWhiteList
import com.gallafen.common.navigation.AbsNavigationAdapter
import com.gallafen.common.stat.BizLogBuilder
import com.gallafen.mall.goodslist.api.IGoodsListService
import com.r2.diablo.arch.component.navigation.Navigation
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.arch.library.base.util.ThrowableUtils
import com.r2.diablo.base.DiablobaseApp
import com.r2.diablo.sdk.passport.account.connect.entry.transformUnknownUri
import java.util.Locale
import mi.Logger3
import app.navigation.NavigationPageTypes

class AppNavigationAdapter : AbsNavigationAdapter() {

    @SuppressLint("DefaultLocale")
    override fun transformUnknownUri(uri: Uri?, params: Bundle?): Navigation.Action? {
        try {
            Logger3.log("NavigationHelper: $uri, params=$params")
            val uriString: String = uri?.toString() ?: ""
            val uriLowerCaseString: String = uriString.lowercase(Locale.ROOT)

            //处理passport-connect相关scheme
            val connectResult = uri?.transformUnknownUri()
            // The first value of the pair says whether the connect handler claimed the URI; only
            // then is its second value returned.
            if (connectResult?.first == true) {
                return connectResult.second
            }

            // 扩展协议的处理
            if (uri != null && SchemeWhiteList.isSchemeWhiteListed(
                    uriLowerCaseString
                ) // 只允许打开scheme白名单列表里面的协议
            ) {
                try {
                    val application: Application = DiablobaseApp.getInstance().application
                    // Clearing component and selector and adding CATEGORY_BROWSABLE means the
                    // parsed intent resolves by its action and data only to activities declaring
                    // the browsable category.
                    val webUri = Intent.parseUri(uriString, Intent.URI_INTENT_SCHEME)
                    webUri.addCategory(Intent.CATEGORY_BROWSABLE)
                    webUri.component = null
                    webUri.selector = null
                    // The application context has no activity task, so NEW_TASK is needed to start
                    // an activity from it.
                    webUri.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    application.startActivity(webUri)
                    // Returning null here ends handling after the launch. If parsing or launching
                    // throws, the error is logged and the later handlers still run.
                    return null
                } catch (t: Throwable) {
                    Logger3.logError(t)
                }
            }

            // 服务中转处理商品列表,把通用路由转换为我们自己的路由。
            val goodsListAction = ServiceLocator.get(IGoodsListService::class.java).parseGoodsListAction(uriString)
            if (goodsListAction != null) {
                return goodsListAction
            }

            //中心化URL透传
            val urlPage = uri?.getQueryParameter("url")
            // A non-empty url query parameter is re-parsed as the route itself, carrying over the
            // original params.
            if (!TextUtils.isEmpty(urlPage)) {
                return Navigation.Action.parse(urlPage, params)
            }

            // WEB容器
            if (uriLowerCaseString.startsWith("http://") || uriLowerCaseString.startsWith("https://")) {
                return NavigationPageTypes.getBrowserPage().toAction(Bundle().apply {
                    putString("url", uriString)
                })
            }

        } catch (e: Exception) {
            // Failures are reported with the raw URI, the params and the root-cause message
            // instead of being rethrown.
            BizLogBuilder.createTech("navigation_error")
                .addArg("value", uri)
                .addArg("k1", params.toString())
                .addArg("k2", ThrowableUtils.getRootMessage(e))
                .commit2()
        }
        return null
    }

    override fun buildBrowserUrl(url: String): String {
        return ""
    }

    override fun getSignKey(): String {
        return ""
    }

    override fun defaultFallbackUrl(): Navigation.Action {
        return Navigation.Action.HANDLED
    }

    override fun finalTransform(originAction: Navigation.Action?): Navigation.Action {
        return super.finalTransform(originAction)
    }
}
