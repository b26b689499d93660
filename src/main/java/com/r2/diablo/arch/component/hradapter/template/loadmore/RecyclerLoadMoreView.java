/*
 * A centered TextView used as the loading, error and no-more rows of the load-more footer. Every
 * constructor calls initView, which applies the loading text, text size and text color from
 * resources and equal top and bottom padding; callers then override text, color, background,
 * padding or size with the setters.
 */
package com.r2.diablo.arch.component.hradapter.template.loadmore;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.StringRes;

import com.r2.diablo.arch.component.hradapter.ColorIds;
import com.r2.diablo.arch.component.hradapter.DimenIds;
import com.r2.diablo.arch.component.hradapter.StringIds;

@SuppressLint("AppCompatCustomView")
public final class RecyclerLoadMoreView extends TextView {
    public RecyclerLoadMoreView(Context context) {
        super(context);
        this.initView();
    }

    public RecyclerLoadMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initView();
    }

    public RecyclerLoadMoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initView();
    }

    public void initView() {
        this.setGravity(Gravity.CENTER);
        // The loading text is the default; the error and no-more rows created by LoadMoreView
        // replace it through setMoreText.
        this.setMoreText(this.getResources().getString(StringIds.loadingMore));
        // getDimension already returns pixels, so setMoreTextSize applies it as PX to avoid
        // scaling it twice.
        this.setMoreTextSize(this.getResources().getDimension(DimenIds.loadMoreTextSize));
        int loadmoreTextColor = getResources().getColor(ColorIds.loadMoreTextColor);
        this.setTextColor(loadmoreTextColor);

        // 12dp vertical padding
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f,
                this.getResources().getDisplayMetrics());
        // The 12dp padding is converted to pixels and truncated: at density 2.0 it gives 24, at
        // 1.5 it gives 18.
        this.setMoreTextPadding(0, padding, 0, padding);
    }

    public void setMoreBackground(@ColorRes int colorRes) {
        // Takes a color resource id, resolved through Resources, not a color value.
        this.setBackgroundColor(this.getResources().getColor(colorRes));
    }

    public void setMoreText(CharSequence text) {
        this.setText(text);
    }

    public void setMoreText(@StringRes int textRes) {
        this.setText(this.getResources().getString(textRes));
    }

    public void setMoreTextColor(@ColorRes int colorRes) {
        this.setTextColor(this.getResources().getColor(colorRes));
    }

    /**
     * Values are raw pixels, not dp.
     */
    public void setMoreTextPadding(int left, int top, int right, int bottom) {
        this.setPadding(left, top, right, bottom);
    }

    public void setMoreTextSize(float size) {
        // Size is taken in pixels, so passing 14 gives 14 px on every screen density.
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }
}
