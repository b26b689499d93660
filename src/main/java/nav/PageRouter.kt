/*
 * Declares a singleton catalogue of navigation page types, each pairing a route name, a display
 * title and a target class name. Some entries reuse the shared browser page's class with a preset
 * bundle of url, title, fullscreen and refresh. Others carry a matcher lambda that receives a URL
 * and a Bundle, returns true when the matching native page should handle that URL, and fills the
 * bundle with its arguments. Every function first asks InstrumentAPI whether the surgeonFlag hook
 * should run instead, and returns the hook's result if so. init registers the router, and the
 * public getters hand out the page objects, which are built once when the object is first touched.
 */
package nav

import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import app.GlobalContext
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.gallafen.mall.utils.isUriMatch
import com.r2.diablo.arch.component.navigation.Navigation
import com.r2.diablo.base.Diablobase
import com.r2.diablo.base.links.ktx.getLinks
import app.common.BundleBuilder2 as BundleBuilder
import id.HostConfig
import log.Logger
import app.navigation.NavigationPageTypes
import res.StringRes
import java.util.Locale

/**
 * Being an object, the vals below are initialised once, in declaration order, on first access.
 * webPage must therefore stay above every page that reads webPage.targetClassName; if it were
 * declared later it would still be null at that point and construction would throw.
 */
object PageRouter : NavigationPageTypes() {

    /**
     * A plain entry with name, title and target class only: no preset bundle and no URL matcher,
     * so callers supply any arguments.
     */
    private val sellerPage = Navigation.PageType("seller", "我要卖", "com.gallafen.mall.seller.fragment.SellerFragment2")

    /**
     * Comes from the base type's browser page. Its targetClassName is copied into the
     * browser-backed pages below, so they all open the same screen and differ only in their preset
     * bundles.
     */
    private val webPage = NavigationPageTypes.getBrowserPage()

    /**
     * The trailing lambda is the URL matcher. It forwards the URL and the bundle to
     * matchSearchUrl, and its Boolean result tells whether this search page takes the URL.
     */
    private val searchPage = Navigation.PageType("search", "搜索", "com.gallafen.mall.search.fragment.SearchMainFragment",
    ) { url, bundle ->
        matchSearchUrl(url, bundle)
    }

    /**
     * Reads a string resource through the application held by GlobalContext while the object is
     * being built, so that application must already be available before PageRouter is first
     * touched.
     */
    private val privacyPage = Navigation.PageType(
        "privacy",
        "用户协议",
        webPage.targetClassName,
        BundleBuilder()
            .putString("url", GlobalContext.getInstance().getApplication().resources.getString(
                StringRes.user_agreement_url))
            .putString("title", "用户协议")
            .putBoolean("fullscreen", false)
            .putBoolean("refresh", false).bundle
    )

    /**
     * The URL is assembled from the default host once, at object creation. A host returned
     * differently by HostConfig later is not reflected here, because the bundle is never rebuilt.
     */
    private val blacklistPage = Navigation.PageType(
        "blacklist",
        "黑名单",
        webPage.targetClassName,
        BundleBuilder()
            .putString("url", "https://${HostConfig.hostSource.getDefaultHost()}/account/manage/blacklist")
            .putString("title", "黑名单")
            .putBoolean("fullscreen", false)
            .putBoolean("refresh", false).bundle
    )

    /**
     * Same preset pattern as blacklistPage, but fullscreen is true, so the browser opens without
     * the non-fullscreen layout the other presets request.
     */
    private val zhimaAuthPage = Navigation.PageType(
        "zhimaAuthPage",
        "芝麻授权页",
        webPage.targetClassName,
        BundleBuilder()
            .putString("url", "https://${HostConfig.hostSource.getDefaultHost()}/account/zhima/newViewCert")
            .putString("title", "芝麻授权")
            .putBoolean("fullscreen", true)
            .putBoolean("refresh", false).bundle
    )

    /**
     * No preset bundle and no matcher, so every argument this page needs must come from the
     * caller.
     */
    private val changeBindPage = Navigation.PageType(
        "changeBind",
        "手机号验证",
        "com.gallafen.mall.member.ui.ChangeBindVerifyFragment"
    )

    private val privacyManagePage = Navigation.PageType(
        "privacyManage",
        "隐私管理",
        "com.gallafen.mall.privacymanage.fragment.PrivacyManageFragment"
    )

    /**
     * The matcher accepts only the exact user-info path and adds nothing to the bundle; see
     * matchUserInfoUrl.
     */
    private val userDetailPage = Navigation.PageType(
        "userDetail",
        "用户资料",
        "com.gallafen.mall.userdetail.UserDetailFragment"
    ) { url, bundle ->
        matchUserInfoUrl(url, bundle)
    }


