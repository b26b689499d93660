package com.r2.diablo.arch.oblevio.core.common.model;

import com.alibaba.fastjson.JSONObject;

import app.messaging.Channel;

import java.util.List;
import java.util.Map;

/**
 * One component of a page in the data model: a node of the page hierarchy with its own data, the
 * container (template) that renders it, and its events by trigger name.
 */
public interface IDMComponent {

    /** The component's key in the page data, unique within the page. */
    String getKey();

    /** The component's id within its tag. */
    String getId();

    String getTag();

    String getType();

    /** The component's data object; changes to it show on the next render. */
    JSONObject getData();

    JSONObject getFields();

    /** The kind of container that renders it, such as "pelrito", "dinamic" or "native". */
    String getContainerType();

    /** The container (template) description: name, version, url. */
    JSONObject getContainerInfo();

    /** The layout of the component's children in its container, such as "linear" or "grid". */
    String getLayoutType();

    /** The layout's style (columns, margins, paddings). */
    JSONObject getLayoutStyle();

    /** 0 while the component is shown; other values hide it. */
    int getStatus();

    IDMComponent getParent();

    List<IDMComponent> getChildren();

    /** Events by trigger name, such as "click", "display" or "dismiss". */
    Map<String, List<IDMEvent>> getEventMap();

    /** The "events" object as the protocol gives it. */
    JSONObject getEvents();

    /** Replaces the component's data with the given one; fields only when onlyFields is set. */
    void writeBackData(JSONObject data, boolean onlyFields);

    /** The channel through which the component receives messages from the components it watches. */
    Channel getMessageChannel();

    void setMessageChannel(Channel channel);
}
