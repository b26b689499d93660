package app.payload;

import java.util.HashMap;
import java.util.Map;

import util.Checks;
import util.JsonUtils;
import util.Logger3;

/**
 * Payload that always holds a schema under "sa" and, when one is given, a date under "dt".
 */
public class SchemaPayload implements Payload {
  private final String tag = SchemaPayload.class.getSimpleName();
  private final HashMap<String, Object> data = new HashMap<>();

  /**
   * The schema is set first, so a null or empty schema throws before any date is stored.
   */
  public SchemaPayload(final String schema, final Object date) {
    this.setSchema(schema);
    this.setDate(date);
  }

  /**
   * @return a value computed from the payload's string form
   */
  @Override
  public long getHash() {
    // The hash follows the JSON text, so any change to the map changes it.
    final String s = this.toString();
    return JsonUtils.hash(s);
  }

  /**
   * Only logs that it was called; nothing is added.
   *
   * @param key   ignored
   * @param value ignored
   */
  @Override
  @Deprecated
  public void addField(final String key, final String value) {
    Logger3.log(this.tag, "Payload: add(String, String) method called - Doing nothing.");
  }

  /**
   * Puts the given object under "dt"; a null object is ignored.
   *
   * @param time the object to store
   * @return this SchemaPayload
   */
  public SchemaPayload setDate(Object time) {
    if (time == null) return this;

    data.put("dt", time);
    return this;
  }

  /**
   * @return the map of the objects the payload contains
   */
  @Override
  public Map<String, Object> getMap() {
    // Returns the live map, not a copy; edits to it change toString and getHash.
    return this.data;
  }

  /**
   * Set the path of a schema be added to a payload
   *
   * @param path the string of a schema to identify the payload
   * @return the SchemaPayload with the schema set
   */
  public SchemaPayload setSchema(String path) {
    Checks.checkNotNull(path, "schema cannot be null");
    Checks.checkArgument(!path.isEmpty(), "schema cannot be empty.");
    // Replaces any schema set earlier, since "sa" is a single key.
    this.data.put("sa", path);
    return this;
  }

  @Override
  public String toString() {
    return JsonUtils.toJson(data).toString();
  }
}
