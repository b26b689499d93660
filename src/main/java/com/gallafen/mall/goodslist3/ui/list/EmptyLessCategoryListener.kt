/*
 * Callbacks a category card uses to report a category click or exposure, with the card's position.
 */
package com.gallafen.mall.goodslist3.ui.list

import com.gallafen.mall.goodslist3.bean.EmptyLessCategoryData

interface EmptyLessCategoryListener {
  fun onCategoryClick(data: EmptyLessCategoryData, cardPosition: Int)
  fun onCategoryExposure(data: EmptyLessCategoryData, cardPosition: Int)
}