    private val changeNicknamePage = Navigation.PageType(
        "changeNickName",
        "修改昵称",
        "com.gallafen.mall.userdetail.ChangeNicknameFragment"
    )

    /**
     * The preset URL carries its query string exactly as written, and fullscreen is true, like the
     * zhimaAuthPage preset.
     */
    private val aliCertPage = Navigation.PageType(
        "aliCert",
        "身份认证",
        webPage.targetClassName,
        BundleBuilder()
            .putString("url", "https://${HostConfig.hostSource.getDefaultHost()}/account/aliCert?a1=2")
            .putString("title", "身份认证")
            .putBoolean("fullscreen", true)
            .putBoolean("refresh", false).bundle
    )

    /**
     * Browser-backed preset with fullscreen and refresh both false; the host is fixed at object
     * creation, as in the other presets.
     */
    private val messageNotifyPage = Navigation.PageType(
        "message_notify",
        "消息推送设置",
        webPage.targetClassName,
        BundleBuilder()
            .putString("url", "https://${HostConfig.hostSource.getDefaultHost()}/User/MessageSetting")
            .putString("title", "消息推送设置")
            .putBoolean("fullscreen", false)
            .putBoolean("refresh", false).bundle
    )

    private val systemPermissionPage = Navigation.PageType(
        "systemPermission",
        "系统权限",
        "com.gallafen.mall.permissionmanage.SystemPermissionFragment"
    )

    /**
     * One of the two entries, with chatPage, that pass an extra Int argument before the matcher.
     * Its matcher, matchMainTabUrl, picks a tab or copies a code into the bundle.
     */
    private val indexPage = Navigation.PageType(
        "index",
        "首页",
        "com.gallafen.mall.index.fragment.IndexFragment",
        4
    ) { url, bundle ->
        matchMainTabUrl(url, bundle)
    }

    private val onBoardSelectGamePage = Navigation.PageType(
        "on_board_select_game",
        "选择游戏",
        "com.gallafen.mall.onboard.fragment.OnBoardSelectGameFragment"
    )

    private val newUserGuideDebugPage = Navigation.PageType(
        "newUserGuideDebug",
        "新用户引导状态",
        "com.gallafen.mall.onboard.fragment.NewUserGuideDebugFragment"
    )

    private val userCenterPage = Navigation.PageType(
        "userCenter",
        "我的",
        "com.gallafen.mall.usercenter.UserCenterFragment"
    )

    private val otherDeviceLoginDialogPage = Navigation.PageType(
        "ding",
        "顶号弹窗",
        "com.gallafen.mall.index.dialog.OtherDeviceLoginDialogFragment"
    )

    private val messageCenterPage = Navigation.PageType(
        "messageCenter",
        "消息中心",
        "com.gallafen.mall.message.ui.MessageCenterFragment"
    )

    private val settingsPage = Navigation.PageType(
        "settings",
        "设置",
        "com.gallafen.mall.settings.SettingsFragment"
    )

    private val aboutPage = Navigation.PageType(
        "about",
        "关于",
        "com.gallafen.mall.settings.AboutFragment"
    )

    private val envChangePage = Navigation.PageType(
        "envChange",
        "环境切换",
        "com.gallafen.test.EnvChangeFragment"
    )

    /**
     * Like the other plain entries, this names a target class only and carries no bundle or
     * matcher.
     */
    private val popupBrowserPage = Navigation.PageType(
        "popupBrowser",
        "网页弹窗",
        "com.gallafen.mall.activity.DialogDetailActivitysss"
    )

    /**
     * The trailing comma and blank line leave the constructor with only name, title and class, so
     * there is neither a bundle nor a matcher.
     */
    private val goodsListPage = Navigation.PageType(
        "goodsList",
        "商品列表",
        "com.gallafen.mall.goodslist3.main.GameIndexFragment",

        )

    private val selectionGoodsListPage = Navigation.PageType(
        "selectionGoodsList",
        "选品商列",
        "com.gallafen.mall.goodslist3.selection.SelectionGoodsFragment",

        )

    private val goodsCoverBrosePage = Navigation.PageType(
        "goodsCoverBrosePic",
        "商品列表大图预览",
        "com.gallafen.mall.goodslist3.ui.CoverBrosePicFragment"
    )

    private val goodsCoverBrosePicListPage = Navigation.PageType(
        "goodsCoverBrosePicList",
        "商品列表大图预览2",
        "com.gallafen.mall.goodslist3.ui.GoodsListBrowserFragment"
    )

