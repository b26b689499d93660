/*
 * Binds the tag row of a goods list item. refreshTagItem gathers title tags (only when
 * withTitleTag is set) and safety tags from the bean's tagMap, and adds the safety tag names to
 * the stat args under "goods_tag". It then rebinds existing children of the FlowLayout, inflates
 * missing ones and removes extras, so there is one child per tag. bindItemData styles each child:
 * a remote background image or a tinted gradient, a text color from the tag style, and either a
 * remote icon scaled to a fixed height or the tag name as text. goodsStatus and priceCut do
 * nothing, and initFindSimilarity hides the similarity label.
 */
package com.gallafen.mall.goods.ui

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.gallafen.common.imageloader.ImageLoadView
import com.gallafen.common.imageloader.ImageUtils
import com.gallafen.mall.goods.GoodsDrawables
import com.gallafen.mall.goods.GoodsLayouts
import com.gallafen.mall.goods.GoodsViewIds
import com.gallafen.mall.goods.api.GoodsItemShowStrategy
import com.gallafen.mall.goods.api.bean.GoodsListBean
import com.gallafen.mall.goods.api.bean.IGoodsListBean
import com.gallafen.mall.ui.FlowLayout
import com.gallafen.mall.utils.ColorUtils
import com.r2.diablo.arch.component.imageloader.LoadImageCallback
import com.r2.diablo.arch.library.base.util.ViewUtils

class DefaultGoods3ItemShowStrategy : GoodsItemShowStrategy {

  /**
   * A fixed 14dp height shared by image backgrounds and tag icons; an icon's width is scaled from
   * it.
   */
  private val tagImageHeight: Int = ViewUtils.dipToPxInt(14f);

  /**
   * 刷新tag
   */
  override fun refreshTagItem(itemView: View, iGoodsListBean: IGoodsListBean, tagTextSize: Float, withTitleTag: Boolean) {
    if (iGoodsListBean == null) {
      return
    }
    val item = iGoodsListBean.goodListBean
    // With no tagMap, the group is emptied if it exists, and its visibility is left as it was.
    if (item.tagMap == null) {
      (itemView.findViewById<View>(GoodsViewIds.tag_group) as? FlowLayout)?.removeAllViews()
      return
    }

    val flowLayout = itemView.findViewById<View>(GoodsViewIds.tag_group) as FlowLayout
    flowLayout.visibility = View.VISIBLE


    //拿到tags
    val titleTags = if (withTitleTag && null != item.tagMap) item.tagMap?.get(GoodsItemHolder3.TITLE_TAG) else null
    val safeTags = if(null != item.tagMap ) item.tagMap?.get(GoodsItemHolder3.TAG_SAFE ) else null
    val statArgs = item.statArgs
    val oldSafeTagStr = statArgs?.get("goods_tag");
    var tagStringList = safeTags?.filter { it.tagName != null }?.joinToString(separator = "|") { it.tagName?:"" }
    // Names are appended only when not all of them are already recorded. For example, stored "a|b"
    // with new "b" writes nothing, while new "b|c" stores "a|b|b|c", because the whole new list is
    // appended.
    if (!tagStringList.isNullOrEmpty() && oldSafeTagStr?.toString()?.split("|")?.containsAll(tagStringList.split("|")) != true) {
      statArgs?.put("goods_tag",if (oldSafeTagStr  != null)  "$oldSafeTagStr|$tagStringList" else tagStringList);
    }

    // Title tags are added before safety tags, so they appear first in the row.
    val goodsTagList = mutableListOf<GoodsListBean.GoodsTag>()
    if(titleTags?.isNotEmpty() == true ){
      goodsTagList.addAll(titleTags)
    }
    if(safeTags?.isNotEmpty() == true ){
      goodsTagList.addAll(safeTags)
    }

    // 没有tag时清空
    if (goodsTagList.isEmpty() ) {
      flowLayout.removeAllViews()
      return
    }

    flowLayout.setModel(3)
    flowLayout.setItemSpacing(ViewUtils.dipToPxInt(6f))
    val tagsSize = goodsTagList.size

    // A recycled row may hold more children than there are tags now. The surplus is dropped, and
    // the remaining children are rebound rather than inflated again.
    if (flowLayout.childCount > tagsSize) {
      flowLayout.removeViews(tagsSize, flowLayout.childCount - tagsSize)
    }

    goodsTagList?.forEachIndexed { i, tag ->
      val childView = flowLayout.getChildAt(i);
      var tagItemView = childView

      if (tagItemView == null) {
        tagItemView = LayoutInflater.from(itemView.context)
              .inflate(GoodsLayouts.g_layout_item_tag_3, flowLayout, false)
              .also { flowLayout.addView(it) }
      }
      bindItemData(tagItemView, tag, tagTextSize);
    }
  }

