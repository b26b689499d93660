/*
 * Carries one page of goods search results: the goods list, a Track, and whether another page can
 * be requested.
 */
package com.gallafen.mall.goodslist3.bean;

import androidx.annotation.Keep;

import com.gallafen.common.bean.Track;
import com.gallafen.mall.goods.api.bean.GoodsListBean;

import java.util.List;

@Keep
public class GoodsSearchResult {

    public List<GoodsListBean> goodsList;

    public Track track;

    public boolean hasNextPage;
}