    private val selectGamePage = Navigation.PageType(
        "select_game",
        "游戏管理2",
        "com.gallafen.mall.onboard.fragment.SelectGameFragment2"
    )

    /**
     * Uses the browser class but, unlike the other browser-backed entries, passes no preset
     * bundle, so no url or title is fixed here.
     */
    private val publishPage = Navigation.PageType(
        "publish",
        "商品发布",
        webPage.targetClassName,
    )

    private val aboutListPage = Navigation.PageType(
        "old_goods_list",
        "老商品列表",
        "com.gallafen.mall.legacy.goodslist.GoodsListActivity"
    )

    private val messageSettingPage = Navigation.PageType(
        "messageSetting",
        "消息设置",
        "com.gallafen.mall.message.ui.MessageSettingFragment"
    )

    /**
     * Browser-backed preset opened fullscreen. The title in the bundle is shorter than the page
     * title in the second argument, so the two strings are set independently.
     */
    private val favoritePage = Navigation.PageType(
        "favorite",
        "我的收藏",
        webPage.targetClassName,
        BundleBuilder()
            .putString("url", "https://${HostConfig.hostSource.getDefaultHost()}/goods/favorite/list.html")
            .putString("title", "收藏")
            .putBoolean("fullscreen", true)
            .putBoolean("refresh", false).bundle,
    )

    /**
     * Carries the same extra Int as indexPage and routes URLs through matchChatUrl, which decides
     * between this native chat screen and the browser.
     */
    private val chatPage = Navigation.PageType(
        "chat",
        "会话页",
        "com.gallafen.mall.im.chat.ChatFragment",
        4,
    ) { url, bundle -> matchChatUrl(url, bundle) }

    private val reportDialogPage = Navigation.PageType(
        "report_dialog",
        "举报",
        "com.gallafen.mall.ui.dialog.report.ReportDialogFragment",
    )

    private val accountTransferDialogPage = Navigation.PageType(
        "account_transfer_dialog",
        "账号转移",
        "com.gallafen.mall.ui.dialog.account_transfer.AccountTransferDialogFragment",
    )

    private val viewEvidenceDialogPage = Navigation.PageType(
        "view_evidence_dialog",
        "查看凭证",
        "com.gallafen.mall.im.dialog.evidence.EvidenceDialogFragment",
    )

    private val cloudGameSubmitBehaviorDialogPage = Navigation.PageType(
        "cloud_game_submit_behavior_dialog",
        "云游毁号行为",
        "com.gallafen.mall.im.dialog.cloud.SubmitBehaviorDialogFragment",
    )

    private val contractSignDialogPage = Navigation.PageType(
        "contract_sign_dialog",
        "签署合同",
        "com.gallafen.mall.im.dialog.contract.SignDialogFragment",
    )

    private val transactionGuidelinesDialogPage = Navigation.PageType(
        "transaction_guidelines_dialog",
        "交易须知",
        "com.gallafen.mall.im.dialog.transaction.InstructionsDialogFragment",
    )

    private val evaluationDialogPage = Navigation.PageType(
        "evaluation_dialog",
        "客服评价",
        "com.gallafen.mall.ui.dialog.evaluation.EvaluationDialogFragment",
    )

    private val cancelPurchaseDialogPage = Navigation.PageType(
        "cancel_purchase_dialog",
        "取消交易",
        "com.gallafen.mall.ui.dialog.purchase.PurchaseDialogFragment",
    )

    private val refundReasonDialogPage = Navigation.PageType(
        "refund_reason_dialog",
        "退款原因",
        "com.gallafen.mall.ui.dialog.refund.RefundReasonDialogFragment",
    )

    private val cloudCancelPurchaseDialogPage = Navigation.PageType(
        "cloud_cancel_purchase_dialog",
        "云游取消交易",
        "com.gallafen.mall.ui.dialog.purchase.CloudPurchaseDialogFragment",
    )

    private val userInfoListDialogPage = Navigation.PageType(
        "user_info_list_dialog",
        "用户列表",
        "com.gallafen.mall.im.dialog.userinfolist.UserInfoListDialogFragment",
    )

    private val rolePublishDialogPage = Navigation.PageType(
        "role_publish",
        "角色交易弹窗",
        "com.gallafen.mall.ui.dialog.publish.RolePublishDialogFragment",
    )

    private val browsingModePage = Navigation.PageType(
        "browsing_mode",
        "浏览模式",
        "com.gallafen.mall.goodslist3.browsermode.BrowsingModeFragment",
    )

    private val subscribeManagerPage = Navigation.PageType(
        "subscribe_manager",
        "订阅管理",
        "com.gallafen.mall.goodslist3.subscribe.SubscribeManagerFragment",
    )

