/*
 * Base for tracking-event builders that collect string key-value parameters in one map: subclass
 * constructors add an event type, callers chain setters, and build returns the map. The
 * constructor seeds each event with its creation time in milliseconds and a unique log id from the
 * shared router. A later setter for the same key overwrites the earlier value.
 */
package com.r2.diablo.sdk.diablousertrack.event;

import com.r2.diablo.sdk.diablousertrack.internal.DiabloUserTrackRouter;

import java.util.HashMap;
import java.util.Map;

public abstract class EventBuilder {
    /**
     * Single store behind every setter and build; HashMap accepts nulls, so a null argument is
     * stored as a null entry.
     */
    private Map<String, String> paramMap;

    public EventBuilder() {
        paramMap = new HashMap<>();
        // Records the time the builder was created, not the time the event is sent.
        withProperty("local_time_millis",String.valueOf(System.currentTimeMillis()));
        withProperty("unique_log_id", DiabloUserTrackRouter.getInstance().getUniqueLogId());
    }

    /**
     * 检查构建参数的合法性
     */
    protected boolean checkParamValid(){
        // Valid only when an spm key is present, even if its value is null.
        Map<String, String> build = build();
        if (!build.containsKey("spm")){
            return false;
        }
        return true;
    }

    public EventBuilder withProperties(Map<String, String> properties){
        // Null or empty input is ignored; matching keys overwrite existing ones, including the
        // seeded timestamp and log id.
        if (properties != null && !properties.isEmpty()) {
            paramMap.putAll(properties);
        }
        return this;
    }

    public Map<String, String> build(){
        // Returns the live map, not a copy, so later setters still change what the caller holds.
        return paramMap;
    }

    public String getPageId(){
        return paramMap.get("page_id");
    }

    public String getPageName(){
        return paramMap.get("page_name");
    }

    public EventBuilder withActionId(String actionId) {
        withProperty("action_id", actionId);
        return this;
    }

    /**
     * No-op; returns this builder unchanged.
     */
    @Deprecated
    public EventBuilder withCommonParam() {
        return this;
    }
    /**
     * Returns void, unlike the other setters, so it cannot be chained.
     */
    public void withEventType(String eventType) {
        withProperty("event_type", eventType);
    }

    public EventBuilder withPageId(String pageId) {
        withProperty("page_id", pageId);
        return this;
    }

    public EventBuilder withPageName(String pageName) {
        withProperty("page_name", pageName);
        return this;
    }

    public EventBuilder withProperty(String key, String value) {
        paramMap.put(key,value);
        return this;
    }

    protected void withSceneCode(String sceneCode) {
        withProperty("scene_code", sceneCode);
    }

    public EventBuilder withSpm(String spm) {
        withProperty("spm", spm);
        return this;
    }

    public EventBuilder withSwitch(boolean open) {
        // Stores true as "on" and false as "off".
        withProperty("switch", open ? "on" : "off");
        return this;
    }

    public EventBuilder withTrackId(String trackId) {
        withProperty("track_id", trackId);
        return this;
    }
}
