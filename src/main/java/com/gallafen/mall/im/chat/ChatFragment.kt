/*
 * Runs the chat screen: it waits for the IM SDK login flag in IMInitHelper, then calls observe(),
 * which parses the bundle and subscribes to ChatViewModel. Each conversation-info emission builds
 * a new MessageModuleProxy, adds the ChatListFragment child once, and binds the action bar,
 * message list and send components to that proxy. onForeground and onBackground enter and leave
 * the current proxy's conversation and toggle the message interceptor in step. Bottom-bar taps
 * either request a service evaluation, fire an MTOP call (directly or after a confirm dialog) or
 * navigate to a URL. onNewIntent reads tokens from the new bundle and may start an account rebind
 * request.
 */
package com.gallafen.mall.im.chat

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.LifecycleOwner
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.gallafen.authenticate.api.IAuthenticateCallback
import com.gallafen.authenticate.api.IAuthenticateService
import com.gallafen.base.common.ToastUtils
import com.gallafen.base.uikit.fragment.BaseDataFragment
import com.gallafen.common.mtop.DataRequest
import com.gallafen.common.mtop.DiabloDataResult
import com.gallafen.common.mtop.DiabloMtopAPI
import com.gallafen.common.mtop.MtopCallback
import com.gallafen.common.mtop.MtopServiceFactory
import com.gallafen.common.mtop.launchAndCollect
import com.gallafen.common.stat.BizLogBuilder
import com.gallafen.mall.api.CommonApi
import com.gallafen.mall.im.ResourceIds
import com.gallafen.mall.im.LayoutIds
import com.gallafen.mall.im.bean.BottomBtnBean
import com.gallafen.mall.im.bean.GoodsChatDialogHintEnum
import com.gallafen.mall.im.chat.list.ChatListFragment
import com.gallafen.mall.im.manager.IMInitHelper
import com.gallafen.mall.im.viewmodel.ChatActionBarViewModel
import com.gallafen.mall.im.viewmodel.ChatViewModel
import com.gallafen.mall.im.viewmodel.SendMessageViewModel
import com.gallafen.mall.im.widget.BottomBarPanel
import com.gallafen.mall.login.api.ILoginService
import com.gallafen.mall.login.api.UserLoginHelper
import com.gallafen.mall.message.api.IMessageService
import com.gallafen.mall.ui.dialog.DialogHelper
import com.gallafen.mall.ui.dialog.account_transfer.RebindResultDTO
import com.gallafen.mall.ui.dialog.account_transfer.TriggerTransferParam
import com.gallafen.mall.ui.dialog.evaluation.ESource
import com.gallafen.mall.ui.dialog.evaluation.EvaluationArggDTO
import com.r2.diablo.arch.component.navigation.BundleBuilder
import com.r2.diablo.arch.component.navigation.Navigation
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.arch.componnent.gundamx.core.RegisterFragmentTagKeys
import executor.ThreadUtils
import nav.PageRouter
import request.RequestParams2 as RequestParams
import AppLog.Logger3
import response.ApiResponse

/**
 * 聊天界面
 */
@RegisterFragmentTagKeys("bundle_conversation_target_id", "bundle_conversation_biz_id")
class ChatFragment : BaseDataFragment() {
    /**
     * The three view models are scoped to this fragment, so the child components that receive them
     * share state with this screen for as long as it lives.
     */
    private val viewModel: ChatViewModel by viewModels()
    private val chatActionViewModel: ChatActionBarViewModel by viewModels()
    private val sendMessageViewModel: SendMessageViewModel by viewModels()

    /**
     * Stays null until the first conversation info arrives, so enter and leave calls before that
     * do nothing; it is replaced on every later emission.
     */
    private var mMessageModuleProxy: MessageModuleProxy? = null

    /**
     * Records the view lifecycle owner that localMessage is already observed with, so repeated
     * conversation-info emissions on the same view add no second observer, while a recreated view
     * gets exactly one new one.
     */
    private var localMessageOwner: LifecycleOwner? = null

