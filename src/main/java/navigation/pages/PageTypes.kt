/*
 * Registers navigation page types, each pairing a key, a display title and a fragment class name,
 * and exposes them through companion getters and properties. Only the PelriTo load type also
 * carries a url handler, which decides from the url whether that page applies and may put the url
 * to load into the navigation bundle. BROWSER and POWER_PAGE can each be reached two ways, and
 * both ways return the same object.
 */
package navigation.pages

import android.os.Bundle
import com.r2.diablo.arch.component.navigation.Navigation
import java.net.URLDecoder

open class PageTypes {
    companion object {

        /**
         * Each type is built once, with the companion object, and the same instance is returned to
         * every caller of its getter.
         */
        private val BROWSER = Navigation.PageType("browser", "浏览器",
                "com.gallafen.browser.ui.UcWebFragment")

        private val SPLASH = Navigation.PageType("splash", "闪屏页",
                "com.gallafen.operation.splash.SplashFragment")

        private val CODE_SCAN = Navigation.PageType("code_scan", "扫码",
                "com.gallafen.common.codescan.fragment.CodeScanFragment")

        private val PULL_UP_ERROR = Navigation.PageType("pull_up_error", "拉起失败",
                "com.gallafen.common.codescan.fragment.PullUpErrorFragment")

        private val DEVELOPER = Navigation.PageType("developer", "开发者",
                "com.gallafen.developers.view.DevelopersFragment")

        private val DEVELOPER_DEVICE = Navigation.PageType("developer_device", "设备信息",
                "com.gallafen.developers.view.AppDeviceFragment")

        private val DEVELOPER_ENV = Navigation.PageType("developer_env", "环境管咯",
                "com.gallafen.developers.view.EnvChangeFragment")

        private val DEVELOPER_WECHAT_TEST = Navigation.PageType("developer_wechat_test", "微信支付测试",
                "com.gallafen.developers.view.WeChatTestFragment")

        private val PASSPORT_TEST_HOME = Navigation.PageType("passport_test_home_1", "统一账号测试",
                "com.r2.diablo.android.passport.test.fragment.UnifiedAccountTestHomeFragment")

        private val PASSPORT_ACCOUNT_CONNECT = Navigation.PageType("passportAccountConnectPageType", "账号统一互通测试",
                "com.r2.diablo.android.passport.test.fragment.UnifiedAccountConnectFragment")

        private val SHARE_PUBLISH_TEST = Navigation.PageType("sharePublishTest", "分享发布测试",
            "com.gallafen.developers.view.SharePublishTestFragment")

        /**
         * The trailing lambda passes the url and bundle to handlePelritoUrl and returns its
         * Boolean result.
         */
        private val PELRITO_LOAD = Navigation.PageType("pelrito_load", "DX加载数据",
            "com.gallafen.pelrito.DinamicLoadFragment"){ url, bundle ->  handlePelritoUrl(url, bundle)}

        private val POWER_PAGE = Navigation.PageType("power_page", "PP通用页面",
            "com.r2.diablo.arch.oblevio.commonpage.page.ObleVioCommonFragment")


        // Returns whether the url opens the PelriTo load page; preview and PelriTo urls are passed on in the bundle.
        private fun handlePelritoUrl(url: String, bundle: Bundle):Boolean{
            // Matching ignores case; the preview url stored below is cut from the original url,
            // with its case kept.
            val lowerUrl = url.lowercase()
            // Stays false unless one of the three url checks below matches.
            var isMuise = false;
            if(lowerUrl.contains("m.taobao.com/homepage/preview.htm?previewparam=templatemock")){
                // The contains check above guarantees at least one case-insensitive
                // "=templatemock", so index 1 exists; text after a second occurrence is dropped.
                var previewUrl = url.split("=templatemock", ignoreCase = true)[1]
                previewUrl = URLDecoder.decode(previewUrl, "utf-8")
                if(previewUrl.startsWith("=")){
                    previewUrl = previewUrl.substring(1, previewUrl.length)
                }
                isMuise = true;
                bundle.putString("url", previewUrl)
            }else if(lowerUrl.contains("pelrito.alibabausercontent.com")){
                bundle.putString("url", url)
                isMuise = true;
            }else if(lowerUrl.contains("pagetype=pelrito_load")){
                isMuise =true;
            }
            // Any other url returns false and leaves the bundle unchanged.
            return isMuise
        }

        fun getBrowserPageType() = BROWSER

        /**
         * Returns the same object as getBrowserPageType().
         */
        val BROWSER_PAGE_TYPE get() = BROWSER

        /**
         * Returns the same object as getObleVioPageType().
         */
        val POWER_PAGE_PAGE_TYPE get() = POWER_PAGE

        fun getSplashPageType() = SPLASH

        fun getCodeScanPageType() = CODE_SCAN

        fun getPullUpErrorPageType() = PULL_UP_ERROR

        fun getDeveloperPageType() = DEVELOPER

        fun getDeveloperDevicePageType() = DEVELOPER_DEVICE

        fun getDeveloperEnvPageType() = DEVELOPER_ENV

        fun getSharePublishPageType() = SHARE_PUBLISH_TEST

        fun getDeveloperWechatPageType() = DEVELOPER_WECHAT_TEST

        fun getPelritoLoadPageType() = PELRITO_LOAD

        fun getPassportTestHomePageType() = PASSPORT_TEST_HOME

        fun getPassportAccountConnectPageType() = PASSPORT_ACCOUNT_CONNECT

        fun getObleVioPageType() = POWER_PAGE
    }
}
