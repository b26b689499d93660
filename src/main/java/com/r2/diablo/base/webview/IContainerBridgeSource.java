package com.r2.diablo.base.webview;

/**
 * A bridge source that is a named page of a native container.
 */
public interface IContainerBridgeSource extends IWVBridgeSource {

    String getPageName();
}
