/*
 * Carries the hot and activity filter conditions returned for the goods list, as two lists of
 * GoodsHotOptionBean plus a Track.
 */
package com.gallafen.mall.goodslist3.bean;

import androidx.annotation.Keep;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.gallafen.common.bean.Track;

import java.util.List;

@Keep
public class HotConditionResult {
    private static transient ISurgeon $surgeonFlag;

    public List<GoodsHotOptionBean> hotConditionDTOList;
    public List<GoodsHotOptionBean> activityConditionList;

    public Track track;

    /**
     * Checks the dispatch key first; otherwise it builds the text from each list's and the track's
     * own toString, printing null for any unset field.
     */
    @Override
    public String toString() {
        if (InstrumentAPI.support($surgeonFlag, "1211769695")) {
            return (String) $surgeonFlag.surgeon$dispatch("1211769695", new Object[]{this});
        }
        return "HotConditionResult{" +
                "hotConditionDTOList=" + hotConditionDTOList +
                "actConditionDTOList=" + activityConditionList +
                ", track=" + track +
                '}';
    }
}
