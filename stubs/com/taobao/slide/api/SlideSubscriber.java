// Stand-in for Slide (com.taobao.slide): a subscriber told of updated config pods, by name.
package com.taobao.slide.api;

import com.taobao.slide.model.ResultDO;

import java.util.Map;

public interface SlideSubscriber {
    void onNotify(Map<String, ResultDO> results);
}
