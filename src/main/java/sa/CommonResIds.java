/*
 * Holds two fixed integer resource IDs for callers to reference by name.
 */
package sa;

public final class CommonResIds {
    public static final int commonTitleId = 2131886856;

    public static final int commonMessageId = 2131886857;
}
