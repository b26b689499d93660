/*
 * Holds four fixed integer resource IDs that callers reference by name rather than by number.
 */
package sf;

public final class ErrorTextResIds {
    public static final int errorTextId = 2131886170;

    public static final int errorHintId = 2131886612;

    public static final int errorRetryId = 2131886613;

    public static final int errorActionId = 2131886989;
}
