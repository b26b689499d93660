/*
 * Holds an event's type, its fields and the components it acts on. All three are set once in the
 * constructor and returned as given.
 */
package com.r2.diablo.arch.oblevio.core.datamodel.imp;

import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.arch.oblevio.core.common.model.IDMComponent;
import com.r2.diablo.arch.oblevio.core.common.model.IDMEvent;

import java.util.List;

/**
 * An event built from the page protocol or by a view holder.
 */
public class DMEvent implements IDMEvent {

    private final String type;
    private final JSONObject fields;
    private final List<IDMComponent> components;

    /**
     * Arguments are neither checked nor copied. A protocol event with no "fields" object arrives
     * here with null fields.
     */
    public DMEvent(String type, JSONObject fields, List<IDMComponent> components) {
        this.type = type;
        this.fields = fields;
        this.components = components;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public JSONObject getFields() {
        return fields;
    }

    @Override
    public List<IDMComponent> getComponents() {
        return components;
    }
}
