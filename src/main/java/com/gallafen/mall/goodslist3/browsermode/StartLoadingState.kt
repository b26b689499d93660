/*
 * Switches the view model's page state to LOADING through postValue.
 */
package com.gallafen.mall.goodslist3.browsermode

import com.gallafen.base.uikit.widget.StateView

// 显示加载中状态
internal suspend fun startLoadingState(model: BrowsingModeViewModel) {
    model.pageState.postValue(StateView.ContentState.LOADING)
}
