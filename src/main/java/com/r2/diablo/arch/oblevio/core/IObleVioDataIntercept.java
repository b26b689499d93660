package com.r2.diablo.arch.oblevio.core;

import com.alibaba.fastjson.JSONObject;

/**
 * The implementation gets the raw response together with the container's current data and returns
 * a JSONObject.
 */
public interface IObleVioDataIntercept {
    /**
     * 需要对请求下来的数据进行拦截，这里会传递当前数据li'b
     *
     * @param params 基础库接口的参数
     * @param api 基础库的接口
     * @param response 接口返回的原始数据
     * @param responseContainer 容器当前的原始数据
     *
     */
    public JSONObject intercept(String params,String api, JSONObject response,JSONObject responseContainer);
}