    var chatListFragment: ChatListFragment? = null

    init {
        enableAnim(false)
    }

    override fun getContentLayout(): Int {
        return LayoutIds.chatFragment
    }

    override fun getBizLogPageName(): String {
        return "chat_detail"
    }

    override fun isParent(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The saved child-fragment state is removed before super.onCreate, so the child manager
        // does not restore an old ChatListFragment; the list is added fresh when conversation info
        // arrives.
        savedInstanceState?.remove("android:support:fragments")
        super.onCreate(savedInstanceState)
    }

    override fun onForeground() {
        super.onForeground()
        // The interceptor is registered under the class name, and onBackground unregisters it
        // under the same key, so the two calls stay paired. An exception from enterConversation is
        // only logged, so the foreground transition still finishes.
        ServiceLocator.getService(IMessageService::class.java).registerShowMessageInterceptor(ChatFragment::class.java.name)
        try {
            mMessageModuleProxy?.enterConversation()
        } catch (e: Exception) {
            Logger3.warn(e)
        }

    }

    override fun onBackground() {
        super.onBackground()
        // This mirrors onForeground: the same key is removed and the conversation is left, and
        // failures are logged instead of thrown.
        ServiceLocator.getService(IMessageService::class.java).unregisterShowMessageInterceptor(ChatFragment::class.java.name)
        try {
            mMessageModuleProxy?.leaveConversation()
        } catch (e: Exception) {
            Logger3.warn(e)
        }

    }

    override fun onInitView(view: View) {
        Logger3.debug("JYM_MSG_IM, ChatFragment, onInitView")
        // Without a login, the pop is posted rather than run inline, so it happens after
        // onInitView returns; the early return means no observers are attached.
        if (!UserLoginHelper.isLogin()) {
            ToastUtils.showToastMessage("登录状态失效，请登录后重试")
            ThreadUtils.post {
                popFragment()
            }
            return
        }
        // The loading state lasts until conversation info calls showContent or loadError switches
        // the screen to the empty state.
        showLoading()
        // 初始化键盘处理助手，传递 Fragment 参数
        requireView().findViewById<SendMessageComponents>(ResourceIds.sendMessageComponents).setupKeyboardHelper(this)
        // 顶部导航
        val topBannerComponents = this.view?.findViewById<ChatTopBannerComponents>(ResourceIds.chatTopBanner)
        // The banner is bound to the view lifecycle, so its observers end with the view rather
        // than with the fragment.
        topBannerComponents?.bindView(viewLifecycleOwner, viewModel)
        // 流程
        this.view?.findViewById<TodoMsgComponents>(ResourceIds.todoMsgComponents)?.bindView(viewLifecycleOwner, chatActionViewModel, this.view?.findViewById<FlowProcessComponents>(ResourceIds.flowProcessComponents))

        requireView().findViewById<TodoMsgComponents>(ResourceIds.todoMsgComponents).onClickJumpListener = object : ChatStatReporter {

            override fun reportStat(
                version: String?,
                outsideNodeName: String?,
                spmC: String?,
                bizLogBuilder: BizLogBuilder
            ) {
                bizLogBuilder.setPageCode(bizLogPageName, spmC, "0").addArg("order_id", mMessageModuleProxy?.conversationInfo?.extension?.get("orderId"))
                    .addArg("order_status", mMessageModuleProxy?.conversationInfo?.extension?.get("orderStatusDesc"))
                    .addArg("performance_nodes", outsideNodeName).addArg("btn_name", "定位").addArg("version_detail", version).commit2()
            }

            override fun setCursor(cursor: Long?) {
                chatListFragment?.jumpToMsgByCursorOrCount(cursor)

            }
        }

        // If the login flag is already true, observe() runs at once; otherwise the screen waits
        // for it. A false value reports final error 10010, and a null value is ignored.
        val loadingState = IMInitHelper.loginStatus
        if (loadingState.value == true) {
            Logger3.debug("JYM_MSG_IM, ChatFragment, onInitView loginStatusLiveData already true")
            observe()
        } else {
            loadingState.observe(viewLifecycleOwner) {
                Logger3.debug("JYM_MSG_IM, ChatFragment, onInitView loginStatusLiveData observe $it")
                if (it == true) {
                    observe()
                } else if (it == false) {
                    viewModel.dispatchFinalError(10010, "10010-imsdk登录失败")
                }
            }
        }

    }

