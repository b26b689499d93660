/*
 * Keeps floating windows on screen across activity changes by attaching each window's container
 * view to an anchor: either the top activity's decor view or the system window manager as an
 * overlay. The manager registers itself for activity lifecycle callbacks and tracks the top
 * activity. On each change it runs refreshWindow for every registered window, which picks an
 * anchor through getAnchor, detaches the container from the old anchor and re-adds it with params
 * converted to the new anchor's type. The anchors map records where each window is attached now,
 * and updateWindowPosition and detachWindow act only through it.
 */
package com.gallafen.base.uikit.widget.floating;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.r2.diablo.arch.library.base.util.ActivityUtil;
import com.r2.diablo.arch.library.base.util.PermissionUtils;

import app.GlobalContext;
import applog.AppLog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 全局悬浮控制
 */
public class FloatingWindowManager implements Application.ActivityLifecycleCallbacks {
    /**
     * Lazily created singleton; see getInstance.
     */
    private static FloatingWindowManager instance;
    /**
     * Windows registered through addWindow, in add order; addWindow's contains check keeps
     * duplicates out.
     */
    private final ArrayList<BaseWindow> windows = new ArrayList<>();
    /**
     * Current anchor of each attached window; a registered window is absent while no anchor is
     * available or canShowIn rejected it on first attach.
     */
    private final HashMap<BaseWindow, WindowAnchor> anchors= new HashMap<>();
    private final Context context;
    /**
     * Single shared overlay anchor; getAnchor returns this same instance, so the default identity
     * equals is enough for refreshWindow to see no change.
     */
    private final WindowManagerAnchor windowManagerAnchor;
    /**
     * Activity most recently started or resumed; null after it stops or is destroyed, which makes
     * getAnchor fall back to the overlay or to no anchor.
     */
    private Activity topActivity;

    /**
     * 悬浮窗口挂载点
     */
    private interface WindowAnchor<T extends ViewGroup.LayoutParams> {

        /**
         * Attaches the view with params already produced by this anchor's createLayoutParams.
         */
        void addView(View view, T layoutParams);

        /**
         * Moves the attached view so its top-left corner lands at x, y in the anchor's
         * coordinates.
         */
        void moveView(View view, int x, int y);

        void removeView(View view);

        /**
         * Converts params left by whatever anchor held the view before into this anchor's type,
         * carrying over only the position.
         */
        T createLayoutParams(ViewGroup.LayoutParams layoutParams);
    }

    public abstract static class WindowAnchorBase implements WindowAnchor<WindowManager.LayoutParams> {
        private WindowAnchorBase() {
        }