    private val zuhaoTestPage = Navigation.PageType(
        "zuhao_test",
        "租号测试",
        "com.gallafen.mall.zuhao.fragment.ZuhaoTestFragment",
    )

    private val zuhaoPermissionApplyPage = Navigation.PageType(
        "zuhao_permission_apply",
        "租号权限申请",
        "com.gallafen.mall.zuhao.fragment.PermissionApplyFragment",
    )

    /**
     * A nullable hook checked at the top of every function. When InstrumentAPI.support answers
     * true for the hook and a method's id string, the call goes to surgeon$dispatch with that id
     * and an argument array. The local body is then skipped, and the result is cast to Boolean or
     * PageType, so a hook returning any other type ends in a ClassCastException.
     */
    @Transient private var surgeonFlag: ISurgeon? = null

    /**
     * Decides whether a conversation URL opens the native chat page. On true the bundle holds a
     * target id or a biz id and type, plus every query parameter; on false the URL is left to the
     * browser.
     */
    private fun matchChatUrl(url: String?, bundle: Bundle): Boolean {
        if (InstrumentAPI.support(surgeonFlag, "-300374433")) {
            return surgeonFlag!!.`surgeon$dispatch`("-300374433", arrayOf(url, bundle)) as Boolean
        }
        // Only two URL families get past this test: those containing /conversation/ and those
        // containing /tbconversation/fulfillment/. Everything else returns false before any
        // parsing.
        if (!(url?.contains("/conversation/") == true || url!!.contains("/tbconversation/fulfillment/"))) {
            return false
        }

        // 匹配开关返回false，则都走h5
        if (!isChatJumpH5Enabled()) {
            return false
        }

        // Parsing and all bundle writes sit inside this try. Any exception is logged and turns
        // into false, and every explicit false return below happens before the first bundle write.
        try {
            val uri = Uri.parse(url)
            Logger.info("page type chat uri: $uri")
            // The parsed URI must also pass the isUriMatch extension; otherwise it stays with the
            // browser even though the path looked like a conversation.
            if (!uri.isUriMatch()) {
                return false
            }

            val pathSegments = uri.pathSegments
            // At least two segments are needed, because the id is always the last segment and the
            // route kind is read from the one before it or from the first.
            if (pathSegments.size < 2) {
                return false
            }

            // 是否强制h5聊天页
            if (uri.getQueryParameter("force_h5") == "true") {
                return false
            }

            // The id is always the last path segment, whatever route form follows.
            val id = pathSegments[pathSegments.lastIndex]

            // Two-segment form: for example /conversation/123 gives segments [conversation, 123]
            // and stores target id 123. A first segment of tbconversation with only two segments
            // is rejected.
            if (pathSegments.size == 2) {
                if (pathSegments[0] != "conversation") {
                    return false
                }
                bundle.putString("bundle_conversation_target_id", id)
            } else {
                // Three or more segments: the route kind is the second-to-last segment. For
                // example /conversation/g/456 gives kind g and id 456. Only the first segment is
                // checked besides this one, so any segments in between are ignored.
                val type = pathSegments[pathSegments.lastIndex - 1] ?: return false
                when (type) {
                    "user" -> {
                        if (pathSegments[0] != "conversation") {
                            return false
                        }
                        // For the user kind the biz id comes from the bizId query parameter, not
                        // the path id, and is null when that parameter is absent; for example
                        // /conversation/user/789?bizId=5 stores 5.
                        bundle.putString("bundle_conversation_biz_id", uri.getQueryParameter("bizId"))
                        bundle.putString("bundle_conversation_biz_type", "sellerShop")
                    }
                    "g" -> {
                        if (pathSegments[0] != "conversation") {
                            return false
                        }
                        // For the g kind the path id itself becomes the biz id, tagged
                        // goodsDetail.
                        bundle.putString("bundle_conversation_biz_id", id)
                        bundle.putString("bundle_conversation_biz_type", "goodsDetail")
                    }
                    "fulfillment" -> {
                        // 是否开启聊天页跳转Native单会话开关
                        if (pathSegments[0] != "tbconversation" || !isChatOneConversationJumpH5Enabled()) {
                            // The fulfillment kind needs both the tbconversation prefix and
                            // isChatOneConversationJumpH5Enabled returning true; failing either
                            // sends the URL to the browser.
                            return false
                        }
                        // 非群
                        if (!uri.getBooleanQueryParameter("isGroupChat", false)) {
                            return false
                        }
                        // For a group chat, the same path id fills both the biz id and the target
                        // id. For example /tbconversation/fulfillment/999?isGroupChat=true stores
                        // 999 twice.
                        bundle.putString("bundle_conversation_biz_id", id)
                        bundle.putString("bundle_conversation_target_id", id)
                    }
                    else -> {
                        return false
                    }
                }
            }

            // 将url中其它参数放到bundle
            uri.queryParameterNames?.forEach { key ->
                bundle.putString(key, uri.getQueryParameter(key))
            }

            // The query parameters were copied after the keys above, so a query key equal to one
            // of the bundle_conversation_* keys replaces the value set earlier. Control keys such
            // as force_h5, bizId and isGroupChat are copied as plain strings too.
            return true
        } catch (e: Exception) {
            Logger.errorDetail(e)
        }

        return false
    }

