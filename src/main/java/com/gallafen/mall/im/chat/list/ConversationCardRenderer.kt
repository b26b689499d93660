/*
 * Turns an IM card message into a list row. toItem parses the card JSON from the message, picks
 * the variant meant for the logged-in user and decides whether its buttons are visible.
 * getViewType then chooses the row's view type from cardId and, for most card ids, fills the
 * card's list of typed sub-entries (title, text, images, inputs, buttons) through one bind method
 * per card family. toTypeEntry runs these in that order, so a card is resolved before it is bound.
 * The constructor's conversation supplies the group-chat flag, order id, buyer and seller ids and
 * avatar, and binding mutates the CardItem, its buttons and sometimes the message extension in
 * place.
 */
package com.gallafen.mall.im.chat.list

import android.text.SpannableStringBuilder
import android.widget.ImageView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONException
import com.alibaba.fastjson.JSONObject
import com.gallafen.common.stat.StatBuilder
import com.gallafen.gcmall.imsdk.common.entity.conversation.ConversationInfo
import com.gallafen.gcmall.imsdk.common.entity.message.MessageInfo
import com.gallafen.mall.im.bean.emoji.EmojiInfo
import com.gallafen.mall.im.util.ButtonEventFactory
import com.gallafen.mall.im.util.ConversationHelper
import com.gallafen.mall.im.util.HtmlTextUtil
import com.gallafen.mall.im.util.isCustomCommonFunctionCard
import com.gallafen.mall.im.viewmodel.MessageVo
import com.gallafen.mall.login.api.ILoginService
import com.gallafen.mall.login.api.UserLoginHelper
import com.gallafen.mall.ui.UiUtils
import com.gallafen.mall.ui.dialog.evaluation.EvaluationState
import com.r2.diablo.arch.component.hradapter.model.TypeEntry
import com.r2.diablo.arch.componnent.axis.AxisManager
import com.r2.diablo.arch.library.base.util.ExceptionUtils
import com.r2.diablo.arch.library.base.util.fromJson

/**
 * 卡片在列表中的映射
 */
