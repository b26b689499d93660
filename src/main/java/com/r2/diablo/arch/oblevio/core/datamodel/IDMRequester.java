package com.r2.diablo.arch.oblevio.core.datamodel;

/**
 * The IRequestCallback variant is deprecated in favour of AbsRequestCallback, which adds the
 * attached-data and outer-data hooks.
 */
public interface IDMRequester {

    /**
     * 执行mtop
     * @param requestCallback 自定义的callback
     */
    boolean execute(AbsRequestCallback requestCallback);

    /**
     * 执行mtop
     * @param requestCallback 自定义的callback
     */
    @Deprecated
    boolean execute(IRequestCallback requestCallback);

    /**
     * 执行mtop
     * @param sender 自定义发送数据
     * @param requestCallback 自定义的callback
     */
    public boolean execute(Object sender, AbsRequestCallback requestCallback);

    /**
     * 取消mtop请求
     */
    void cancel();
}
