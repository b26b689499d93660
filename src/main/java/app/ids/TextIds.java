/*
 * Holds a single int constant that other code refers to by name.
 */
package app.ids;

public final class TextIds {
  public static final int resourceId = 2131951911;
}
