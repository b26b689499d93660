/*
 * Holds two consecutive int constants that other code refers to by name.
 */
package app.ids;

public final class CommonIds {
  public static final int firstId = 2131363880;

  public static final int secondId = 2131363881;
}