    /**
     * Picks which index-page tab to open, or forwards a code, by writing into the bundle. It
     * returns true only when one of the branches below writes something.
     */
    private fun matchMainTabUrl(url: String?, bundle: Bundle): Boolean {
        if (InstrumentAPI.support(surgeonFlag, "-1721322203")) {
            return surgeonFlag!!.`surgeon$dispatch`("-1721322203", arrayOf(url, bundle)) as Boolean
        }
        try {
            var uri: Uri? = Uri.parse(url)
            // This raw substring test runs before isUriMatch, so any URL containing /message/inbox
            // selects the message tab whatever its host or scheme.
            if (url?.contains("/message/inbox") == true) {
                bundle.putString("tab", "message")
                return true
            } else if (url?.lowercase(Locale.getDefault())?.contains("jymcode=") == true) {
                var tempUri = uri?.getQueryParameter("jymcode")
                bundle.putString("jymcode", tempUri)
                return true
            }
            // Paths are compared exactly: an empty path or / selects main, /publish selects seller
            // and /account selects mine. A trailing slash such as /account/ matches none of them
            // and falls through to false.
            if (uri.isUriMatch()) {
                if (TextUtils.isEmpty(uri?.path) || uri?.path == "/") {
                    bundle.putString("tab", "main")
                    return true
                } else if (uri?.path == "/publish") {
                    bundle.putString("tab", "seller")
                    return true
                } else if (uri?.path == "/account") {
                    bundle.putString("tab", "mine")
                    return true
                }
            }
        } catch (e: Exception) {
            // A null url makes Uri.parse throw; that, like any other exception, ends up here and
            // the method returns false.
            Logger.error(e)
        }
        return false
    }

    /**
     * Accepts two search paths on URLs that pass isUriMatch, sets an Int searchType, and copies
     * every query parameter into the bundle as a string.
     */
    private fun matchSearchUrl(url: String?, bundle: Bundle): Boolean {
        if (InstrumentAPI.support(surgeonFlag, "-2036583861")) {
            return surgeonFlag!!.`surgeon$dispatch`("-2036583861", arrayOf(url, bundle)) as Boolean
        }
        try {
            val uri = Uri.parse(url)
            if (uri != null && uri.isUriMatch()) {
                when (uri.path) {
                    "/supplier/search/game" -> {
                        // The game path is accepted only when pageFrom is exactly sellerPage; any
                        // other value leaves the when without returning and ends in false.
                        if (uri.getQueryParameter("pageFrom") == "sellerPage") {
                            bundle.putInt("searchType", 3)
                            // 将url中其它参数放到bundle
                            uri.queryParameterNames?.forEach { key ->
                                bundle.putString(key, uri.getQueryParameter(key))
                            }
                            return true
                        }
                    }

                    "/supplier/search/gameList" -> {
                        // The gameList path needs no extra parameter. The later string copy would
                        // replace searchType with a String if the query itself carried a
                        // searchType key.
                        bundle.putInt("searchType", 1)
                        // 将url中其它参数放到bundle
                        uri.queryParameterNames?.forEach { key ->
                            bundle.putString(key, uri.getQueryParameter(key))
                        }
                        return true
                    }

                }
            }
        } catch (e: Exception) {
            Logger.error(e)
        }
        return false
    }

    /**
     * Returns true only for the exact path /account/userInfo on a URL passing isUriMatch. It never
     * writes to the bundle, so the user detail page gets no arguments from the URL.
     */
    private fun matchUserInfoUrl(url: String?, bundle: Bundle): Boolean {
        if (InstrumentAPI.support(surgeonFlag, "-769214671")) {
            return surgeonFlag!!.`surgeon$dispatch`("-769214671", arrayOf(url, bundle)) as Boolean
        }
        try {
            val uri = Uri.parse(url)
            if (uri.isUriMatch()) {
                if (uri?.path == "/account/userInfo") {
                    return true
                }
            }
        } catch (e: Exception) {
            Logger.error(e)
        }
        return false
    }

