package com.r2.diablo.arch.oblevio.core.datamodel;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * Adapter over IRequestCallback whose two extra hooks do nothing by default, so subclasses
 * override only what they use.
 */
public abstract class AbsRequestCallback implements IRequestCallback{


    /**
     * 处理 attached 数据
     * @param attachedDataList
     */
    public void attachedResponses(List<JSONObject> attachedDataList) {
    }


    /**
     * 是否外部处理数据
     * @param outerDataCount 外部数据范围
     * @param data           外部数据
     */
    public boolean isDealDataOuter(int outerDataCount, MtopResponse mtopResponse, Object data) {
        // Defaults to false, meaning the data is not handled outside.
        return false;
    }



}
