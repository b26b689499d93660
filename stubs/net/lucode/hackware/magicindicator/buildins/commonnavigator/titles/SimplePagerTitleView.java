// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator): the tab title view that the
// app's pager titles extend. Only the members the app calls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A one-line, centred tab title. The navigator calls {@link #c} when its tab becomes the selected
 * one and {@link #a} when it stops being selected; the view's selected state follows, so a
 * selector text colour shows it.
 */
public class SimplePagerTitleView extends TextView {

    public SimplePagerTitleView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setSingleLine();
    }

    /** This tab is no longer selected. */
    public void a(int index, int totalCount) {
        setSelected(false);
    }

    /** This tab is now selected. */
    public void c(int index, int totalCount) {
        setSelected(true);
    }
}