  /**
   * Leaves the status views untouched for this item style.
   */
  override fun goodsStatus(itemView: View, iGoodsListBean: IGoodsListBean) {
  }

  override fun initFindSimilarity(itemView: View, iGoodsListBean: IGoodsListBean) {
    // The similarity label is always hidden for this style.
    val tvSimilarityView = itemView.findViewById<TextView>(GoodsViewIds.g_tv_similarity)
    tvSimilarityView?.visibility = View.GONE
  }

  /**
   * No price-cut display for this style.
   */
  override fun priceCut(itemView: View, iGoodsListBean: IGoodsListBean) {
  }

  private fun bindItemData(view: View?, tag: GoodsListBean.GoodsTag, tagTextSize: Float) {
    var tagIcon:ImageLoadView?=null

    var llTag: ViewGroup? = view?.findViewById(GoodsViewIds.ll_tag)

    if (!TextUtils.isEmpty(tag.tagStyle?.backgroundImageUrl)) {
      ImageUtils.loadImage2(
        tag.tagStyle?.backgroundImageUrl,
        object : LoadImageCallback.SimpleLoadImageCallback() {
          override fun onLoadingComplete(imageUri: String?, loadedImage: Bitmap?) {
            // The image path forces the tag container to the fixed tag height once the bitmap
            // arrives.
            llTag?.layoutParams?.height = tagImageHeight;
            llTag?.background = BitmapDrawable(view?.context?.resources, loadedImage);
            }
          }
      )
    } else {
      // mutate() gives this view its own drawable state, so the tint and stroke do not change
      // other users of the same drawable resource. A fixed default color is used when no
      // background RGB is given.
      var drawable = (view?.context?.resources?.getDrawable(GoodsDrawables.goods_tag_bg))?.mutate() as? GradientDrawable;
      if (tag.tagStyle?.backgroundRgb.isNullOrEmpty()) {
        drawable?.setColor(-0x31325)
      } else {
        drawable?.setColor(ColorUtils.parseTagColor(tag.tagStyle.backgroundColor, tag.tagName + "_font", -0x31325))
      }
      if (!tag.tagStyle?.borderRgb.isNullOrEmpty()) {
        drawable?.setStroke(ViewUtils.dipToPxInt(0.5f), ColorUtils.parseTagColor(tag.tagStyle.backgroundBorderColor,tag.tagName + "_font", 0));
      }
      llTag?.background = drawable
    }


    val tvTagName: TextView? = view?.findViewById(GoodsViewIds.tv_tag_name)
    // The text color string is the alpha part followed by the RGB part, and it gets a "#" prefix
    // before parsing. A null style falls back to the fixed default color.
    val colorStr = if (tag.tagStyle == null) null else "${tag.tagStyle.frontA}${tag.tagStyle.frontRgb}"
    if (!TextUtils.isEmpty(colorStr)) {
      tvTagName?.setTextColor(ColorUtils.parseTagColor("#"+ colorStr, tag.tagName + "_font", -30720))
    } else {
      tvTagName?.setTextColor(-30720);
    }

    tagIcon=view?.findViewById(GoodsViewIds.iv_tag_icon)
    if (!TextUtils.isEmpty(tag.tagImageUrl)) {
      ImageUtils.loadImage2 (
              tag.tagImageUrl,
              object : LoadImageCallback.SimpleLoadImageCallback() {
                override fun onLoadingComplete(imageUri: String?, loadedImage: Bitmap?) {
                  // A null or zero-sized bitmap hides the icon. This also keeps the width
                  // calculation below from dividing by zero.
                  if (loadedImage == null || loadedImage.getWidth() <= 0 || loadedImage.getHeight() <= 0) {
                    tagIcon?.visibility =View.GONE;
                    return;
                  }
                  tagIcon?.visibility =View.VISIBLE
                  val layoutParams = tagIcon?.layoutParams
                  // The width keeps the bitmap's aspect ratio at the fixed height. For example, a
                  // height of 42px and a 60x30 bitmap give a width of 42*60/30 = 84.
                  layoutParams?.width= tagImageHeight * loadedImage!!.getWidth() / loadedImage!!.getHeight();
                  layoutParams?.height= tagImageHeight;
                  tagIcon?.layoutParams=layoutParams;
                  tagIcon?.setImageBitmap(loadedImage);
                }
              }
      )
      // An icon tag shows no text, so the name is cleared. The text size is set only on the text
      // path.
      tvTagName?.text=""
    } else {
      tvTagName?.setTextSize(TypedValue.COMPLEX_UNIT_DIP,tagTextSize);
      tvTagName?.text =tag.tagName
      tagIcon?.visibility =View.GONE
    }
  }



}
