/*
 * A chat input bar built as a FrameLayout: it inflates its own layout, wires the picture, emoji,
 * goods and send buttons, and listens to its own text field. Three pieces of state drive it.
 * isGroupDialog comes from bindConversation and chooses between the emoji and goods buttons and
 * whether typing @ opens the member picker. sendMessageViewModel comes from bindViewModels and
 * receives every send. keyboardHelper comes from setupKeyboardHelper and must be set before the
 * view is attached, because initObservers reads its LiveData there. bindConversation hides the
 * bar, and only updateSilenceState or updateSendStatus make it visible again and enable the
 * inputs.
 */
package com.gallafen.mall.im.chat

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.Selection
import android.text.Spannable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.Fragment
import com.gallafen.base.common.ToastUtils
import com.gallafen.base.uikit.widget.ButtonView
import com.gallafen.gcmall.imsdk.common.entity.conversation.ConversationInfo
import com.gallafen.gcmall.imsdk.common.entity.message.MessageInfo
import com.gallafen.mall.im.LayoutIds
import com.gallafen.mall.im.ResourceIds
import com.gallafen.mall.im.bean.GoodsChatDialogHintEnum
import com.gallafen.mall.im.bean.GroupMemberSilenceInfoDTO
import com.gallafen.mall.im.bean.SendMessageStatusDTO
import com.gallafen.mall.im.bean.UserInfoDTO
import com.gallafen.mall.im.bean.event.OnChatListClickEvent
import com.gallafen.mall.im.viewmodel.ChatViewModel
import com.gallafen.mall.im.viewmodel.SendMessageViewModel
import com.gallafen.mall.im.widget.EmojiPanel
import com.gallafen.mall.im.widget.ImInputEditText
import com.gallafen.mall.im.widget.KeyboardLayout
import com.gallafen.mall.login.api.UserLoginHelper
import com.gallafen.mall.usercenter.api.IUserCenterService
import com.gallafen.mall.usercenter.api.LoadUserCallback
import com.gallafen.mall.usercenter.api.model.IMUserInfo
import com.gallafen.mall.utils.findLifecycleOwner
import com.gallafen.mall.utils.findLifecycleScope
import com.gallafen.mall.utils.keyboard.KeyboardHelper
import com.gallafen.picture.api.IPictureService
import com.r2.diablo.arch.component.navigation.BundleBuilder
import com.r2.diablo.arch.component.navigation.Navigation
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.arch.componnent.gundamx.core.IResultListener
import com.r2.diablo.base.eventbus.DiablobaseEventBus
import com.r2.diablo.base.localstorage.DiablobaseLocalStorage
import app.mention.MentionSpan
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import nav.PageRouter
import app.navigation.NavigationPageTypes
import callback2.ProgressCallback

/**
 * The component is its own TextWatcher: init registers it on messageEdit, so afterTextChanged
 * keeps the send button in step with the text and onTextChanged watches for a typed @.
 */
