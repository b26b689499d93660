/*
 * Callback that lets a caller add properties to a PageEventBuilder.
 */
package com.r2.diablo.sdk.diablousertrack.internal;

import com.r2.diablo.sdk.diablousertrack.event.PageEventBuilder;

/**
 * 为页面事件补充属性的回调。
 */
public interface IWithProperty {

    void onWithProperty(PageEventBuilder builder);
}
