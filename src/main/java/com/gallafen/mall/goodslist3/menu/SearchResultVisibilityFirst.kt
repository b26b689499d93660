/*
 * Function object that hides the fragment's search-result layout when given an empty suggestion
 * list and shows it otherwise; nothing happens if the layout is null.
 */
package com.gallafen.mall.goodslist3.menu

import com.gallafen.mall.goodslist3.bean.OptionSearchBean
import com.r2.diablo.sdk.passport.account.core.util.setGone
import com.r2.diablo.sdk.passport.account.core.util.setVisible

class SearchResultVisibilityFirst(private val fragment: GoodsOptionFragment) : (List<OptionSearchBean>) -> Unit {
    override fun invoke(it: List<OptionSearchBean>) {
        if (it.isEmpty()) {
            fragment.searchResultLayout?.setGone()
        }else{
            fragment.searchResultLayout?.setVisible()
        }
    }
}