    /**
     * The entry point that must be called for router registration to happen; it logs, then
     * registers the router through the links component from the base library.
     */
    fun init() {
        if (InstrumentAPI.support(surgeonFlag, "-952321756")) {
            surgeonFlag!!.`surgeon$dispatch`("-952321756", arrayOf(this))
            return
        }
        Logger.info("JYMPageRouter init")
        Diablobase.getLinks().registerRouter()
    }

    /**
     * 是否开启聊天页跳转Native单会话开关
     */
    private fun isChatOneConversationJumpH5Enabled() = if (InstrumentAPI.support(surgeonFlag, "1705448480")) {
        surgeonFlag!!.`surgeon$dispatch`("1705448480", arrayOf(this)) as Boolean
    } else {
        // Returns the negation of the chatOneConversationJumpH5Enable switch, so it is true when
        // that switch is off. That true value is what lets the fulfillment branch of matchChatUrl
        // continue.
        !isSwitchEnabled("chatOneConversationJumpH5Enable")
    }
    /**
     * 是否开启聊天页跳转Native开关
     */
    private fun isChatJumpH5Enabled() = if (InstrumentAPI.support(surgeonFlag, "1542812948")) {
        surgeonFlag!!.`surgeon$dispatch`("1542812948", arrayOf(this)) as Boolean
    } else {
        // Checks a different switch, and through isSwitchOn rather than isSwitchEnabled. It
        // returns true when chatJumpH5Enable is off, and only then can matchChatUrl reach its
        // parsing stage.
        !isSwitchOn("chatJumpH5Enable")
    }

    /**
     * Each public getter below follows one shape: hook dispatch with its own id if supported,
     * otherwise the private page val built at object creation, so repeated calls return the same
     * instance.
     */
    fun getFavoritePage(): Navigation.PageType {
        if (InstrumentAPI.support(surgeonFlag, "274476529")) {
            return surgeonFlag!!.`surgeon$dispatch`("274476529", arrayOf(this)) as Navigation.PageType
        }
        return favoritePage
    }

    fun getGoodsCoverBrosePage(): Navigation.PageType {
        if (InstrumentAPI.support(surgeonFlag, "97847020")) {
            return surgeonFlag!!.`surgeon$dispatch`("97847020", arrayOf(this)) as Navigation.PageType
        }
        return goodsCoverBrosePage
    }

    fun getGoodsCoverBrosePicListPage(): Navigation.PageType {
        if (InstrumentAPI.support(surgeonFlag, "2122565307")) {
            return surgeonFlag!!.`surgeon$dispatch`("2122565307", arrayOf(this)) as Navigation.PageType
        }
        return goodsCoverBrosePicListPage
    }

    fun getGoodsListPage(): Navigation.PageType {
        if (InstrumentAPI.support(surgeonFlag, "1422781286")) {
            return surgeonFlag!!.`surgeon$dispatch`("1422781286", arrayOf(this)) as Navigation.PageType
        }
        return goodsListPage
    }

    /**
     * Returns the index entry, the one whose matcher maps URLs to tabs.
     */
    fun getIndexPage(): Navigation.PageType {
        if (InstrumentAPI.support(surgeonFlag, "-1317039515")) {
            return surgeonFlag!!.`surgeon$dispatch`("-1317039515", arrayOf(this)) as Navigation.PageType
        }
        return indexPage
    }

    fun getMessageCenterPage(): Navigation.PageType {
        if (InstrumentAPI.support(surgeonFlag, "449156480")) {
            return surgeonFlag!!.`surgeon$dispatch`("449156480", arrayOf(this)) as Navigation.PageType
        }
        return messageCenterPage
    }

    fun getMessageSettingPage(): Navigation.PageType {
        if (InstrumentAPI.support(surgeonFlag, "-877123009")) {
            return surgeonFlag!!.`surgeon$dispatch`("-877123009", arrayOf(this)) as Navigation.PageType
        }
        return messageSettingPage
    }

    fun getOnBoardSelectGamePage(): Navigation.PageType {
        if (InstrumentAPI.support(surgeonFlag, "1617665041")) {
            return surgeonFlag!!.`surgeon$dispatch`("1617665041", arrayOf(this)) as Navigation.PageType
        }
        return onBoardSelectGamePage
    }

    fun getPrivacyManagePage(): Navigation.PageType {
        if (InstrumentAPI.support(surgeonFlag, "-1012590287")) {
            return surgeonFlag!!.`surgeon$dispatch`("-1012590287", arrayOf(this)) as Navigation.PageType
        }
        return privacyManagePage
    }

