/*
 * Declares a single public int constant, resId, shared with the rest of the program.
 */
package app.resources4;

public final class ResourceIdsD {
    public static final int resId = 2131952496;
}
