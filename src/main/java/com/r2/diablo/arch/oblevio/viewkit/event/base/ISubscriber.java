package com.r2.diablo.arch.oblevio.viewkit.event.base;

/**
 * 订阅者接口
 */
public interface ISubscriber {
    /**
     * 订阅者回调该函数处理事件
     */
    void handleEvent(UltronEvent event);
}
