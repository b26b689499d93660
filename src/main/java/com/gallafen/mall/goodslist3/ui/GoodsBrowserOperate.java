package com.gallafen.mall.goodslist3.ui;

import androidx.lifecycle.LiveData;

import com.gallafen.mall.goods.api.bean.GoodsListBean;
import com.gallafen.mall.goodslist3.bean.GoodsListParams3;

/**
 * The list behind the big picture browser: the goods list or the game zone page hands its goods,
 * paging and scroll position to GoodsListBrowserFragment through this.
 */
public interface GoodsBrowserOperate {
    LiveData<Integer> getGoodsListSizeLiveData();

    GoodsListParams3 getGoodsParams();

    LiveData<Integer> scrollPosLive();

    int getBrowserItemPositionByPagePosition(int pagePosition);

    void pageScrollToPosition(int browserItemPosition);

    boolean goodsListHasNextPage();

    void loadNextGoodsPage();

    Boolean checkCwMelteVio(int position);

    GoodsListBean getGoodsByIndex(int position);
}
