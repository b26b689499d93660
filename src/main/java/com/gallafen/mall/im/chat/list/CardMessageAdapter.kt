/*
 * Turns card-style chat messages into entries for a multi-type list adapter. parseCardItem reads
 * the card JSON from the message, merges a per-user variant into the top-level fields and decides
 * whether the current user sees the buttons. getItemType then picks a view type from cardId and,
 * for most ids, fills the card's cardTypeEntry list with title, text, image, input and button
 * sub-entries in the order they are added. The helpers share that list and the conversationInfo
 * given at construction, which supplies roles, order id, avatar and logging fields.
 * createTypeEntry runs parsing before typing, so the MessageVo it returns already carries its
 * sub-entries and sender fields.
 */
package com.gallafen.mall.im.chat.list

import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.widget.ImageView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONException
import com.alibaba.fastjson.JSONObject
import com.gallafen.common.stat.BizLogBuilder
import com.gallafen.gcmall.imsdk.common.entity.conversation.ConversationInfo
import com.gallafen.gcmall.imsdk.common.entity.message.MessageInfo
import com.gallafen.mall.im.bean.emoji.EmojiInfo
import com.gallafen.mall.im.util.ButtonEventMapper
import com.gallafen.mall.im.util.ConversationHelper
import com.gallafen.mall.im.util.HtmlTextUtil
import com.gallafen.mall.im.util.MessageTypeChecker
import com.gallafen.mall.im.viewmodel.MessageVo
import com.gallafen.mall.login.api.ILoginService
import com.gallafen.mall.login.api.UserLoginHelper
import com.gallafen.mall.ui.dialog.evaluation.EvaluationCardData
import com.gallafen.mall.ui.resColor
import com.gallafen.mall.ui.resDimenFloat
import com.r2.diablo.arch.component.hradapter.model.TypeEntry
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.arch.library.base.util.JsonUtils
import com.r2.diablo.arch.library.base.util.ThrowableUtils

/**
 * Maps one MessageInfo to a TypeEntry whose type number is derived from the card id. The
 * conversation fixed at construction supplies the buyer and seller ids used to judge button
 * visibility, as well as the order id and the values used for logging.
 */
