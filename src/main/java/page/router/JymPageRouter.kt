/*
 * Holds the app's page routing table as one singleton built on PageTypes. Each entry is a PageType
 * with a key, a display title, a target class and, optionally, a fixed parameter bundle and a url
 * matcher. Browser entries reuse defaultWebPage's class and set url, title, fullscreen and
 * refresh. The dynamic entries reuse POWER_PAGE_PAGE_TYPE's class and add a requestInfo JSON
 * string. The private match functions parse an incoming url, usually gate it with isUriAllowed,
 * write the values they extract into the given Bundle and return whether that page takes the url.
 * Every property is built on first access to the object, so the string resource lookup and the
 * HostConfig reads run at that moment.
 */
package page.router

import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import app.GlobalContext as AppContextHolder
import id.HostConfig
import bundle.ParamsBuilder
import com.alibaba.fastjson.JSONObject
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.gallafen.mall.utils.isStringAllowed
import com.gallafen.mall.utils.isUriAllowed
import com.r2.diablo.arch.component.navigation.Navigation.PageType
import com.r2.diablo.base.Diablobase
import com.r2.diablo.base.links.ktx.links
import logging.Logger2
import nav.isSwitchEnabled
import nav.isSwitchOn
import navigation.pages.PageTypes
import res.StringRes2

/**
 * 页面路由表
 */
object JymPageRouter : PageTypes() {
    val sellerPage = PageType(
        "seller", "我要卖", "com.gallafen.mall.seller.fragment.SellerFragment2"
    )

    /**
     * Alias of BROWSER_PAGE_TYPE. Every web entry below copies its targetClassName, so those
     * entries open the same browser class and differ only in their fixed bundle.
     */
    val defaultWebPage = BROWSER_PAGE_TYPE

    /**
     * Its matcher is matchSupplierSearch, which accepts only two supplier search paths and copies
     * their query parameters into the bundle.
     */
    val searchPage = PageType(
        "search",
        "搜索",
        "com.gallafen.mall.search.fragment.SearchMainFragment"
    ) { url: String?, params: Bundle ->
        return@PageType matchSupplierSearch(url, params)
    }
    /**
     * The url is read from a string resource through the global context holder while the object
     * initializes. That holder must already return a context before JymPageRouter is first
     * touched.
     */
    val privacyPage = PageType(
        "privacy",
        "用户协议",
        defaultWebPage.targetClassName,
        ParamsBuilder()
            .putString(
                "url",
                AppContextHolder.getInstance().getContext().resources.getString(StringRes2.user_agreement_url)
            )
            .putString("title", "用户协议")
            .putBoolean("fullscreen", false)
            .putBoolean("refresh", false)
            .build()
    )
    private val changeBindPage = PageType(
        "changeBind", "手机号验证", "com.gallafen.mall.member.ui.ChangeBindVerifyFragment"
    )

    val privacyManagePage = PageType(
        "privacyManage", "隐私管理", "com.gallafen.mall.privacymanage.fragment.PrivacyManageFragment"
    )

    /**
     * matchUserInfo accepts only the exact path /account/userInfo on an allowed uri and writes
     * nothing into params.
     */
    val userDetailPage = PageType("userDetail", "用户资料", "com.gallafen.mall.userdetail.UserDetailFragment") { url: String?, params: Bundle ->
        return@PageType matchUserInfo(url, params)
    }
    val changeNickNamePage = PageType("changeNickName", "修改昵称", "com.gallafen.mall.userdetail.ChangeNicknameFragment")
    val onBoardSelectGamePage =
        PageType("on_board_select_game", "选择游戏", "com.gallafen.mall.onboard.fragment.OnBoardSelectGameFragment")
    val userCenterPage = PageType("userCenter", "我的", "com.gallafen.mall.usercenter.UserCenterFragment")

    val settingsPage = PageType(
        "settings", "设置", "com.gallafen.mall.settings.SettingsFragment"
    )

