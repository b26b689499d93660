/*
 * Every factory builds the event from an action name, an event id and an spm passed straight to
 * BizLogBuilder. Arguments, page details and sending are then handled by the base-class methods
 * that the chained calls wrap. Each chain method returns the same builder, so a caller writes e.g.
 * StatBuilder.create(action).put(key, value).send().
 */
package com.gallafen.common.stat;

import android.os.Bundle;

import androidx.annotation.Nullable;

import java.util.Map;

/**
 * The BizLog builder in the call forms of the stat callers: tech events by name, show and click
 * events, page state and page view events, with chained arguments.
 */
public class StatBuilder extends BizLogBuilder {

    protected StatBuilder(String ac_action, String event_id, String spm) {
        super(ac_action, event_id, spm);
    }

    /**
     * Tech events carry event id 55555 and spm "tech"; make, event, start, forEvent and newEvent
     * are the same call.
     */
    public static StatBuilder create(String ac_action) {
        return new StatBuilder(ac_action, "55555", "tech");
    }

    public static StatBuilder make(String ac_action) {
        return create(ac_action);
    }

    public static StatBuilder event(String ac_action) {
        return create(ac_action);
    }

    public static StatBuilder start(String ac_action) {
        return create(ac_action);
    }

    public static StatBuilder forEvent(String ac_action) {
        return create(ac_action);
    }

    public static StatBuilder newEvent(String ac_action) {
        return create(ac_action);
    }

    /**
     * forModule and stateEvent build identical events, with the name passed as the action.
     */
    public static StatBuilder forModule(String module) {
        return new StatBuilder(module, "19999", "stat");
    }

    public static StatBuilder stateEvent(String ac_action) {
        return new StatBuilder(ac_action, "19999", "stat");
    }

    public static StatBuilder viewEvent(String ac_action) {
        return new StatBuilder(ac_action, "2001", "stat");
    }

    /**
     * show and click use their own name as the action.
     */
    public static StatBuilder show() {
        return newShowEvent("show");
    }

    public static StatBuilder newShowEvent(String ac_action) {
        return new StatBuilder(ac_action, "2201", "stat");
    }

    public static StatBuilder click() {
        return newClickEvent("click");
    }

    /**
     * Package-private: outside the package, click events come from click() or
     * StatEvent.createClickEvent.
     */
    static StatBuilder newClickEvent(String ac_action) {
        return new StatBuilder(ac_action, "2101", "stat");
    }

    /**
     * add, param and arg all end here, so each adds the argument the same way.
     */
    public StatBuilder put(String key, Object value) {
        addArg(key, value);
        return this;
    }

    public StatBuilder add(String key, Object value) {
        return put(key, value);
    }

    public StatBuilder param(String key, Object value) {
        return put(key, value);
    }

    public StatBuilder arg(String key, Object value) {
        return put(key, value);
    }

    public StatBuilder args(Map map) {
        addMapArgs(map);
        return this;
    }

    public StatBuilder putBundle(Bundle bundle) {
        addBundleArgs(bundle);
        return this;
    }

    public StatBuilder page(String pageName, String pageCode, String tabCode, String subTabCode) {
        setPageDetails(pageName, pageCode, tabCode, subTabCode);
        return this;
    }

    /**
     * Same as page, for callers that name it after the spm.
     */
    public StatBuilder addSpm(String pageName, String pageCode, String tabCode, String subTabCode) {
        return page(pageName, pageCode, tabCode, subTabCode);
    }

    public StatBuilder withSpm(String pageCode, @Nullable BizLogPage target) {
        setPageInfo(pageCode, target);
        return this;
    }

    /**
     * Returns what peekArgs gives, possibly null, without sending.
     */
    @Nullable
    public Map<String, Object> getParams() {
        return peekArgs();
    }

    public void send() {
        commit();
    }
}
