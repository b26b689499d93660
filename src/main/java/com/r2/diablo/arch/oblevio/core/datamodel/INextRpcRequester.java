package com.r2.diablo.arch.oblevio.core.datamodel;

import com.alibaba.android.nextrpc.request.NextRpcRequestClient;

/**
 * Same contract as IDMRequester, but the caller supplies a prebuilt NextRpcRequestClient, and
 * execute returns a String instead of a boolean.
 */
public interface INextRpcRequester {

    /**
     * 执行mtop
     * @param nextRpcRequestClient  要定制构建NextRpcRequestClient
     * @param requestCallback 自定义的callback
     */
    String execute(NextRpcRequestClient nextRpcRequestClient, AbsRequestCallback requestCallback);

    /**
     * 执行mtop
     * @param nextRpcRequestClient  要定制构建NextRpcRequestClient
     * @param requestCallback 自定义的callback
     */
    @Deprecated
    String execute(NextRpcRequestClient nextRpcRequestClient, IRequestCallback requestCallback);

    /**
     * 执行mtop
     * @param sender 自定义发送数据
     * @param nextRpcRequestClient  要定制构建NextRpcRequestClient
     * @param requestCallback 自定义的callback
     */
    public String execute(NextRpcRequestClient nextRpcRequestClient,Object sender, AbsRequestCallback requestCallback);

    /**
     * 取消mtop请求
     */
    void cancel();
}