    /**
     * ObleVio entries share POWER_PAGE_PAGE_TYPE's class and differ only in the requestInfo
     * JSON, which names the api, its version, the page code and biz.
     */
    private val goodsReportPage = PageType(
        "goods_report", "验号报告", POWER_PAGE_PAGE_TYPE.targetClassName, Bundle().apply {
            // The JSON object is turned into a String once, during initialization, so the bundle
            // stores text rather than a live JSONObject.
            putString("requestInfo", JSONObject().apply {
                put("api", "mtop.com.jym.trade.general.dx.ObleVioService.getObleVio")
                put("ver", "1.0")
                put("pageCode", "inspect_report_page")
                put("biz", "jymall")
            }.toString())
        }
    ) { url: String?, params: Bundle ->
        return@PageType matchReportDetail(url, params)
    }

    /**
     * The matcher accepts only the exact path /gamesell/index and adds fixed paging values as
     * bizParams.
     */
    private val endGamePage = PageType(
        "end_game",
        "端游专区",
        POWER_PAGE_PAGE_TYPE.targetClassName,
        Bundle().apply {
            putString("requestInfo", JSONObject().apply {
                put("api", "mtop.com.jym.trade.general.dx.ObleVioService.getEndGamePage")
                put("ver", "1.0")
                put("pageCode", "jymEndGameHomeForAndroid")
                put("biz", "jymall")
            }.toString())
        }
    ) { url, params ->
        return@PageType matchGameSellIndex(url, params)
    }

    /**
     * The matcher accepts any path containing /gamesell/detail/ and passes the last path segment
     * on as newGameId.
     */
    private val endGameDetailPage = PageType(
        "end_game_detail",
        "端游专区",
        POWER_PAGE_PAGE_TYPE.targetClassName,
        Bundle().apply {
            putString("requestInfo", JSONObject().apply {
                put("api", "mtop.com.jym.trade.general.dx.ObleVioService.getEndGameDetail")
                put("ver", "1.0")
                put("pageCode", "jymEndGameDetail")
                put("biz", "jymall")
            }.toString())
        }
    ) { url, params ->
        return@PageType matchGameSellDetail(url, params)

    }

    val aboutPage = PageType("about", "关于", "com.gallafen.mall.settings.AboutFragment")

    /**
     * The host is read from HostConfig once, when the object initializes. A later host change
     * leaves this url and the other web page urls below unchanged.
     */
    val blacklistPage = PageType(
        "blacklist",
        "黑名单",
        defaultWebPage.targetClassName,
        ParamsBuilder()
            .putString("url", "https://${HostConfig.hostSource.getDefaultHost()}/account/manage/blacklist")
            .putString("title", "黑名单")
            .putBoolean("fullscreen", false)
            .putBoolean("refresh", false)
            .build()
    )

    /**
     * Unlike blacklistPage, this page and aliCertPage open with fullscreen set to true.
     */
    private val zhimaAuthPage = PageType("zhimaAuthPage", "芝麻授权页", defaultWebPage.targetClassName, ParamsBuilder()
        .putString("url", "https://${HostConfig.hostSource.getDefaultHost()}/account/zhima/newViewCert")
        .putString("title", "芝麻授权")
        .putBoolean("fullscreen", true)
        .putBoolean("refresh", false)
        .build()
    )

    val aliCertPage = PageType("aliCert", "身份认证", defaultWebPage.targetClassName, ParamsBuilder()
        .putString("url", "https://${HostConfig.hostSource.getDefaultHost()}/account/aliCert?a1=2")
        .putString("title", "身份认证")
        .putBoolean("fullscreen", true)
        .putBoolean("refresh", false)
        .build()
    )

    private val messageNotifyPage = PageType("message_notify", "消息推送设置", defaultWebPage.targetClassName, ParamsBuilder()
        .putString("url", "https://${HostConfig.hostSource.getDefaultHost()}/User/MessageSetting")
        .putString("title", "消息推送设置")
        .putBoolean("fullscreen", false)
        .putBoolean("refresh", false)
        .build()
    )

