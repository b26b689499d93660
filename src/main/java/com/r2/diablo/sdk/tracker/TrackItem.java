/*
 * Holds the tracking data for one trackable item or page: its name, host name, string parameters
 * and flags, plus static helpers that find or attach an item on an Android View. Lookups prefer a
 * View that is itself a TrackObservable and otherwise read a tag under ResourceIds.thirdId or
 * ResourceIds.secondId; bindTrackItem writes the thirdId tag. Parameters live in a map created on
 * first use by getOrCreateParams, so reading, comparing, hashing or printing an item allocates it.
 * Equality and hashing use params, hostName and itemName only. Every method first defers to
 * $surgeonFlag when InstrumentAPI.support accepts its key.
 */
package com.r2.diablo.sdk.tracker;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.util.HashMap;
import java.util.Map;

/**
 * Item track data.
 */
public class TrackItem {

    /**
     * When InstrumentAPI.support accepts a method's key, that method returns this field's dispatch
     * result instead of running its own body.
     */
    private static transient ISurgeon $surgeonFlag;

    /**
     * is exposed?
     */
    private boolean exposed = false;

    /**
     * Host Activity or Fragment name.
     */
    @Deprecated
    private String hostName;

    /**
     * item name.
     */
    private String itemName;

    /**
     * Whether the item is visible.
     */
    private boolean visible;

    /**
     * Spm value.
     */
    private String spm;

    /**
     * Online time.
     */
    private long duration;

    /**
     * Item index.
     */
    public int index = 0;

    /**
     * Track params.
     */
    private Map<String, String> params;

    /**
     * Returned as is by getExtras, so it may be null, and it is not covered by equals, hashCode or
     * toString.
     */
    private Map<String, String> extras;

    public TrackItem(String itemName) {
        // Only the name is set; params and extras stay null and index stays 0 until changed.
        this.itemName = itemName;
    }

    /**
     * find track item from view.
     * use special id.
     */
    public static TrackItem findTrackItem(View view) {
        if (InstrumentAPI.support($surgeonFlag, "-1694878713")) {
            return (TrackItem) $surgeonFlag.surgeon$dispatch("-1694878713", new Object[]{view});
        }
        // A View implementing TrackObservable wins over any tag, even when its getTrackItem
        // returns null.
        if (view instanceof TrackObservable) {
            return ((TrackObservable) view).getTrackItem();
        }
        // Reads the thirdId tag, which bindTrackItem writes; a missing tag, a tag of another type
        // or a failing lookup gives null.
        Object tag = getTagSafely(view, ResourceIds.thirdId);
        if (tag instanceof TrackItem) {
            return (TrackItem) tag;
        }
        return null;
    }

    public static TrackItem findTrackItemFromView(View view) {
        if (InstrumentAPI.support($surgeonFlag, "427776041")) {
            return (TrackItem) $surgeonFlag.surgeon$dispatch("427776041", new Object[]{view});
        }
        if (view instanceof TrackObservable) {
            return ((TrackObservable) view).getTrackItem();
        }
        // Same lookup as findTrackItem but under secondId, so an item attached by bindTrackItem is
        // not found here.
        Object tag = getTagSafely(view, ResourceIds.secondId);
        if (tag instanceof TrackItem) {
            return (TrackItem) tag;
        }
        return null;
    }

    private Map<String, String> getOrCreateParams() {
        if (InstrumentAPI.support($surgeonFlag, "-1295390269")) {
            return (Map) $surgeonFlag.surgeon$dispatch("-1295390269", new Object[]{this});
        }
        // After the first call params is never null, and the live field is returned, so changes
        // made by callers show up in this item.
        if (params == null) {
            params = new HashMap();
        }
        return params;
    }

    public static boolean hasTrackItem(View view) {
        if (InstrumentAPI.support($surgeonFlag, "-1220590143")) {
            return ((Boolean) $surgeonFlag.surgeon$dispatch("-1220590143", new Object[]{view})).booleanValue();
        }
        if (view instanceof TrackObservable) {
            return true;
        }
        // Checks the same secondId tag as findTrackItemFromView, while hasItemTag checks thirdId
        // as findTrackItem does.
        if (getTagSafely(view, ResourceIds.secondId) instanceof TrackItem) {
            return true;
        }
        return false;
    }

