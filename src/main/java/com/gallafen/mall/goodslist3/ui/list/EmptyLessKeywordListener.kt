/*
 * Callbacks for a keyword card: exposure of the whole keyword list, of one group or of one
 * keyword, plus keyword click and removal.
 */
package com.gallafen.mall.goodslist3.ui.list

import com.gallafen.mall.goodslist3.bean.EmptyLessKeywordData
import com.gallafen.mall.goodslist3.bean.EmptyLessKeywordGroup

interface EmptyLessKeywordListener {
  fun onKeywordsExposure(list: List<EmptyLessKeywordData>)
  fun onGroupExposure(item: EmptyLessKeywordGroup, cardPosition: Int)
  /**
   * cardPosition locates the card and itemPosition locates the keyword inside it.
   */
  fun onKeywordExposure(item: EmptyLessKeywordData, cardPosition: Int, itemPosition: Int)
  fun onKeywordClick(item: EmptyLessKeywordData, cardPosition: Int, itemPosition: Int)
  fun onKeywordRemove(item: EmptyLessKeywordData, cardPosition: Int, itemPosition: Int)
}
