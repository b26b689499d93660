/*
 * Declares fixed navigation page descriptors in a companion object. Each one pairs a route key, a
 * display title and the fully qualified class name of the fragment that shows the page. Only the
 * splash, developer, code scan, pull-up error and browser pages can be read from outside, through
 * getters. The other descriptors are private and are only referenced within this object.
 */
package app.navigation

import com.r2.diablo.arch.component.navigation.Navigation

/**
 * The class is open and its state lives in the companion, so callers reach the pages through the
 * class name without creating an instance.
 */
open class NavigationPageTypes {
    /**
     * Every PageType here is built once, when the companion object is first initialized, and is
     * then shared by all callers of the matching getter.
     */
    companion object {
        /**
         * 浏览器页
         */
        private val browserPage = Navigation.PageType("browser", "浏览器", "com.gallafen.browser.ui.UcWebFragment")

        /**
         * The fragment is given by a class-name string, so a wrong or renamed class name is not
         * caught at compile time.
         */
        private val splashPage = Navigation.PageType("splash", "闪屏页", "com.gallafen.operation.splash.SplashFragment")

        /**
         * 扫码
         */
        private val codeScanPage = Navigation.PageType("code_scan", "扫码", "com.gallafen.common.codescan.fragment.CodeScanFragment")

        /**
         * 拉起失败
         */
        private val pullUpErrorPage = Navigation.PageType("pull_up_error", "拉起失败", "com.gallafen.common.codescan.fragment.PullUpErrorFragment")

        /**
         * 开发者模式
         */
        private val developerPage = Navigation.PageType("developer", "开发者", "com.gallafen.developers.view.DevelopersFragment")

        /**
         * 设备信息
         */
        private val developerDevicePage = Navigation.PageType("developer_device", "设备信息", "com.gallafen.developers.view.AppDeviceFragment")

        /**
         * 环境管理
         */
        private val developerEnvPage = Navigation.PageType("developer_env", "环境管咯", "com.gallafen.developers.view.EnvChangeFragment")

        /**
         * 微信支付测试
         */
        private val developerWechatTestPage = Navigation.PageType("developer_wechat_test", "微信支付测试", "com.gallafen.developers.view.WeChatTestFragment")

        /**
         * 统一账号测试
         */
        private val passportTestHomePage = Navigation.PageType("passport_test_home_1", "统一账号测试", "com.r2.diablo.android.passport.test.fragment.UnifiedAccountTestHomeFragment")

        /**
         * 账号统一互通测试
         */
        private val passportAccountConnectPage = Navigation.PageType("passportAccountConnectPageType", "账号统一互通测试", "com.r2.diablo.android.passport.test.fragment.UnifiedAccountConnectFragment")


        /**
         * 分享测试
         */
        private val sharePublishTestPage = Navigation.PageType("sharePublishTest", "分享发布测试", "com.gallafen.developers.view.SharePublishTestFragment")


        /**
         * 升级兜底测试
         */
        private val developerUpgradeTestPage = Navigation.PageType("developerUpgradeTest", "升级兜底测试", "com.gallafen.developers.view.UpgradeTestFragment")

        /**
         * Lottie测试
         */
        private val lottieTestPage = Navigation.PageType("lottieTest", "lottie测试", "com.gallafen.developers.view.LottieTestFragment")

        /**
         * ui组件库 demo
         */
        private val uiComponentsDemoPage = Navigation.PageType("uiComponentsDemo", "组件库Demo", "com.gallafen.developers.view.ComponentDemoFragment")

        /**
         * 组件详情
         */
        private val uiComponentDetailPage = Navigation.PageType("uiComponentDetail", "组件详情", "com.gallafen.developers.view.ComponentDetailFragment")


        /**
         * Returns the same shared splash instance on every call and never builds a new PageType,
         * as do the other four getters below.
         */
        fun getSplashPage(): Navigation.PageType {
            return splashPage
        }

        fun getDeveloperPage(): Navigation.PageType {
            return developerPage
        }

        fun getCodeScanPage(): Navigation.PageType {
            return codeScanPage
        }

        fun getPullUpErrorPage(): Navigation.PageType {
            return pullUpErrorPage
        }

        /**
         * The browser page uses the route key "browser", and its fragment lives in a separate
         * browser UI package.
         */
        fun getBrowserPage(): Navigation.PageType {
            return browserPage
        }
    }
}
