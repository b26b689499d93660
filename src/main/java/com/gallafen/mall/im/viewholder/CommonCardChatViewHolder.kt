/*
 * Displays one chat message as a card made of typed entries, drawn by a nested non-scrolling
 * RecyclerView. The init block builds the adapter from a factory that maps each entry's item type
 * to an item holder, and attaches listeners to some of them. Form and upload listeners write user
 * input into the event info and bizParams of every button entry in the bound card. The button
 * listener validates those values before calling handleButtonClick. bindChildChatData starts the
 * user-info and icon loads, sets the content click and refills the adapter. The listeners read the
 * base-class data and listener when an event fires, so they act on the message bound at that
 * moment.
 */
package com.gallafen.mall.im.viewholder

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.BundleBuilder2
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.gallafen.common.imageloader.ImageLoadView
import com.gallafen.common.imageloader.ImageUtils
import com.gallafen.common.mtop.DiabloMtopAPI
import com.gallafen.common.stat.BizLogBuilder
import com.gallafen.mall.im.ResourceIds
import com.gallafen.mall.im.chat.list.ButtonItem
import com.gallafen.mall.im.chat.list.CardItem
import com.gallafen.mall.im.chat.list.CommonCardContent
import com.gallafen.mall.im.util.NoScrollLinearLayoutManager
import com.gallafen.mall.im.viewmodel.MessageVo
import com.gallafen.mall.im.widget.PopupMenuType
import com.gallafen.mall.ui.dialog.evaluation.EvaluationCallback
import com.gallafen.mall.ui.dialog.evaluation.EvaluationCardViewHolder
import com.gallafen.mall.ui.dialog.evaluation.EvaluationMap
import com.gallafen.mall.usercenter.api.IUserCenterService
import com.gallafen.mall.utils.findLifecycleOwner
import com.r2.diablo.arch.component.hradapter.RecyclerViewAdapter
import com.r2.diablo.arch.component.hradapter.model.TypeEntry
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolderFactory
import com.r2.diablo.arch.component.navigation.Navigation
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.arch.library.base.util.ToastUtils
import com.r2.diablo.arch.library.base.util.ViewUtils
import nav.PageRouter

class CommonCardChatViewHolder(itemView: View) : BaseCardChatViewHolder(itemView) {
    /**
     * The avatar size in pixels, from 40dp. ChildChatUserInfoCallback uses it to request a
     * width-limited avatar URL.
     */
    internal val AVATAR_WIDTH = ViewUtils.dipToPxInt(40F)

    /**
     * 头像
     */
    val avatarImage = itemView.findViewById<ImageView>(ResourceIds.avatar_image)

    /**
     * 标签：官方
     */
    internal val official = itemView.findViewById<TextView>(ResourceIds.official)

    /**
     * 标签：客服/交易员
     */
    internal val userType = itemView.findViewById<TextView>(ResourceIds.user_type)

    /**
     * 名称：某某某
     */
    internal val userName = itemView.findViewById<TextView>(ResourceIds.user_name)

    /**
     * 卡片容器
     */
    internal val contentFrame = itemView.findViewById<CardView>(ResourceIds.content_frame)

    /**
     * 消息卡片
     */
    internal val contentRecyclerView: RecyclerView = itemView.findViewById(ResourceIds.contentRecyclerView)

