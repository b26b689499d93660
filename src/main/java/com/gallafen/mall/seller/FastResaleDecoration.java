/*
 * Reserves a gap above the first item of view type 3 and paints a background image behind it, both
 * scaled from a 1125 by 1524 pixel design to the list's right edge. onDraw starts the image one
 * gap height above that item, and draws nothing until setBackgroundImage supplies a drawable.
 */
package com.gallafen.mall.seller;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class FastResaleDecoration extends RecyclerView.ItemDecoration{
    private final int dividerHeight = 333; //分割线的高度
    private final int originalWidth = 1125; //图片原始宽度
    private final int originalHeight = 1524; //图片原始高度
    private Drawable backgroundDrawable = null;

    public boolean dividerOver = false;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);

        // Only the first item of a run of type 3 items gets the gap, and none is added while
        // dividerOver is set; with a right edge of 1080, 1080 / 1125 × 333 = 319.68, which is cast
        // to 319.
        if (parent.getAdapter().getItemViewType(position) == 3 && !dividerOver
                && (position == 0 || parent.getAdapter().getItemViewType(position - 1) != 3)) {
            outRect.top = (int)((parent.getRight() / (float)originalWidth) * dividerHeight);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDraw(c, parent, state);
        View fastResaleAppView = null;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // Children without an adapter position are skipped.
            if (position < 0)
                continue;
            if (parent.getAdapter().getItemViewType(position) == 3 ) {
                fastResaleAppView = child;
                break;
            }
        }
        if (fastResaleAppView == null || backgroundDrawable == null) {
            return ;
        }
        // Here bottom is really the image's upper edge and top its lower edge, passed to setBounds
        // in that order; at a right edge of 1080 the image is 0.96 × 1524 = 1463 pixels tall.
        int bottom = fastResaleAppView.getTop() - (int)((parent.getRight() / (float)originalWidth) * dividerHeight);
        int left = 0;
        int right = parent.getRight();
        int top = (int)((parent.getRight() / (float)originalWidth) * originalHeight) + bottom;

        backgroundDrawable.setBounds(left, bottom, right, top);
        backgroundDrawable.draw(c);
    }

    public void setBackgroundImage(Drawable drawable) {
        backgroundDrawable = drawable;
    }
}