    private fun observe() {
        // The bundle is parsed before any observer is attached, so the view model knows the
        // conversation ids before it emits anything.
        viewModel.parseBundle(bundleWrapper)
        viewModel.loadError.observe(viewLifecycleOwner) {
            showEmpty(it, "", 0)
        }
        viewModel.liveRoleString.observe(viewLifecycleOwner) {
            view?.findViewById<ChatActionBarComponents>(ResourceIds.chatActionBar)?.setRoleString(it)
        }
        // Each popup string opens the transaction guidelines dialog with the current target id,
        // and DialogClosedListener receives its result.
        viewModel.imPopupMessageString.observe(viewLifecycleOwner) {
            PageRouter.getTransactionGuidelinesDialogPage().toAction(
                BundleBuilder().putString("targetId", viewModel.conversationInfoLiveData.value?.conversationIdentity?.targetId)
                    .putString("popupContent", it).create()
            ).setResultListener(DialogClosedListener(this@ChatFragment)).also {
                Navigation.jumpTo(it)
            }
        }
        // Every emission replaces both the list and the selection listener. Branches are checked
        // in order: the "服务评价" button name wins over any action, then "MTOP_HANDLE", then
        // "SENCOND_CONFIRM_MTOP", and anything else navigates to jumpUrl.
        viewModel.bottomBarList.observe(viewLifecycleOwner) {
            requireView().findViewById<BottomBarPanel>(ResourceIds.bottomBarPanel).setBottomBarList(it)
            requireView().findViewById<BottomBarPanel>(ResourceIds.bottomBarPanel).setOnBottomBarSelectedListener {
                if ("服务评价" == it?.buttonName) {
                    val extension = viewModel.conversationInfoLiveData.value?.extension
                    activity?.let { a ->
                        a.launchAndCollect({ requestEvaluation(extension) }) {
                            onSuccess(EvaluationDtoHandler(this@ChatFragment, extension))
                            onFailure(EvaluationErrorHandler)
                        }
                    }
                } else if ("MTOP_HANDLE" == it?.action) {
                    // The API name comes from the button's request field and the business
                    // parameters from bizParameter, sent as a POST at version "1.0"; the result is
                    // only logged.
                    DiabloMtopAPI.requestWithParams(
                        viewLifecycleOwner, JSONObject().apply {
                            this["api"] = it?.request
                            this["v"] = "1.0"
                            this["usePost"] = "true"
                            this["bizParams"] = it?.bizParameter
                        }, MtopButtonCallback()
                    )
                } else if ("SENCOND_CONFIRM_MTOP" == it?.action) {
                    handleSecondConfirmMtop(it)
                } else {
                    Navigation.jumpTo(it?.jumpUrl, null)
                }
            }
        }
        // If no user has ignoreReadStatus true, which includes an empty or null list, the local
        // key is removed. Otherwise it stores the uids of active users whose flag is not true. For
        // example, with A (active, ignore true), B (active, ignore false) and C (inactive), only
        // [B] is stored.
        viewModel.dialogUserInfoList.observe(viewLifecycleOwner) { userList ->
            if (userList.orEmpty().none { it.ignoreReadStatus == true }) {
                viewModel.conversationInfoLiveData.value?.localData?.remove("unIgnoreReadUserInfoList")
            } else {
                viewModel.conversationInfoLiveData.value?.localData?.put("unIgnoreReadUserInfoList", userList.orEmpty().filter {
                    it.isActive ?: false
                }.filter {
                    it.ignoreReadStatus != true
                }.mapNotNull {
                    it.uid
                })
            }
        }
        viewModel.conversationInfoLiveData.observe(viewLifecycleOwner) { info ->
            Logger3.debug("conversationInfo observe")
            showContent()
            viewModel.checkReceiverInBlackList(info.conversationIdentity?.targetId)

            // A new proxy is built for each info, and the field is updated so later onForeground
            // and onBackground calls act on the latest conversation.
            val proxy = MessageModuleProxy(info)
            mMessageModuleProxy = proxy
            // The child fragment is added only once; commitAllowingStateLoss lets the add go
            // through even if the emission arrives after the state has been saved.
            if (chatListFragment == null) {
                chatListFragment = environment.loadFragment(ChatListFragment::class.java.name) as? ChatListFragment
                val fragmentManager = childFragmentManager
                val transaction = fragmentManager.beginTransaction()
                transaction.add(ResourceIds.chatListContainer, chatListFragment!!, chatListFragment!!.javaClass.canonicalName)
                transaction.commitAllowingStateLoss()
            }
            // The list is rebound on every emission, so it always works with the same proxy held
            // in mMessageModuleProxy.
            chatListFragment?.bindData(info, proxy)

            // The conversation is entered only if the screen is in the foreground now; otherwise
            // onForeground enters it later through the stored proxy.
            if (isForeground) {
                proxy.enterConversation()
            }
            view?.findViewById<ChatActionBarComponents>(ResourceIds.chatActionBar)?.bindViewModel(this, proxy, chatActionViewModel)
            view?.findViewById<SendMessageComponents>(ResourceIds.sendMessageComponents)?.visibility = View.VISIBLE
            view?.findViewById<SendMessageComponents>(ResourceIds.sendMessageComponents)?.bindConversation(info)
            // The business id is read from the fragment bundle each time, and the current proxy is
            // handed over so sending targets this conversation.
            sendMessageViewModel.initSendMessage(bundleWrapper.getString("bundle_conversation_biz_id"), proxy, this@ChatFragment)
            view?.findViewById<SendMessageComponents>(ResourceIds.sendMessageComponents)?.bindViewModels(viewModel, sendMessageViewModel)
            // The reference comparison is on identity, so a new view lifecycle always passes this
            // check, even though the old owner's observer has already been removed.
            if (localMessageOwner !== viewLifecycleOwner) {
                localMessageOwner = viewLifecycleOwner
                sendMessageViewModel.localMessage.observe(viewLifecycleOwner, LocalMessageSender(this@ChatFragment))
            }
            view?.findViewById<SendMessageComponents>(ResourceIds.sendMessageComponents)?.setKeyboardVisibleChangedListener(KeyboardListener(this@ChatFragment))
        }
        viewModel.replyMessageInfo.observe(viewLifecycleOwner) { messageInfo ->
            messageInfo?.let { view?.findViewById<SendMessageComponents>(ResourceIds.sendMessageComponents)?.bindMessage(it) }
        }
        viewModel.atUserMessage.observe(viewLifecycleOwner) { view?.findViewById<SendMessageComponents>(ResourceIds.sendMessageComponents)?.atUser(it) }
        // The send component is updated first, then the status code (0 when the status is null) is
        // mapped to a hint. A real-name hint starts authentication with the login token, a
        // real-person hint starts native face verification, and any other value is only logged.
        viewModel.sendMessageStatus.observe(viewLifecycleOwner) { status ->
            val token: String? = ServiceLocator.getService(ILoginService::class.java)?.token
            view?.findViewById<SendMessageComponents>(ResourceIds.sendMessageComponents)?.updateSendStatus(status)

            when (GoodsChatDialogHintEnum.valueOf(status?.code ?: 0)) {
                GoodsChatDialogHintEnum.TAOBAO_NOT_REALNAME -> {
                    this.activity?.let { a -> ServiceLocator.getService(IAuthenticateService::class.java)?.startAuthenticate(a, authenticateToken = token.orEmpty(), callback = RealNameAuthCallback(this)) }
                }

                GoodsChatDialogHintEnum.USER_NOT_REAL_PEOPLE -> {
                    this.activity?.let { a -> ServiceLocator.getService(IAuthenticateService::class.java)?.startRPByNative(a, sid = token.orEmpty(), callback = FaceAuthCallback(this)) }
                }

                else -> Logger3.debug("不需要实人/实名 status= " + status?.code)
            }
        }
        // The bottom bar is shown only when silence info exists and isSilence is not true; a null
        // info hides it, just as silence does.
        viewModel.groupMemberSilenceInfoDTO.observe(viewLifecycleOwner) { r ->
            view?.findViewById<SendMessageComponents>(ResourceIds.sendMessageComponents)?.updateSilenceState(r)
            if (r != null && r.isSilence != true) {
                view?.findViewById<BottomBarPanel>(ResourceIds.bottomBarPanel)?.visibility = View.VISIBLE
            } else {
                view?.findViewById<BottomBarPanel>(ResourceIds.bottomBarPanel)?.visibility = View.GONE
            }
        }
        // Each emission overwrites the text and shows the view, and a tap on it hides the view
        // again until the next emission.
        viewModel.showTextViewInScreen.observe(viewLifecycleOwner) {
            requireView().findViewById<TextView>(ResourceIds.screenTextView).apply {
                text = it
                visibility = View.VISIBLE
                setOnClickListener {
                    requireView().findViewById<TextView>(ResourceIds.screenTextView).visibility = View.GONE
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Only known keys are read. Both "opBuyToken" and "code" write channelAuthToken, so when both
     * are present the surviving value depends on the bundle's key order.
     */
    override fun onNewIntent(intent: Bundle?) {
        super.onNewIntent(intent)
        val triggerTransferRequest = TriggerTransferParam()
        var orderId: String? = null
        intent?.keySet()?.map {
            when (it) {
                "orderId" -> orderId = intent.getString(it)
                "opBuyToken" -> triggerTransferRequest.channelAuthToken = intent.getString(it)
                "buyToken" -> triggerTransferRequest.jymToken = intent.getString(it)
                "code" -> triggerTransferRequest.channelAuthToken = intent.getString(it)
                "isGroupChat" -> {
                    Logger3.debug("ChatViewModel parseBundle, isGroupChat: ${intent.getBoolean(it)}")
                }
            }
        }
        // Both tokens are required; orderId may still be null and the rebind goes ahead without
        // it.
        if (null == triggerTransferRequest.channelAuthToken || null == triggerTransferRequest.jymToken) {
            Logger3.error("opBuyToken or buyToken is missing, cannot trigger rebind")
            return
        }
        // 处理拉回时，触发im账号转移请求
        activity?.let { a ->
            a.launchAndCollect({ requestRebind(orderId, triggerTransferRequest) }) {
                onSuccess(RebindSuccessHandler)
                onFailure(RebindFailureHandler)
            }
        }
    }

    /**
     * This sends the order id, the fixed scene CHANNEL_TRANSFER, and the whole
     * TriggerTransferParam serialized as JSON in rebindParam.
     */
    private suspend fun requestRebind(orderId: String?, request: TriggerTransferParam): ApiResponse<DiabloDataResult<RebindResultDTO>> {
        val bizApi = MtopServiceFactory.getInstance().create(CommonApi::class.java)
        return bizApi.triggerRebind(
            RequestParams.createBuilder().putString("orderId", orderId)
                .putString("rebindScene", "CHANNEL_TRANSFER").putString("rebindParam", JSON.toJSONString(request)).build()
        )
    }

    /**
     * The success toast appears only when rebindSuccess is true; a null result or a false flag
     * shows nothing.
     */
    private object RebindSuccessHandler : (RebindResultDTO?) -> Unit {
        override fun invoke(result: RebindResultDTO?) {
            if (result?.rebindSuccess == true) {
                ToastUtils.showToastMessage("提交并转移成功")
            }
        }
    }

    /**
     * The failure toast appends the raw code and message, which show as "null" when they are
     * absent.
     */
    private object RebindFailureHandler : (String?, String?) -> Unit {
        override fun invoke(code: String?, msg: String?) {
            ToastUtils.showToastMessage("提交并转移失败, 请稍后再试$code,$msg")
        }
    }

    /**
     * 实名认证回调
     */
    private class RealNameAuthCallback(private val fragment: ChatFragment) : IAuthenticateCallback {
        /**
         * Only the exact code "SUCCESS" counts as success; it asks the view model to recheck send
         * permission for the cid from the bundle. Any other code, including null, shows the
         * failure toast.
         */
        override fun onFinish(code: String?, msg: String?, data: String?) {
            if ("SUCCESS" == code) {
                fragment.viewModel.canSendMessage(fragment.viewModel.getCidFormBundle(fragment.bundleWrapper))
                ToastUtils.showToastText("实名认证成功")
            } else {
                ToastUtils.showToastText("实名认证失败")
            }
        }
    }

    /**
     * 实人认证回调
     */
    private class FaceAuthCallback(private val fragment: ChatFragment) : IAuthenticateCallback {
        /**
         * This follows the same rule as the real-name callback: "SUCCESS" rechecks send permission
         * for the bundle's cid, and anything else reports failure.
         */
        override fun onFinish(code: String?, msg: String?, data: String?) {
            if ("SUCCESS" == code) {
                fragment.viewModel.canSendMessage(fragment.viewModel.getCidFormBundle(fragment.bundleWrapper))
                ToastUtils.showToastText("实人认证成功")
            } else {
                ToastUtils.showToastText("实人认证失败")
            }
        }
    }

    /**
     * Both outcomes are only logged; the screen is not updated.
     */
    private class MtopButtonCallback : MtopCallback<String> {
        override fun onSuccess(request: DataRequest, data: String) {
            Logger3.debug("ButtonEventInfo DiabloMtop onSuccess $request result=$data")
        }

        override fun onFailure(request: DataRequest, errorCode: String?, errorMessage: String?) {
            Logger3.warn("ButtonEventInfo DiabloMtop onFailure $request $errorCode, $errorMessage")
        }
    }

    private class SecondConfirmMtopCallback : MtopCallback<String> {
        override fun onSuccess(request: DataRequest, data: String) {
            Logger3.debug("ChatFragment SecondConfirmMtop onSuccess $request result=$data")
        }

        override fun onFailure(request: DataRequest, errorCode: String?, errorMessage: String?) {
            Logger3.warn("ChatFragment SecondConfirmMtop onFailure $request $errorCode, $errorMessage")
        }
    }

    /**
     * The confirm dialog is built from extInfo: DIALOG_TITLE defaults to "提示", DIALOG_CONTENT
     * defaults to empty, and DIALOG_ACTIONS picks the buttons. A missing btn, a missing extInfo or
     * an empty actions array skips the dialog without any request.
     */
    private fun handleSecondConfirmMtop(btn: BottomBtnBean?) {
        btn ?: return
        val extInfo = btn.extInfo

        if (extInfo == null) {
            Logger3.warn("ChatFragment handleSecondConfirmMtop: extInfo is null, skip")
            return
        }

        val title = extInfo.getString("DIALOG_TITLE") ?: "提示"
        val content = extInfo.getString("DIALOG_CONTENT") ?: ""
        val actions = extInfo.getJSONArray("DIALOG_ACTIONS")

        // 边界情况：DIALOG_ACTIONS 为空则跳过二次确认
        if (actions.isNullOrEmpty()) {
            Logger3.warn("ChatFragment handleSecondConfirmMtop: DIALOG_ACTIONS is null or empty")
            return
        }

        // For each colorType the last matching action wins, and other types and null entries are
        // skipped. For example, [{plain,"取消"},{primary,"确认",needRequest:true}] gives a negative
        // "取消" button and a positive "确认" button.
        var plainAction: com.alibaba.fastjson.JSONObject? = null
        var primaryAction: com.alibaba.fastjson.JSONObject? = null
        for (i in 0 until actions.size) {
            val action = actions.getJSONObject(i)
            if (action == null) continue
            when (action.getString("colorType")) {
                "plain" -> plainAction = action
                "primary" -> primaryAction = action
            }
        }

        DialogHelper.createConfirmDialog(
            this@ChatFragment.requireContext(),
            title,
            content,
            primaryAction?.getString("text"),
            plainAction?.getString("text"),
            DialogInterface.OnClickListener { dialog, which ->
                dialog.dismiss()
                // The negative button maps to the plain action and the positive button to the
                // primary action. getBooleanValue gives false when needRequest is missing, so only
                // an explicit true sends the request.
                val needRequest = when (which) {
                    DialogInterface.BUTTON_NEGATIVE -> plainAction?.getBooleanValue("needRequest") == true
                    DialogInterface.BUTTON_POSITIVE -> primaryAction?.getBooleanValue("needRequest") == true
                    else -> false
                }
                if (needRequest) {
                    sendSecondConfirmMtop(btn)
                }
            },
            false
        ).show()
    }

    /**
     * The request has the same shape as the MTOP_HANDLE branch but its own logging callback.
     */
    private fun sendSecondConfirmMtop(bottomBanner: BottomBtnBean) {
        DiabloMtopAPI.requestWithParams(
            viewLifecycleOwner, JSONObject().apply {
                this["api"] = bottomBanner.request
                this["v"] = "1.0"
                this["usePost"] = "true"
                this["bizParams"] = bottomBanner.bizParameter
            }, SecondConfirmMtopCallback()
        )

    }

    /**
     * This sends the IM source code, the order id as bizId and automatic scene judgment, plus an
     * extInfo JSON with imScene, imSource and the fixed clickFrom "service_evaluation_btn".
     */
    private suspend fun requestEvaluation(extension: Map<String, String?>?): ApiResponse<DiabloDataResult<EvaluationArggDTO>> {
        val bizApi = MtopServiceFactory.getInstance().create(CommonApi::class.java)
        return bizApi.getEvaluation(
            RequestParams.createBuilder().put("source", ESource.IM.code)
                .putString("bizId", extension?.get("orderId"))
                .putBoolean("autoJudgeScene", true)
                .putString("extInfo", JSON.toJSONString(HashMap<String, String?>().apply {
                    this["imScene"] = extension?.get("scene")
                    this["imSource"] = extension?.get("source")
                    this["clickFrom"] = "service_evaluation_btn"
                }))
                .build()
        )
    }

    /**
     * When the server message is null, a generic retry text is shown instead.
     */
    private object EvaluationErrorHandler : (String?, String?) -> Unit {
        override fun invoke(code: String?, msg: String?) {
            ToastUtils.showToastMessage(msg ?: "系统异常，请稍后再试")
        }
    }

    /**
     * A non-empty errorMsg is shown in a one-button confirm dialog. Otherwise, including when the
     * DTO is null, the evaluation dialog page opens with the scene, source, click origin and order
     * id from the captured extension.
     */
    private class EvaluationDtoHandler(private val fragment: ChatFragment, private val extension: Map<String, String?>?) : (EvaluationArggDTO?) -> Unit {
        override fun invoke(d: EvaluationArggDTO?) {
            if (d?.errorMsg.isNullOrEmpty().not()) {
                DialogHelper.createConfirmDialog(fragment.requireContext(), null, d?.errorMsg, "确定", null).show()
            } else {
                PageRouter.getEvaluationDialogPage().toAction(
                    BundleBuilder().putString("imScene", extension?.get("scene")).putString("imSource", extension?.get("source"))
                        .putString("clickFrom", "service_evaluation_btn").putString("bizId", extension?.get("orderId")).create()
                ).also { Navigation.jumpTo(it) }
            }
        }
    }
}