    public static boolean hasItemTag(View view) {
        if (InstrumentAPI.support($surgeonFlag, "-1412198359")) {
            return ((Boolean) $surgeonFlag.surgeon$dispatch("-1412198359", new Object[]{view})).booleanValue();
        }
        if (view instanceof TrackObservable) {
            return true;
        }
        if (getTagSafely(view, ResourceIds.thirdId) instanceof TrackItem) {
            return true;
        }
        return false;
    }

    public static TrackItem bindTrackItem(View view, String itemName) {
        if (InstrumentAPI.support($surgeonFlag, "-1340643511")) {
            return (TrackItem) $surgeonFlag.surgeon$dispatch("-1340643511", new Object[]{view, itemName});
        }
        // Replaces any earlier thirdId tag and returns the new item so callers can chain putParam;
        // setTag is called directly here, without the catch that getTagSafely adds around getTag.
        TrackItem trackItem = new TrackItem(itemName);
        view.setTag(ResourceIds.thirdId, trackItem);
        return trackItem;
    }

    @Override
    public boolean equals(Object o) {
        if (InstrumentAPI.support($surgeonFlag, "-2013704075")) {
            return ((Boolean) $surgeonFlag.surgeon$dispatch("-2013704075", new Object[]{this, o})).booleanValue();
        }
        if (this == o) {
            return true;
        }
        // Requires the exact class, so an instance of a subclass never equals a plain TrackItem.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        TrackItem trackItem = (TrackItem) o;
        // Equality covers only params, hostName and itemName; spm, index and duration are not
        // compared. Calling this creates the params map on both items.
        if (valuesEqual(getOrCreateParams(), trackItem.getOrCreateParams()) && valuesEqual(this.hostName, trackItem.hostName)
                && valuesEqual(this.itemName, trackItem.itemName)) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        if (InstrumentAPI.support($surgeonFlag, "1675021868")) {
            return ((Integer) $surgeonFlag.surgeon$dispatch("1675021868", new Object[]{this})).intValue();
        }
        // Concatenates each key and value in map iteration order, then the item name and host
        // name, and hashes that string; e.g. params {"a":"1"} with item name "x" and no host hash
        // the string "a1x".
        StringBuilder value = new StringBuilder();
        for (String key : getOrCreateParams().keySet()) {
            value.append(key).append(getOrCreateParams().get(key));
        }
        if (!TextUtils.isEmpty(this.itemName)) {
            value.append(this.itemName);
        }
        if (!TextUtils.isEmpty(this.hostName)) {
            value.append(this.hostName);
        }
        return value.toString().hashCode();
    }

    public TrackItem putParam(String key, Object value) {
        if (InstrumentAPI.support($surgeonFlag, "-1094506319")) {
            return (TrackItem) $surgeonFlag.surgeon$dispatch("-1094506319", new Object[]{this, key, value});
        }
        // Null keys, null values and values whose toString is empty are dropped without notice;
        // other values are stored as strings and replace any earlier value for the key, e.g.
        // putParam("pos", 3) stores "3".
        if (key != null && value != null) {
            String svalue = value.toString();
            if (!TextUtils.isEmpty(svalue)) {
                getOrCreateParams().put(key, svalue);
            }
        }
        return this;
    }

    @Override
    @NonNull
    public String toString() {
        if (InstrumentAPI.support($surgeonFlag, "-1183607976")) {
            return (String) $surgeonFlag.surgeon$dispatch("-1183607976", new Object[]{this});
        }
        // Example: a null host, item name "btn" and params {"k":"v"} give " | ItemName:btn |
        // k:v|"; the two separators are written even when both names are empty.
        StringBuilder result = new StringBuilder();
        if (!TextUtils.isEmpty(this.hostName)) {
            result.append("HostName").append(":").append(this.hostName);
        }
        result.append(" | ");
        if (!TextUtils.isEmpty(this.itemName)) {
            result.append("ItemName").append(":").append(this.itemName);
        }
        result.append(" | ");
        for (String key : getOrCreateParams().keySet()) {
            result.append(key).append(":").append(getOrCreateParams().get(key)).append("|");
        }
        return result.toString();
    }

