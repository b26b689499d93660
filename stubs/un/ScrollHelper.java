/*
 * Stand-in for the nested-scroll helper of Taobao's nested-scroll list library (not served by any
 * registry; the code imports it under this name). A list that cannot take all of a vertical
 * scroll hands the rest to its nested-scrolling parent.
 */
package un;

import androidx.recyclerview.widget.RecyclerView;

public final class ScrollHelper {
    private ScrollHelper() {
    }

    /** Whether the list stood at its top before the scroll. */
    public static boolean captureState(RecyclerView list) {
        return list != null && !list.canScrollVertically(-1);
    }

    /** Hands the part of dy that the list did not consume to its nested-scrolling parent. */
    public static void applyScroll(RecyclerView list, int dy, int consumed, boolean wasAtTop) {
        int rest = remainingScroll(list, dy, consumed);
        if (rest != 0) {
            list.dispatchNestedScroll(0, consumed, 0, rest, null);
        }
    }

    /** The part of dy that the list did not consume; 0 without a list. */
    public static int remainingScroll(RecyclerView list, int dy, int consumed) {
        return list == null ? 0 : dy - consumed;
    }
}
