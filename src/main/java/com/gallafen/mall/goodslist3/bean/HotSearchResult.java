/*
 * Carries hot search keywords as a list of HotSearchBean together with a Track.
 */
package com.gallafen.mall.goodslist3.bean;

import androidx.annotation.Keep;

import com.gallafen.common.bean.Track;

import java.util.List;

@Keep
public class HotSearchResult {

    public List<HotSearchBean> hotkeyDTOS;

    public Track track;
}
