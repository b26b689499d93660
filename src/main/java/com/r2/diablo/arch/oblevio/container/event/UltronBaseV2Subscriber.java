package com.r2.diablo.arch.oblevio.container.event;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.arch.oblevio.core.common.model.IDMComponent;
import com.r2.diablo.arch.oblevio.core.common.model.IDMEvent;
import com.r2.diablo.arch.oblevio.core.datamodel.imp.DMEvent;
import com.r2.diablo.arch.oblevio.viewkit.event.base.ISubscriber;
import com.r2.diablo.arch.oblevio.viewkit.event.base.UltronEvent;
import com.r2.diablo.arch.oblevio.viewkit.event.base.UltronEventHandler;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A subscriber whose event may chain on: the event's fields hold "next": {tag: [events]}, and the
 * subclass picks the tag (such as success or fail) when its work is done; those events then run
 * with the result under "result" in their fields.
 */
public abstract class UltronBaseV2Subscriber implements ISubscriber {
    protected UltronEventHandler mEventHandler;
    private final Set<IDMComponent> mHandled = new HashSet<>();

    public void setEventHandler(UltronEventHandler eventHandler) {
        this.mEventHandler = eventHandler;
    }

    @Override
    public void handleEvent(UltronEvent event) {
        if (event == null) {
            return;
        }
        if (event.getComponent() != null) {
            mHandled.add(event.getComponent());
        }
        onHandleEventChain(event);
    }

    protected abstract void onHandleEventChain(UltronEvent event);

    /** The fields of the protocol event carried by the ultron event. */
    protected JSONObject getFieldsFromEvent(UltronEvent event) {
        if (event == null) {
            return null;
        }
        IDMEvent dmEvent = event.getEvent();
        if (dmEvent == null && event.getEventParams() instanceof IDMEvent) {
            dmEvent = (IDMEvent) event.getEventParams();
        }
        return dmEvent == null ? null : dmEvent.getFields();
    }

    /** Runs the events listed under next.{tag}, passing the result on to them. */
    protected void getAndDoNextByTag(UltronEvent event, String tag, JSONObject result) {
        JSONObject fields = getFieldsFromEvent(event);
        JSONObject next = fields == null ? null : fields.getJSONObject("next");
        JSONArray events = next == null ? null : next.getJSONArray(tag);
        if (events == null || mEventHandler == null) {
            return;
        }
        List<IDMComponent> components = new ArrayList<>();
        if (event.getComponent() != null) {
            components.add(event.getComponent());
        }
        for (int i = 0; i < events.size(); i++) {
            JSONObject nextEvent = events.getJSONObject(i);
            if (nextEvent == null) {
                continue;
            }
            JSONObject nextFields = nextEvent.getJSONObject("fields");
            nextFields = nextFields == null ? new JSONObject() : nextFields.clone();
            if (result != null) {
                nextFields.put("result", result);
            }
            DMEvent dmEvent = new DMEvent(nextEvent.getString("type"), nextFields, components);
            UltronEvent ultronEvent = mEventHandler.buildUltronEvent().setEventType(dmEvent.getType());
            ultronEvent.setComponent(event.getComponent());
            ultronEvent.setEvent(dmEvent);
            ultronEvent.setTriggerKey(tag);
            mEventHandler.dispatchEvent(ultronEvent);
        }
    }

    /** Forgets the components handled so far (all when null). */
    public void clearStatus(List<IDMComponent> components) {
        if (components == null) {
            mHandled.clear();
        } else {
            mHandled.removeAll(components);
        }
    }
}
