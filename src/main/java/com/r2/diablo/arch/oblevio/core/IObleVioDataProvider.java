/*
 * Declares one request method that takes an API name, its JSON parameters and a callback object
 * for the data source result.
 */
package com.r2.diablo.arch.oblevio.core;

import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.arch.oblevio.core.datamodel.IRequestDataSourceCallBack;

public interface IObleVioDataProvider {

    /**
     * api请求方法
     * @param api 接口名称
     * @param requestParams
     */
    public void request(String api, JSONObject requestParams,IRequestDataSourceCallBack requestDataSourceCallBack);
}
