package com.r2.diablo.arch.oblevio.core.common.model;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * One event of a component as the page protocol declares it: its type (the subscriber it goes
 * to), its fields, and the components it acts on.
 */
public interface IDMEvent {

    String getType();

    JSONObject getFields();

    List<IDMComponent> getComponents();
}
