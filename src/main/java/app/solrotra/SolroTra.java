/*
 * Holds a single int constant that other code refers to by name.
 */
package app.solrotra;

public final class SolroTra {
  public static final int resourceId = 2131559068;
}
