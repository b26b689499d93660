/*
 * Holds two compile-time int constants, primaryId and secondaryId, inlined wherever they are
 * referenced.
 */
package res.ids;

public final class ViewIds {
    public static final int primaryId = 2131362463;
    public static final int secondaryId = 2131362645;
}