class ConversationCardRenderer(
  // 过程中很多地方要用
  private val conversationInfo: ConversationInfo
): MessageItemMapper<CardItem> {

  /**
   * 设置统一大部分字段
   */
  private fun bindCommonFields(vo: MessageVo<CardItem>, isSender: Boolean) {
    // Runs after the card's sub-entries are added. getViewType calls it a second time for bound
    // cards; that call writes the same values, and bizParams is guarded below.
    vo.sender = isSender
    vo.topRightIcon = vo.data?.extInfo?.get("topRightIcon")
    vo.userIdentity = ConversationHelper.getUserIdentity(conversationInfo, vo.messageInfo)
    vo.groupChat = conversationInfo.isGroupChat
    // 已经赋值过bizParams就不重复赋值了
    if (vo.data?.bizParams == null) {
      vo.data?.let {
        // The extension key is built as "jymBizKey|LogParameter". The parsed object gets order,
        // card and conversation fields added before it is stored as the card's log parameters.
        val logParameter =
          vo.messageInfo?.extension?.get("jymBizKey" + "|" + "LogParameter")
            .fromJson(JSONObject::class.java)
        logParameter?.apply {
          put("order_id", conversationInfo.extension?.get("orderId"))
          put("card_id", vo.data?.cardId)
          put("card_name", "聊聊卡片曝光")
          put("message_id", vo.messageInfo?.messageId)
          put("card_type", vo.data?.cardType)
          put("conversation_id", conversationInfo.conversationIdentity?.targetId)
          put("conversation_type", conversationInfo.conversationIdentity?.targetId)
        }
        it.bizParams = logParameter
      }
    }
  }

  /**
   * Used for cardId 0. It fills the sender fields and avatar without adding any sub-entries, and
   * returns "1011" joined with getViewTypeSuffix(isSender), parsed as an Int.
   */
  private fun getAvatarViewType(
    vo: MessageVo<CardItem>,
    isSender: Boolean,
  ): Int {
    vo.sender = isSender
    vo.userIdentity = ConversationHelper.getUserIdentity(conversationInfo, vo.messageInfo)
    vo.groupChat = conversationInfo.isGroupChat
    // The sender's avatar comes from the login service's user information. For received cards it
    // is read from the conversation's local data, falling back to an empty string.
    vo.avatar = if (isSender) {
      AxisManager.getAxis(ILoginService::class.java)?.userInformation?.avatar
    } else {
      conversationInfo.localData?.get("avatar")?.toString() ?: ""
    }
    var viewType = "1011" + getViewTypeSuffix(isSender)
    return viewType.toInt()
  }

  /**
   * 添加主要的按钮
   */
  private fun addPrimaryButtons(
    cardTypeEntry: MutableList<TypeEntry<*>>,
    buttonGroup: List<ButtonItem>?,
    vo: MessageVo<CardItem>,
    conversationInfo: ConversationInfo,
  ) {
    // Each button becomes an entry of type 10007; unlike addButtonGroup, this leaves the border
    // color untouched.
    buttonGroup?.forEach {
      // For cardId 20014, buttonId is copied into btnId before the event info is built, so the
      // factory sees it.
      if (vo.data?.cardId == 20014) {
        it.btnId = it.buttonId
      }
      // Event info is built only when missing, so binding the same card again keeps event info
      // that came with the data or from an earlier pass.
      if (it.eventInfo == null) {
        it.eventInfo = ButtonEventFactory.createEventInfo(it, vo, conversationInfo)
      }
      cardTypeEntry.add(TypeEntry(it, 10007))
    }
  }

  /**
   * 添加按钮
   */
  private fun addButtonGroup(
    cardTypeEntry: MutableList<TypeEntry<*>>,
    buttonGroup: List<ButtonItem>?,
    vo: MessageVo<CardItem>,
    conversationInfo: ConversationInfo,
  ) {
    buttonGroup?.forEach {
      if (vo.data?.cardId == 20014) {
        it.btnId = it.buttonId
      }
      if (it.eventInfo == null) {
        it.eventInfo = ButtonEventFactory.createEventInfo(it, vo, conversationInfo)
      }
      // With more than one button, any button without a border color gets the fixed marker text.
      // With a single button that marker is removed again, so a group that shrinks to one button
      // on a later pass returns to no border color. Buttons keep their list order as entries of
      // type 10006.
      if (buttonGroup.size > 1) {
        if (it.actionTitleBorderColor.isNullOrEmpty()) {
          it.actionTitleBorderColor = "出现多个按钮大于1个的情况下都使用线框按钮"
        }
      } else {
        if (it.actionTitleBorderColor == "出现多个按钮大于1个的情况下都使用线框按钮") {
          it.actionTitleBorderColor = null
        }
      }
      cardTypeEntry.add(TypeEntry(it, 10006))
    }
  }

  /**
   * 添加图片
   */
  private fun addImageContent(
    cardTypeEntry: MutableList<TypeEntry<*>>,
    image: CommonCardContent?,
  ) {
    // Only images with a non-empty value become entries of type 10005; others are dropped without
    // notice.
    if (image != null) {
      if (image.value?.isNotEmpty() == true) {
        cardTypeEntry.add(TypeEntry(image, 10005))
      }
    }
  }

  /**
   * 添加底部文本
   */
  private fun addBottomText(cardTypeEntry: MutableList<TypeEntry<*>>, content: CharSequence?) {
    // Null and empty text add nothing, so callers can pass optional fields straight through.
    // Bottom text uses entry type 10003.
    if (!content.isNullOrEmpty()) {
      cardTypeEntry.add(TypeEntry(content, 10003))
    }
  }

  /**
   * 添加文本内容
   */
  private fun addTextContent(cardTypeEntry: MutableList<TypeEntry<*>>, content: CharSequence?) {
    // Text content uses entry type 10002, the same type the form card's html branch adds directly.
    if (!content.isNullOrEmpty()) {
      cardTypeEntry.add(TypeEntry(content, 10002))
    }
  }

  /**
   * 添加标题文本
   */
  private fun addTitleText(cardTypeEntry: MutableList<TypeEntry<*>>, title: CharSequence?) {
    // Title text uses entry type 10001.
    if (!title.isNullOrEmpty()) {
      cardTypeEntry.add(TypeEntry(title, 10001))
    }
  }

  /**
   * Picks the variant for the current user: the user's own key in userInfo wins over defaultCard,
   * and only "masterCard" or "slaveCard" select a variant. Example: userInfo maps the current uid
   * to "slaveCard" while defaultCard is "masterCard". Then slaveCard's content, title, type,
   * buttons, bottom content, extInfo and visibility flags are copied onto the outer card.
   */
  private fun resolveCardForUser(
    currentUserUid: String,
    originData: CardItem?,
  ): CardItem? {
    if (originData?.defaultCard != null) {
      // 优先互换userinfo中的卡片
      val cardKey = originData.userInfo?.get(currentUserUid) ?: originData.defaultCard
      val result = when (cardKey) {
        "masterCard" -> originData.masterCard
        "slaveCard" -> originData.slaveCard
        else -> {
          null
        }
      }
      // An unknown key leaves result null, so nothing is copied, but the selector fields are still
      // cleared below.
      result?.apply {
        originData.cardContent = cardContent
        originData.cardTitle = cardTitle
        originData.cardType = cardType
        originData.buttonGroup = buttonGroup
        originData.bottomContent = bottomContent
        originData.extInfo = extInfo
        originData.visibleButtonGroupForCurrentBuyer = visibleButtonGroupForCurrentBuyer
        originData.visibleButtonGroupForCurrentSeller = visibleButtonGroupForCurrentSeller
        originData.visibleButtonGroupForCurrentUser = visibleButtonGroupForCurrentUser
      }
      // Clearing the selectors makes a second call a no-op, because defaultCard is then null.
      originData.defaultCard = null
      originData.userInfo = null
      originData.masterCard = null
      originData.slaveCard = null
    }
    return originData
  }

  /**
   * Handles cardIds 20001 to 20003.
   */
  private fun bindTextCard(
    vo: MessageVo<CardItem>,
    isSender: Boolean,
    cardTypeEntry: MutableList<TypeEntry<*>>,
  ) {
    addTitleText(cardTypeEntry, vo.data?.cardTitle)
    // cardContent is tried as JSON with a content field. If it is not valid JSON, the raw string
    // is shown as text instead, and no error is logged here.
    val content = try {
      vo.data?.let {
        JSON.parseObject(it.cardContent, Card20012Content::class.java)?.content
      }
    } catch (e: JSONException) {
      vo.data?.cardContent
    }
    content?.run {
      addTextContent(cardTypeEntry, this)
    }
    // Only cardId 20002 gets the primary button type 10007; 20001 and 20003 use the normal button
    // group.
    if (vo.data?.cardId == 20002) {
      addPrimaryButtons(
        cardTypeEntry,
        vo.data?.buttonGroup,
        vo,
        conversationInfo,
      )
    } else {
      addButtonGroup(
        cardTypeEntry,
        vo.data?.buttonGroup,
        vo,
        conversationInfo,
      )
    }
    bindCommonFields(vo, isSender)
  }

  /**
   * Adds a password input (entry type 10004) between the text and the buttons when the card has at
   * least one button.
   */
  private fun bindPasswordCard(
    vo: MessageVo<CardItem>,
    isSender: Boolean,
    cardTypeEntry: MutableList<TypeEntry<*>>,
  ) {
    addTitleText(cardTypeEntry, vo.data?.cardTitle)
    val content = try {
      vo.data?.let {
        JSON.parseObject(it.cardContent, Card20012Content::class.java)?.content
      }
    } catch (e: JSONException) {
      vo.data?.cardContent
    }
    content?.run {
      addTextContent(cardTypeEntry, this)
    }
    if (vo.data?.buttonGroup?.isNotEmpty() == true) {
      // Writes to vo.data's own list, which is the same list getViewType passes in as
      // cardTypeEntry whenever the card carries one.
      vo.data?.cardTypeEntry?.also {
        it.add(
          TypeEntry(
            CommonCardContent().apply {
              // The first button's event info is read before addButtonGroup creates missing event
              // info. So on a first pass, the value is filled only when the card data already
              // carried event info. The input stays enabled unless that button is explicitly
              // disabled.
              value = vo.data?.buttonGroup?.get(0)?.eventInfo?.inputText
              extInfo = JSONObject().apply {
                put(
                  "placeholder",
                  "请填写密码"
                )
                put("enable", vo.data?.buttonGroup?.get(0)?.disabled != true)
              }
            }, 10004
          )
        )
      }
    }
    addButtonGroup(
      cardTypeEntry,
      vo.data?.buttonGroup,
      vo,
      conversationInfo,
    )
    bindCommonFields(vo, isSender)
  }

  private fun bindImageTextCard(
    vo: MessageVo<CardItem>,
    isSender: Boolean,
    cardTypeEntry: MutableList<TypeEntry<*>>,
  ) {
    addTitleText(cardTypeEntry, vo.data?.cardTitle)
    val cardContent: String? = vo.data?.cardContent
    // A parse failure is reported as "im_json_parse_error" with the exception message and the raw
    // content under "k1". Binding then goes on with no content.
    val content = try {
      JSON.parseObject(cardContent, Card20012Content::class.java)
    } catch (e: JSONException) {
      StatBuilder.make("im_json_parse_error")
        .put("message", ExceptionUtils.getMessage(e))
        .put("k1", cardContent)
        .commit()
      null
    }
    if (content != null) {
      content.content?.run {
        addTextContent(cardTypeEntry, this)
      }
      if (content.cardImages?.isNotEmpty() == true) {
        // The whole parsed content becomes one entry of type 10012, added only when it has at
        // least one image.
        vo.data?.cardTypeEntry?.add(TypeEntry(content, 10012))
      }
    }
    addButtonGroup(
      cardTypeEntry,
      vo.data?.buttonGroup,
      vo,
      conversationInfo,
    )
    bindCommonFields(vo, isSender)
  }

  private fun bindImageListCard(
    vo: MessageVo<CardItem>,
    isSender: Boolean,
    cardTypeEntry: MutableList<TypeEntry<*>>,
  ) {
    addTitleText(cardTypeEntry, vo.data?.cardTitle)
    val cardContent: String? = vo.data?.cardContent
    val content = try {
      JSON.parseObject(cardContent, Card20012Content::class.java)
    } catch (e: JSONException) {
      StatBuilder.make("im_json_parse_error")
        .put("message", ExceptionUtils.getMessage(e))
        .put("k1", cardContent)
        .commit()
      null
    }
    if (content != null) {
      content.content?.run {
        // Text is converted from HTML to a Spanned before it is added.
        addTextContent(cardTypeEntry, HtmlTextUtil.instance.toSpanned(this))
      }
      // Every image is its own entry, each carrying the full image list under "imageArray" and a
      // 240 dp height limit. Empty URLs are skipped by addImageContent.
      content.cardImages?.forEach {
        addImageContent(cardTypeEntry, CommonCardContent().apply {
          value = it
          extInfo = JSONObject().apply {
            put("scaleType", ImageView.ScaleType.FIT_XY)
            put("adjustViewBounds", true)
            put("maxHeight", UiUtils.dpToPx(240))
            put("cornerRadius", UiUtils.dpToPxF(4f))
            put("imageArray", content.cardImages)
          }
        })
      }
    }
    addButtonGroup(
      cardTypeEntry,
      vo.data?.buttonGroup,
      vo,
      conversationInfo,
    )
    bindCommonFields(vo, isSender)
  }

  private fun bindPlainTextCard(
    vo: MessageVo<CardItem>,
    isSender: Boolean,
    cardTypeEntry: MutableList<TypeEntry<*>>,
  ) {
    addTitleText(cardTypeEntry, vo.data?.cardTitle)
    val cardContent: String? = vo.data?.cardContent
    val content = try {
      JSON.parseObject(cardContent, Card20012Content::class.java)
    } catch (e: JSONException) {
      StatBuilder.make("im_json_parse_error")
        .put("message", ExceptionUtils.getMessage(e))
        .put("k1", cardContent)
        .commit()
      null
    }
    if (content != null) {
      content.content?.run {
        addTextContent(cardTypeEntry, this)
      }
    }
    addButtonGroup(
      cardTypeEntry,
      vo.data?.buttonGroup,
      vo,
      conversationInfo,
    )
    bindCommonFields(vo, isSender)
  }

  private fun bindTitleCard(
    vo: MessageVo<CardItem>,
    isSender: Boolean,
    cardTypeEntry: MutableList<TypeEntry<*>>,
  ) {
    // Here cardTitle is JSON, and only its value field is shown. On a parse error no title entry
    // is added.
    val cardTitle: String? = vo.data?.cardTitle
    val title = try {
      JSON.parseObject(cardTitle, NewCardTitle::class.java)
    } catch (e: JSONException) {
      StatBuilder.make("im_json_parse_error")
        .put("message", ExceptionUtils.getMessage(e))
        .put("k1", cardTitle)
        .commit()
      null
    }
    if (title != null) {
      addTitleText(cardTypeEntry, title.value)
    }
    // The body comes from contentSpannable rather than cardContent.
    vo.data?.contentSpannable?.run {
      addTextContent(cardTypeEntry, this)
    }
    addButtonGroup(
      cardTypeEntry,
      vo.data?.buttonGroup,
      vo,
      conversationInfo,
    )
    bindCommonFields(vo, isSender)
  }

  private fun bindInputCard(
    vo: MessageVo<CardItem>,
    isSender: Boolean,
    cardTypeEntry: MutableList<TypeEntry<*>>,
  ) {
    // contentSpannable is shown with the title entry type; cardTitle is not used.
    vo.data?.contentSpannable?.run {
      addTitleText(cardTypeEntry, this)
    }
    // The input's default text comes from the first button's defaultText, with the "请输入"
    // placeholder.
    if (vo.data?.buttonGroup?.isNotEmpty() == true) {
      vo.data?.cardTypeEntry?.also {
        it.add(
          TypeEntry(
            CommonCardContent().apply {
              extInfo = JSONObject().apply {
                put(
                  "placeholder",
                  "请输入"
                )
                put("enable", vo.data?.buttonGroup?.get(0)?.disabled != true)
              }
              value = vo.data?.buttonGroup?.get(0)?.defaultText
            }, 10004
          )
        )
      }
    }

    addButtonGroup(
      cardTypeEntry,
      vo.data?.buttonGroup,
      vo,
      conversationInfo,
    )
    bindCommonFields(vo, isSender)
  }

  private fun bindLinkTextCard(
    vo: MessageVo<CardItem>,
    isSender: Boolean,
    cardTypeEntry: MutableList<TypeEntry<*>>,
  ) {
    addTitleText(cardTypeEntry, vo.data?.cardTitle)
    val cardContent: String? = vo.data?.cardContent
    val content = try {
      JSON.parseObject(cardContent, Card20012Content::class.java)
    } catch (e: JSONException) {
      StatBuilder.make("im_json_parse_error")
        .put("message", ExceptionUtils.getMessage(e))
        .put("k1", cardContent)
        .commit()
      null
    }
    if (content != null) {
      content.content?.run {
        // Each line of content becomes its own entry. Lines starting with "https:" are images
        // without extra display settings, others are text, and empty lines are dropped by
        // addTextContent. Example: "Note" followed by a line beginning "https:" gives a text
        // entry, then an image entry.
        split("\n").forEach {
          if (it.startsWith("https:")) {
            addImageContent(cardTypeEntry, CommonCardContent().apply {
              value = it
            })
          } else {
            addTextContent(cardTypeEntry, it)
          }
        }
      }
    }
    addButtonGroup(
      cardTypeEntry,
      vo.data?.buttonGroup,
      vo,
      conversationInfo,
    )
    bindCommonFields(vo, isSender)
  }

  /**
   * Handles cardIds 20019 and 20020, whose title and body are both JSON.
   */
  private fun bindFormCard(
    vo: MessageVo<CardItem>,
    isSender: Boolean,
    cardTypeEntry: MutableList<TypeEntry<*>>,
  ) {
    val cardTitle: String? = vo.data?.cardTitle
    val title = try {
      JSON.parseObject(cardTitle, NewCardTitle::class.java)
    } catch (e: JSONException) {
      StatBuilder.make("im_json_parse_error")
        .put("message", ExceptionUtils.getMessage(e))
        .put("k1", cardTitle)
        .commit()
      null
    }
    // For the two notice titles compared below, image entries lose their tip text and image list.
    var shouldHiddenImage = false
    if (title != null) {
      shouldHiddenImage =
        title.value == "请阅读并同意买家交易须知" || title.value == "请阅读并同意卖家交易须知"
      addTitleText(cardTypeEntry, title.value)
    }
    val cardContent: String? = vo.data?.cardContent
    val content = try {
      // The body is a list of typed fields; each field's type picks the entry type and any extra
      // settings.
      JSON.parseObject(cardContent, Card2019Content::class.java)
    } catch (e: JSONException) {
      StatBuilder.make("im_json_parse_error")
        .put("message", ExceptionUtils.getMessage(e))
        .put("k1", cardContent)
        .commit()
      null
    }
    // map is used only for its side effects; the mapped result is discarded.
    content?.content?.map { type ->
      when (type.type) {
        "text" -> {
          addTextContent(cardTypeEntry, type.value)
        }
        "html" -> {
          // html values are converted to a Spanned and passed along with the raw value to
          // HtmlSpanParser.appendHtml. The result is added as text type 10002.
          vo.data?.cardTypeEntry?.add(
            TypeEntry(
              HtmlSpanParser.appendHtml(
                type.value,
                SpannableStringBuilder(HtmlTextUtil.instance.toSpanned(type.value))
              ), 10002
            )
          )
        }
        "textarea" -> {
          // 编辑文本框
          vo.data?.cardTypeEntry?.apply {
            add(
              TypeEntry(
                type.apply {
                  // The field object itself is mutated and added, so its extInfo is replaced with
                  // the placeholder and a 100 dp height on every binding.
                  extInfo = JSONObject().apply {
                    put("placeholder", "请输入")
                    put("height", UiUtils.dpToPx(100))
                  }
                }, 10004
              )
            )
          }
        }
        "brivoViaAccount", "brivoViaCamouflageAccount" -> {
          vo.data?.cardTypeEntry?.add(TypeEntry(type, 10010))
        }
        "input" -> {
          vo.data?.cardTypeEntry?.add(TypeEntry(type, 10004))
        }
        "image" -> {
          // The value is read as a JSON array of URLs; a value that is not a JSON array is treated
          // as one URL. Only the first image is shown while the tip counts all of them, so
          // ["a","b"] shows "a" with a count of 2.
          var data = try {
            JSON.parseArray(type.value, String::class.java)
          } catch (e: JSONException) {
            listOf(
              type.value
            )
          }
          data?.run {
            if (isNotEmpty()) {
              addImageContent(cardTypeEntry, CommonCardContent().apply {
                value =
                  get(0)
                extInfo = JSONObject().apply {
                  put(
                    "scaleType",
                    ImageView.ScaleType.FIT_XY
                  )
                  put("adjustViewBounds", true)
                  put("maxHeight", UiUtils.dpToPx(140))
                  put("cornerRadius", UiUtils.dpToPxF(4f))
                  if (!shouldHiddenImage) {
                    put("tipText", "查看大图（共${this@run.size}张）")
                    put("imageArray", this@run)
                  }
                }
              })
            }
          }
        }
        "fileUpload" -> {
          // 图录上传（包含视频和图片）
          vo.data?.cardTypeEntry?.apply {
            add(
              TypeEntry(
                type.apply {
                  // The field gets the conversation's order id and allows video with at most 8
                  // selections.
                  orderId = conversationInfo.extension?.get("orderId")
                  extInfo = JSONObject().apply {
                    put("enable_video", true)
                    put("maxSelectCount", 8)
                  }
                }, 10009
              )
            )
          }
        }
        "commonFileUpload" -> {
          vo.data?.cardTypeEntry?.add(TypeEntry(type, 10009))
        }
        "recyclePriceList" -> {
          vo.data?.cardTypeEntry?.add(TypeEntry(type, 10014))
        }
        else -> {
          addTextContent(cardTypeEntry, type.value)
        }
      }
    }
    addButtonGroup(
      cardTypeEntry,
      vo.data?.buttonGroup,
      vo,
      conversationInfo,
    )
    val bottomText = vo.data?.bottomContent
    // The bottom part of type 10013 is added only when it has a non-empty button group, after the
    // card's own buttons.
    if (bottomText != null && bottomText.buttonGroup.isNullOrEmpty() != true) {
      // 只有buttongroup有数据才显示更新
      cardTypeEntry.add(TypeEntry(bottomText, 10013))
    }
    bindCommonFields(vo, isSender)
  }

  private fun bindUploadCard(
    vo: MessageVo<CardItem>,
    isSender: Boolean,
    cardTypeEntry: MutableList<TypeEntry<*>>,
  ) {
    addTitleText(cardTypeEntry, vo.data?.cardTitle)
    val cardContent: String? = vo.data?.cardContent
    val content = try {
      JSON.parseObject(cardContent, Card20012Content::class.java)
    } catch (e: JSONException) {
      StatBuilder.make("im_json_parse_error")
        .put("message", ExceptionUtils.getMessage(e))
        .put("k1", cardContent)
        .commit()
      null
    }
    // Non-URL lines become text entries in order. All "https:" lines are gathered into one image
    // entry that shows the first and lists them all; for example, three URL lines give one image
    // entry with a count of 3.
    content?.content?.split("\n")?.let {
      it.forEach {
        if (!it.startsWith("https:")) {
          addTextContent(cardTypeEntry, it)
        }
      }
      it.filter { it.startsWith("https:") }.takeIf { it.isNotEmpty() }?.let {
        addImageContent(cardTypeEntry, CommonCardContent().apply {
          value =
            it.get(0)
          extInfo = JSONObject().apply {
            put("scaleType", ImageView.ScaleType.FIT_XY)
            put("adjustViewBounds", true)
            put("maxHeight", UiUtils.dpToPx(140))
            put("cornerRadius", UiUtils.dpToPxF(4f))
            put("tipText", "查看大图（共${it.size}张）")
            put("imageArray", it)
          }
        })
      }
    }
    // The upload or input part depends on cardId. 21001 is an upload of type 10009 without video
    // and up to 100 items. 21002 is a text input that is disabled once updateValue is non-empty.
    // 21003 is an upload with the order id but no extra settings.
    when (vo.data?.cardId) {
      21001 -> {
        vo.data?.cardTypeEntry?.add(TypeEntry(CommonCardContent().apply {
          value = vo.data?.updateValue
          extInfo = JSONObject().apply {
            put("enable_video", false)
            put("maxSelectCount", 100)
          }
          orderId = conversationInfo.extension?.get("orderId")
        }, 10009))
      }
      21002 -> {
        vo.data?.cardTypeEntry?.add(TypeEntry(CommonCardContent().apply {
          value = vo.data?.updateValue
          extInfo = JSONObject().apply {
            put("placeholder", "请输入消息")
            put("height", UiUtils.dpToPx(100))
            if (value?.isNotEmpty() == true) {
              put("enable", false)
            }
          }
        }, 10004))
      }
      21003 -> {
        vo.data?.cardTypeEntry?.add(TypeEntry(CommonCardContent().apply {
          value = vo.data?.updateValue
          orderId = conversationInfo.extension?.get("orderId")
        }, 10009))
      }
      else -> {

      }
    }
    addButtonGroup(
      cardTypeEntry,
      vo.data?.buttonGroup,
      vo,
      conversationInfo,
    )
    bindCommonFields(vo, isSender)
  }

  private fun bindMainBottomCard(
    vo: MessageVo<CardItem>,
    isSender: Boolean,
    cardTypeEntry: MutableList<TypeEntry<*>>,
  ) {
    addTitleText(cardTypeEntry, vo.data?.cardTitle)
    val cardContent: String? = vo.data?.cardContent
    val content = try {
      JSON.parseObject(cardContent, Card20012Content::class.java)
    } catch (e: JSONException) {
      StatBuilder.make("im_json_parse_error")
        .put("message", ExceptionUtils.getMessage(e))
        .put("k1", cardContent)
        .commit()
      null
    }
    // mainContent goes in as normal text and bottomContent as bottom text, in that order.
    content?.run {
      mainContent?.run {
        addTextContent(cardTypeEntry, this)
      }
      bottomContent?.run {
        addBottomText(cardTypeEntry, this)
      }
    }
    addButtonGroup(
      cardTypeEntry,
      vo.data?.buttonGroup,
      vo,
      conversationInfo,
    )
    bindCommonFields(vo, isSender)
  }

  private fun bindSimpleCard(
    vo: MessageVo<CardItem>,
    isSender: Boolean,
    cardTypeEntry: MutableList<TypeEntry<*>>,
  ) {
    addTitleText(cardTypeEntry, vo.data?.cardTitle)
    // cardContent is shown as is, with no JSON parsing.
    addTextContent(cardTypeEntry, vo.data?.cardContent)
    addButtonGroup(
      cardTypeEntry,
      vo.data?.buttonGroup,
      vo,
      conversationInfo,
    )
    bindCommonFields(vo, isSender)
  }

  private fun bindEvaluationCard(
    vo: MessageVo<CardItem>,
    isSender: Boolean,
    cardTypeEntry: MutableList<TypeEntry<*>>,
  ) {
    addTitleText(cardTypeEntry, vo.data?.cardTitle)
    // The message's own extension map is modified in place with scene, source, click origin and
    // order id, then wrapped in an EvaluationState. With no extension, the entry of type 10011
    // carries null.
    vo.data?.cardTypeEntry?.add(TypeEntry(vo.messageInfo?.extension?.apply {
      put("imScene", conversationInfo.extension?.get("scene"))
      put("imSource", conversationInfo.extension?.get("source"))
      put("clickFrom", "evaluation_card")
      put("bizId", conversationInfo.extension?.get("orderId"))
    }?.run {
      EvaluationState(this, false)
    } ?: run {
      null
    }, 10011))
    addButtonGroup(
      cardTypeEntry,
      vo.data?.buttonGroup,
      vo,
      conversationInfo,
    )
    bindCommonFields(vo, isSender)
  }

  /**
   * Sets the shared fields itself and skips bindCommonFields, so emoji cards get no bizParams. The
   * same number, 500001 for sent and 500002 for received, is both the sub-entry type and the
   * returned view type.
   */
  private fun bindEmojiCard(
    vo: MessageVo<CardItem>,
    isSender: Boolean,
  ): Int {
    // When the card has no list, the entry goes into a new list that is not stored on the card.
    val cardTypeEntry = vo.data?.cardTypeEntry ?: mutableListOf<TypeEntry<*>>()
    vo.sender = isSender
    vo.topRightIcon = vo.data?.extInfo?.get("topRightIcon")
    vo.userIdentity = ConversationHelper.getUserIdentity(conversationInfo, vo.messageInfo)
    vo.groupChat = conversationInfo.isGroupChat
    var entryType = if (isSender) {
      500001
    } else {
      500002
    }
    // Nothing is added when the content cannot be read as EmojiInfo.
    vo.data?.getContentObject(EmojiInfo::class.java)?.also {
      cardTypeEntry.add(TypeEntry(it, entryType))
    }

    return entryType
  }

  /**
   * getViewType also binds the card, so the returned entry's MessageVo already holds its
   * sub-entries.
   */
  override fun toTypeEntry(messageInfo: MessageInfo): TypeEntry<MessageVo<*>> {
    val item = toItem(messageInfo)
    val vo = MessageVo<CardItem>(messageInfo, item)
    return TypeEntry(
      vo,
      getViewType(
        vo,
      ),
    )
  }

  /**
   * 获取ViewType<br/>
   */
  override fun getViewType(vo: MessageVo<CardItem>): Int {
    // A null card or cardId returns 99992 through the elvis branch below. The return statements
    // inside let leave getViewType directly, so those card ids skip the final suffix step.
    return vo.data?.cardId?.let {
      // The card counts as sent when the message's sender target id equals the logged-in uid.
      val isSender = vo.messageInfo?.sender?.targetId == UserLoginHelper.uid
      val cardTypeEntry = vo.data?.cardTypeEntry ?: mutableListOf<TypeEntry<*>>()
      // Branches are tried in order, so 19000 to 20000 map to 200102 before the single ids. 10012
      // is matched before the wider range 10000 to 10999, which maps to 200202.
      when (it) {
        0 -> {
          return getAvatarViewType(vo, isSender)
        }
        30000 -> {
          return 201002
        }
        in 19000 until 20001 -> {
          return 200102
        }
        20001, 20002, 20003 -> {
          bindTextCard(vo, isSender, cardTypeEntry)
        }
        20005 -> {
          bindPasswordCard(vo, isSender, cardTypeEntry)
        }
        20007 -> {
          bindImageTextCard(vo, isSender, cardTypeEntry)
        }
        20012 -> {
          bindImageListCard(vo, isSender, cardTypeEntry)
        }
        20013 -> {
          bindPlainTextCard(vo, isSender, cardTypeEntry)
        }
        20014 -> {
          bindTitleCard(vo, isSender, cardTypeEntry)
        }
        20015 -> {
          bindInputCard(vo, isSender, cardTypeEntry)
        }
        20016 -> {
          bindLinkTextCard(vo, isSender, cardTypeEntry)
        }
        21001, 21002, 21003 -> {
          bindUploadCard(vo, isSender, cardTypeEntry)
        }
        21004 -> {
          bindMainBottomCard(vo, isSender, cardTypeEntry)
        }
        21005 -> {
          bindSimpleCard(vo, isSender, cardTypeEntry)
        }
        21006 -> {
          return 210062
        }
        21007 -> {
          bindEvaluationCard(vo, isSender, cardTypeEntry)
        }
        20019, 20020 -> {
          bindFormCard(vo, isSender, cardTypeEntry)
        }
        10012 -> {
          return "1012${getViewTypeSuffix(isSender)}".toInt()
        }
        50000 -> {
          return bindEmojiCard(vo, isSender)
        }
        in 10000 until 11000 -> {
          return 200202
        }
        1 -> {
          return 209902
        }
        else -> {
          return 99992
        }
      }
      // Reached only by ids that went through a bind method. All of them get "20016" joined with
      // getViewTypeSuffix(isSender) as the view type.
      bindCommonFields(vo, isSender)
      "20016${getViewTypeSuffix(isSender)}".toInt()
    } ?: let {
      return 99992
    }
  }

  override fun toItem(messageInfo: MessageInfo): CardItem? {
    // Any parse exception becomes null, so bad card JSON yields a null item rather than an
    // exception.
    fun MessageInfo.parseCard(json: String?): CardItem? {
      return try {
        json?.fromJson(CardItem::class.java)
      } catch (e: Exception) {
        null
      }
    }

    // Custom common function cards always read extension "data". Other cards use extension "data"
    // only when that key exists, and otherwise the message's data field.
    return messageInfo.isCustomCommonFunctionCard().let {
      if (it) {
        messageInfo.parseCard(messageInfo.extension?.get("data"))
      } else {
        if (messageInfo.extension?.run { containsKey("data") } == true) {
          messageInfo.parseCard(messageInfo.extension?.get("data"))
        } else {
          messageInfo.parseCard(messageInfo.data)
        }
      }?.also {
        val currentUserUid = UserLoginHelper.uid
        // Seller and buyer ids default to an empty string when the conversation lacks them.
        val sellerId = conversationInfo.extension?.get("sellerId") ?: ""
        val buyerId = conversationInfo.extension?.get("buyerId") ?: ""
        val isCurrentSeller = currentUserUid == sellerId
        val isCurrentBuyer = currentUserUid == buyerId
        // 解析一遍卡片
        resolveCardForUser(currentUserUid, it)
        // Variant resolution above runs first, so the flags checked here are the ones copied from
        // the chosen variant. A buyer whose flag is false loses the buttons; a seller keeps them
        // unless its own flag is false; anyone else always sees them.
        // visibleButtonGroupForCurrentUser records the outcome.
        if (isCurrentBuyer && it.visibleButtonGroupForCurrentBuyer == false) {
          it.buttonGroup = null
          it.visibleButtonGroupForCurrentUser = false
        } else if (isCurrentSeller) {
          if (it.visibleButtonGroupForCurrentSeller == false) {
            it.buttonGroup = null
            it.visibleButtonGroupForCurrentUser = false
          } else {
            it.visibleButtonGroupForCurrentUser = true
          }
        } else {
          it.visibleButtonGroupForCurrentUser = true
        }
      }
    }
  }
}
