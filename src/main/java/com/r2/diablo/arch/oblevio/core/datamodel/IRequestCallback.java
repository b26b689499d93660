package com.r2.diablo.arch.oblevio.core.datamodel;

import java.util.Map;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * Both outcomes carry the data range and the user's request parameters. On failure, retryRequester
 * is the request itself, so it can be run again.
 */
public interface IRequestCallback {


    /**
     * 请求成功
     * @param dataCount 数据范围
     * @param res mtop
     * @param data 数据
     * @param requestContext requestContext 请求参数等
     * @param requestParams 主要是用户的请求参数
     */
    void onSuccess(int dataCount, MtopResponse res, Object data, IDMContext requestContext, Map<String, ? extends Object> requestParams);


    /**
     * 调用接口失败
     * @param outerDataCount 外部数据范围
     * @param res 错误信息
     * @param retryRequester 本次请求
     * @param autoRequestRemote  是否失败重试
     * @param requestParams 主要是用户的请求参数
     */
    void onError(int outerDataCount, MtopResponse res, Object retryRequester, boolean autoRequestRemote,Map<String, ? extends Object> requestParams);


}
