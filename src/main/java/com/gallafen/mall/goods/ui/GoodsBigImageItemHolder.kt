/*
 * Binds one goods list entry into a big-image card: the image with its height ratio and corner
 * radius, the title, the price row with bargain-snatch or promotion details, feature and tag rows,
 * the seller-styled description and the valuable-tag line. onBindData picks the strategies and
 * stores the item, then bindData runs each refresh step in a fixed order. The holder caches the
 * last applied ratio, radius and image URL so a rebind skips redundant view work. mGoodsListBean
 * is read later by the click listener, by exposure tracking and by the async background callback,
 * which uses it to drop results meant for an earlier item.
 */
package com.gallafen.mall.goods.ui

import android.graphics.Bitmap
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.text.Html
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout

import com.gallafen.common.imageloader.ImageLoadView
import com.gallafen.common.imageloader.ImageUtils
import com.gallafen.mall.goods.GoodsColorRes
import com.gallafen.mall.goods.GoodsDrawables
import com.gallafen.mall.goods.GoodsSpanUtils
import com.gallafen.mall.goods.GoodsViewIds
import com.gallafen.mall.goods.api.GoodsItemShowStrategy
import com.gallafen.mall.goods.api.GoodsItemShowStrategyProvider
import com.gallafen.mall.goods.api.IViewholderItemCallback
import com.gallafen.mall.goods.api.bean.GoodsListBean
import com.gallafen.mall.goods.api.bean.IGoodsListBean
import com.gallafen.mall.goods.image.GoodsBigImageUrlResolver
import com.gallafen.mall.goods.ui.widget.BargainSnatchView
import com.gallafen.mall.goods.ui.widget.PromotionAreaView
import com.gallafen.mall.stat.LogViewHolder
import com.gallafen.mall.ui.FlowLayout
import com.gallafen.mall.uicomponents.price.JymPrice
import com.gallafen.mall.utils.ColorUtils
import com.r2.diablo.arch.component.imageloader.LoadImageCallback
import com.r2.diablo.arch.library.base.util.ViewUtils
import link.VisibleDelayCallback

/**
 * View holder for the big-image goods card; it also reports delayed visibility so exposure is
 * logged only after the card has stayed on screen.
 */