        @Override
        public WindowManager.LayoutParams createLayoutParams(ViewGroup.LayoutParams layoutParams) {
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.format = PixelFormat.RGBA_8888;
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // Hardware acceleration, drawing beyond screen limits, and not-touch-modal so touches
            // outside the floating view reach the windows behind it.
            lp.flags |= WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                    | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

            // Top-left gravity makes x and y plain offsets from the top-left corner, matching the
            // margins FrameLayoutAnchor uses.
            lp.gravity = Gravity.START | Gravity.TOP;

            // TYPE_APPLICATION_OVERLAY is required from Android O on and older releases use
            // TYPE_SYSTEM_ALERT; getAnchor checks overlay permission before choosing this anchor.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                lp.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            }

            // Margins from a decor-view attachment become x and y, e.g. leftMargin 40 and
            // topMargin 120 give x=40, y=120; any other params leave x and y at 0.
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams mMarginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
                lp.x = mMarginLayoutParams.leftMargin;
                lp.y = mMarginLayoutParams.topMargin;
            } else if (layoutParams instanceof WindowManager.LayoutParams) {
                WindowManager.LayoutParams mMarginLayoutParams = (WindowManager.LayoutParams) layoutParams;
                lp.x = mMarginLayoutParams.x;
                lp.y = mMarginLayoutParams.y;
            }
            return lp;
        }

    }


    public static class WindowManagerAnchor extends WindowAnchorBase {
        private final WindowManager windowManager;

        private WindowManagerAnchor(Context context) {
            // The application context keeps this window manager independent of any activity.
            this.windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        }

        @Override
        public void moveView(View view, int x, int y) {
            try {
                // The cast expects params set by this anchor's addView; other params throw, and
                // the throwable is logged instead of propagated.
                WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) view.getLayoutParams();
                if (layoutParams != null) {
                    layoutParams.x = x;
                    layoutParams.y = y;
                    windowManager.updateViewLayout(view, layoutParams);
                }
            } catch (Throwable e) {
                AppLog.error(e);
            }
        }

        @Override
        public void addView(View view, WindowManager.LayoutParams layoutParams) {
            try {
                windowManager.addView(view, layoutParams);
            } catch (Throwable e) {
                AppLog.error(e);
            }
        }

        @Override
        public void removeView(View view) {
            try {
                // removeViewImmediate detaches synchronously, so the container has no parent when
                // refreshWindow re-adds it to another anchor right after.
                windowManager.removeViewImmediate(view);
            } catch (Throwable e) {
                AppLog.error(e);
            }
        }
    }


    /**
     * 被附着在FRAMELAYOUT上的窗口
     */
    public static class FrameLayoutAnchor implements WindowAnchor<FrameLayout.LayoutParams> {

        private final FrameLayout frameLayout;

        private FrameLayoutAnchor(Activity activity) {
            //以当前Activity的DecorView为悬浮窗口挂载点

            this.frameLayout = (FrameLayout) activity.getWindow().getDecorView();
        }

        @Override
        public void moveView(View view, int x, int y) {
            try {
                // Same pattern as the overlay anchor, but position lives in the left and top
                // margins.
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
                if (layoutParams != null) {
                    layoutParams.leftMargin = x;
                    layoutParams.topMargin = y;
                    frameLayout.updateViewLayout(view, layoutParams);
                }
            } catch (Throwable e) {
                AppLog.error(e);
            }
        }

        @Override
        public void addView(View view, FrameLayout.LayoutParams layoutParams) {
            try {
                frameLayout.addView(view, layoutParams);
            } catch (Throwable e) {
                AppLog.error(e);
            }
        }

        @Override
        public void removeView(View view) {
            try {
                frameLayout.removeView(view);
            } catch (Throwable e) {
                AppLog.error(e);
            }
        }

        @Override
        public boolean equals(Object o) {
            // Equal when both wrap the same decor view; getAnchor builds a new FrameLayoutAnchor
            // each call, so this lets refreshWindow see an unchanged decor view and skip
            // remounting.
            return o instanceof FrameLayoutAnchor && ((FrameLayoutAnchor) o).frameLayout == frameLayout;
        }

        @Override
        public int hashCode() {
            // Identity hash matches the identity comparison in equals.
            return System.identityHashCode(frameLayout);
        }

        @Override
        public FrameLayout.LayoutParams createLayoutParams(ViewGroup.LayoutParams layoutParams) {
            // Without gravity, frame-layout children sit at the top-left, so the margins act as
            // offsets inside the decor view.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams mMarginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
                lp.leftMargin = mMarginLayoutParams.leftMargin;
                lp.topMargin = mMarginLayoutParams.topMargin;
            } else if (layoutParams instanceof WindowManager.LayoutParams) {
                WindowManager.LayoutParams mMarginLayoutParams = (WindowManager.LayoutParams) layoutParams;
                lp.leftMargin = mMarginLayoutParams.x;
                lp.topMargin = mMarginLayoutParams.y;
            }
            return lp;
        }
    }



    private FloatingWindowManager() {
        // The cast to Application below relies on the global context returning the application.
        this.context = GlobalContext.getInstance().getApplication();
        this.windowManagerAnchor = new WindowManagerAnchor(context);
        // Seeds the top activity, since callbacks registered now only report later lifecycle
        // events.
        this.topActivity = ActivityUtil.getCurrentActivity();
        ((Application) context).registerActivityLifecycleCallbacks(this);
    }


    /**
     * 更新生效的悬浮窗口挂载点
     */
    private void refreshWindow(BaseWindow window) {
        // Example: the top activity goes from A to B, so anchorOld wraps A's decor view and
        // anchorNew wraps B's; they differ, so the container is removed from A and added to B.
        WindowAnchor anchorOld = anchors.get(window);
        WindowAnchor anchorNew = getAnchor(window.getWindowType());
        //未发生变化,无需更新
        if (anchorOld != null && anchorOld.equals(anchorNew)) {
            return;
        }
        //判断是否允许在当前Activity显示
        if (topActivity != null && !window.canShowIn(topActivity)) {
            return;
        }
        //重新挂载
        if (anchorOld != null) {
            // Removal happens only after the checks above, so a window that canShowIn rejects
            // stays attached where it was.
            anchorOld.removeView(window.getContainer());
            anchors.remove(window);
        }
        if (anchorNew != null) {
            // Built from the container's current params, which still hold the old anchor's
            // position, before window.adjustLayoutParams may change them.
            ViewGroup.LayoutParams lp = anchorNew.createLayoutParams(window.getContainer().getLayoutParams());
            lp = window.adjustLayoutParams(lp);
            anchorNew.addView(window.getContainer(), lp);
            anchors.put(window, anchorNew);
        }
    }

    /**
     * Type 1 only ever uses the activity decor view; other types prefer it and fall back to the
     * overlay only with overlay permission; both return null when neither is possible.
     */
    private WindowAnchor getAnchor(int windowType) {
        // 1: window type bound to the activity
        if (windowType == 1) {
            //强制指定为Activity悬浮窗口
            if(topActivity!=null){
                AppLog.debug("WindowAnchor getAnchor force use activity decor");
                return new FrameLayoutAnchor(topActivity);
            }else {
                return null;
            }
        } else {
            //优先使用Activity悬浮窗口
            if(topActivity!=null){
                AppLog.debug("WindowAnchor getAnchor use activity decor");
                return new FrameLayoutAnchor(topActivity);
            }else if(PermissionUtils.canDrawOverlay(context)){
                AppLog.debug("WindowAnchor getAnchor use window manager");
                return windowManagerAnchor;
            }else {
                return null;
            }
        }
    }


    /**
     * Created once under the class lock; the first call also registers the lifecycle callbacks.
     */
    public static FloatingWindowManager getInstance() {
        if (instance == null) {
            synchronized (FloatingWindowManager.class) {
                if (instance == null) {
                    instance = new FloatingWindowManager();
                }
            }
        }
        return instance;
    }

    private void onTopActivityChanged(Activity oldActivity) {
        // oldActivity is used only for the log line; every registered window is re-anchored
        // against the new topActivity.
        Activity newActivity = topActivity;
        AppLog.debug("WindowAnchor onTopActivityChanged old="+oldActivity+" new="+newActivity);
        //更新窗口挂载点
        for (BaseWindow v : windows) {
            refreshWindow(v);
        }
    }

    private void detachWindow(BaseWindow window){
        // Removes only when the container has a parent and the window has an anchor; otherwise
        // there is no attachment to undo.
        ViewParent viewParent=window.getContainer().getParent();
        WindowAnchor anchor = anchors.get(window);
        if (viewParent!=null && anchor != null) {
            anchor.removeView(window.getContainer());
            anchors.remove(window);
        }
    }

    public void addWindow(BaseWindow window) {
        // Attaches before registering; calling it again for a registered window only re-checks its
        // anchor.
        refreshWindow(window);
        if(!windows.contains(window)){
            windows.add(window);
        }
    }

    public void removeWindow(BaseWindow window) {
        // Detaching first clears the anchors entry along with the view.
        detachWindow(window);
        windows.remove(window);
    }

    public void updateWindowPosition(BaseWindow window, int x, int y) {
        // A window with no anchor is skipped.
        WindowAnchor anchor = anchors.get(window);
        if (anchor != null) {
            try {
                anchor.moveView(window.getContainer(), x, y);
            } catch (Throwable e) {
                AppLog.error(e);
            }
        }
    }


    @Override
    public void onActivityDestroyed(Activity activity) {
        // Only clears the reference; no re-anchoring happens here.
        if (activity == topActivity) {
            topActivity = null;
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Activity oldActivity = topActivity;
        // Start and resume both run this, but the identity check means a start followed by a
        // resume of the same activity re-anchors only once.
        if (topActivity != activity) {
            topActivity = activity;
            onTopActivityChanged(oldActivity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Activity oldActivity = topActivity;
        if (topActivity != activity) {
            topActivity = activity;
            onTopActivityChanged(oldActivity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // With topActivity now null, type-1 windows get no anchor and are detached, while others
        // move to the overlay if permission allows.
        if (activity == topActivity) {
            topActivity = null;
            onTopActivityChanged(activity);
        }
    }

    /**
     * Creation, pause and state saving leave the top activity unchanged.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }
}
