/*
 * Delivers a map of update results to one subscriber. For each entry it first bumps a counter
 * named after the result's name and version, then hands the whole map to onNotify. Any Throwable,
 * whether from the counting or from the subscriber, is caught and logged so it never escapes the
 * thread running this task.
 */
package com.taobao.slide.task;

import com.taobao.slide.api.SlideDebugFlags;
import com.taobao.slide.api.SlideSubscriber;
import com.taobao.slide.model.ResultDO;
import com.taobao.slide.stat.SlideStatLogger;

import java.util.Map;

import om.InstallHelper;

/**
 * 将更新结果通知给订阅者的任务。<br/>
 */
public class NotifyDispatchTask implements Runnable {
    
    private SlideSubscriber subscriber;
    private Map<String, ResultDO> results;
    
    public NotifyDispatchTask(SlideSubscriber subscriber, Map<String, ResultDO> results) {
        this.subscriber = subscriber;
        this.results = results;
    }
    
    @Override
    public void run() {
        try {
            for(Map.Entry<String, ResultDO> entry: results.entrySet()) {
                // The monitor point is built as "name:version"; for example, name "a" with version
                // "3" gives "a:3".
                SlideStatLogger.incrementCounter("slide_notify", String.format("%s:%s", entry.getValue().name, entry.getValue().version));
                if (SlideDebugFlags.debugEnabled) {
                    InstallHelper.debug("Dispatch", "dispatch ", entry.getValue().toString());
                }
            }
        	
            // Only the map keys are logged at info level; full entries appear only in debug mode
            // above.
            InstallHelper.info("Dispatch", "onNotify", results.keySet().toString());
            subscriber.onNotify(results);
        } catch (Throwable t) {
            // This also catches the NullPointerException raised when results is null or holds a
            // null value.
            InstallHelper.error("Dispatch", "run", t);
        }
    }
}
