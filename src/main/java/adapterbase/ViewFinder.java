package adapterbase;

import android.view.View;

/** Looks a view up in a row by id; null when the row or the view is missing. */
public class ViewFinder {
    public static View find(View parent, int id) {
        return parent == null ? null : parent.findViewById(id);
    }
}
