/*
 * Holds a single int constant that other code refers to by name.
 */
package app.ids;

public final class LayoutIds {
  public static final int resourceId = 2131559011;
}
