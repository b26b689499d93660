/*
 * Performs an action on a DMContext using given JSON data and a map of extra data.
 */
package com.r2.diablo.arch.oblevio.core.datamodel;

import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.arch.oblevio.core.datamodel.imp.DMContext;

import java.util.Map;

public interface IProduceService {

    void doExecute(DMContext mContext, JSONObject data, Map<String,Object> extDatas);
}
