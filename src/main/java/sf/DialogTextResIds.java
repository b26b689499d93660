/*
 * Holds two fixed integer resource IDs for callers to reference by name.
 */
package sf;

public final class DialogTextResIds {
    public static final int dialogTitleId = 2131951902;

    public static final int dialogButtonId = 2131952494;
}
