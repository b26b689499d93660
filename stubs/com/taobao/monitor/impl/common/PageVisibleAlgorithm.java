// Stand-in for the APM monitor (com.taobao.monitor.impl.common): how a page counts as visible.
package com.taobao.monitor.impl.common;

public enum PageVisibleAlgorithm { SHADOW, AREA }
