/*
 * Wraps one component's protocol entry and its links in the tree. The getters read id, tag, type,
 * fields, layout and status from the shared data object on each call, and read the container type
 * from the container info given at construction. Parent and child links are set only through
 * addChild, as a parser builds the tree. Events are parsed lazily into a cached map, and a full
 * write-back replaces the data in place and drops that cache.
 */
package com.r2.diablo.arch.oblevio.core.datamodel.imp;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.arch.oblevio.core.common.model.IDMComponent;
import com.r2.diablo.arch.oblevio.core.common.model.IDMEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.messaging.Channel;

/**
 * A component of the page protocol: its entry in the "data" section (tag, id, type, fields,
 * events, status, layout), its place in the "hierarchy" and the container that renders its type.
 */
public class DMComponent implements IDMComponent {

    private final String key;
    private final JSONObject data;
    private final JSONObject containerInfo;
    private IDMComponent parent;
    private List<IDMComponent> children;
    private Map<String, List<IDMEvent>> eventMap;
    private Channel messageChannel;

    public DMComponent(String key, JSONObject data, JSONObject containerInfo) {
        this.key = key;
        // A null entry becomes an empty object, so every getter can read from data without a null
        // check and returns null (or 0 for status) instead.
        this.data = data == null ? new JSONObject() : data;
        this.containerInfo = containerInfo;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public String getId() {
        return data.getString("id");
    }

    @Override
    public String getTag() {
        return data.getString("tag");
    }

    @Override
    public String getType() {
        return data.getString("type");
    }

    @Override
    public JSONObject getData() {
        return data;
    }

    @Override
    public JSONObject getFields() {
        return data.getJSONObject("fields");
    }

    @Override
    public String getContainerType() {
        // Container info is null when no container was found for the component's type, and then so
        // is the container type.
        return containerInfo == null ? null : containerInfo.getString("containerType");
    }

    @Override
    public JSONObject getContainerInfo() {
        return containerInfo;
    }

    @Override
    public String getLayoutType() {
        return data.getString("layoutType");
    }

    @Override
    public JSONObject getLayoutStyle() {
        return data.getJSONObject("layoutStyle");
    }

    @Override
    public int getStatus() {
        // getIntValue yields 0 when "status" is absent.
        return data.getIntValue("status");
    }

    @Override
    public IDMComponent getParent() {
        return parent;
    }

    @Override
    public List<IDMComponent> getChildren() {
        // Stays null for a leaf, because the list is only created by the first addChild.
        return children;
    }

    void addChild(DMComponent child) {
        if (children == null) {
            children = new ArrayList<>();
        }
        // The parent link is set here only, so a component never added as a child keeps a null
        // parent.
        child.parent = this;
        children.add(child);
    }

    /** The "events" object read once: each trigger name with its list of {type, fields}. */
    @Override
    public Map<String, List<IDMEvent>> getEventMap() {
        // Built once and then cached. A trigger whose value is not an array maps to an empty list,
        // and an array item that is not an object is skipped.
        if (eventMap == null) {
            eventMap = new HashMap<>();
            JSONObject events = data.getJSONObject("events");
            if (events != null) {
                for (String trigger : events.keySet()) {
                    JSONArray list = events.getJSONArray(trigger);
                    List<IDMEvent> parsed = new ArrayList<>();
                    for (int i = 0; list != null && i < list.size(); i++) {
                        JSONObject event = list.getJSONObject(i);
                        if (event != null) {
                            // Each event gets a one-element component list holding just this
                            // component.
                            parsed.add(new DMEvent(event.getString("type"), event.getJSONObject("fields"),
                                    Collections.<IDMComponent>singletonList(this)));
                        }
                    }
                    eventMap.put(trigger, parsed);
                }
            }
        }
        return eventMap;
    }

    @Override
    public void writeBackData(JSONObject newData, boolean onlyFields) {
        // The identity check matters: writing the object onto itself would clear it before copying
        // and leave it empty.
        if (newData == null || newData == data) {
            return;
        }
        if (onlyFields) {
            data.put("fields", newData);
        } else {
            data.clear();
            data.putAll(newData);
            // The events may have changed with the data, so the cache is dropped and rebuilt on
            // the next getEventMap.
            eventMap = null;
        }
    }

    @Override
    public JSONObject getEvents() {
        return data.getJSONObject("events");
    }

    @Override
    public Channel getMessageChannel() {
        return messageChannel;
    }

    @Override
    public void setMessageChannel(Channel channel) {
        this.messageChannel = channel;
    }
}