    /**
     * 卡片适配
     */
    internal var mAdapter: RecyclerViewAdapter<TypeEntry<*>>? = null
    /**
     * Each read builds a new factory with new listener objects; init reads it once per holder. The
     * listeners capture this holder rather than a message.
     */
    private val cardFactory: ItemViewHolderFactory<TypeEntry<*>>
        get() {
            // The factory chooses a holder by the entry's own itemType, so card entries must carry
            // one of the keys registered below.
            val cardFactory: ItemViewHolderFactory<TypeEntry<*>> = ItemViewHolderFactory<TypeEntry<*>> { list: @JvmSuppressWildcards List<TypeEntry<*>>, position: Int -> list[position].itemType }
            cardFactory.add(10001, CommonCardTitleItemHolder.getLayoutId(), CommonCardTitleItemHolder::class.java)
            cardFactory.add(10015, CommonCardCopyItemHolder.LAYOUT, CommonCardCopyItemHolder::class.java)
            cardFactory.add(10016, CommonCardTextWithIconItemHolder.getLayoutId(), CommonCardTextWithIconItemHolder::class.java)
            cardFactory.add(10002, CommonCardTextItemHolder.creator(), CommonCardTextItemHolder::class.java)
            cardFactory.add(10003, CommonCardText2ItemHolder.creator(), CommonCardText2ItemHolder::class.java)
            cardFactory.add(10005, CommonCardImageItemHolder.layout, CommonCardImageItemHolder::class.java)
            // Runs only when the holder's listener is a TipActionListener with a lifecycle owner
            // and a card is bound. The typed value goes into the inputText of every button's event
            // info and into bizParams under a key chosen by the card id.
            cardFactory.add(10004, CommonCardTextAreaItemHolder.creator(), CommonCardTextAreaItemHolder::class.java, object : FormFieldListener {
                override fun onFormFieldChange(formKey: String, formValue: String?, position: Int) {
                    val tipListener = listener as? TipActionListener ?: return
                    if (tipListener.lifecycleOwner() == null) {
                        return
                    }
                    if (data?.data == null) {
                        return
                    }
                    val cardItemData = data?.data ?: return

                    // 将输入内容同步到卡片按钮的事件参数中
                    val bizParamsUpdater = { key: String, value: String? ->
                        cardItemData.cardTypeEntry?.forEach { typeEntry ->
                            val eventInfo = (typeEntry.entry as? ButtonItem)?.eventInfo ?: return@forEach
                            eventInfo.inputText = formValue
                            // If the params have no bizParams object, fastjson returns null and
                            // only inputText is updated.
                            eventInfo.params?.getJSONObject("bizParams")?.put(key, value)
                        }
                    }
                    // For example, card 21002 with input "hi" stores msgList as the JSON string
                    // ["hi"]. Card 20019 uses the field's own formKey. For any other card id the
                    // updater is not called, so neither inputText nor bizParams changes.
                    when (cardItemData.cardId) {
                        20005 -> {
                            bizParamsUpdater.invoke("pwdString", formValue)
                        }
                        21002 -> {
                            bizParamsUpdater.invoke("msgList", JSON.toJSONString(arrayOf(formValue)))
                        }
                        20015 -> {
                            bizParamsUpdater.invoke("phoneNumber", formValue)
                        }
                        20019 -> bizParamsUpdater.invoke(formKey, formValue)
                        20020 -> bizParamsUpdater.invoke("memo", formValue)
                        else -> {}
                    }
                }
            })
            cardFactory.add(10008, CommonCardSubContentItemHolder.getLayoutId(), CommonCardSubContentItemHolder::class.java)
            cardFactory.add(10010, AccountTransferCardItemHolder.getLayout(), AccountTransferCardItemHolder::class.java)
            // Upload progress and results are mirrored into every button's event info, as msgList
            // and the uploading flag, plus a bizParams value chosen by the card id. Unlike the
            // text-area listener, this one does not require a lifecycle owner.
            cardFactory.add(10009, CommonCardFileUploadItemHolder.layout, CommonCardFileUploadItemHolder::class.java, object : FormSubmitListener {
                override fun onFormSubmit(formKey: String, msgList: List<String>, position: Int, uploading: Boolean?) {

                    if (data?.data == null) {
                        return
                    }
                    val cardItemData = data?.data ?: return
                    // 将上传结果及上传状态同步到卡片按钮的事件参数中
                    val bizParamsUpdater = { key: String, value: String?, files: List<String>? ->
                        cardItemData.cardTypeEntry?.forEach { typeEntry ->
                            val eventInfo = (typeEntry.entry as? ButtonItem)?.eventInfo ?: return@forEach
                            eventInfo.msgList = files
                            eventInfo.uploading = uploading
                            eventInfo.params?.getJSONObject("bizParams")?.put(key, value)
                        }
                    }
                    when (cardItemData.cardId) {
                        21001, 21003 -> {
                            bizParamsUpdater.invoke("msgList", JSON.toJSONString(msgList), msgList)
                        }
                        20019 -> {
                            bizParamsUpdater.invoke(formKey, JSON.toJSONString(msgList), msgList)
                        }
                        20020 -> {
                            bizParamsUpdater.invoke("evidenceImageListString", buildEvidenceImageList(msgList), msgList)
                        }  else -> {}
                    }

                }

                // Turns uploaded URLs into a JSON array of url/evidenceType objects: 3 for the
                // listed video endings and 1 for the listed image endings. The suffix match is
                // case-sensitive and other URLs are dropped. E.g. ["a.mp4","b.PNG","c.jpg"] gives
                // [{"url":"a.mp4","evidenceType":3},{"url":"c.jpg","evidenceType":1}], and a null
                // list gives [].
                fun buildEvidenceImageList(list: List<String>?): String {
                    val urls: MutableList<JSONObject> = ArrayList()
                    list?.let {
                        for (url in it) {
                            var evidenceType: Int? = null
                            if (url.endsWith(".mp4") || url.endsWith(".avi") || url.endsWith(".mkv") || url.endsWith(".mpeg")) {
                                evidenceType = 3
                            } else if (url.endsWith(".bmp") || url.endsWith(".png") || url.endsWith(".jpg") || url.endsWith(".jpeg")) {
                                evidenceType = 1
                            }
                            if (evidenceType != null) {
                                val urlObj = JSONObject()
                                urlObj["url"] = url
                                urlObj["evidenceType"] = evidenceType
                                urls.add(urlObj)
                            }
                        }
                    }
                    return JSON.toJSONString(urls)
                }
            })
            cardFactory.add(10012, CommonCardVerifyItemHolder.layoutId, CommonCardVerifyItemHolder::class.java)
            // Checks run in order and the first failure shows a toast and returns, so neither
            // handleButtonClick nor the click log is reached.
            cardFactory.add(10006, CommonCardButtonItemHolder.creator(), CommonCardButtonItemHolder::class.java, object : ButtonItemActionListener {
                override fun onButtonItemClick(buttonItem: ButtonItem, position: Int) {
                    val tipListener =listener as? TipActionListener ?: return

                    // A button with id "simply_mtop_button" skips every validation below and is
                    // handled and logged at once.
                    fun hasH5Btn(lifecycleOwner: LifecycleOwner): Boolean {
                        val isH5 = buttonItem?.btnId == "simply_mtop_button"
                        if (isH5) {
                            if (buttonItem != null) {
                                val eventInfo = buttonItem.eventInfo
                                eventInfo?.let {
                                    it.handleButtonClick(buttonItem, lifecycleOwner, data)
                                }
                            }
                            statClick(true, null)
                            return true
                        }
                        return false
                    }

                    fun checkHasMustUpload() =
                        "SUBMIT_EVIDENCE" == buttonItem?.btnId
                                || "GROUP_CHAT_PRIVATE_IMG" == buttonItem?.btnId
                                || "GROUP_CHAT_PRIVATE_ID" == buttonItem?.btnId

                    fun checkHasMustInput() =
                        "SUBMIT_EVIDENCE" == buttonItem?.btnId || "GROUP_CHAT_PRIVATE_MSG" == buttonItem?.btnId

                    val lifecycleOwner = tipListener.lifecycleOwner() ?: return
                    if (hasH5Btn(lifecycleOwner)) return

                    val itemCardData =  data?.data?.cardTypeEntry
                    // These are true only when the card has exactly one entry of that type; two
                    // upload entries make hasFileUpload false.
                    val hasFileUpload = itemCardData?.count { it.itemType == 10009 } == 1
                    val hasTextArea = itemCardData?.count { it.itemType == 10004 } == 1

                    // Each text-area entry whose extInfo names an input is checked against the
                    // value the form listener stored in the clicked button's bizParams. Kotlin's
                    // matches needs the whole value to fit, so a pattern of \d{6} rejects "12345".
                    // The entry's own message, when present, replaces the default toast text.
                    for (i in itemCardData?.filter { it.itemType == 10004 } ?: emptyList()) {
                        val content = i.entry as? CommonCardContent?
                        val extInfo = content?.extInfo ?: continue
                        val pattern = extInfo.getString("pattern")
                        val inputName = extInfo.getString("inputName")
                        val message = extInfo.getString("message")
                        if(TextUtils.isEmpty(inputName)){
                            continue
                        }

                        val inputValue = buttonItem?.eventInfo?.params?.getJSONObject("bizParams")?.getString(inputName)
                        if (TextUtils.isEmpty(inputValue)) {
                            ToastUtils.showToastText(message ?: "输入值不能为空")
                            return
                        }
                        if (! TextUtils.isEmpty(pattern) && inputValue?.matches(pattern?.toRegex() ?: return) != true) {
                            ToastUtils.showToastText(message ?: "输入格式不正确")
                            return
                        }
                    }

                    // "[]" counts as empty because the upload listener stores an empty file list
                    // as that JSON string.
                    for (i in itemCardData?.filter { it.itemType == 10009 } ?: emptyList()) {
                        val content = i.entry as? CommonCardContent?
                        val extInfo = content?.extInfo ?: continue
                        val inputName = extInfo.getString("inputName")
                        val message = extInfo.getString("message")

                        if(TextUtils.isEmpty(inputName)){
                            continue
                        }

                        val inputValue = buttonItem?.eventInfo?.params?.getJSONObject("bizParams")?.getString(inputName)
                        if (TextUtils.isEmpty(inputValue) || inputValue == "[]") {
                            ToastUtils.showToastText(message ?: "输入值不能为空")
                            return
                        }
                        if( buttonItem?.eventInfo?.uploading == true){
                            ToastUtils.showToastText(message ?: "等待图片上传完毕")
                            return
                        }

                    }
                    val msgListSize = buttonItem?.eventInfo?.msgList?.size ?: 0
                    val uploading = buttonItem?.eventInfo?.uploading == true
                    // Only an explicit false from validateInput blocks the click; a button without
                    // event info passes this check.
                    val validateInputFiled = buttonItem?.eventInfo?.validateInput() == false

                    if (validateInputFiled) {
                        ToastUtils.showToastText("输入格式错误")
                        return
                    }

                    // For SUBMIT_EVIDENCE an image is required only when the card has exactly one
                    // upload entry; the two GROUP_CHAT_PRIVATE upload ids always need at least one
                    // file.
                    if (checkHasMustUpload() && ("SUBMIT_EVIDENCE" != buttonItem?.btnId || hasFileUpload) && msgListSize < 1) {
                        ToastUtils.showToastText("请上传图片")
                        return
                    }

                    if ("SUBMIT_EVIDENCE" == buttonItem?.btnId && hasTextArea) {
                        if( TextUtils.isEmpty(buttonItem?.eventInfo?.inputText)){
                            ToastUtils.showToastText("请输入凭证")
                            return
                        }
                    }

                    if (checkHasMustInput() && "GROUP_CHAT_PRIVATE_MSG" == buttonItem?.btnId ) {
                        if( TextUtils.isEmpty(buttonItem?.eventInfo?.inputText)){
                            ToastUtils.showToastText("请输入内容")
                            return
                        }
                    }

                    // The uploading checks come after the file-count check, so a card with no
                    // files yet shows "upload images" rather than "wait".
                    if (checkHasMustUpload() && "SUBMIT_EVIDENCE" == buttonItem?.btnId  && hasFileUpload && uploading) {
                        ToastUtils.showToastText("上传凭证中，请稍后再试")
                        return
                    }

                    if (checkHasMustUpload() && "GROUP_CHAT_PRIVATE_IMG" == buttonItem?.btnId  && uploading) {
                        ToastUtils.showToastText("等待图片上传完毕")
                        return
                    }

                    if (checkHasMustUpload() && "GROUP_CHAT_PRIVATE_ID" == buttonItem?.btnId  && uploading) {
                        ToastUtils.showToastText("等待图片上传完毕")
                        return
                    }


                    if (buttonItem != null) {
                        val eventInfo = buttonItem.eventInfo
                        eventInfo?.let { it.handleButtonClick(buttonItem, lifecycleOwner, data) }
                    }
                    statClick(true, null)
                }
            })

            // This button type is sent straight to handleButtonClick without any form validation.
            cardFactory.add(10007, CommonCardButton2ItemHolder.LAYOUT, CommonCardButton2ItemHolder::class.java, object : ButtonItemListener {
                override fun onButtonClick(buttonItem: ButtonItem, position: Int) {
                    val tipListener = listener as? TipActionListener ?: return
                    val lifecycleOwner = tipListener.lifecycleOwner() ?: return
                    if (buttonItem != null) {
                        val eventInfo = buttonItem.eventInfo
                        eventInfo?.let { it.handleButtonClick(buttonItem, lifecycleOwner, data) }
                    }
                    statClick(true, null)
                }
            })
            // Opens the evaluation dialog with the card's bundle plus evaluationStatus set to the
            // chosen value. The click is logged, as a non-button click, only when the dialog
            // returns a result.
            cardFactory.add(10011, EvaluationCardViewHolder.LAYOUT, EvaluationCardViewHolder::class.java, object : EvaluationCallback {
                override fun onEvaluation(evaluationMap: EvaluationMap, bundleBuilder: BundleBuilder2) {
                    Navigation.jumpTo(PageRouter.getEvaluationDialogPage().toAction(bundleBuilder?.putInt("evaluationStatus", evaluationMap.value)?.bundle).setResultListener {
                        statClick(false, null)
                    })
                }
            })
            cardFactory.add(10013, BottomContentViewHolder.LAYOUT, BottomContentViewHolder::class.java, object : BottomContentViewHolder.BottomContentListener {
                // The lifecycle owner comes from the item view, not from the listener. appCid and
                // msgId are added only when the params already contain bizParams, and the response
                // is only logged by BottomButtonMtopCallback.
                override fun onRequest(params: JSONObject) {
                    val lifecycleOwner = itemView.findLifecycleOwner() ?: return

                    if (params.containsKey("bizParams")) {
                        val bizParams = params.getJSONObject("bizParams")
                        bizParams["appCid"] = data.messageInfo?.conversationIdentity?.targetId
                        bizParams["msgId"] = data.messageInfo?.messageId
                    }

                    DiabloMtopAPI.instance.requestWithParams(lifecycleOwner, params, BottomButtonMtopCallback())
                }
            })
            // Forwards tip clicks and the lifecycle owner to the holder's own listener; a tip
            // click returns false when that listener is not a TipActionListener.
            cardFactory.add(10014, RecyclePriceListViewHolder.getLayout(), RecyclePriceListViewHolder::class.java, object : TipActionListener {
                override fun onTipClick(tip: String?, anchorView: View?, popupMenuType: PopupMenuType?): Boolean {
                    val tipListener = listener as? TipActionListener ?: return false
                    return tipListener.onTipClick(tip, anchorView, popupMenuType)
                }

                override fun lifecycleOwner() = (listener as TipActionListener).lifecycleOwner()
            })
            return cardFactory
        }