    private boolean valuesEqual(Object expected, Object actual) {
        if (InstrumentAPI.support($surgeonFlag, "398353937")) {
            return ((Boolean) $surgeonFlag.surgeon$dispatch("398353937", new Object[]{this, expected, actual})).booleanValue();
        }
        // Identity covers two nulls; otherwise the expected side's equals decides, so a null
        // expected with a non-null actual is unequal.
        if (expected == actual || (expected != null && expected.equals(actual))) {
            return true;
        }
        return false;
    }

    private static Object getTagSafely(View view, int key) {
        if (InstrumentAPI.support($surgeonFlag, "-216948783")) {
            return $surgeonFlag.surgeon$dispatch("-216948783", new Object[]{view, Integer.valueOf(key)});
        }
        // Any exception from getTag, including one from a null view, becomes null, so the callers'
        // instanceof checks fail.
        try {
            return view.getTag(key);
        } catch (Exception e) {
            return null;
        }
    }

    public String getParam(String key) {
        if (InstrumentAPI.support($surgeonFlag, "618299350")) {
            return (String) $surgeonFlag.surgeon$dispatch("618299350", new Object[]{this, key});
        }
        // Creates the map if needed; a missing key returns null.
        return getOrCreateParams().get(key);
    }

    public Map<String, String> getParams() {
        if (InstrumentAPI.support($surgeonFlag, "-1938607603")) {
            return (Map) $surgeonFlag.surgeon$dispatch("-1938607603", new Object[]{this});
        }
        return getOrCreateParams();
    }

    @Nullable
    public Map<String, String> getExtras() {
        if (InstrumentAPI.support($surgeonFlag, "1095048773")) {
            return (Map) $surgeonFlag.surgeon$dispatch("1095048773", new Object[]{this});
        }
        return extras;
    }

    @Deprecated
    public String getHostName() {
        if (InstrumentAPI.support($surgeonFlag, "-285825965")) {
            return (String) $surgeonFlag.surgeon$dispatch("-285825965", new Object[]{this});
        }
        return hostName;
    }

    public String getItemName() {
        if (InstrumentAPI.support($surgeonFlag, "1193826494")) {
            return (String) $surgeonFlag.surgeon$dispatch("1193826494", new Object[]{this});
        }
        return itemName;
    }

    public String getSpm() {
        if (InstrumentAPI.support($surgeonFlag, "-1006086181")) {
            return (String) $surgeonFlag.surgeon$dispatch("-1006086181", new Object[]{this});
        }
        // Empty and null spm both read as null, so callers need only a null check.
        return TextUtils.isEmpty(spm) ? null : spm;
    }

    public long getDuration() {
        if (InstrumentAPI.support($surgeonFlag, "-1886582025")) {
            return ((Long) $surgeonFlag.surgeon$dispatch("-1886582025", new Object[]{this})).longValue();
        }
        return duration;
    }

    public boolean isExposed() {
        if (InstrumentAPI.support($surgeonFlag, "349287855")) {
            return ((Boolean) $surgeonFlag.surgeon$dispatch("349287855", new Object[]{this})).booleanValue();
        }
        return exposed;
    }

    public boolean hasDuration() {
        if (InstrumentAPI.support($surgeonFlag, "447707374")) {
            return ((Boolean) $surgeonFlag.surgeon$dispatch("447707374", new Object[]{this})).booleanValue();
        }
        // Zero and negative durations both count as no duration.
        return duration > 0L;
    }

    @Deprecated
    public TrackItem setHostName(String hostName) {
        if (InstrumentAPI.support($surgeonFlag, "-438868209")) {
            return (TrackItem) $surgeonFlag.surgeon$dispatch("-438868209", new Object[]{this, hostName});
        }
        this.hostName = hostName;
        return this;
    }

    /**
     * Unlike TrackEvent.setDuration this returns nothing, so it cannot be chained.
     */
    public void setDuration(long duration) {
        if (InstrumentAPI.support($surgeonFlag, "-597165267")) {
            $surgeonFlag.surgeon$dispatch("-597165267", new Object[]{this, Long.valueOf(duration)});
        } else {
            this.duration = duration;
        }
    }

    public boolean isVisible() {
        if (InstrumentAPI.support($surgeonFlag, "877326858")) {
            return ((Boolean) $surgeonFlag.surgeon$dispatch("877326858", new Object[]{this})).booleanValue();
        }
        return visible;
    }
}
