/*
 * Callback that takes an event name and JSON data; UltronEventTrigger implements it.
 */
package com.r2.diablo.arch.oblevio.container.event.trigger;

import com.alibaba.fastjson.JSONObject;

public interface UltronEventTriggerHandler {

    void handleEvent(String eventName, JSONObject data);

}
