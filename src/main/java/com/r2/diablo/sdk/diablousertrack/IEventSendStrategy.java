package com.r2.diablo.sdk.diablousertrack;

import com.r2.diablo.sdk.diablousertrack.event.EventBuilder;

/**
 * 事件发送策略接口
 */
public interface IEventSendStrategy {

    /**
     * 当前的eventbuilder最终是否可以发出
     * @param eventBuilder
     * @return true-允许发出，false-不允许发出
     */
    boolean isAllowToSend(EventBuilder eventBuilder);
}
