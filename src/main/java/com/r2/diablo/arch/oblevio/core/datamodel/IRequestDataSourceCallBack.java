/*
 * Callback for a data source request: success yields a count, a component key, and a child
 * container with its parent data.
 */
package com.r2.diablo.arch.oblevio.core.datamodel;

import com.alibaba.fastjson.JSONObject;

public interface IRequestDataSourceCallBack {

    void onSuccess(int count, String componentKey, JSONObject childContainer, JSONObject parentData);

    /**
     * @param dataSourceType 错误类型
     */
    void onError(int method, String parentData, JSONObject line, Integer dataSourceType, String errorMsg);
}
