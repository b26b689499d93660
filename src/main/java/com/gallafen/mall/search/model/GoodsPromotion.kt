/*
 * Holds a promoted goods entry's image, landing link and icon style, and turns the style's color
 * strings into color ints by passing each, with a default color, to ColorUtils.parseColorSafe.
 */
package com.gallafen.mall.search.model

import android.graphics.Color
import androidx.annotation.Keep
import androidx.core.content.ContextCompat
import app.GlobalContext
import app.resources2.ColorResources
import com.gallafen.mall.utils.ColorUtils

@Keep
data class GoodsPromotion(
  /** 商品图像地址 **/
  var imageUrl: String?,
  /** 商品跳转链接 **/
  var landingUrl: String?,
  var style: IconStyle?
) {

  companion object {
    /**
     * Declared on a nullable receiver, so it can be called on a null promotion.
     */
    fun GoodsPromotion?.resolveBackgroundColor(): Int {
      return ColorUtils.parseColorSafe(this?.style?.bgColor, Color.parseColor("#F5F7FA"))
    }

    /**
     * The default font color comes from a color resource looked up through GlobalContext's
     * application.
     */
    fun GoodsPromotion?.resolveFontColor(): Int {
      return ColorUtils.parseColorSafe(this?.style?.fontColor, ContextCompat.getColor(
        GlobalContext.getInstance().application,
        ColorResources.shape_indicator_lzcm
      ))
    }
  }

}
