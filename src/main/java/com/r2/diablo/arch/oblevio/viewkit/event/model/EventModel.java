package com.r2.diablo.arch.oblevio.viewkit.event.model;

import com.alibaba.fastjson.JSONObject;

/**
 * One event entry of the page protocol ("events" of a component), handed to a custom subscriber
 * parser.
 */
public class EventModel {
    public String type;
    public JSONObject fields;
}
