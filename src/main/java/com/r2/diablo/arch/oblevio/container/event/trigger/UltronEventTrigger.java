/*
 * Turns a named page event into dispatches on an IUltronInstance's event handler, and keeps
 * registered trigger entries keyed by identifier. handleEvent reads the "pageEvents" object from
 * the data context's global JSON, builds DMEvents for the array under the event name through
 * getEventList and parseEvent, and hands them to onTriggleEvent. It then dispatches every
 * component's "pageback" events, whatever the event name. register, removeEventTrigger and
 * getEventTrigger guard the map with this object's monitor. Because register returns this, the
 * registry is also the handler. Every method first offers the call to the static ISurgeon hook and
 * skips its own body when the hook takes it.
 */
package com.r2.diablo.arch.oblevio.container.event.trigger;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.arch.oblevio.core.common.model.IDMComponent;
import com.r2.diablo.arch.oblevio.core.common.model.IDMEvent;
import com.r2.diablo.arch.oblevio.core.datamodel.IDMContext;
import com.r2.diablo.arch.oblevio.core.datamodel.imp.DMEvent;
import com.r2.diablo.arch.oblevio.viewkit.event.base.UltronEvent;
import com.r2.diablo.arch.oblevio.viewkit.vfw.instance.IUltronInstance;

