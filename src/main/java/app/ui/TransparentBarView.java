/*
 * Contract for a bar that supplies its LinearLayout params, takes an alpha and exposes its View.
 */
package app.ui;

import android.view.View;
import android.widget.LinearLayout;

public interface TransparentBarView {
    LinearLayout.LayoutParams getBarLayoutParam();
    void setTransparent(float alpha);
    View getView();
}
