// Stand-in for Slide (Taobao's remote-config push, com.taobao.slide): whether its debug logging is on.
package com.taobao.slide.api;

public final class SlideDebugFlags {
    public static volatile boolean debugEnabled;

    private SlideDebugFlags() {
    }
}
