package app.payload;

import java.util.HashMap;
import java.util.Map;

import util.JsonUtils;
import util.Logger3;

/**
 * Payload with no required keys; null values, and empty strings given to addField, are logged and
 * dropped.
 */
public class SimplePayload implements Payload {
  private final String tag = SimplePayload.class.getSimpleName();
  private final HashMap<String, Object> data = new HashMap<>();

  /**
   * @return a value computed from the payload's string form
   */
  @Override
  public long getHash() {
    final String s = this.toString();
    return JsonUtils.hash(s);
  }

  /**
   * Adds the key/value only when the value is a non-empty string
   *
   * @param key   to add for the retrieval method
   * @param value to retrieve with the key
   */
  @Override
  public void addField(final String key, final String value) {
    // Only addField drops empty strings; putValue and putAllValues still store them.
    if (value != null && !value.isEmpty()) {
      this.data.put(key, value);
    } else {
      Logger3.log(this.tag, "The keys value is empty, returning without adding key: " + key);
    }
  }

  /**
   * @return the map of the objects the payload contains
   */
  @Override
  public Map getMap() {
    // Returns the live map, not a copy; edits to it change toString and getHash.
    return this.data;
  }

  /**
   * Adds one string and one object to the payload's map
   *
   * @param key   to retrieve the value from the map
   * @param value to add to the payload
   */
  public void putValue(final String key, final Object value) {
    // Only null is rejected here; empty strings and any other objects are stored.
    if (value == null) {
      Logger3.log(this.tag, "The keys value is empty, returning without adding key: " + key);
      return;
    }
    this.data.put(key, value);
  }

  /**
   * Puts all key/values passed into your map into the payload
   *
   * @param map to add to the Payload
   */
  public void putAllValues(final Map<String, Object> map) {
    if (map == null) {
      Logger3.log(this.tag, "Map passed in is null, returning without adding map.");
      return;
    }

    // Entries overwrite keys already present, and null values inside the map are stored as they
    // are.
    this.data.putAll(map);
  }

  @Override
  public String toString() {
    return JsonUtils.toJson(this.data).toString();
  }
}
