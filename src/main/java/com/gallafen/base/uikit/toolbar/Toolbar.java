/*
 * Inflates a toolbar layout made of a top spacer, an item container and a bottom divider, and
 * manages the BarView items placed in that container. During construction the spacer is sized to
 * cover the status bar plus the toolbar height, and an XML attribute decides whether the divider
 * shows. Items added through addItem are kept in a list so that setTitle and setTransparent can
 * reach them later. The alpha from setTransparent is stored and applied again on attach.
 */
package com.gallafen.base.uikit.toolbar;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.r2.diablo.arch.componnent.gundamx.core.GundamxFramework;
import com.r2.diablo.arch.library.base.util.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

import uikit.R;

import app.ui.BarView;

/**
 * Toolbar外层布局，主要是管理所有的item
 *
 */

public class Toolbar extends LinearLayout {

    /**
     * Each BarView is kept here once, in order of first addition; setTitle and setTransparent walk
     * this list.
     */
    private final List<BarView> items = new ArrayList<>();

    private View spaceView;

    private View bottomLine;

    private LinearLayout itemContainer;

    /**
     * Last alpha passed to setTransparent, starting fully opaque; onAttachedToWindow applies it
     * again.
     */
    private float transparency = 1.0f;

    public Toolbar(Context context) {
        super(context);
        init(context, null);
    }

    public Toolbar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public Toolbar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * The spacer may be missing from the layout, but setBottomLineVisible and addItem use the
     * divider and the container without null checks, so the layout must provide both.
     */
    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.toolbar, this, true);
        spaceView = findViewById(R.id.space);
        bottomLine = findViewById(R.id.bottom_line);
        itemContainer = findViewById(R.id.view_container);
        if (spaceView != null) {
            Activity activity = GundamxFramework.getInstance().getEnvironment().getCurrentActivity();
            boolean isFullScreeMode = false;

            // Fullscreen is read from the layout-fullscreen flag on the current activity's decor
            // view; with no current activity the status bar space is kept.
            if (activity != null && (activity.getWindow().getDecorView()
                    .getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) > 0) {
                isFullScreeMode = true;
            }

            boolean isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
            ViewGroup.LayoutParams params = spaceView.getLayoutParams();
            // For example, with a 72 px status bar and a 144 px toolbar height the spacer is 216
            // px tall, or only 144 px in landscape fullscreen.
            params.height = (isLandscape && isFullScreeMode ? 0 : DeviceUtils.getStatusBarHeight()) + getResources().getDimensionPixelSize(R.dimen.toolbarHeight);
            spaceView.setLayoutParams(params);
        }

        if (attrs != null) {

            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.Toolbar);

            // The divider is hidden unless the attribute is true; without attrs it keeps the
            // layout's own visibility.
            boolean visible = array.getBoolean(R.styleable.Toolbar_bottomLineVisible, false);

            setBottomLineVisible(visible);

            array.recycle();
        }
    }

    //设置分割线
    public void setBottomLineVisible(boolean visible) {
        bottomLine.setVisibility(visible ? VISIBLE : GONE);
    }

    //向Container中添加Item
    public Toolbar addItem(BarView view) {
        // A null BarView, or one with no view, is ignored and the toolbar is still returned for
        // chaining.
        if (view == null || view.getView() == null) {
            return this;
        }
        // Items without their own layout params get wrap-content width and match-parent height.
        itemContainer.addView(view.getView(),
                view.getBarLayoutParam() == null ? new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT) : view.getBarLayoutParam());
        if (!items.contains(view)) {
            items.add(view);
        }
        return this;
    }

    public int getSpaceHeight() {
        return spaceView == null ? 0 : spaceView.getLayoutParams().height;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setTransparent(transparency);
    }

    public void setTitle(String title) {
        // Only the first ItemText in the list receives the title, and nothing changes if there is
        // none.
        if (title == null || items.isEmpty()) {
            return;
        }
        for (BarView barView : items) {
            if (barView instanceof ItemText) {
                ((ItemText) barView).setText(title);
                return;
            }
        }
    }

    //设置顶部空白区域和所有item的透明度
    public void setTransparent(float alpha) {
        transparency = alpha;
        if (spaceView != null) {
            spaceView.setAlpha(alpha);
        }
        for (BarView barView : items) {
            barView.setTransparent(alpha);
        }
        //透明度不大于0.5时，状态栏使用深色图标
        Activity activity = GundamxFramework.getInstance().getEnvironment().getCurrentActivity();
        if (activity != null) {
            Window window = activity.getWindow();
            int flag = window.getDecorView().getSystemUiVisibility();
            // At or below 0.5 the light status bar flag is added, which gives dark icons. Above
            // 0.5 the light status bar flag is cleared.
            if (alpha > 0.5) {
                window.getDecorView().setSystemUiVisibility(flag & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                window.getDecorView().setSystemUiVisibility(flag | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
    }
}