class GoodsBigImageItemHolder(itemView: View) : LogViewHolder<IGoodsListBean>(itemView),
  VisibleDelayCallback<IGoodsListBean> {

  /**
   * Item currently bound. It is set in onBindData before bindData runs, and the click, exposure
   * and image callbacks read it at the time they fire.
   */
  private var mGoodsListBean: GoodsListBean? = null

  /**
   * Recreated on every bind, unlike showStrategy, which is resolved only once per holder.
   */
  private var mSafeTagStrategy: SafeTagStrategy? = null
  private var mSellPointInfoStrategy: SellPointInfoStrategy? = null
  private var showStrategy: GoodsItemShowStrategy? = null

  /**
   * Last height ratio pushed to the image view. Starting at the default means a default-ratio item
   * triggers no setHeightRatio call.
   */
  private var currentHeightRatio: Float = DEFAULT_HEIGHT_RATIO
  /**
   * Last radius applied, in dp. The card itself receives the value in pixels.
   */
  private var currentCardRadius: Float = DEFAULT_CARD_RADIUS

  companion object {
    private const val DEFAULT_HEIGHT_RATIO = 0.4624f
    private const val DEFAULT_CARD_RADIUS = 12f
  }

  /**
   * Views are looked up once, at construction, and reused for every bind.
   */
  private val tvTitle: TextView = helper.getView<View>(GoodsViewIds.tv_title) as TextView
  private val tvFavorite: TextView =
    helper.view.findViewById<View>(GoodsViewIds.tv_favorite) as TextView
  private val featureGroup: TextView =
    helper.getView<View>(GoodsViewIds.feature_group) as TextView
  private val tagGroup: FlowLayout =
    helper.getView<View>(GoodsViewIds.tag_group) as FlowLayout
  private val sellPointGroup: FlowLayout =
    helper.getView<View>(GoodsViewIds.sell_point_group) as FlowLayout
  private val description: TextView =
    helper.getView<View>(GoodsViewIds.description) as TextView
  /**
   * Captured before any bind so that refreshDescription can undo the colour, background and height
   * a seller tag applied to a previous item.
   */
  private val defaultDescColors = description.textColors
  private val defaultDescBackground = description.background
  /**
   * Null when the view has no layout params yet; in that case the height is never restored.
   */
  private val defaultDescHeight: Int? = description.layoutParams?.height

  /**
   * Switches the feature row between two constraint sets: below the sell points and start-aligned
   * when the price is hidden, or next to the price and end-aligned otherwise. Each branch sets all
   * five constraint fields the other branch touches, so toggling leaves no stale anchor.
   */
  private fun anchorFeatureBelowSellPoints(hidePrice: Boolean) {
    // Leaves the layout untouched when the parent is not a ConstraintLayout.
    val lp = featureGroup.layoutParams as? ConstraintLayout.LayoutParams ?: return
    if (hidePrice) {
      lp.bottomToBottom = ConstraintLayout.LayoutParams.UNSET
      lp.topToBottom = GoodsViewIds.sell_point_container
      lp.topMargin = ViewUtils.dipToPxInt(2f)
      lp.startToEnd = ConstraintLayout.LayoutParams.UNSET
      lp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
      featureGroup.gravity = Gravity.START
    } else {
      lp.topToBottom = ConstraintLayout.LayoutParams.UNSET
      lp.topMargin = 0
      lp.bottomToBottom = GoodsViewIds.tv_price
      lp.startToStart = ConstraintLayout.LayoutParams.UNSET
      lp.startToEnd = GoodsViewIds.tv_discount_label
      featureGroup.gravity = Gravity.END
    }
    featureGroup.layoutParams = lp
  }

  /**
   * Order matters here: refreshFeatureTag must fill featureGroup before the stat argument reads
   * its text back.
   */
  private fun bindData(data: IGoodsListBean) {
    data.let {
      val item = it.goodListBean
      dealImages(item)
      refreshTitle(item)
      refreshPriceItem(item)
      refreshBargainSnatch(item)
      refreshPromotionArea(item)

      refreshFeatureTag(item)
      // 部分埋点使用
      val spaceRegex = Regex(" +")
      // Collapses each run of spaces into a single "|". For example, "S1 Hot " becomes "S1|Hot|",
      // keeping the trailing separator.
      item.putStatArg("goods_tag", spaceRegex.replace(featureGroup.text.toString(), "|"))

      mSafeTagStrategy?.refreshTagItem(tagGroup, data, 10f)
      mSellPointInfoStrategy?.refreshTagItem(sellPointGroup, data, 12f)
      showStrategy?.priceCut(itemView, data)
      showStrategy?.goodsStatus(itemView, data)
      showStrategy?.initFindSimilarity(itemView, data)
      // Reads mGoodsListBean at click time rather than capturing item; if nothing is bound, the
      // click is ignored.
      helper.view.setOnClickListener {
        val callback = listener as? IViewholderItemCallback
        callback?.gotoGoodsDetail(mGoodsListBean ?: return@setOnClickListener, itemPosition)
      }
      refreshDescription(item)
      // Posted so it runs after the current layout pass. A null tagMap or a missing or empty
      // valuableTag list clears the text an earlier item left.
      tvFavorite.post { refreshValueTag(item) }
    }
  }

  /**
   * A null or non-positive ratio or radius falls back to the default. For example, a ratio of 1.0
   * following the default calls setHeightRatio(1.0); a later item with no ratio restores the
   * default.
   */
  private fun dealImages(item: GoodsListBean?) {
    val iconImage = helper.getView<View>(GoodsViewIds.iv_goods_image) as ImageLoadView
    val ratioRaw = item?.imageHeightRatio
    val ratio = if (ratioRaw == null) 0f else ratioRaw
    if (ratio > 0f) {
      if (ratio != currentHeightRatio) {
        iconImage.setHeightRatio(ratio)
        currentHeightRatio = ratio
      }
    } else if (currentHeightRatio != DEFAULT_HEIGHT_RATIO) {
      iconImage.setHeightRatio(DEFAULT_HEIGHT_RATIO)
      currentHeightRatio = DEFAULT_HEIGHT_RATIO
    }
    val card = helper.getView<CardView>(GoodsViewIds.card_goods_image)
    val radiusRaw = item?.imageCardRadius
    val radius = if (radiusRaw == null) 0f else radiusRaw
    val density = itemView.resources.displayMetrics.density
    // The radius is in dp. For example, 8 at density 3 sets the card radius to 24px.
    if (radius > 0f) {
      if (radius != currentCardRadius) {
        card.radius = radius * density
        currentCardRadius = radius
      }
    } else if (currentCardRadius != DEFAULT_CARD_RADIUS) {
      card.radius = DEFAULT_CARD_RADIUS * density
      currentCardRadius = DEFAULT_CARD_RADIUS
    }
    val images = item?.images ?: arrayListOf()
    if (!images.isEmpty()) {
      iconImage.visibility = View.VISIBLE
      val imageUrl = GoodsBigImageUrlResolver.resolveBigImageUrl(item)
      // The view tag holds the last requested URL, so rebinding an item with the same resolved URL
      // skips the reload.
      if (iconImage.tag == null || iconImage.tag != imageUrl) {
        ImageUtils.displayImageWithOptions(
          iconImage,
          imageUrl, // 使用策略解析后的url
          ImageUtils.getDefaultOptions().setLoadingResId(GoodsDrawables.goods_image_placeholder)
        )
        iconImage.tag = imageUrl
      }
    } else {
      // The tag is kept while the image is hidden, so the next item with that same URL will not
      // reload it.
      iconImage.visibility = View.GONE
    }
  }

  private fun refreshTitle(item: GoodsListBean?) {
    tvTitle.text = item?.title

    // Visited items use a separate title colour.
    tvTitle.setTextColor(
      context.resources.getColor(
        if (item != null && item.hasVisit) GoodsColorRes.title_visited else GoodsColorRes.title_normal
      )
    )
  }

  /**
   * Joins every valuableTag name with a sparkle prefix. For example, tags A and B give "✨A ✨B". An
   * empty list gives "", and a missing list sets the text to null; both clear the previous item's
   * text.
   */
  private fun refreshValueTag(item: GoodsListBean?) {
    val tagMap = item?.tagMap
    val valuableTag = tagMap?.get("valuableTag")
    if (valuableTag != null && valuableTag.isEmpty()) {
      tvFavorite.text = ""
      return
    }
    tvFavorite.text = valuableTag?.joinToString(separator = " ", transform = {
      "✨${it.tagName}"
    })
  }

  /**
   * Builds the feature text from the value of the first key property whose first tag is
   * "gameServer", followed by every non-empty featureTag name. Each piece is followed by a space,
   * so the result ends with one.
   */
  private fun refreshFeatureTag(item: GoodsListBean) {
    val builder = StringBuilder()
    // 处理gameServer标签
    if (item.keyProperties != null && !item.keyProperties.isEmpty()) {
      for (keyProperty in item.keyProperties) {
        val propertyTags: List<String>? = keyProperty?.property?.propertyTags
        if (propertyTags != null && !propertyTags.isEmpty()) {
          if ("gameServer" == propertyTags.first()) {
            builder.append(keyProperty.propertyValue.value)
            builder.append(" ") // 分隔符
            break
          }
        }
      }
    }
    // 处理FeatureTag
    val tagMap = item.tagMap
    val featureTag =
      if (tagMap != null) tagMap["featureTag"] else null
    if (featureTag != null && !featureTag.isEmpty()) {
      for (t in featureTag) {
        if (t != null && !TextUtils.isEmpty(t.tagName)) {
          builder.append(t.tagName)
          builder.append(" ") // 分隔符
        }
      }
    }
    featureGroup.text = builder.toString()
  }

  /**
   * Price priority is the snatch price, then item.price, then empty text. hidePrice nulls both the
   * snatch and the promotion info, which also clears the gap and origin-price row and re-anchors
   * the feature row.
   */
  private fun refreshPriceItem(item: GoodsListBean) {
    val hidePrice = item.extInfo?.hidePrice == true
    val priceTv =
      helper.getView<TextView>(GoodsViewIds.tv_price)
    val snatchInfo = if (hidePrice) null else BargainSnatchView.parse(item)
    val snatchActive = snatchInfo != null && !TextUtils.isEmpty(snatchInfo.snatchPrice)
    if (snatchActive) {
      priceTv.text = GoodsSpanUtils.buildPriceSpan(snatchInfo?.snatchPrice, 14)
    } else if (!TextUtils.isEmpty(item.price)) {
      priceTv.text = GoodsSpanUtils.buildPriceSpan(item.price, 14)
    } else {
      priceTv.text = ""
    }
    val promotion = if (hidePrice) null else PromotionAreaView.parsePromotion(item)
    refreshSnatchPriceRow(snatchInfo, promotion)
    if (hidePrice) {
      priceTv.visibility = View.GONE
      helper.setVisible(GoodsViewIds.tv_discount_label, false)
      anchorFeatureBelowSellPoints(true)
    } else {
      priceTv.visibility = View.VISIBLE
      anchorFeatureBelowSellPoints(false)
      // The discount label appears only when the price is shown, no snatch or promotion discount
      // is active, goodsDiscount.isSuccess is "1" and labelList is non-empty; only the first label
      // is displayed.
      if (snatchActive || PromotionAreaView.hasPromotionDiscount(promotion)) {
        helper.setVisible(GoodsViewIds.tv_discount_label, false)
      } else {
        val opGoodsDiscount = item.goodsDiscount
        if (opGoodsDiscount != null && "1" == opGoodsDiscount.isSuccess) {
          val labelList: List<String>? = opGoodsDiscount.labelList
          if (labelList != null && !labelList.isEmpty()) {
            helper.setVisible(GoodsViewIds.tv_discount_label, true)
            helper.setText(GoodsViewIds.tv_discount_label, labelList[0])
          } else {
            helper.setVisible(GoodsViewIds.tv_discount_label, false)
          }
        } else {
          helper.setVisible(GoodsViewIds.tv_discount_label, false)
        }
      }
    }
  }

  private fun refreshBargainSnatch(item: GoodsListBean) {
    val snatchView = helper.view.findViewById<View>(GoodsViewIds.bargain_snatch_view)
    // Binds only when the view found is a BargainSnatchView; otherwise the step does nothing.
    if (snatchView is BargainSnatchView) {
      snatchView.bind(item)
    }
  }

  /**
   * 渲染促销价格区
   */
  private fun refreshPromotionArea(item: GoodsListBean) {
    // Binds only when the found view is a PromotionAreaView.
    val promoView = helper.view.findViewById<View>(GoodsViewIds.promotion_area_view)
    if (promoView is PromotionAreaView) {
      promoView.bindPromotion(item)
    }
  }

  /**
   * 刷新已减金额与划线原价
   */
  private fun refreshSnatchPriceRow(
      snatchInfo: GoodsListBean.BargainSnatchInfo?,
      promotionInfo: GoodsListBean.PromotionInfo?
  ) {
    // Snatch info wins over promotion info. The strike-through flag is removed only when neither
    // applies, so it persists while either row is shown.
    val gapView = helper.getView<TextView>(GoodsViewIds.tv_price_gap)
    val originPriceView = helper.getView<TextView>(GoodsViewIds.tv_origin_price)
    val snatchGap = snatchInfo?.priceGap
    if (snatchInfo != null && !TextUtils.isEmpty(snatchInfo.snatchPrice)) {
      if (snatchGap.isNullOrEmpty()) {
        gapView.visibility = View.GONE
      } else {
        gapView.visibility = View.VISIBLE
        gapView.text = "已减${snatchInfo.priceGap}"
      }
      val originPrice = snatchInfo.itemPrice
      if (originPrice.isNullOrEmpty()) {
        originPriceView.visibility = View.GONE
      } else {
        originPriceView.visibility = View.VISIBLE
        // The snatch amounts are strings formatted through JymPrice, while the promotion amounts
        // are numbers that must be positive to show.
        originPriceView.text = "￥${JymPrice.priceDecimal(originPrice)}"
        originPriceView.paintFlags = originPriceView.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
      }
    } else if (promotionInfo != null && promotionInfo.totalDiscountAmount > 0) {
      gapView.visibility = View.VISIBLE
      gapView.text = "已减${PromotionAreaView.formatPrice(promotionInfo.totalDiscountAmount)}"
      if (promotionInfo.originPrice <= 0) {
        originPriceView.visibility = View.GONE
      } else {
        originPriceView.visibility = View.VISIBLE
        originPriceView.text = "￥${PromotionAreaView.formatPrice(promotionInfo.originPrice)}"
        originPriceView.paintFlags = originPriceView.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
      }
    } else {
      gapView.visibility = View.GONE
      originPriceView.visibility = View.GONE
      originPriceView.paintFlags = originPriceView.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
    }
  }

  /** 显示描述文本，并按卖家描述标签设置字体颜色与背景 */
  private fun refreshDescription(item: GoodsListBean?) {
    val desc = item?.description
    // Visibility changes only for a non-null description; the text is still replaced on every
    // bind.
    if (desc != null) {
      if (desc.isNotEmpty()) {
        description.visibility = View.VISIBLE
      } else {
        description.visibility = View.GONE
      }
    }

    description.text = Html.fromHtml(item?.description ?: "")
    // Resets the colour, background and height to the captured defaults before any seller styling
    // is applied.
    description.setTextColor(defaultDescColors)
    description.background = defaultDescBackground
    description.layoutParams?.let { lp -> defaultDescHeight?.let { lp.height = it } }
    description.requestLayout()
    if (item?.tagMap == null) {
      return
    }

    val tagMap = item.tagMap
    val sellerTag = tagMap?.get("sellerDescription")
    // An empty sellerDescription list keeps the defaults. A null list reaches the same result,
    // because every later step is skipped on null.
    if (sellerTag != null && sellerTag.isEmpty()) {
      return
    }

    val tag = sellerTag?.firstOrNull()
    var tagStyle = tag?.let { it.tagStyle }

    // The alpha and RGB strings are concatenated. For example, "FF" and "336699" give "#FF336699",
    // which is handed to parseTagColor along with a fallback colour.
    val fontHexValue =
      tagStyle?.let { tagStyle -> tagStyle.frontA + tagStyle.frontRgb }

    if (!TextUtils.isEmpty(fontHexValue)) {
      val color = "#$fontHexValue"
      val parseColor =
        ColorUtils.parseTagColor(color, "${tag?.tagName}_font", 0xFFC2C5CC.toInt())
      description.setTextColor(parseColor)
    }

    val url = tagStyle?.backgroundImageUrl
    if (url != null) {
      ImageUtils.loadImage2(
        url,
        object : LoadImageCallback.SimpleLoadImageCallback() {
          override fun onLoadingComplete(imageUri: String?, loadedImage: Bitmap?) {
            // Drops the bitmap if the holder was rebound to another item while it loaded. The
            // loaded background also fixes the height at 30dp until the next bind restores it.
            if (mGoodsListBean !== item) return
            description.layoutParams?.let { layoutParams ->
              layoutParams.height = ViewUtils.dipToPxInt(30f)
            }
            description.background = BitmapDrawable(context?.resources, loadedImage)
          }
        })
    }
  }

  /**
   * 曝光埋点
   */
  override fun onVisibleToUserDelay() {
    // If no item is bound, the return exits the whole method, so the promotion exposure below is
    // skipped too.
    super.onVisibleToUserDelay()
    (listener as? IViewholderItemCallback)?.exposure(mGoodsListBean ?: return, itemPosition)

    // 促销价格区曝光埋点
    val promoView = helper.view.findViewById<View>(GoodsViewIds.promotion_area_view)
    if (promoView is PromotionAreaView) {
      promoView.trackExposure(mGoodsListBean)
    }
  }

  /**
   * showStrategy comes from the listener when it is a GoodsItemShowStrategyProvider, and that
   * result may be null; otherwise the default strategy is used. A null data leaves the previous
   * item and views untouched.
   */
  override fun onBindData(data: IGoodsListBean?) {
    super.onBindData(data)
    if (showStrategy == null) {
      showStrategy = if (listener is GoodsItemShowStrategyProvider) {
        (listener as? GoodsItemShowStrategyProvider)?.providesGoodsItemShowStrategy()
      } else {
        DefaultGoods3ItemShowStrategy()
      }
    }
    mSellPointInfoStrategy = SellPointInfoStrategy()
    mSafeTagStrategy = SafeTagStrategy()
    data?.apply {
      mGoodsListBean = this.goodListBean
      bindData(this)
    }
  }

  /**
   * Exposes the delayed-visibility hook publicly so callers can trigger exposure logging directly.
   */
  public override fun openOnVisibleToUserDelay() {
    onVisibleToUserDelay()
  }
}
