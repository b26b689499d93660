/*
 * Holds one compile-time int constant, layoutId, inlined wherever it is referenced.
 */
package res.ids;

public final class LayoutIds {
    public static final int layoutId = 2131558595;
}
