// Stand-in for Slide (com.taobao.slide): the app's Slide settings (its app key).
package com.taobao.slide.api;

public class SlideConfig {
    private final String appKey;

    public SlideConfig(String appKey) {
        this.appKey = appKey;
    }

    public String getAppKey() {
        return appKey;
    }
}