import util.CopyUrlStrategy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class UltronEventTrigger implements IUltronEventTrigger, UltronEventTriggerHandler {
    private static transient ISurgeon $surgeonFlag;

    protected IUltronInstance mInstance;

    /**
     * HashMap is not thread-safe, so every access goes through findevEntTriggersById while the
     * caller holds this object's monitor.
     */
    private final Map<String, EventTriggerEntry> mEventTriggersByIdentifier;

    /**
     * This is the key looked up in each component's event map when page-back events are
     * dispatched.
     */
    public final String KEY_PAGE_BACK = "pageback";

    public UltronEventTrigger(IUltronInstance instance) {
        mInstance = instance;
        this.mEventTriggersByIdentifier = new HashMap<>();
    }

    /**
     * Returns null only for a null array; handleEvent then skips dispatch. Entries that are not
     * JSONObjects are skipped, as are entries parseEvent rejects, so the list can be shorter than
     * the array: [{"type":"a"}, "x", {}] yields one event.
     */
    private List<IDMEvent> getEventList(JSONArray events, JSONObject data, List<IDMComponent> component) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1163555879")) {
            return (List<IDMEvent>) surgeon.surgeon$dispatch("-1163555879", new Object[]{this, events, data, component});
        }
        if(events == null) {
            return null;
        }
        List<IDMEvent> eventList = new ArrayList<>(events.size());
        Iterator<Object> iterator = events.iterator();

        while (iterator.hasNext()) {
            Object event = iterator.next();
            if (event instanceof JSONObject) {
                // Each object is passed to CopyUrlStrategy.g together with data before parsing, so
                // parseEvent sees the object as it is after that call.
                CopyUrlStrategy.g(event,data,"" ,"triggerData");
                IDMEvent dEvent = this.parseEvent((JSONObject) event, component);
                if (dEvent != null) {
                    eventList.add(dEvent);
                }
            }
        }
        return eventList;
    }

    /**
     * Returns null if the data context, its global object or the "pageEvents" key is absent;
     * handleEvent treats all three the same as having no page events.
     */
    private JSONObject getPageEvents() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2100795007")) {
            return (JSONObject) surgeon.surgeon$dispatch("2100795007", new Object[]{this});
        }
        IDMContext dmContext = this.mInstance.getDataContext();
        if (dmContext == null) {
            return null;
        } else {
            JSONObject global = dmContext.getGlobal();
            if (global == null) {
                return null;
            } else {
                JSONObject pageEvents = global.getJSONObject("pageEvents");
                return pageEvents;
            }
        }
    }

    /**
     * A null or empty object gives null. Otherwise type and fields are read without validation, so
     * either may be null when its key is missing.
     */
    private IDMEvent parseEvent(JSONObject event, List<IDMComponent> components) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-2018652997")) {
            return (IDMEvent) surgeon.surgeon$dispatch("-2018652997", new Object[]{this, event, components});
        }
        if (event != null && !event.isEmpty()) {
            String type = event.getString("type");
            JSONObject fields = event.getJSONObject("fields");
            DMEvent evt = new DMEvent(type, fields, components);
            return evt;
        } else {
            return null;
        }
    }

    /**
     * Walks the data context's components in order. For each component whose event map has the
     * page-back key, it builds one UltronEvent per usable event and dispatches it at once.
     */
    private void triggleComponentPageBackEvent(JSONObject data){
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1593616958")) {
            surgeon.surgeon$dispatch("1593616958", new Object[]{this, data});
            return;
        }
        if(mInstance == null || mInstance.getDataContext() == null){
            return;
        }
        List<IDMComponent> dmComponentList = mInstance.getDataContext().getComponents();
        if(dmComponentList == null){
            return;
        }
        for(IDMComponent component : dmComponentList){
            if(component == null || component.getEventMap() == null){
                continue;
            }
            if(component.getEventMap().containsKey(KEY_PAGE_BACK)) {
                // The map value is cast to a list of IDMEvent without a check; its events are
                // dispatched in list order.
                List<IDMEvent> eventList =  (List<IDMEvent>) component.getEventMap().get(KEY_PAGE_BACK);

                if(eventList == null){
                    continue;
                }
                for(int i=0; i<eventList.size(); i++) {

                    IDMEvent event = eventList.get(i);
                    if(event == null){
                        continue;
                    }

                    String eventName = event.getType();
                    // TextUtils.isEmpty treats both null and "" as empty, so untyped events are
                    // never dispatched.
                    if(TextUtils.isEmpty(eventName)){
                        continue;
                    }

                    // A fresh UltronEvent is built for each event, so a component holding two
                    // page-back events dispatches twice.
                    UltronEvent ultronEvent = mInstance.getEventHandler().buildUltronEvent()
                            .setEventType(eventName);
                    ultronEvent.setComponent(component);
                    ultronEvent.setTriggerKey("pageback");
                    ultronEvent.setEvent(event);
                    mInstance.getEventHandler().dispatchEvent(ultronEvent);
                }
            }
        }


    }

    @Override
    public void handleEvent(String eventName, JSONObject data){
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1950281605")) {
            surgeon.surgeon$dispatch("-1950281605", new Object[]{this, eventName, data});
            return;
        }
        JSONObject pageEvents = this.getPageEvents();
        // Page events run only when data is non-null and the event name is a key of pageEvents.
        // For example, handleEvent("foo", null) skips them but still reaches the page-back step
        // below.
        if(data != null && pageEvents != null && pageEvents.containsKey(eventName)) {
            JSONArray events = pageEvents.getJSONArray(eventName);
            // The components argument is null, so the DMEvents built here carry no components.
            List<IDMEvent> eventList = this.getEventList(events, data, null);
            if(eventList != null) {
                // The whole list is handed over in one call, even when every entry was dropped and
                // it is empty.
                this.mInstance.getEventHandler().onTriggleEvent(eventList);
            }
        }

        // This step runs on every call, regardless of the event name or the data.
        this.triggleComponentPageBackEvent(data);
    }

    @Override
    public UltronEventTriggerHandler register(@NonNull String identifier, @NonNull TriggerConfig config) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1531026198")) {
            return (UltronEventTriggerHandler) surgeon.surgeon$dispatch("1531026198", new Object[]{this, identifier, config});
        }
        // The entry is built outside the lock; only the check and the insert need to be atomic.
        EventTriggerEntry entry = new EventTriggerEntry(identifier,config);
        synchronized (this) {
            // The first registration wins: registering an identifier that already exists keeps the
            // old config and discards the new one, and this is returned either way.
            if(this.findevEntTriggersById(identifier) == null) {
                this.mEventTriggersByIdentifier.put(identifier, entry);
            }

            return this;
        }
    }

    @Override
    public void removeEventTrigger(@NonNull String identifier) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1775095627")) {
            surgeon.surgeon$dispatch("-1775095627", new Object[]{this, identifier});
            return;
        }
        // The lookup and the removal happen under one lock, so a concurrent register cannot slip
        // in between them; an unknown identifier is a no-op.
        synchronized (this) {
            EventTriggerEntry entry = this.findevEntTriggersById(identifier);
            if(entry != null) {
                this.mEventTriggersByIdentifier.remove(identifier);
            }
        }
    }

    /**
     * Takes no lock itself, so callers must hold this object's monitor around it.
     */
    private EventTriggerEntry findevEntTriggersById(String identifier) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-745283147")) {
            return (EventTriggerEntry) surgeon.surgeon$dispatch("-745283147", new Object[]{this, identifier});
        }
        return this.mEventTriggersByIdentifier.get(identifier);
    }

    @Override
    public EventTriggerEntry getEventTrigger(String identifier) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "576869231")) {
            return (EventTriggerEntry) surgeon.surgeon$dispatch("576869231", new Object[]{this, identifier});
        }
        // Returns null for an identifier that was never registered or has been removed.
        synchronized (this) {
            return this.findevEntTriggersById(identifier);
        }
    }
}
