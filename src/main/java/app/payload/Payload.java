package app.payload;

import java.util.Map;

/**
 * Contract for a key/value payload whose hash is derived from its string form.
 */
public interface Payload {
  /**
   * @return a value computed from the payload's string form
   */
  long getHash();

  /**
   * Adds a key/val to the map
   *
   * @param key to add for the retrieval method
   * @param value to retrieve with the key
   */
  void addField(String key, String value);

  /**
   * @return the map of the objects the payload contains
   */
  Map getMap();
}