class CardMessageAdapter(
    private val conversationInfo: ConversationInfo
) : MessageConverter<CardItem> {

    /**
     * Parsing must come first because getItemType reads the parsed card. A null card still yields
     * an entry, since getItemType returns 99992 when data or cardId is null. getItemType also
     * fills the card's sub-entry list and the MessageVo fields as a side effect.
     */
    override fun createTypeEntry(messageInfo: MessageInfo): TypeEntry<MessageVo<*>> {
        val cardItem = parseCardItem(messageInfo)
        val messageVo = MessageVo(messageInfo, cardItem)
        val itemType = getItemType(messageVo as MessageVo<CardItem>)
        return TypeEntry(messageVo, itemType)
    }


    override fun parseCardItem(messageInfo: MessageInfo): CardItem? {
        // The card JSON comes from extension["data"] when the message is a card type or the
        // extension has a "data" key, and from messageInfo.data otherwise. When the chosen source
        // is null, nothing is parsed and null is returned.
        val dataStr = if (MessageTypeChecker.isCardType(messageInfo)) {
            messageInfo.extension?.get("data")
        } else if (messageInfo.extension != null && messageInfo.extension.containsKey("data")) {
            messageInfo.extension?.get("data")
        } else {
            messageInfo.data
        }

        // Any parse exception is swallowed and gives null, so a malformed payload does not throw
        // here and ends up with the fallback type later.
        val cardItem: CardItem? = try {
            dataStr?.let { JsonUtils.parseBean(it, CardItem::class.java) }
        } catch (e: Exception) {
            null
        }
        if (cardItem != null) {
            // The role is found by comparing the logged-in uid with the conversation extension's
            // sellerId and buyerId; each id defaults to an empty string when it is missing.
            val currentUserId = UserLoginHelper.uid
            val sellerId = conversationInfo.getExtension()?.get("sellerId") ?: ""
            val buyerId = conversationInfo.getExtension()?.get("buyerId") ?: ""
            val isSeller = currentUserId == sellerId
            val isBuyer = currentUserId == buyerId
            //如果是新卡片需要处理数据
            resolveCardForUser(currentUserId, cardItem)
            // A buyer loses the buttons only when the buyer flag is exactly false, so a null flag
            // keeps them. A seller loses them on a false seller flag and otherwise gets true.
            // Anyone else gets true. If the uid matches both ids and the buyer flag is false, the
            // buyer branch wins; otherwise the seller rule applies. Example: a buyer with
            // visibleButtonGroupForCurrentBuyer = false gets buttonGroup = null, so no button
            // entries are built later.
            if (isBuyer && cardItem.visibleButtonGroupForCurrentBuyer == false) {
                cardItem.buttonGroup = null
                cardItem.visibleButtonGroupForCurrentUser = false
            } else if (isSeller) {
                if (cardItem.visibleButtonGroupForCurrentSeller == false) {
                    cardItem.buttonGroup = null
                    cardItem.visibleButtonGroupForCurrentUser = false
                } else {
                    cardItem.visibleButtonGroupForCurrentUser = true
                }
            } else {
                cardItem.visibleButtonGroupForCurrentUser = true
            }
        }

        return cardItem
    }

    override fun getItemType(messageVo: MessageVo<CardItem>): Int {
        val cardItem = messageVo.data
        // A null card or a null cardId returns the fallback type 99992 and adds no sub-entries.
        val cardId = cardItem?.cardId ?: return 99992

        // The message counts as sent by the current user when its sender targetId equals the
        // logged-in uid. This flag sets the suffix of several type numbers and messageVo.isSender.
        val uid = messageVo.messageInfo?.sender?.targetId

        //是否是自己发的消息
        val isSender = uid == UserLoginHelper.uid

        // Builder methods receive this list. When the card already has one, it is the same list
        // that messageVo.data?.cardTypeEntry?.add writes to, so both ways of adding share one
        // order.
        val cardTypeEntry = messageVo.data?.cardTypeEntry ?: ArrayList()
        // The checks run top to bottom, so id 0, id 30000 and the 19000..20000 range all return
        // before the when is reached. cardId 0 fills the avatar and identity fields but builds no
        // sub-entries.
        if (cardId == 0) {
            //头像
            setAvatarAndGetType(messageVo, isSender)
            return "1011${getSenderSuffix(isSender)}".toInt()
        }
        if (cardId == 30000) {
            return 201002
        }
        // until excludes 20001, so 20000 falls in this range while 20001 reaches the default card
        // builder. Example: cardId 19500 returns 200102.
        if (cardId in 19000 until 20001) {
            return 200102
        }

        when {
            // Branches are tested in order, so exact ids such as 10012 match before the 10000
            // until 11000 range. cardId 10012 returns 1012 plus the sender suffix, while 10500
            // returns 200202.
            cardId == 20001 || cardId == 20002 || cardId == 20003 -> {
                addDefaultCardEntries(messageVo, isSender, cardTypeEntry)
            }
            cardId == 20005 -> {
                addPasswordCardEntries(messageVo, isSender, cardTypeEntry)
            }
            cardId == 20007 -> {
                addImageCardEntries(messageVo, isSender, cardTypeEntry)
            }
            cardId == 20012 -> {
                addImageListEntries(messageVo, isSender, cardTypeEntry)
            }
            cardId == 20013 -> {
                addSimpleTextEntries(messageVo, isSender, cardTypeEntry)
            }
            cardId == 20014 -> {
                addTitleTextEntries(messageVo, isSender, cardTypeEntry)
            }
            cardId == 20015 -> {
                addInputCardEntries(messageVo, isSender, cardTypeEntry)
            }
            cardId == 20016 -> {
                addTextLinesEntries(messageVo, isSender, cardTypeEntry)
            }
            cardId == 21001 || cardId == 21002 || cardId == 21003 -> {
                addUploadCardEntries(messageVo, isSender, cardTypeEntry)
            }
            cardId == 21004 -> {
                addMainBottomEntries(messageVo, isSender, cardTypeEntry)
            }
            cardId == 21005 -> {
                addPlainCardEntries(messageVo, isSender, cardTypeEntry)
            }
            cardId == 21006 -> {
                // 21006 returns a fixed type without building sub-entries or calling
                // applyCommonFields.
                return "210062".toInt()
            }
            cardId == 21007 -> {
                addEvaluationEntries(messageVo, isSender, cardTypeEntry)
            }
            cardId == 20019 || cardId == 20020 -> {
                addMixedContentEntries(messageVo, isSender, cardTypeEntry)
            }
            cardId == 10012 -> {
                return "1012${getSenderSuffix(isSender)}".toInt()
            }
            cardId == 50000 -> {
                // Emoji cards compute their own sender-specific type and skip the shared return at
                // the end.
                return getEmojiType(messageVo, isSender)
            }
            cardId in 10000 until 11000 -> return 200202
            cardId == 1 -> return 209902
            else -> {
                //未知样式fall back
                return 99992
            }
        }

        // Reached only after a builder branch has filled the list. The type is the text 20016 with
        // the sender suffix appended, parsed as an Int.
        applyCommonFields(messageVo, isSender)
        return "20016${getSenderSuffix(isSender)}".toInt()
    }


    /**
     * A card carrying defaultCard holds two variants. The variant named in userInfo for the
     * current uid is used, falling back to defaultCard. Only non-null fields of the chosen variant
     * overwrite the top level, so a variant without a title keeps the outer title. Example: with
     * userInfo {"u1":"slaveCard"} and defaultCard "masterCard", uid u1 takes slaveCard's fields.
     * Any other name copies nothing. The card is changed in place, and parseCardItem ignores the
     * return value.
     */
    private fun resolveCardForUser(currentUserUid: String?, originData: CardItem): CardItem? {
        if (originData.defaultCard != null) {//如果是新卡片需要处理数据
            val defaultCardType = originData.userInfo?.get(currentUserUid) ?: originData.defaultCard
            val selectCardItem = when (defaultCardType) {
                "masterCard" -> originData.masterCard
                "slaveCard" -> originData.slaveCard
                else -> null
            }
            if (null != selectCardItem) {
                selectCardItem.cardContent?.let { originData.cardContent = selectCardItem.cardContent }
                selectCardItem.cardTitle?.let { originData.cardTitle = selectCardItem.cardTitle }
                selectCardItem.cardType?.let { originData.cardType = selectCardItem.cardType }
                selectCardItem.buttonGroup?.let { originData.buttonGroup = selectCardItem.buttonGroup }
                selectCardItem.bottomContent?.let { originData.bottomContent = selectCardItem.bottomContent }
                selectCardItem.extInfo?.let { originData.extInfo = selectCardItem.extInfo }
                selectCardItem.visibleButtonGroupForCurrentBuyer?.let { originData.visibleButtonGroupForCurrentBuyer = selectCardItem.visibleButtonGroupForCurrentBuyer }
                selectCardItem.visibleButtonGroupForCurrentSeller?.let { originData.visibleButtonGroupForCurrentSeller = selectCardItem.visibleButtonGroupForCurrentSeller }
                selectCardItem.visibleButtonGroupForCurrentUser?.let { originData.visibleButtonGroupForCurrentUser = selectCardItem.visibleButtonGroupForCurrentUser }
            }
            // Clearing the variant fields makes a repeated call a no-op, because the defaultCard
            // check then fails.
            originData.defaultCard = null
            originData.userInfo = null
            originData.masterCard = null
            originData.slaveCard = null
        }
        return originData
    }


    /**
     * Used for cardId 0. The sender's avatar comes from the login service's user information;
     * anyone else's comes from the conversation's localData "avatar", or an empty string. The
     * returned type matches the one getItemType builds itself.
     */
    private fun setAvatarAndGetType(messageVo: MessageVo<CardItem>, isSender: Boolean): Int {
        messageVo.isSender = isSender
        messageVo.userIdentity =
            ConversationHelper.getUserIdentity(conversationInfo, messageVo.messageInfo)
        messageVo.isGroupChat = conversationInfo.isGroupChat
        messageVo.avatar = if (isSender) {
            ServiceLocator.getService(ILoginService::class.java)
                    ?.userInformation?.avatar
        } else {
            conversationInfo.localData?.get("avatar")?.toString() ?: ""
        }
        return "1011${getSenderSuffix(isSender)}".toInt()
    }

    /**
     * cardId 21005: adds the title, then cardContent as plain text without JSON parsing, then the
     * buttons.
     */
    private fun addPlainCardEntries(
        messageVo: MessageVo<CardItem>,
        isSender: Boolean,
        cardTypeEntry: MutableList<TypeEntry<*>>
    ) {
        addTitleEntry(cardTypeEntry, messageVo.data?.cardTitle)
        addTextEntry(cardTypeEntry, messageVo.data?.cardContent)
        addButtonGroupEntries(cardTypeEntry, messageVo.data?.buttonGroup, messageVo, conversationInfo)
        applyCommonFields(messageVo, isSender)
    }


    /**
     * cardId 21004: cardContent is JSON holding mainContent and bottomContent. A parse failure is
     * logged under im_json_parse_error with the root message and the raw text, and only the title
     * and buttons remain. bottomContent gets its own entry type, 10003.
     */
    private fun addMainBottomEntries(
        messageVo: MessageVo<CardItem>,
        isSender: Boolean,
        cardTypeEntry: MutableList<TypeEntry<*>>
    ) {
        addTitleEntry(cardTypeEntry, messageVo.data?.cardTitle)
        val cardContent = messageVo.data?.cardContent
        val card20012Content = try {
            JSON.parseObject(
                cardContent,
                Card20012Content::class.java
            )
        } catch (jsonException: JSONException) {
            BizLogBuilder.createTech("im_json_parse_error")
                .addArg("message", ThrowableUtils.getRootMessage(jsonException))
                .addArg("k1", cardContent)
                .commit2()
            null
        }
        card20012Content?.apply {
            mainContent?.let { addTextEntry(cardTypeEntry, it) }
            bottomContent?.let { addBottomTextEntry(cardTypeEntry, bottomContent) }
        }
        addButtonGroupEntries(cardTypeEntry, messageVo.data?.buttonGroup, messageVo, conversationInfo)
        applyCommonFields(messageVo, isSender)
    }

    /**
     * cardIds 20019 and 20020: cardTitle and cardContent are both JSON. The title's value is
     * compared with two fixed texts; a match sets isLongMixText, which leaves tipText and
     * imageArray off image items. Each content item is routed by its type to a text, image, input,
     * upload, list or other entry. Items with an empty or unknown type fall back to plain text.
     */
    private fun addMixedContentEntries(
        messageVo: MessageVo<CardItem>,
        isSender: Boolean,
        cardTypeEntry: MutableList<TypeEntry<*>>
    ) {
        var isLongMixText = false
        messageVo.data?.cardTitle?.let {
            it.apply {
                val title: NewCardTitle? = try {
                    JSON.parseObject(it, NewCardTitle::class.java)
                } catch (jsonException: JSONException) {
                    BizLogBuilder.createTech("im_json_parse_error")
                        .addArg("message", ThrowableUtils.getRootMessage(jsonException))
                        .addArg("k1", it)
                        .commit2()
                    null
                }
                if (title != null) {
                    // isLongMixText must be set before the content loop below reads it, which is
                    // why the title is handled first.
                    isLongMixText = title.value == "请阅读并同意买家交易须知" || title.value == "请阅读并同意卖家交易须知"
                    addTitleEntry(cardTypeEntry, title.value)
                }
            }
        }

        messageVo.data?.cardContent?.let {
            val card20012Content = try {
                JSON.parseObject(it, Card2019Content::class.java)
            } catch (jsonException: JSONException) {
                BizLogBuilder.createTech("im_json_parse_error")
                    .addArg("message", ThrowableUtils.getRootMessage(jsonException))
                    .addArg("k1", it)
                    .commit2()
                null
            }
            card20012Content?.run {
                content?.forEach { allItem ->
                    if (TextUtils.isEmpty(allItem.type)) {
                        addTextEntry(cardTypeEntry, allItem.value)
                    } else {
                        when (allItem.type) {
                            "image" -> {
                                // The value is normally a JSON array of URLs; if it does not
                                // parse, the raw value is treated as a single URL. Only the first
                                // URL gets an entry, while imageArray carries all of them.
                                // Example: three URLs give one image entry with an imageArray of
                                // size 3 and the count 3 in tipText.
                                val imageUrls = try {
                                    JSON.parseArray(allItem.value, String::class.java)
                                } catch (jsonException: JSONException) {
                                    listOf(allItem.value)
                                }

                                imageUrls?.apply {
                                    if (isNotEmpty()) {
                                        val imageContent = CommonCardContent()
                                        imageContent.value = imageUrls[0]
                                        val extInfo = JSONObject()
                                        extInfo["scaleType"] = ImageView.ScaleType.FIT_XY
                                        extInfo["adjustViewBounds"] = true
                                        extInfo["maxHeight"] = resColor(140)
                                        extInfo["cornerRadius"] = resDimenFloat(4.0f)
                                        if (isLongMixText.not()) {
                                            extInfo["tipText"] = "\u67e5\u770b\u5927\u56fe\uff08\u5171" + imageUrls.size + "\u5f20\uff09"
                                            extInfo["imageArray"] = imageUrls
                                        }
                                        imageContent.extInfo = extInfo
                                        addImageEntry(cardTypeEntry, imageContent)
                                    }
                                }
                            }

                            "imageList" -> {
                                val imageListContent = try {
                                    JSON.parseObject(allItem.value)
                                } catch (jsonException: JSONException) {
                                    null
                                }
                                imageListContent?.let {
                                    val jsonArray = it.getJSONArray("cardImage")
                                    // getJSONArray returns null when "cardImage" is absent, and
                                    // such an item adds nothing.
                                    if (jsonArray?.isNotEmpty() == true) {
                                        val imageNum: Int? = it.getInteger("imageNum")
                                        // Any imageNum other than exactly 1, including null,
                                        // builds a Card20012Content holding the whole array under
                                        // type 10012, the same type used by the 20007 image card.
                                        if (imageNum != null && imageNum == 1) { //图片数量为1时，展示单张图样式
                                            val imageContent = CommonCardContent()
                                            imageContent.value = jsonArray.get(0).toString()
                                            val extInfo = JSONObject()
                                            extInfo["scaleType"] = ImageView.ScaleType.FIT_XY
                                            extInfo["adjustViewBounds"] = true
                                            extInfo["maxHeight"] = resColor(140)
                                            extInfo["cornerRadius"] =
                                                resDimenFloat(2.0f)
                                            imageContent.extInfo = extInfo
                                            addImageEntry(cardTypeEntry, imageContent)
                                        } else {
                                            messageVo.data?.cardTypeEntry?.add(
                                                TypeEntry(
                                                    Card20012Content().apply {
                                                        cardImages =
                                                            it.getJSONArray("cardImage").toJavaList(String::class.java)
                                                        this.imageNum = it.getInteger("imageNum")
                                                    },
                                                    10012
                                                )
                                            )
                                        }
                                    }
                                }
                            }

                            "brivoViaAccount", "brivoViaCamouflageAccount" -> messageVo.data?.cardTypeEntry?.add(TypeEntry(allItem, 10010))
                            "fileUpload" -> messageVo.data?.cardTypeEntry?.add(TypeEntry(allItem.apply {
                                // fileUpload items are changed in place: they get the
                                // conversation's orderId and an extInfo allowing video and up to 8
                                // selections, which replaces any extInfo they had.
                                // commonFileUpload uses the same type 10009 but keeps the item
                                // unchanged.
                                orderId = conversationInfo.extension?.get("orderId")?.toString()
                                extInfo = JSONObject().apply {
                                    put("enable_video", true)
                                    put("maxSelectCount", 8)
                                }
                            }, 10009))

                            "commonFileUpload" -> messageVo.data?.cardTypeEntry?.add(
                                TypeEntry(
                                    allItem,
                                    10009
                                )
                            )

                            "input" -> messageVo.data?.cardTypeEntry?.add(TypeEntry(allItem, 10004))
                            "textarea" -> messageVo.data?.cardTypeEntry?.add(TypeEntry(allItem.apply {
                                // textarea items reuse input type 10004, with a fixed placeholder
                                // and height written into a new extInfo on the item itself.
                                extInfo = JSONObject().apply {
                                    put("placeholder", "请输入")
                                    put("height", resColor(100))
                                }
                            }, 10004))

                            "recyclePriceList" -> messageVo.data?.cardTypeEntry?.add(
                                TypeEntry(
                                    allItem,
                                    10014
                                )
                            )

                            "text" -> {
                                // A text item whose extInfo has a leftIcon or rightIcon key is
                                // kept whole as type 10016. Otherwise only its value is added, and
                                // an empty value adds nothing.
                                if (allItem.extInfo?.containsKey("leftIcon") == true || allItem.extInfo?.containsKey("rightIcon") == true) {
                                    cardTypeEntry.add(TypeEntry(allItem, 10016))
                                } else {
                                    addTextEntry(cardTypeEntry, allItem.value)
                                }
                            }

                            "html" -> {
                                // The html value is turned into a Spanned and passed, with the raw
                                // value, to htmlToSpannable. Its result becomes a 10002 text
                                // entry.
                                messageVo.data?.cardTypeEntry?.add(
                                    TypeEntry(
                                        htmlToSpannable(allItem.value, SpannableStringBuilder(HtmlTextUtil.toSpanned(allItem.value))),
                                        10002
                                    )
                                )
                            }
                            "copyItem" -> {
                                // copyItem passes only the item's extInfo, not the item itself, as
                                // the entry data.
                                cardTypeEntry.add(TypeEntry(allItem.extInfo, 10015))
                            }

                            else -> addTextEntry(cardTypeEntry, allItem.value)
                        }
                    }
                }
            }
        }
        // Buttons come after all content items. A bottomContent entry is added last, and only when
        // its own buttonGroup is non-empty.
        addButtonGroupEntries(cardTypeEntry, messageVo.data?.buttonGroup, messageVo, conversationInfo)
        // 底部内容
        messageVo.data?.bottomContent?.let { bottomContent ->
            bottomContent.buttonGroup?.takeIf { it.isNotEmpty() }?.let {
                cardTypeEntry.add(TypeEntry(bottomContent, 10013))
            }
        }

        applyCommonFields(messageVo, isSender)
    }



    /**
     * cardId 21007: the message extension map is written in place with scene, source, a fixed
     * clickFrom and the order id as bizId, then wrapped in EvaluationCardData. These keys
     * therefore remain in that map after this call.
     */
    private fun addEvaluationEntries(
        messageVo: MessageVo<CardItem>,
        isSender: Boolean,
        cardTypeEntry: MutableList<TypeEntry<*>>
    ) {
        addTitleEntry(cardTypeEntry, messageVo.data?.cardTitle)
        messageVo.data?.cardTypeEntry?.add(TypeEntry(messageVo.messageInfo?.extension?.let { it ->
            it["imScene"] = conversationInfo.extension?.get("scene")
            it["imSource"] = conversationInfo.extension?.get("source")
            it["clickFrom"] = "evaluation_card"
            it["bizId"] = conversationInfo.extension?.get("orderId")
            EvaluationCardData(it, false)
        }, 10011))
        addButtonGroupEntries(cardTypeEntry, messageVo.data?.buttonGroup, messageVo, conversationInfo)
        applyCommonFields(messageVo, isSender)
    }


    /**
     * cardIds 21001 to 21003: the JSON content is split on newlines. Lines not starting with
     * https: become text entries in order, and all https: lines are gathered into one image entry
     * placed after the text. Example: one plain line and two https: lines give one text entry and
     * one image entry with an imageArray of size 2. The card id then picks the input widget.
     */
    private fun addUploadCardEntries(
        messageVo: MessageVo<CardItem>,
        isSender: Boolean,
        cardTypeEntry: MutableList<TypeEntry<*>>
    ) {
        addTitleEntry(cardTypeEntry, messageVo.data?.cardTitle)
        messageVo.data?.cardContent?.let {
            val card20012Content = try {
                JSON.parseObject(it, Card20012Content::class.java)
            } catch (jsonException: JSONException) {
                BizLogBuilder.createTech("im_json_parse_error")
                    .addArg("message", ThrowableUtils.getRootMessage(jsonException))
                    .addArg("k1", it)
                    .commit2()
                null
            }
            val allText = card20012Content?.content?.split("\n")
            allText?.forEach { text ->
                if (text.startsWith("https:").not()) {
                    addTextEntry(cardTypeEntry, text)
                }
            }
            allText?.filter { it.startsWith("https:") }?.run {
                if (isNotEmpty()) {
                    val imageContent = CommonCardContent()
                    imageContent.value = this[0]
                    val extInfo = JSONObject()
                    extInfo["scaleType"] = ImageView.ScaleType.FIT_XY
                    extInfo["adjustViewBounds"] = true
                    extInfo["maxHeight"] = resColor(140)
                    extInfo["cornerRadius"] = resDimenFloat(4.0f)
                    extInfo["tipText"] = "\u67e5\u770b\u5927\u56fe\uff08\u5171" + this.size + "\u5f20\uff09"
                    extInfo["imageArray"] = this
                    imageContent.extInfo = extInfo
                    addImageEntry(cardTypeEntry, imageContent)
                }
            }
        }
        // 21001 adds an upload entry with video off and up to 100 selections, 21002 adds a text
        // input, and 21003 adds an upload entry without extInfo. All three prefill value with
        // updateValue.
        when (messageVo.data?.cardId) {
            21001 -> {
                messageVo.data?.cardTypeEntry?.add(
                    TypeEntry(CommonCardContent().apply {
                        value = messageVo.data?.updateValue
                        orderId = conversationInfo.extension?.get("orderId")
                        extInfo = JSONObject().apply {
                            put("enable_video", false)
                            put("maxSelectCount", 100)
                        }
                    }, 10009)
                )
            }
            21002 -> {
                messageVo.data?.cardTypeEntry?.add(
                    TypeEntry(CommonCardContent().apply {
                        value = messageVo.data?.updateValue

                        extInfo = JSONObject().apply {
                            put("placeholder", "请输入消息")
                            put("height", resColor(100))
                            // A non-empty updateValue sets enable to false; a null or empty value
                            // leaves the key unset.
                            if (messageVo.data?.updateValue.isNullOrEmpty().not()) {
                                put("enable", false)
                            }
                        }
                    }, 10004)
                )
            }
            21003 -> {
                messageVo.data?.cardTypeEntry?.add(
                    TypeEntry(CommonCardContent().apply {
                        value = messageVo.data?.updateValue
                        orderId = conversationInfo.extension?.get("orderId")
                    }, 10009)
                )
            }
        }

        addButtonGroupEntries(cardTypeEntry, messageVo.data?.buttonGroup, messageVo, conversationInfo)
        applyCommonFields(messageVo, isSender)
    }


    /**
     * cardId 20013: adds the title, then the content field of the JSON cardContent as one text
     * entry, then the buttons.
     */
    private fun addSimpleTextEntries(
        messageVo: MessageVo<CardItem>,
        isSender: Boolean,
        cardTypeEntry: MutableList<TypeEntry<*>>
    ) {
        addTitleEntry(cardTypeEntry, messageVo.data?.cardTitle)
        messageVo.data?.cardContent?.let {
            val card20012Content = try {
                JSON.parseObject(it, Card20012Content::class.java)
            } catch (jsonException: JSONException) {
                BizLogBuilder.createTech("im_json_parse_error")
                    .addArg("message", ThrowableUtils.getRootMessage(jsonException))
                    .addArg("k1", it)
                    .commit2()
                null
            }
            card20012Content?.apply {
                content?.let { addTextEntry(cardTypeEntry, content) }
            }
        }
        addButtonGroupEntries(cardTypeEntry, messageVo.data?.buttonGroup, messageVo, conversationInfo)
        applyCommonFields(messageVo, isSender)
    }

    /**
     * cardId 20014: the title is JSON and only its value is used; the body comes from
     * getContentSpannable. For this card id, the button helpers copy each button's buttonId into
     * btnId.
     */
    private fun addTitleTextEntries(
        messageVo: MessageVo<CardItem>,
        isSender: Boolean,
        cardTypeEntry: MutableList<TypeEntry<*>>
    ) {
        messageVo.data?.cardTitle?.let {
            val title: NewCardTitle? = try {
                JSON.parseObject(it, NewCardTitle::class.java)
            } catch (jsonException: JSONException) {
                BizLogBuilder.createTech("im_json_parse_error")
                    .addArg("message", ThrowableUtils.getRootMessage(jsonException))
                    .addArg("k1", it)
                    .commit2()
                null
            }
            title?.let { newCardTitle -> addTitleEntry(cardTypeEntry, newCardTitle.value) }
        }
        messageVo.data?.getContentSpannable()?.let { addTextEntry(cardTypeEntry, it) }
        addButtonGroupEntries(cardTypeEntry, messageVo.data?.buttonGroup, messageVo, conversationInfo)
        applyCommonFields(messageVo, isSender)
    }

    /**
     * cardId 20016: each newline-separated content line becomes its own entry. https: lines become
     * bare images without extInfo, other lines become text, and empty lines are dropped by
     * addTextEntry.
     */
    private fun addTextLinesEntries(
        messageVo: MessageVo<CardItem>,
        isSender: Boolean,
        cardTypeEntry: MutableList<TypeEntry<*>>
    ) {
        addTitleEntry(cardTypeEntry, messageVo.data?.cardTitle)
        messageVo.data?.cardContent?.let {
            val card20012Content = try {
                JSON.parseObject(it, Card20012Content::class.java)
            } catch (jsonException: JSONException) {
                BizLogBuilder.createTech("im_json_parse_error")
                    .addArg("message", ThrowableUtils.getRootMessage(jsonException))
                    .addArg("k1", it)
                    .commit2()
                null
            }
            card20012Content?.apply {
                content?.let { strList ->
                    strList.split("\n").forEach {
                        if (it.startsWith("https:")) {
                            val imageContent = CommonCardContent()
                            imageContent.value = it
                            addImageEntry(cardTypeEntry, imageContent)
                        } else {
                            addTextEntry(cardTypeEntry, it)
                        }
                    }
                }
            }
        }
        addButtonGroupEntries(cardTypeEntry, messageVo.data?.buttonGroup, messageVo, conversationInfo)
        applyCommonFields(messageVo, isSender)
    }

    /**
     * cardId 20015: the content is shown as a title entry. An input entry is added only when
     * buttons exist, and it is set from the first button: enabled unless disabled is true, and
     * prefilled with its defaultText.
     */
    private fun addInputCardEntries(
        messageVo: MessageVo<CardItem>,
        isSender: Boolean,
        cardTypeEntry: MutableList<TypeEntry<*>>
    ) {
        messageVo.data?.getContentSpannable()?.let { addTitleEntry(cardTypeEntry, it) }
        if (messageVo.data?.buttonGroup.isNullOrEmpty().not()) {
            messageVo.data?.cardTypeEntry?.add(
                TypeEntry(CommonCardContent().apply {
                    extInfo = JSONObject().apply {
                        put("placeholder", "请输入")
                        put("enable", messageVo.data?.buttonGroup?.get(0)?.disabled != true)
                    }
                    value = messageVo.data?.buttonGroup?.get(0)?.defaultText
                }, 10004)
            )
        }

        addButtonGroupEntries(cardTypeEntry, messageVo.data?.buttonGroup, messageVo, conversationInfo)
        applyCommonFields(messageVo, isSender)
    }


    /**
     * cardId 20005: when cardContent is not valid JSON, the raw string is shown instead. The input
     * is prefilled from the first button's eventInfo.inputText and is disabled when that button's
     * disabled is true. The buttons still follow as a group.
     */
    private fun addPasswordCardEntries(
        messageVo: MessageVo<CardItem>,
        isSender: Boolean,
        cardTypeEntry: MutableList<TypeEntry<*>>
    ) {
        addTitleEntry(cardTypeEntry, messageVo.data?.cardTitle)
        val content: String? = try {
            JSON.parseObject(messageVo.data?.cardContent, Card20012Content::class.java)?.content
        } catch (jsonException: JSONException) {
            messageVo.data?.cardContent
        }
        content?.let { addTextEntry(cardTypeEntry, it) }
        if (messageVo.data?.buttonGroup.isNullOrEmpty().not()) {
            messageVo.data?.cardTypeEntry?.add(
                TypeEntry(CommonCardContent().apply {
                    value = messageVo.data?.buttonGroup?.get(0)?.eventInfo?.inputText
                    extInfo = JSONObject().apply {
                        put("placeholder", "请填写密码")
                        put("enable", messageVo.data?.buttonGroup?.get(0)?.disabled != true)
                    }
                }, 10004)
            )
        }
        addButtonGroupEntries(cardTypeEntry, messageVo.data?.buttonGroup, messageVo, conversationInfo)
        applyCommonFields(messageVo, isSender)
    }

    /**
     * cardId 20012: the content is HTML turned into a Spanned. Each URL in cardImages becomes a
     * separate image entry, while every entry carries the whole list in imageArray. Example: two
     * images give two entries, each with an imageArray of size 2.
     */
    private fun addImageListEntries(
        messageVo: MessageVo<CardItem>,
        isSender: Boolean,
        cardTypeEntry: MutableList<TypeEntry<*>>
    ) {
        addTitleEntry(cardTypeEntry, messageVo.data?.cardTitle)
        messageVo.data?.cardContent?.let {
            val card20012Content = try {
                JSON.parseObject(it, Card20012Content::class.java)
            } catch (jsonException: JSONException) {
                BizLogBuilder.createTech("im_json_parse_error")
                    .addArg("message", ThrowableUtils.getRootMessage(jsonException))
                    .addArg("k1", it)
                    .commit2()
                null
            }
            card20012Content?.apply {
                content?.let { addTextEntry(cardTypeEntry, HtmlTextUtil.toSpanned(it)) }
                cardImages?.forEach { imageStr ->
                    addImageEntry(cardTypeEntry, CommonCardContent().apply {
                        value = imageStr
                        extInfo = JSONObject().apply {
                            put("scaleType", ImageView.ScaleType.FIT_XY)
                            put("adjustViewBounds", true)
                            put("maxHeight", resColor(240))
                            put("cornerRadius", resDimenFloat(4.0f))
                            put("imageArray", cardImages)
                        }
                    })
                }
            }
        }
        addButtonGroupEntries(cardTypeEntry, messageVo.data?.buttonGroup, messageVo, conversationInfo)
        applyCommonFields(messageVo, isSender)
    }


    /**
     * cardId 20007: when cardImages is non-empty, the parsed Card20012Content itself is added as
     * one type 10012 entry. By contrast, 20012 adds one entry per image.
     */
    private fun addImageCardEntries(
        messageVo: MessageVo<CardItem>,
        isSender: Boolean,
        cardTypeEntry: MutableList<TypeEntry<*>>
    ) {
        addTitleEntry(cardTypeEntry, messageVo.data?.cardTitle)
        messageVo.data?.cardContent?.let {
            val card20012Content = try {
                JSON.parseObject(it, Card20012Content::class.java)
            } catch (jsonException: JSONException) {
                BizLogBuilder.createTech("im_json_parse_error")
                    .addArg("message", ThrowableUtils.getRootMessage(jsonException))
                    .addArg("k1", it)
                    .commit2()
                null
            }
            card20012Content?.apply {
                content?.let { addTextEntry(cardTypeEntry, it) }
                cardImages?.takeIf { it.isNotEmpty() }?.let {
                    messageVo.data?.cardTypeEntry?.add(
                        TypeEntry(
                            card20012Content, 10012
                        )
                    )
                }
            }
        }
        addButtonGroupEntries(cardTypeEntry, messageVo.data?.buttonGroup, messageVo, conversationInfo)
        applyCommonFields(messageVo, isSender)
    }

    /**
     * cardIds 20001 to 20003: a non-JSON cardContent falls back to the raw string. Only 20002 uses
     * type 10007 button entries, with no border handling; the other two use the grouped buttons.
     */
    private fun addDefaultCardEntries(
        messageVo: MessageVo<CardItem>,
        isSender: Boolean,
        cardTypeEntry: MutableList<TypeEntry<*>>
    ) {
        addTitleEntry(cardTypeEntry, messageVo.data?.cardTitle)
        val title: String? = messageVo.data?.cardContent?.let {
            try {
                JSON.parseObject(it, Card20012Content::class.java)?.content
            } catch (jsonException: JSONException) {
                messageVo.data?.cardContent
            }
        }
        title?.let { addTextEntry(cardTypeEntry, title) }
        when (messageVo.data?.cardId) {
            20002 -> {
                addButtonEntries(cardTypeEntry, messageVo.data?.buttonGroup, messageVo, conversationInfo)
            }
            else -> {
                addButtonGroupEntries(cardTypeEntry, messageVo.data?.buttonGroup, messageVo, conversationInfo)
            }
        }

        applyCommonFields(messageVo, isSender)
    }


    /**
     * Sets the sender, icon, identity and group fields for the builder branches. bizParams is
     * built only while it is null: it is parsed from the message extension key
     * jymBizKey|LogParameter and then extended with order, card, message and conversation values.
     * A non-null bizParams is never rebuilt. If parsing yields null, bizParams stays null and is
     * tried again on the next call.
     */
    private fun applyCommonFields(messageVo: MessageVo<CardItem>, isSender: Boolean) {
        messageVo.isSender = isSender
        messageVo.topRightIcon = messageVo.data?.extInfo?.get("topRightIcon")
        messageVo.userIdentity =
            ConversationHelper.getUserIdentity(conversationInfo, messageVo.messageInfo)
        messageVo.isGroupChat = conversationInfo.isGroupChat

        // 卡片曝光埋点参数
        if (messageVo.data?.bizParams == null) {
            messageVo.data?.let {
                it.bizParams = JsonUtils.parseBean(
                    messageVo.messageInfo?.extension?.get("jymBizKey|LogParameter"),
                    JSONObject::class.java
                )?.apply {
                    put("order_id", conversationInfo.extension?.get("orderId"))
                    put("card_id", messageVo.data?.cardId)
                    put("card_name", "聊聊卡片曝光")
                    put("message_id", messageVo.messageInfo?.messageId)
                    put("card_type", messageVo.data?.cardType)
                    put("conversation_id", conversationInfo.conversationIdentity?.targetId)
                    put("conversation_type", conversationInfo.conversationIdentity?.targetId)
                }
            }

        }
    }

    /**
     * Adds type 10003 for non-empty text; null or empty text adds nothing.
     */
    private fun addBottomTextEntry(
        cardTypeEntry: MutableList<TypeEntry<*>>,
        s: CharSequence?
    ) {
        if (s.isNullOrEmpty().not()) {
            cardTypeEntry.add(TypeEntry(s, 10003))
        }
    }

    /**
     * Text entries use type 10002. Null or empty text is skipped, so callers can pass optional
     * fields directly.
     */
    private fun addTextEntry(cardTypeEntry: MutableList<TypeEntry<*>>, s: CharSequence?) {
        if (s.isNullOrEmpty().not()) {
            cardTypeEntry.add(TypeEntry(s, 10002))
        }
    }

    /**
     * An image entry needs a non-null content with a non-empty value; otherwise nothing is added.
     */
    private fun addImageEntry(cardTypeEntry: MutableList<TypeEntry<*>>, s: CommonCardContent?) {
        val len = s?.value
        if (s != null && len != null && len.isNotEmpty()){
            cardTypeEntry.add(TypeEntry(s, 10005))
        }
    }

    /**
     * Title entries use type 10001 and skip null or empty text.
     */
    private fun addTitleEntry(cardTypeEntry: MutableList<TypeEntry<*>>, s: CharSequence?) {
        if (s.isNullOrEmpty().not()) {
            cardTypeEntry.add(TypeEntry(s, 10001))
        }
    }

    /**
     * Each button becomes a type 10007 entry. Buttons are changed in place: for card 20014 btnId
     * is copied from buttonId, and ButtonEventMapper builds eventInfo only when it is missing, so
     * a repeated pass keeps the first event info.
     */
    private fun addButtonEntries(
        cardTypeEntry: MutableList<TypeEntry<*>>,
        buttonGroup: List<ButtonItem>?,
        messageVo: MessageVo<CardItem>,
        conversationInfo: ConversationInfo
    ) {
        buttonGroup?.forEach { buttonItem ->
            if (messageVo.data?.cardId == 20014) {
                buttonItem.btnId = buttonItem.buttonId
            }
            if (buttonItem.eventInfo == null) {
                buttonItem.eventInfo = ButtonEventMapper.createEventInfo(buttonItem, messageVo, conversationInfo)
            }
            cardTypeEntry.add(TypeEntry(buttonItem, 10007))
        }
    }

    /**
     * Works like addButtonEntries but adds type 10006 entries and also adjusts the border color
     * according to the number of buttons in the group.
     */
    private fun addButtonGroupEntries(
        cardTypeEntry: MutableList<TypeEntry<*>>,
        buttonGroup: List<ButtonItem>?,
        messageVo: MessageVo<CardItem>,
        conversationInfo: ConversationInfo
    ) {
        buttonGroup?.forEach { buttonItem ->
            if (messageVo.data?.cardId == 20014) {
                buttonItem.btnId = buttonItem.buttonId
            }
            if (buttonItem.eventInfo == null) {
                buttonItem.eventInfo = ButtonEventMapper.createEventInfo(buttonItem, messageVo, conversationInfo)
            }
            // With more than one button, an empty border color is replaced by a fixed marker
            // string. With a single button, only that marker is cleared, so a color supplied by
            // the data is kept. Example: two buttons without colors both get the marker, and a
            // lone button still carrying the marker from an earlier pass is reset to null.
            if (buttonGroup.size > 1) {//按钮大于1个的情况下都使用线框按钮
                if (buttonItem.actionTitleBorderColor.isNullOrEmpty()) {
                    buttonItem.actionTitleBorderColor = "出现多个按钮大于1个的情况下都使用线框按钮"
                }
            } else {
                if (buttonItem.actionTitleBorderColor == "出现多个按钮大于1个的情况下都使用线框按钮") {
                    buttonItem.actionTitleBorderColor = null
                }
            }
            cardTypeEntry.add(TypeEntry(buttonItem, 10006))
        }
    }


    /**
     * cardId 50000: sets the shared fields without touching bizParams, then adds one entry built
     * from the content parsed as EmojiInfo. The type is 500001 for the sender and 500002
     * otherwise, and it is returned even when no emoji could be parsed.
     */
    private fun getEmojiType(messageVo: MessageVo<CardItem>, isSender: Boolean): Int {
        val cardTypeEntry = messageVo.data?.cardTypeEntry ?: ArrayList()

        messageVo.isSender = isSender
        messageVo.topRightIcon = messageVo.data?.extInfo?.get("topRightIcon")
        messageVo.userIdentity =
            ConversationHelper.getUserIdentity(conversationInfo, messageVo.messageInfo)
        messageVo.isGroupChat = conversationInfo.isGroupChat
        val messageType = if (isSender) 500001 else 500002
        messageVo.data?.let {
            val contentObject = it.getContentObject(EmojiInfo::class.java)
            contentObject?.let { emojiInfo ->
                cardTypeEntry.add(TypeEntry(emojiInfo, messageType))
            }
        }
        return messageType

    }

    companion object
}