    fun getRefundReasonDialogPage(): Navigation.PageType {
        if (InstrumentAPI.support(surgeonFlag, "698652657")) {
            return surgeonFlag!!.`surgeon$dispatch`("698652657", arrayOf(this)) as Navigation.PageType
        }
        return refundReasonDialogPage
    }

    fun getReportDialogPage(): Navigation.PageType {
        if (InstrumentAPI.support(surgeonFlag, "-870252732")) {
            return surgeonFlag!!.`surgeon$dispatch`("-870252732", arrayOf(this)) as Navigation.PageType
        }
        return reportDialogPage
    }

    fun getRolePublishDialogPage(): Navigation.PageType {
        if (InstrumentAPI.support(surgeonFlag, "1132932775")) {
            return surgeonFlag!!.`surgeon$dispatch`("1132932775", arrayOf(this)) as Navigation.PageType
        }
        return rolePublishDialogPage
    }

    /**
     * Returns the search entry, whose matcher fills searchType and the query parameters.
     */
    fun getSearchPage(): Navigation.PageType {
        if (InstrumentAPI.support(surgeonFlag, "1040642853")) {
            return surgeonFlag!!.`surgeon$dispatch`("1040642853", arrayOf(this)) as Navigation.PageType
        }
        return searchPage
    }

    fun getSelectionGoodsListPage(): Navigation.PageType {
        if (InstrumentAPI.support(surgeonFlag, "-2125965677")) {
            return surgeonFlag!!.`surgeon$dispatch`("-2125965677", arrayOf(this)) as Navigation.PageType
        }
        return selectionGoodsListPage
    }

    fun getSelectGamePage(): Navigation.PageType {
        if (InstrumentAPI.support(surgeonFlag, "1598703010")) {
            return surgeonFlag!!.`surgeon$dispatch`("1598703010", arrayOf(this)) as Navigation.PageType
        }
        return selectGamePage
    }

    fun getSellerPage(): Navigation.PageType {
        if (InstrumentAPI.support(surgeonFlag, "-1115477394")) {
            return surgeonFlag!!.`surgeon$dispatch`("-1115477394", arrayOf(this)) as Navigation.PageType
        }
        return sellerPage
    }

    /**
     * Returns the preset whose url comes from a string resource read when the object was built.
     */
    fun getPrivacyPage(): Navigation.PageType {
        if (InstrumentAPI.support(surgeonFlag, "876203746")) {
            return surgeonFlag!!.`surgeon$dispatch`("876203746", arrayOf(this)) as Navigation.PageType
        }
        return privacyPage
    }

    fun getSettingsPage(): Navigation.PageType {
        if (InstrumentAPI.support(surgeonFlag, "-129104246")) {
            return surgeonFlag!!.`surgeon$dispatch`("-129104246", arrayOf(this)) as Navigation.PageType
        }
        return settingsPage
    }

    fun getSystemPermissionPage(): Navigation.PageType {
        if (InstrumentAPI.support(surgeonFlag, "-822961128")) {
            return surgeonFlag!!.`surgeon$dispatch`("-822961128", arrayOf(this)) as Navigation.PageType
        }
        return systemPermissionPage
    }

    fun getTransactionGuidelinesDialogPage(): Navigation.PageType {
        if (InstrumentAPI.support(surgeonFlag, "-1203692842")) {
            return surgeonFlag!!.`surgeon$dispatch`("-1203692842", arrayOf(this)) as Navigation.PageType
        }
        return transactionGuidelinesDialogPage
    }

    fun getUserCenterPage(): Navigation.PageType {
        if (InstrumentAPI.support(surgeonFlag, "-1615374034")) {
            return surgeonFlag!!.`surgeon$dispatch`("-1615374034", arrayOf(this)) as Navigation.PageType
        }
        return userCenterPage
    }

    /**
     * Returns the user detail entry; its matcher only recognises the exact user-info path.
     */
    fun getUserDetailPage(): Navigation.PageType {
        if (InstrumentAPI.support(surgeonFlag, "381844914")) {
            return surgeonFlag!!.`surgeon$dispatch`("381844914", arrayOf(this)) as Navigation.PageType
        }
        return userDetailPage
    }

    fun getUserInfoListDialogPage(): Navigation.PageType {
        if (InstrumentAPI.support(surgeonFlag, "1079913963")) {
            return surgeonFlag!!.`surgeon$dispatch`("1079913963", arrayOf(this)) as Navigation.PageType
        }
        return userInfoListDialogPage
    }

    fun getViewEvidenceDialogPage(): Navigation.PageType {
        if (InstrumentAPI.support(surgeonFlag, "-784541385")) {
            return surgeonFlag!!.`surgeon$dispatch`("-784541385", arrayOf(this)) as Navigation.PageType
        }
        return viewEvidenceDialogPage
    }