    val systemPermissionPage = PageType("systemPermission", "系统权限", "com.gallafen.mall.permissionmanage.SystemPermissionFragment")

    /**
     * The matcher maps a url onto a tab value (main, seller, mine or message) or onto a jymcode
     * value, so several kinds of links all land on this one page.
     */
    val indexPage = PageType("index", "首页", "com.gallafen.mall.index.fragment.IndexFragment", 4) { url: String?, params: Bundle ->
        return@PageType matchHomeTab(url, params)
    }

    val otherDeviceLoginDialog = PageType("ding", "顶号弹窗", "com.gallafen.mall.index.dialog.OtherDeviceLoginDialogFragment")

    val messageCenterPage = PageType("messageCenter", "消息中心", "com.gallafen.mall.message.ui.MessageCenterFragment")

    private val envChangePage = PageType("envChange", "环境切换", "com.gallafen.test.EnvChangeFragment")

    private val popupBrowserPage = PageType("popupBrowser", "网页弹窗", "com.gallafen.mall.activity.DialogDetailActivitysss")

    val goodsListPage = PageType("goodsList", "商品列表", "com.gallafen.mall.goodslist3.main.GameIndexFragment")

    val selectionGoodsListPage = PageType("selectionGoodsList", "选品商列", "com.gallafen.mall.goodslist3.selection.SelectionGoodsFragment")

    val goodsCoverBrowsePicPage = PageType("goodsCoverBrosePic", "商品列表大图预览", "com.gallafen.mall.goodslist3.ui.CoverBrosePicFragment")

    val goodsCoverBrowsePicListPage = PageType("goodsCoverBrosePicList", "商品列表大图预览2", "com.gallafen.mall.goodslist3.ui.GoodsListBrowserFragment")

    val nativeChatPage = PageType("native_chat","客服聊聊","com.gallafen.mall.imnative.activity.NativeChatFragment")

    val selectGamePage = PageType("select_game","游戏管理2","com.gallafen.mall.onboard.fragment.SelectGameFragment2")

    val chatHistoryPage = PageType(" chat_history","客服聊天记录","com.gallafen.mall.imnative.activity.ChatHistoryFragment")

    /**
     * It reuses the browser class but has no fixed bundle and no matcher.
     */
    private val publishPage = PageType("publish","商品发布",defaultWebPage.targetClassName)
    private val oldGoodsListPage = PageType("old_goods_list","老商品列表","com.gallafen.mall.legacy.goodslist.GoodsListActivity")
    /**
     * Here the matcher is passed as a normal argument inside the parentheses rather than as a
     * trailing lambda. The effect is the same.
     */
    private val secondaryMessagePage = PageType("secondary_message","二级消息", POWER_PAGE_PAGE_TYPE.targetClassName, Bundle().apply {
        putString("requestInfo",
            JSONObject().apply {
                put("api", "mtop.com.jym.imserver.ObleVioHsfService.getMsgObleVio")
                put("ver", "1.0")
                put("pageCode","jymMsgSecondary")
                put("biz", "jymall")
            }.toString()
        )
    }, { url: String?, params: Bundle ->
        return@PageType matchMessageDetail(url,params)
    })
    /**
     * lightStatusBar sits in the fixed bundle next to requestInfo. liveRoomPage and liveVodPage
     * inherit both values through fixedParamsCopy.
     */
    private val liveChannelPage = PageType(
        "live_channel",
        "直播频道",
        POWER_PAGE_PAGE_TYPE.targetClassName,
        Bundle().apply {
            putBoolean("lightStatusBar", true)
            putString("requestInfo", JSONObject().apply {
                put("api", "mtop.com.jym.live.interactive.dx.ObleVioService.liveMainPage")
                put("ver", "1.0")
                put("pageCode", "JymLiveMain")
                put("biz", "jymall")
            }.toString())
        }
    ) { url, params ->
        return@PageType matchLiveIndex(url, params)
    }
    /**
     * These two entries must stay below liveChannelPage. Object properties initialize from top to
     * bottom, so moving them above it would read liveChannelPage before it has been assigned.
     * Neither entry has a matcher.
     */
    private val liveRoomPage = PageType("live_room","直播间", liveChannelPage.targetClassName, liveChannelPage.fixedParamsCopy)
    private val liveVodPage = PageType("live_vod","短视频", liveChannelPage.targetClassName, liveChannelPage.fixedParamsCopy)