class SendMessageComponents @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr),
    TextWatcher {


    private var chatViewModel: ChatViewModel? = null
    /**
     * Stays null until bindViewModels runs; every send path calls it with ?., so taps before
     * binding send nothing.
     */
    private var sendMessageViewModel: SendMessageViewModel? = null

    /** The send view model, for the page pickers' result listeners. */
    internal val viewModel: SendMessageViewModel? get() = sendMessageViewModel

    // 键盘帮助类，封装键盘显示、高度更新等逻辑
    private var keyboardHelper: KeyboardHelper? = null

    // 群组对话
    private var isGroupDialog: Boolean = false


    // 键盘可见性变化监听器，供调用方实现
    private var keyboardVisibleListener: KeyboardHelper.KeyboardVisibilityListener? = null

    init {
        // Inflates into this FrameLayout, so every later findViewById searches the bar's own
        // children.
        LayoutInflater.from(context).inflate(LayoutIds.chatInputLayout, this)


        findViewById<AppCompatImageView>(ResourceIds.pictureButton)?.also {
            it.setOnClickListener { view ->
                onPictureClicked(context, this, view)
            }
        }

        findViewById<ImInputEditText>(ResourceIds.messageEdit)?.also {
            it.addTextChangedListener(this)
            it.setOnClickListener { view ->
                onMessageEditClicked(this, view)
            }
        }

        findViewById<AppCompatImageView>(ResourceIds.emojiButton)?.also {
            it.setOnClickListener { view ->
                onEmojiToggleClicked(this, view)
            }
        }

        // A null emoji is ignored. Any other emoji is sent at once as its own message rather than
        // inserted into the text field.
        findViewById<EmojiPanel>(ResourceIds.emojiPanel)?.setOnEmojiSelectedListener { content ->
            if (content == null){
                return@setOnEmojiSelectedListener
            }
            sendMessageViewModel?.sendEmojiMessage(content)
        }

        findViewById<ButtonView>(ResourceIds.sendButton)?.also {
            it.setOnClickListener { view ->
                onSendClicked(this, view)
            }
        }

        findViewById<AppCompatImageView>(ResourceIds.goodsButton)?.also {
            it.setOnClickListener { view ->
                onGoodsClicked(this, view)
            }
        }

        // 默认禁用编辑框和图片按钮
        findViewById<ImInputEditText>(ResourceIds.messageEdit).isEnabled = false
        // The send button is enabled only when the text minus trailing whitespace is non-empty:
        // "hi  " gives length 2 and enables it, "   " gives 0 and disables it. The same expression
        // appears in afterTextChanged and both status updates.
        findViewById<ButtonView>(ResourceIds.sendButton).isEnabled =
            findViewById<ImInputEditText>(ResourceIds.messageEdit).text?.trimEnd()?.length ?: 0 > 0
        findViewById<AppCompatImageView>(ResourceIds.pictureButton).isEnabled = false


    }

    /**
     * A tap on the message list deselects the emoji button, closes the panel and hides the
     * keyboard if it is showing, so the input area collapses.
     */
    private fun onChatListClicked(
        sendMessageComponents: SendMessageComponents,
        onChatListClickEvent: OnChatListClickEvent?
    ) {
        sendMessageComponents.findViewById<AppCompatImageView>(ResourceIds.emojiButton).isSelected = false
        sendMessageComponents.findViewById<KeyboardLayout>(ResourceIds.keyboardLayout).close()
        if (keyboardHelper?.isKeyboardVisible == true) {
            keyboardHelper?.toggleSoftInput(findViewById(ResourceIds.messageEdit))
        }
    }

    /**
     * 支持光标位置的富文本插入方法
     */
    private fun insertSpannableAtCursor(
        editable: Editable?,
        spannableString: Spannable
    ) {
        // Start and end can arrive reversed when a selection was dragged backwards, so the smaller
        // one is used. The span goes in at that point and selected text is not replaced: a
        // selection from 5 back to 2 inserts at 2 and keeps the selected characters.
        var start = Selection.getSelectionStart(editable)

        val end = Selection.getSelectionEnd(editable)

        // 确保start不大于end
        if (end < start) {
            start = end
        }

        // 直接在光标位置插入富文本
        editable?.insert(start, spannableString)
    }


    /**
     * Tapping the field only deselects the emoji button. The panel is left to the keyboard
     * observers, and the IME is requested only when it is hidden, so a second tap does not toggle
     * it away.
     */
    private fun onMessageEditClicked(sendMessageComponents: SendMessageComponents, view: View) {

        if (sendMessageComponents.findViewById<AppCompatImageView>(ResourceIds.emojiButton).isSelected) {
            sendMessageComponents.findViewById<AppCompatImageView>(ResourceIds.emojiButton).isSelected = false
        }
        // 键盘未显示时弹出键盘
        if (keyboardHelper?.isKeyboardVisible == true) return
        keyboardHelper?.showIme(findViewById(ResourceIds.messageEdit))
    }

    /**
     * 打开@成员选择页面
     */
    private fun openAtMemberPicker() {
        val userInfoListDialogPage = PageRouter.getUserInfoListDialogPage()
        val builder = BundleBuilder()
        // The conversation's bizId is passed to the picker page as "targetId", along with a dialog
        // title.
        val create = builder.putString("targetId", sendMessageViewModel?.bizId)
            .putString("dialogTitle", "选择要@的人")
            ?.create()
        val action = userInfoListDialogPage
            .toAction(create)
        Navigation.jumpTo(
            action
                .setResultListener(object : IResultListener() {
                    override fun onResult(result: Bundle?) {
                        // The page returns the chosen member as a Serializable under "onResult".
                        // Anything that is not a UserInfoDTO, including a cancelled pick, inserts
                        // nothing.
                        val serializable = result?.getSerializable("onResult")

                        // 尝试直接转换为 UserInfoDTO
                        val userInfoDTO = if (serializable is UserInfoDTO) {
                            serializable
                        } else {
                            null
                        }

                        userInfoDTO?.let {
                            // 插入@成员富文本到输入框
                            insertAtContent(it)
                        }

                        // Focus comes back to the field whether or not a member was chosen,
                        // because onTextChanged cleared it before the picker opened.
                        findViewById<ImInputEditText>(ResourceIds.messageEdit)?.requestFocus()
                    }

                    private fun insertAtContent(it: UserInfoDTO) {
                        val editText = findViewById<ImInputEditText>(ResourceIds.messageEdit)
                        editText?.let { editText ->
                            val selectionStart = editText.selectionStart
                            // 检查光标前是否有字符
                            val shouldDelete = selectionStart > 0
                            // 删除光标前输入的@字符
                            if (shouldDelete) {
                                // Removes the character just before the cursor, which is the @
                                // that opened the picker. For "hi @" with the cursor at 4, index 3
                                // is deleted and the mention span is then inserted at 3.
                                editText.text?.delete(selectionStart - 1, selectionStart)
                            }

                            // 创建 @成员的MentionSpan
                            val userInfo = MentionSpan(it)
                            // 构建@成员富文本
                            val spannableString = userInfo.buildText()
                            // 在光标位置插入富文本
                            insertSpannableAtCursor(editText.text, spannableString)
                        }
                    }
                })
        )
    }

    /**
     * 处理图片选择
     */
    private fun onPictureClicked(context: Context, sendMessageComponents: SendMessageComponents, view: View?) {
        // If no picture service is registered, the call is skipped and nothing happens. The
        // selected images are handed to ImageSelectListener together with this component and the
        // context.
        var pictureService = ServiceLocator.getService(IPictureService::class.java)
        pictureService?.selectPhotos(
            context, 9, 10 * 1024 * 1024,
            ImageSelectListener(sendMessageComponents, context)
        )
    }



    private fun onEmojiToggleClicked(sendMessageComponents: SendMessageComponents, view: View) {
        // The button's selected state records whether the emoji panel is meant to be open, and the
        // keyboard observers in initObservers read it.
        val willSelect = view.isSelected.not()
        view.isSelected = willSelect
        if (willSelect) {
            // 显示表情面板
            keyboardHelper?.keyboardHeight?.let {
                val keyboardLayout = sendMessageComponents.findViewById<KeyboardLayout>(ResourceIds.keyboardLayout)
                keyboardLayout.open(it)
            }

            // The soft keyboard is hidden after the panel opens, so the panel takes the keyboard's
            // place instead of stacking with it.
            if (keyboardHelper?.isKeyboardVisible == true) {
                // 隐藏键盘
                keyboardHelper?.toggleSoftInput(findViewById(ResourceIds.messageEdit))
            }

        } else {

            // Deselecting brings the keyboard back. The panel is not closed here; the visibility
            // observer handles it.
            keyboardHelper?.showIme(findViewById(ResourceIds.messageEdit))
        }
    }

    private fun onSendClicked(sendMessageComponents: SendMessageComponents, view: View) {
        val messageEdit = sendMessageComponents.findViewById<ImInputEditText>(ResourceIds.messageEdit)
        val editable = messageEdit?.text
        editable?.let {
            // Only trailing newlines are stripped for the emptiness check. "\n\n" is rejected with
            // a toast, but the untrimmed editable is what gets sent.
            val trimmedInput = editable.trimEnd('\n')

            if (TextUtils.isEmpty(trimmedInput.toString())) {
                ToastUtils.showToastMessage("不能发送空消息")
                return
            }

            // 引用消息栏显示时发送回复消息
            if (sendMessageComponents.findViewById<ContentRefComponents>(ResourceIds.contentRef).visibility == VISIBLE) {
                sendMessageViewModel?.sendReplyMessage(
                    editable, sendMessageComponents.findViewById<ContentRefComponents>(ResourceIds.contentRef).referenceMid,
                    SendMessageCallback(sendMessageComponents)
                )
            } else {
                sendMessageViewModel?.sendTextMessage(editable)
            }
            val messageEdit = sendMessageComponents.findViewById<ImInputEditText>(ResourceIds.messageEdit)
            // The field is cleared as soon as the send call returns, without waiting for the
            // send's result.
            messageEdit?.text?.clear()

        }
    }

    private fun onGoodsClicked(
        sendMessageComponents: SendMessageComponents,
        view: View
    ) {
        // Records a tap on the goods button with the flag false before the browser page opens.
        sendMessageViewModel?.statSendGoodsBtn(false)
        val browserPage = NavigationPageTypes.getBrowserPage()
        val bundle = Bundle()
        // The browser page loads the goods-list URL from the view model. Its result is delivered
        // to GoodsSelectListener.
        bundle.putString("url", sendMessageViewModel?.createGoodsListUrl())

        Navigation.jumpTo(browserPage.toAction(
            bundle
        ).setResultListener(GoodsSelectListener(sendMessageComponents)))
    }


    private fun initObservers() {
        // Without a lifecycle owner nothing is observed. Each keyboardHelper LiveData is also
        // skipped while keyboardHelper is null.
        val owner = findLifecycleOwner()
        owner?.let {
            keyboardHelper?.keyboardVisibleLiveData?.observe(owner) {
                // If the keyboard shows, or hides while the emoji panel is selected, the panel
                // stays as it is. Only a keyboard hide with the emoji button deselected closes the
                // panel. In every case the outside listener hears about it only while the text
                // field has focus.
                if (it || findViewById<AppCompatImageView>(ResourceIds.emojiButton).isSelected) {
                    if (findViewById<ImInputEditText>(ResourceIds.messageEdit).isFocused) {
                        keyboardVisibleListener?.onVisibilityChanged(it)
                    }
                } else {
                    findViewById<KeyboardLayout>(ResourceIds.keyboardLayout).close()
                    if (findViewById<ImInputEditText>(ResourceIds.messageEdit).isFocused) {
                        keyboardVisibleListener?.onVisibilityChanged(it)
                    }
                }
            }

            keyboardHelper?.keyboardHeightLiveData?.observe(owner) {
                // A height of 0 is not stored, so a later emoji open does not size the panel to
                // nothing.
                if (it == 0){
                    return@observe
                }else{
                    // 表情面板未选中时，按键盘高度更新面板高度
                    if (findViewById<AppCompatImageView>(ResourceIds.emojiButton).isSelected) {
                        return@observe
                    }
                    val emojiPanel =
                        findViewById<KeyboardLayout>(ResourceIds.keyboardLayout)
                    emojiPanel.updateHeight(it.toFloat())

                }
            }
            val observable =
                DiablobaseEventBus.getInstance().getLiveDataObservable(OnChatListClickEvent::class.java)
            // Taps on the chat list arrive as an OnChatListClickEvent on the event bus and
            // collapse the input area.
            observable.observe(owner) {
                onChatListClicked(this, it)
            }
        }
    }


    /**
     * Shows the message in the quote bar and then inserts an @ mention of its sender, making a
     * reply.
     */
    fun bindMessage(messageInfo: MessageInfo) {
        val contentRefComponents = findViewById<ContentRefComponents>(ResourceIds.contentRef)
        contentRefComponents.bindView(messageInfo)
        atUser(messageInfo)
    }

    fun updateSilenceState(groupMemberSilenceInfoDTO: GroupMemberSilenceInfoDTO?) {
        // A null state hides the whole bar.
        if (groupMemberSilenceInfoDTO == null) {
            this.visibility = GONE
            return
        }

        this.visibility = VISIBLE
        // 恢复正常输入状态
        if (groupMemberSilenceInfoDTO.isSilence == false) {
            findViewById<ImInputEditText>(ResourceIds.messageEdit).isEnabled = true
            findViewById<ButtonView>(ResourceIds.sendButton).isEnabled =
                findViewById<ImInputEditText>(ResourceIds.messageEdit).text?.trimEnd()?.length ?: 0 > 0
            findViewById<AppCompatImageView>(ResourceIds.pictureButton).isEnabled = true
            findViewById<Group>(ResourceIds.inputGroup).visibility = VISIBLE
            // Group chats get the emoji button and no goods button; one-to-one chats get the
            // reverse.
            if (isGroupDialog) {
                findViewById<AppCompatImageView>(ResourceIds.goodsButton).visibility = GONE
                findViewById<AppCompatImageView>(ResourceIds.emojiButton).visibility = VISIBLE
            } else {
                findViewById<AppCompatImageView>(ResourceIds.goodsButton).visibility = VISIBLE
                findViewById<AppCompatImageView>(ResourceIds.emojiButton).visibility = GONE
            }

            findViewById<TextView>(ResourceIds.hintText).visibility = GONE
        } else {
            // When muted, the input group and both buttons are hidden and the hint text is shown.
            // It uses silenceText, or the built-in default when that is null.
            findViewById<Group>(ResourceIds.inputGroup).visibility = GONE
            findViewById<AppCompatImageView>(ResourceIds.goodsButton).visibility = GONE
            findViewById<AppCompatImageView>(ResourceIds.emojiButton).visibility = GONE
            findViewById<TextView>(ResourceIds.hintText).visibility = VISIBLE
            findViewById<TextView>(ResourceIds.hintText)
                ?.text = groupMemberSilenceInfoDTO.silenceText ?: "你已被禁言"
        }

    }

    fun updateSendStatus(sendMessageStatusDTO: SendMessageStatusDTO?) {
        if (sendMessageStatusDTO == null) {
            this.visibility = GONE
            return
        }

        this.visibility = VISIBLE
        // 恢复正常输入状态
        if (sendMessageStatusDTO.code == GoodsChatDialogHintEnum.CAN_SEND_MESSAGE.code) {
            findViewById<ImInputEditText>(ResourceIds.messageEdit).isEnabled = true
            findViewById<ButtonView>(ResourceIds.sendButton).isEnabled =
                findViewById<ImInputEditText>(ResourceIds.messageEdit).text?.trimEnd()?.length ?: 0 > 0
            findViewById<AppCompatImageView>(ResourceIds.pictureButton).isEnabled = true
            findViewById<Group>(ResourceIds.inputGroup).visibility = VISIBLE
            if (isGroupDialog) {
                findViewById<AppCompatImageView>(ResourceIds.goodsButton).visibility = GONE
                findViewById<AppCompatImageView>(ResourceIds.emojiButton).visibility = VISIBLE
            } else {
                findViewById<AppCompatImageView>(ResourceIds.goodsButton).visibility = VISIBLE
                findViewById<AppCompatImageView>(ResourceIds.emojiButton).visibility = GONE
            }

            findViewById<TextView>(ResourceIds.hintText).visibility = GONE
        } else {
            findViewById<Group>(ResourceIds.inputGroup).visibility = GONE
            findViewById<AppCompatImageView>(ResourceIds.goodsButton).visibility = GONE
            findViewById<AppCompatImageView>(ResourceIds.emojiButton).visibility = GONE
            findViewById<TextView>(ResourceIds.hintText).visibility = VISIBLE
            findViewById<TextView>(ResourceIds.hintText)
                ?.text = sendMessageStatusDTO.errorMsg ?: "你已被禁言"
        }

    }

    override fun beforeTextChanged(
        s: CharSequence?,
        start: Int,
        count: Int,
        after: Int
    ) {
    }

    override fun onTextChanged(
        s: CharSequence?,
        start: Int,
        before: Int,
        count: Int
    ) {

        //检测@字符 群组中 @ 才需要检测
        if (isGroupDialog && count == 1 && (if (s == null) ' ' else s.get(start)) == '@') {

            findViewById<ImInputEditText>(ResourceIds.messageEdit)?.also {
                // Focus is cleared before the picker opens; the picker's result handler requests
                // it again.
                it.clearFocus()
            }
            // 如果检测到@字符，则打开选择@成员
            openAtMemberPicker()
        }

    }

    override fun afterTextChanged(s: Editable?) {
        val isEnabled = s?.trimEnd()?.length?:0 > 0
        findViewById<ButtonView>(ResourceIds.sendButton)?.isEnabled = isEnabled

    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // In edit mode there is no lifecycle owner or keyboard helper to observe, so no observers
        // are set up.
        if (isInEditMode) {
            return
        }
        initObservers()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    /**
     * Used only for replies. It hides the quote bar once the send finishes, whether it succeeded
     * or failed, and ignores progress.
     */
    class SendMessageCallback(private val sendMessageComponents: SendMessageComponents) :
        ProgressCallback<MessageInfo> {
        override fun onError2(code: Int?, msg: String?, vararg extra: Any?) {
            sendMessageComponents.findViewById<ContentRefComponents>(ResourceIds.contentRef).visibility = GONE
        }

        override fun onProgress(progress: Long) {
        }

        override fun onSuccess(messageInfo: MessageInfo?) {
            sendMessageComponents.findViewById<ContentRefComponents>(ResourceIds.contentRef).visibility = GONE
        }
    }

    fun atUser(messageInfo: MessageInfo?) {
        messageInfo?.also {
            ServiceLocator.getService(IUserCenterService::class.java)?.getUserInfoViaUid(it.sender.targetId,
                object : LoadUserCallback {
                    override fun onGetUser(userInfo: IMUserInfo?) {

                        // The user loaded for the sender's targetId must come back with a matching
                        // uid; a null user or a mismatch inserts nothing.
                        if (it.sender.targetId != userInfo?.uid) {
                            return
                        }

                        // No mention is inserted when the quoted message was sent by the logged-in
                        // user.
                        if (it.sender.targetId == UserLoginHelper.uid) {
                            return
                        }

                        findViewById<ImInputEditText>(ResourceIds.messageEdit)?.also {
                            val editText = it
                            // 在输入框中插入 @用户名
                            insertSpannableAtCursor(editText.text,
                                MentionSpan(userInfo!!).buildText())
                            editText.requestFocus()
                        }

                        // 键盘未显示时弹出键盘
                        if (keyboardHelper?.isKeyboardVisible == true) return
                        keyboardHelper?.showIme(findViewById(ResourceIds.messageEdit))

                    }

                })
        }
    }

    fun bindConversation(info: ConversationInfo?) {
        info?.also { conversation ->
            val partTypeValue = conversation.extension["c_dialogPartType"]
            isGroupDialog =
                partTypeValue == "3"
            // The bar stays hidden until a silence or send-status update shows it. A null
            // conversation changes nothing.
            this.visibility = GONE
        }
    }

    fun bindViewModels(chatViewModel: ChatViewModel, sendMessageViewModel: SendMessageViewModel?) {

        this.chatViewModel = chatViewModel
        this.sendMessageViewModel = sendMessageViewModel

        val atTipsView = findViewById<AppCompatTextView>(ResourceIds.atTips)
        // The @ tip shows only while the stored flag reads false, and the flag is set to true
        // first, so later bindings skip the tip.
        if (atTipsView != null && DiablobaseLocalStorage.getInstance().getBool("sp_key_show_at_tips") == false) {
            DiablobaseLocalStorage.getInstance().put("sp_key_show_at_tips", true)
            atTipsView.visibility = VISIBLE

            val lifecycleScope = findLifecycleScope()
            lifecycleScope?.launch {
                showAtTipsAnimation(atTipsView)
            }
        }
        findLifecycleOwner()?.also { owner ->
            sendMessageViewModel?.emojiLiveData?.observe(owner) { config ->
                findViewById<EmojiPanel>(ResourceIds.emojiPanel).setEmojiList(config)
            }
        }
        // Starts loading the emoji data. The observer above is registered first, so the result
        // fills the panel when it arrives.
        sendMessageViewModel?.getEmojiData()
    }

    /**
     * 设置键盘可见性变化监听器
     *
     * @param listener 键盘可见性监听器
     */
    /** The @-tip fades in, stays three seconds and fades out. */
    private suspend fun showAtTipsAnimation(view: View) {
        // Fades in over 300 ms, waits 3000 ms and fades out over 300 ms, then goes GONE, about 3.6
        // s in all. If the launching scope is cancelled during the delay, the fade-out never runs.
        view.alpha = 0f
        view.animate().alpha(1f).setDuration(300).start()
        delay(3000)
        view.animate().alpha(0f).setDuration(300).withEndAction { view.visibility = GONE }.start()
    }

    /**
     * The listener hears keyboard visibility changes only while the text field is focused. They
     * come from the observers set up in initObservers.
     */
    fun setKeyboardVisibleChangedListener(listener: KeyboardHelper.KeyboardVisibilityListener?) {
        this.keyboardVisibleListener = listener
    }

    /**
     * 设置键盘帮助类
     * @param fragment 附加到的碎片
     */
    fun setupKeyboardHelper(fragment: Fragment?) {
        // 创建键盘帮助类
        keyboardHelper = KeyboardHelper(fragment)
    }

    companion object {

    }

}