    /**
     * Click log carrying the card title, content text and bizParams. btn_clk is "1" for button
     * clicks and "0" otherwise, and url is set only for the card-level jump.
     */
    private fun statClick(isButton: Boolean, url: String?) {
        BizLogBuilder.createClick().setPageCode("chat_detail", "common_card", "0")
            .addArg("title", data?.data?.titleString)
            .addArg("title_name", data?.data?.getContentSpannable())
            .addArg("btn_clk", if (isButton) "1" else "0")
            .addArg("url", url)
            .addJsonArgs(data?.data?.bizParams)
            .addArg("card_name", "聊聊卡片里面的按钮点击")
            .commit2();
    }

    /**
     * The hide flags are on only when the card extInfo holds the exact string "true". A sender
     * without an id is looked up with an empty uid, and the callback gets this message so it can
     * ignore results that arrive after a rebind.
     */
    override fun bindChildChatData(data: MessageVo<CardItem>?) {
        if (data == null) {
            return
        }

        val hideAvatar = data.data?.extInfo?.get("hideAvatar") == "true"
        val hideOperationTag = data.data?.extInfo?.get("hideOperationTag") == "true"

        ServiceLocator.getService(IUserCenterService::class.java)?.getUserInfoViaUid(data.messageInfo?.sender?.targetId ?: "", ChildChatUserInfoCallback(data, this@CommonCardChatViewHolder, hideAvatar, hideOperationTag))
        val iv_top_icon = itemView.findViewById<ImageLoadView>(ResourceIds.top_icon)
        val topRightIcon = data.topRightIcon
        // An empty icon URL hides the view. Otherwise the view is shown only when
        // TopRightIconLoadCallback gets a usable bitmap.
        if (TextUtils.isEmpty(topRightIcon)) {
            iv_top_icon?.visibility = View.GONE
        } else {
            ImageUtils.loadImage2(topRightIcon.toString(), TopRightIconLoadCallback(iv_top_icon))
        }
        val cardData = data.data ?: return
        // Without a jump URL the content is made non-clickable, so a click listener set in an
        // earlier bind no longer fires.
        if (!TextUtils.isEmpty(cardData.jumpUrl)) {
            getContentLayout()?.setOnClickListener {
                Navigation.jumpTo(cardData.jumpUrl, null)
                statClick(false, cardData.jumpUrl)
            }
        }else{
            getContentLayout()?.isClickable = false
        }
        // Clearing first keeps entries from a previously bound card out of the list.
        mAdapter?.clear()
        mAdapter?.addAll(cardData.cardTypeEntry)
    }

    /**
     * The inner list starts empty and is filled on each bind. Its layout manager prefetches 4
     * items when the list is nested in the chat list.
     */
    init {
        val layoutManager: LinearLayoutManager = NoScrollLinearLayoutManager(context)
        layoutManager.initialPrefetchItemCount = 4
        contentRecyclerView.layoutManager = layoutManager
        val factory = cardFactory
        mAdapter = RecyclerViewAdapter(context, ArrayList(), factory).apply {
            setHasStableIds(true)
        }
        contentRecyclerView.adapter = mAdapter
    }

    /**
     * Exposure is logged once per card object, because the flag is stored on the card data itself;
     * rebinding the same card does not log it again.
     */
    override fun onVisibleToUserDelay() {
        super.onVisibleToUserDelay()
        val cardData = data?.data
        if (cardData?.let { !it.exposeStatDone } == true){
            (data?.data)?.exposeStatDone= true
            BizLogBuilder.createShow().setPageCode("chat_detail", "common_card", "0")
                .addArg("title", data?.data?.titleString)
                .addArg("title_name", data?.data?.getContentSpannable())
                .addJsonArgs(data?.data?.bizParams)
                .commit2();
        }
    }
}