    /**
     * matchGameZone takes the second path segment of a url containing /gameZone/ as the gameId.
     */
    val gameZonePage = PageType("game_zone","游戏专区", POWER_PAGE_PAGE_TYPE.targetClassName,
        Bundle().apply {
            putString("requestInfo", JSONObject().apply {
                put("api", "mtop.com.jym.layout.hsf.ObleVioService.getGameZonePage")
                put("ver", "1.0")
                put("pageCode", "JymGameZoneMain")
                put("biz", "jymall")
            }.toString())
        }
    ){url, params ->
        return@PageType matchGameZone(url,params)
    }

    val messageSettingPage = PageType("messageSetting", "消息设置", "com.gallafen.mall.message.ui.MessageSettingFragment")

    /**
     * matchFavorite only delegates to shouldInterceptFavorite and adds no params.
     */
    val favoritePage = PageType("favorite", "我的收藏", "com.gallafen.mall.favorite.MyFavoriteFragment") { url: String?, params: Bundle ->
        return@PageType matchFavorite(url, params)
    }

    /**
     * matchChatUrl decides among plain, shop, goods and fulfillment conversation links and fills
     * the conversation keys.
     */
    private val chatPage = PageType("chat", "会话页", "com.gallafen.mall.im.chat.ChatFragment", 4) { url: String?, params: Bundle ->
        return@PageType matchChatUrl(url, params)
    }

    /**
     * This entry and the dialog entries that follow carry only a key, a title and a class, with no
     * fixed bundle and no matcher.
     */
    val reportDialog = PageType("report_dialog", "举报", "com.gallafen.mall.ui.dialog.report.ReportDialogFragment")

    val accountTransferDialog = PageType("account_transfer_dialog", "账号转移", "com.gallafen.mall.ui.dialog.account_transfer.AccountTransferDialogFragment")

    val viewEvidenceDialog = PageType("view_evidence_dialog","查看凭证", "com.gallafen.mall.im.dialog.evidence.EvidenceDialogFragment")

    val cloudGameSubmitBehaviorDialog = PageType("cloud_game_submit_behavior_dialog","云游毁号行为","com.gallafen.mall.im.dialog.cloud.SubmitBehaviorDialogFragment")

    val contractSignDialog = PageType("contract_sign_dialog","签署合同","com.gallafen.mall.im.dialog.contract.SignDialogFragment")

    val transactionGuidelinesDialog = PageType("transaction_guidelines_dialog","交易须知","com.gallafen.mall.im.dialog.transaction.InstructionsDialogFragment")

    val evaluationDialog = PageType("evaluation_dialog","客服评价","com.gallafen.mall.ui.dialog.evaluation.EvaluationDialogFragment")

    val cancelPurchaseDialog = PageType("cancel_purchase_dialog","取消交易","com.gallafen.mall.ui.dialog.purchase.PurchaseDialogFragment")

    val refundReasonDialog = PageType("refund_reason_dialog","退款原因","com.gallafen.mall.ui.dialog.refund.RefundReasonDialogFragment")

    val cloudCancelPurchaseDialog = PageType("cloud_cancel_purchase_dialog","云游取消交易","com.gallafen.mall.ui.dialog.purchase.CloudPurchaseDialogFragment")

    val userInfoListDialog = PageType("user_info_list_dialog","用户列表","com.gallafen.mall.im.dialog.userinfolist.UserInfoListDialogFragment")

