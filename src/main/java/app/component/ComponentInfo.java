/*
 * Holds the description of one component (identifiers, tag, type, position, label, rule and three
 * JSON objects for data and events) and can copy itself. clone builds a new instance field by
 * field. The three JSON objects are copied by serializing each to a JSON string and parsing it
 * back, so edits to the copy's JSON do not reach the original. Strings and booleans are simply
 * assigned.
 */
package app.component;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

public class ComponentInfo implements Cloneable {
    private transient static ISurgeon $surgeonFlag;
    public String componentId;
    public String type;
    public String tag;
    public JSONObject data;
    public JSONObject event;
    public JSONObject supportEvent;
    public String extraType;
    public boolean enabled;
    public String position;
    public boolean hasFilter = false;
    public String label;
    public String rule;
    public String cardGroup;
    public String description;

    public ComponentInfo() {
    }

    @Override
    public ComponentInfo clone() {
        // When InstrumentAPI reports that the flag handles this id, the call is handed to
        // surgeon$dispatch with this packed in an array, and the local copy below is skipped.
        if (InstrumentAPI.support($surgeonFlag, "804280489")) {
            return (ComponentInfo) $surgeonFlag.surgeon$dispatch("804280489", new Object[]{this});
        } else {
            ComponentInfo another = new ComponentInfo();
            another.componentId = this.componentId;
            another.type = this.type;
            another.tag = this.tag;
            // A null source stays null rather than becoming an empty object. The round trip
            // through toJSONString gives a nested copy instead of a shared reference.
            another.data = this.data != null ? JSON.parseObject(this.data.toJSONString()) : null;
            another.event = this.event != null ? JSON.parseObject(this.event.toJSONString()) : null;
            another.supportEvent = this.supportEvent != null ? JSON.parseObject(this.supportEvent.toJSONString()) : null;
            another.extraType = this.extraType;
            another.enabled = this.enabled;
            another.position = this.position;
            another.hasFilter = this.hasFilter;
            another.label = this.label;
            another.rule = this.rule;
            another.cardGroup = this.cardGroup;
            // description is copied as well.
            another.description = this.description;
            return another;
        }
    }
}