    fun getZuhaoPermissionApplyPage(): Navigation.PageType {
        if (InstrumentAPI.support(surgeonFlag, "-393585589")) {
            return surgeonFlag!!.`surgeon$dispatch`("-393585589", arrayOf(this)) as Navigation.PageType
        }
        return zuhaoPermissionApplyPage
    }

    fun getAboutPage(): Navigation.PageType {
        if (InstrumentAPI.support(surgeonFlag, "-209966006")) {
            return surgeonFlag!!.`surgeon$dispatch`("-209966006", arrayOf(this)) as Navigation.PageType
        }
        return aboutPage
    }

    fun getAccountTransferDialogPage(): Navigation.PageType {
        if (InstrumentAPI.support(surgeonFlag, "1515648749")) {
            return surgeonFlag!!.`surgeon$dispatch`("1515648749", arrayOf(this)) as Navigation.PageType
        }
        return accountTransferDialogPage
    }

    fun getAliCertPage(): Navigation.PageType {
        if (InstrumentAPI.support(surgeonFlag, "-620938712")) {
            return surgeonFlag!!.`surgeon$dispatch`("-620938712", arrayOf(this)) as Navigation.PageType
        }
        return aliCertPage
    }

    fun getBlacklistPage(): Navigation.PageType {
        if (InstrumentAPI.support(surgeonFlag, "95623738")) {
            return surgeonFlag!!.`surgeon$dispatch`("95623738", arrayOf(this)) as Navigation.PageType
        }
        return blacklistPage
    }

    /**
     * Returns the browser page whose target class the preset entries share, as the same instance
     * held in webPage.
     */
    fun getWebPage(): Navigation.PageType {
        if (InstrumentAPI.support(surgeonFlag, "-516511729")) {
            return surgeonFlag!!.`surgeon$dispatch`("-516511729", arrayOf(this)) as Navigation.PageType
        }
        return webPage
    }

    fun getBrowsingModePage(): Navigation.PageType {
        if (InstrumentAPI.support(surgeonFlag, "-570114340")) {
            return surgeonFlag!!.`surgeon$dispatch`("-570114340", arrayOf(this)) as Navigation.PageType
        }
        return browsingModePage
    }

    fun getCancelPurchaseDialogPage(): Navigation.PageType {
        if (InstrumentAPI.support(surgeonFlag, "766268716")) {
            return surgeonFlag!!.`surgeon$dispatch`("766268716", arrayOf(this)) as Navigation.PageType
        }
        return cancelPurchaseDialogPage
    }

    fun getChangeNicknamePage(): Navigation.PageType {
        if (InstrumentAPI.support(surgeonFlag, "75531098")) {
            return surgeonFlag!!.`surgeon$dispatch`("75531098", arrayOf(this)) as Navigation.PageType
        }
        return changeNicknamePage
    }

    fun getCloudCancelPurchaseDialogPage(): Navigation.PageType {
        if (InstrumentAPI.support(surgeonFlag, "717212226")) {
            return surgeonFlag!!.`surgeon$dispatch`("717212226", arrayOf(this)) as Navigation.PageType
        }
        return cloudCancelPurchaseDialogPage
    }

    fun getCloudGameSubmitBehaviorDialogPage(): Navigation.PageType {
        if (InstrumentAPI.support(surgeonFlag, "1002599494")) {
            return surgeonFlag!!.`surgeon$dispatch`("1002599494", arrayOf(this)) as Navigation.PageType
        }
        return cloudGameSubmitBehaviorDialogPage
    }

    fun getContractSignDialogPage(): Navigation.PageType {
        if (InstrumentAPI.support(surgeonFlag, "-734688112")) {
            return surgeonFlag!!.`surgeon$dispatch`("-734688112", arrayOf(this)) as Navigation.PageType
        }
        return contractSignDialogPage
    }

    fun getOtherDeviceLoginDialogPage(): Navigation.PageType {
        if (InstrumentAPI.support(surgeonFlag, "1360600015")) {
            return surgeonFlag!!.`surgeon$dispatch`("1360600015", arrayOf(this)) as Navigation.PageType
        }
        return otherDeviceLoginDialogPage
    }

    /**
     * Last getter; like the others, a hook result that is not a PageType fails the cast.
     */
    fun getEvaluationDialogPage(): Navigation.PageType {
        if (InstrumentAPI.support(surgeonFlag, "-64769844")) {
            return surgeonFlag!!.`surgeon$dispatch`("-64769844", arrayOf(this)) as Navigation.PageType
        }
        return evaluationDialogPage
    }

}