    val rolePublishDialog = PageType("role_publish","角色交易弹窗","com.gallafen.mall.ui.dialog.publish.RolePublishDialogFragment")

    val browsingModePage = PageType("browsing_mode","浏览模式","com.gallafen.mall.goodslist3.browsermode.BrowsingModeFragment")


    /**
     * Each function below first copies this field into a local. It then asks InstrumentAPI.support
     * whether the hook handles that function's id string. If it does, surgeon$dispatch receives
     * the arguments, its result is returned or, in registerRouter2, the call simply ends, and the
     * rest of the body never runs.
     */
    @Transient
    private var `$surgeonFlag`: ISurgeon? = null
    /**
     * A url passes only after every check: the substring test, the switch, isUriAllowed, at least
     * two path segments, no force_h5=true, and a known type with the right first segment. It then
     * receives the conversation keys plus every query parameter.
     */
    private fun matchChatUrl(url: String?, params: Bundle): Boolean {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "68179691")) {
            return surgeon!!.`surgeon$dispatch`("68179691", arrayOf<Any?>(url, params)) as Boolean
        }
        var uriStr = url

        if ((uriStr == null || !uriStr.contains("/conversation/")) && (uriStr == null || !uriStr.contains("/tbconversation/fulfillment/"))) {
            return false
        }

        // The switch is checked before any parsing, so turning chatJumpH5Enable on sends every
        // chat link back to the web page.
        if (!isChatJumpEnabled()) return false

        try {
            val uri = Uri.parse(uriStr)
            Logger2.debug("page type chat uri: $uri")

            if (!uri.isUriAllowed()) {
                return false
            }

            val pathSegments = uri.pathSegments
            // The target id is the last segment and the type is the one before it, so fewer than
            // two segments cannot be read.
            if (pathSegments.size < 2) {
                return false
            }

            // 强制走h5时不拦截
            if ("true" == uri.getQueryParameter("force_h5")) {
                return false
            }

            val targetId: String = pathSegments.get(pathSegments.lastIndex) // 最后一段为目标id
            // Trace: /conversation/abc gives segments [conversation, abc]. The size is 2, so
            // bundle_conversation_target_id becomes abc. The same size with another first segment
            // returns false.
            if (pathSegments.size == 2) { // conversation/targetId
                if (pathSegments[0] != "conversation") return false
                params.putString("bundle_conversation_target_id", targetId)
            } else { // conversation|tbconversation/type/id
                // Only the first and the second-to-last segments are checked. For
                // /conversation/user/123?bizId=9 the biz id is 9 and the biz type is sellerShop.
                // For /conversation/g/55 both the biz id and the target are 55, with goodsDetail.
                when (pathSegments[pathSegments.lastIndex - 1]) { // type
                    "user" -> {
                        if (pathSegments[0] != "conversation") return false
                        params.putString("bundle_conversation_biz_id", uri.getQueryParameter("bizId"))
                        params.putString("bundle_conversation_biz_type", "sellerShop")
                    }
                    "g" -> {
                        if (pathSegments[0] != "conversation") return false
                        params.putString("bundle_conversation_biz_id", targetId)
                        params.putString("bundle_conversation_biz_type", "goodsDetail")
                    }
                    "fulfillment" -> {
                        // The || stops at the segment check, so the switch is read only for
                        // tbconversation urls. Trace:
                        // /tbconversation/fulfillment/77?isGroupChat=true sets both ids to 77,
                        // while a missing or false isGroupChat returns false.
                        if (pathSegments[0] != "tbconversation" || !isChatOneConversationJumpEnabled()) return false
                        val isGroupChat = uri.getBooleanQueryParameter("isGroupChat", false)
                        if (!isGroupChat) return false

                        params.putString("bundle_conversation_biz_id", targetId)
                        params.putString("bundle_conversation_target_id", targetId)
                    }
                    else -> return false
                }
            }

            // params ext
            val paramKeySet: Set<String>? = uri.queryParameterNames
            // The query is copied after the fixed keys, so a query key with the same name as one
            // set above replaces that value. Keys such as bizId, force_h5 and isGroupChat are also
            // copied as strings.
            if (paramKeySet != null) {
                for (key in paramKeySet) {
                    params.putString(key, uri.getQueryParameter(key))
                }
            }

            return true
        } catch (e: Exception) {
            Logger2.error(e)
            return false
        }
    }

    /**
     * The hook here receives this and the url, not url and params. The raw string must pass
     * isStringAllowed and contain /goods/favorite/list. The result is then true only while the
     * favoriteJumpH5Enable switch is not enabled.
     */
    private fun shouldInterceptFavorite(url: String?): Boolean {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "-540204351")) {
            return surgeon!!.`surgeon$dispatch`("-540204351", arrayOf<Any?>(this, url)) as Boolean
        }
        if (!url.isStringAllowed()) return false

        if (url == null || !url.contains("/goods/favorite/list")) return false

        return !isSwitchEnabled("favoriteJumpH5Enable")
    }

    /**
     * The path is compared exactly and the query is ignored. /gamesell/index?x=1 matches and
     * writes bizParams {"page":"1","pageSize":"15"}, with both values as strings.
     */
    private fun matchGameSellIndex(url: String?, params: Bundle): Boolean {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "-1819307445")) {
            return surgeon!!.`surgeon$dispatch`("-1819307445", arrayOf<Any?>(url, params)) as Boolean
        }
        try {
            // Uri.parse throws on a null url, so a null url ends in the catch below and the
            // function returns false.
            val uri = Uri.parse(url) ?: return false
            if (!uri.isUriAllowed()) {
                return false
            }
            when (uri.path) {
                "/gamesell/index" -> {
                    val bizParams = JSONObject()
                    bizParams.put("page","1")
                    bizParams.put("pageSize","15")
                    params.putString("bizParams",bizParams.toJSONString())
                    return true
                }
                else -> return false
            }
        } catch (e: Exception) {
            Logger2.warn(e)
        }
        return false
    }

    /**
     * Trace: /gamesell/detail/88 contains the marker, so bizParams becomes {"newGameId":"88"}. A
     * path without the marker returns false.
     */
    private fun matchGameSellDetail(url: String?, params: Bundle): Boolean {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "12231473")) {
            return surgeon!!.`surgeon$dispatch`("12231473", arrayOf<Any?>(url, params)) as Boolean
        }
        try {

            val uri = Uri.parse(url) ?: return false
            if (!uri.isUriAllowed()) {
                return false
            }
            if(uri.path?.contains("/gamesell/detail/") == true){
                val bizParams = JSONObject()
                bizParams.put("newGameId", uri.lastPathSegment)
                params.putString("bizParams",bizParams.toJSONString())
                return true
            }
            return false
        } catch (e: Exception) {
            Logger2.warn(e)
        }
        return false
    }

    /**
     * Only a substring test on the raw url gates this function; isUriAllowed is not called. For
     * /gameZone/42 the segments are [gameZone, 42], giving gameId 42. For /gameZone/ only one
     * segment exists, so get(1) throws and the catch returns false.
     */
    private fun matchGameZone(url: String?, params: Bundle): Boolean {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "371417607")) {
            return surgeon!!.`surgeon$dispatch`("371417607", arrayOf<Any?>(url, params)) as Boolean
        }
        if(url?.contains("/gameZone/") == true){
            try {
                val uri = Uri.parse(url)
                val bizParams = JSONObject()
                bizParams.put("gameId",uri.pathSegments?.get(1))
                params.putString("bizParams",bizParams.toString())
                return true
            } catch (e:Exception){
                Logger2.warn(e)
                return false
            }
        }
        return false
    }

    /**
     * The exact path /usedx/item/reportDetail?goodsId=5 produces
     * {"dataCode":"inspectReport","bizParams":["5"]}. Without goodsId, the list holds a single
     * null.
     */
    private fun matchReportDetail(url: String?, params: Bundle): Boolean {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "838716923")) {
            return surgeon!!.`surgeon$dispatch`("838716923", arrayOf<Any?>(url, params)) as Boolean
        }
        try {

            val uri = Uri.parse(url) ?: return false
            if (!uri.isUriAllowed()) {
                return false
            }
            when(uri.path){
                "/usedx/item/reportDetail" -> {
                    val bizParams = JSONObject()
                    bizParams.put("dataCode","inspectReport")
                    bizParams.put("bizParams",listOf(uri.getQueryParameter("goodsId")))
                    params.putString("bizParams",bizParams.toJSONString())
                    return true
                }
                else -> return false
            }
        } catch (e: Exception) {
            Logger2.warn(e)
            return false
        }
    }

    /**
     * The checks run in order and the first hit wins. After the inbox and jymcode tests, only an
     * allowed uri is mapped by path: empty or "/" gives main, /publish gives seller and /account
     * gives mine. Any other path returns false.
     */
    private fun matchHomeTab(url: String?, params: Bundle): Boolean {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "-2119895062")) {
            return surgeon!!.`surgeon$dispatch`("-2119895062", arrayOf<Any?>(url, params)) as Boolean
        }
        try {
            val uri = Uri.parse(url)
            // The inbox and jymcode checks run before isUriAllowed, so they apply to
            // any url holding those substrings.
            if(url?.contains("/message/inbox") == true){
                params.putString("tab","message")
                return true
            } else if(url?.lowercase()?.contains("jymcode=") == true){
                params.putString("jymcode",uri?.getQueryParameter("jymcode"))
                return true
            } else if(uri.isUriAllowed()){
                when {
                    TextUtils.isEmpty(uri?.path) || uri?.path == "/" -> {
                        params.putString("tab", "main")
                        return true
                    }
                    uri?.path == "/publish" -> {
                        params.putString("tab","seller")
                        return true
                    }
                    uri?.path == "/account" -> {
                        params.putString("tab","mine")
                        return true
                    }
                }
            }
            return false
        } catch (e:Exception){
            Logger2.warn(e)
            return false
        }
    }


    /**
     * Both branches need an allowed uri. Neither writes anything unless its branch is taken.
     */
    private fun matchSupplierSearch(url: String?, params: Bundle): Boolean {

        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "-2036583861")) {
            return surgeon!!.`surgeon$dispatch`("-2036583861", arrayOf<Any?>(url, params)) as Boolean
        }

        try {
            val uri = Uri.parse(url)
            if(!uri.isUriAllowed()) return false
            when(uri?.path){
                "/supplier/search/gameList" -> {
                    // gameList always matches, sets searchType 1 and copies the whole query.
                    params.putInt("searchType", 1)
                    val paramKeySet: Set<String>? = uri.queryParameterNames
                    if (paramKeySet != null) {
                        for (key in paramKeySet) {
                            // 透传参数
                            params.putString(key, uri.getQueryParameter(key))
                        }
                    }
                    return true
                }
                "/supplier/search/game" -> {
                    // /supplier/search/game matches only when pageFrom is sellerPage, which sets
                    // searchType 3. With any other pageFrom the when falls through and the
                    // function returns false.
                    if(uri.getQueryParameter("pageFrom") == "sellerPage"){
                        params.putInt("searchType", 3)
                        val paramKeySet: Set<String>? = uri.queryParameterNames
                        if (paramKeySet != null) {
                            for (key in paramKeySet) {
                                // 透传参数
                                params.putString(key, uri.getQueryParameter(key))
                            }
                        }
                        return true
                    }
                }
            }

        } catch (e:Exception){
            Logger2.warn(e)
        }
        return false
    }

    /**
     * A parse failure is swallowed and leaves uri null, so the type and cid fields become null.
     */
    private fun matchMessageDetail(url: String?, params: Bundle): Boolean {

        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "-399378354")) {
            return surgeon!!.`surgeon$dispatch`("-399378354", arrayOf<Any?>(url, params)) as Boolean
        }
        var uri: Uri? = null

        try {
            uri = Uri.parse(url)
        } catch (e: Exception) {
        }

        // bizParams is written into the bundle before the match is decided, so params are filled
        // even when the function returns false.
        val bizParams = JSONObject()
        bizParams.put("dataCode", "getMessageByCategory")
        bizParams.put("messageCategory", uri?.getQueryParameter("type"))
        bizParams.put("conversationId", uri?.getQueryParameter("cid"))
        bizParams.put("lastGroupDateTime","")
        // pageSize and page go in as numbers, unlike the string paging values in
        // matchGameSellIndex. lastGroupDateTime starts as an empty string.
        bizParams.put("pageSize",15)
        bizParams.put("page",1)
        params.putString("bizParams", bizParams.toJSONString())

        // The result rests only on this substring, so the url needs a query. Trace:
        // .../message/fr/detail?type=2&cid=c1 returns true with messageCategory 2 and
        // conversationId c1.
        return url?.contains("/message/fr/detail?") == true
    }

    /**
     * The path must be exactly /account/userInfo. The params bundle is left untouched.
     */
    private fun matchUserInfo(url: String?, params: Bundle): Boolean {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "-769214671")) {
            return surgeon!!.`surgeon$dispatch`("-769214671", arrayOf<Any?>(url, params)) as Boolean
        }
        try {
           val uri = Uri.parse(url)
            if(!uri.isUriAllowed()) return false
            if(uri?.path == "/account/userInfo"){
                return true
            }
        }catch (e:Exception){
            Logger2.warn(e)
            return false
        }
        return false
    }

     /**
      * After the hook check it logs and calls registerRouter on Diablobase's links extension. The
      * hook receives only this.
      */
     fun registerRouter2() {
         val surgeon = `$surgeonFlag`
         if (InstrumentAPI.support(surgeon, "-952321756")) {
             surgeon!!.`surgeon$dispatch`("-952321756", arrayOf<Any?>(this))
             return
         }

        Logger2.debug("JYMPageRouter init")
        Diablobase.links.registerRouter()
     }

    /**
     * @return 是否支持native聊天页
     */
    private fun isChatJumpEnabled(): Boolean {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "1542812948")) {
            return surgeon!!.`surgeon$dispatch`("1542812948", arrayOf<Any?>(this)) as Boolean
        }
        // Returns true unless the chatJumpH5Enable switch is enabled. matchChatUrl calls it before
        // any parsing.
        return !isSwitchEnabled("chatJumpH5Enable")
    }

    /**
     * Two hook checks can run in turn: this function's own and then the one in
     * shouldInterceptFavorite.
     */
    private fun matchFavorite(url: String?, params: Bundle): Boolean {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "2013199789")) {
            return surgeon!!.`surgeon$dispatch`("2013199789", arrayOf<Any?>(url, params)) as Boolean
        }
        return shouldInterceptFavorite(url)
    }

    /**
     * A plain substring test with no isUriAllowed check and no params. The live channel page
     * therefore opens with only its fixed bundle.
     */
    private fun matchLiveIndex(url: String?, params: Bundle): Boolean {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "819860743")) {
            return surgeon!!.`surgeon$dispatch`("819860743", arrayOf<Any?>(url, params)) as Boolean
        }
        return url?.contains("/live/index") == true
    }

    /**
     * matchChatUrl calls this only in the fulfillment branch, after tbconversation has been
     * confirmed as the first segment.
     */
    private fun isChatOneConversationJumpEnabled(): Boolean {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "1705448480")) {
            return surgeon!!.`surgeon$dispatch`("1705448480", arrayOf<Any?>(this)) as Boolean
        }
        // This switch is read through isSwitchOn, not isSwitchEnabled like the other two.
        // When it is on, fulfillment group chats stay on the web page.
        return !isSwitchOn("chatOneConversationJumpH5Enable");
    }
}
