/*
 * Declares a bar that supplies its own linear layout parameters, root view and transparency
 * setter.
 */
package app.ui;

import android.view.View;
import android.widget.LinearLayout;

public interface BarView {
    LinearLayout.LayoutParams getBarLayoutParam();
    View getView();
    void setTransparent(float alpha);
}
