/*
 * Keeps a per-view observer under the ResourceIds.fourthId tag and answers whether that view is
 * fully on screen and not hidden behind later siblings at any level of its parent chain. Static
 * helpers bind, read, clear and test that tag, and setExposed and isViewExposed keep a flag that
 * FragmentVisibilityTracker sets as a page is shown or hidden. isViewVisible and checkOnScreen
 * both run isViewOnScreen. That method checks the view's global visible rectangle against its
 * measured size, then climbs through the ancestors, using isCoveredByBrother and
 * isFirstChildCovering to judge coverage by area ratios.
 */
package com.r2.diablo.sdk.tracker.listener;

import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.sdk.tracker.ResourceIds;
import com.r2.diablo.sdk.tracker.TrackConfig;

/**
 * 绑定在 View Tag 上的观察对象：记录曝光状态，
 * 并基于父 View 的 visibility 与同级兄弟节点的覆盖情况对 View 进行检测。
 */
public class ViewVisibilityObserver {
    /**
     * Checked at the top of every method; when it supports the method's id the call goes to
     * surgeon$dispatch instead of the local body.
     */
    static private transient  ISurgeon $surgeonFlag;
    /** 是否打印覆盖/父不可见的调试日志（由 TrackConfig 测试模式驱动） */
    private static boolean debugEnabled = TrackConfig.isTestMode();
    /** 观察的 View */
    final View view;
    /** 观察对象名称（类名） */
    final String viewName;
    /** 曝光状态（由 FragmentVisibilityTracker 设置） */
    boolean exposed = true;

    /**
     * Package-private; bindObserver is the shown way to create one, and a new observer starts with
     * exposed true.
     */
    ViewVisibilityObserver(View view, String viewName) {
        this.view = view;
        this.viewName = viewName;
    }

    /**
     * 检查当前 View 的可见矩形是否被同级中「排在其后」的兄弟 View 覆盖。
     * 仅当兄弟 View 面积不小于当前可见面积的 90%，并且其有背景或首子节点足够大且有背景时，才视为覆盖。
     */
    private static boolean isCoveredByBrother(Rect visibleRect, final ViewGroup parent, int indexOfChild) {
        if (InstrumentAPI.support($surgeonFlag, "1356463062")) {
            return (Boolean)$surgeonFlag.surgeon$dispatch("1356463062", new Object[]{visibleRect, parent, indexOfChild});
        } else {
            int childCount = parent.getChildCount();

            // Only children after the index are examined, since in a ViewGroup's default drawing
            // order later children draw over earlier ones.
            for(int i = indexOfChild + 1; i < childCount; ++i) {
                View view = parent.getChildAt(i);
                if (view != null) {
                    int widthB = view.getWidth();
                    int heightB = view.getHeight();
                    // Siblings with zero width or height are skipped.
                    if (widthB != 0 && heightB != 0) {
                        Rect brotherRect = new Rect();
                        // The sibling must be shown, have some on-screen area and intersect the
                        // target's rectangle.
                        if (view.isShown() && view.getGlobalVisibleRect(brotherRect) && Rect.intersects(visibleRect, brotherRect)) {
                            int visibleArea = visibleRect.width() * visibleRect.height();
                            // Compares the sibling's whole visible area, not only the overlap,
                            // with the target's: for a 100x100 target, a 95x100 sibling gives 0.95
                            // and is tested further, while a 100x80 sibling gives 0.8 and is
                            // skipped.
                            float coveredRadio = brotherRect.width() * brotherRect.height() * 1.0F / (float)visibleArea;
                            if (coveredRadio < 0.9F) {
                                continue;
                            }

                            // A background drawable is taken to hide what lies beneath; a sibling
                            // without one can still cover through its first child.
                            if (view.getBackground() != null) {
                                return true;
                            }

                            if (view instanceof ViewGroup) {
                                ViewGroup brotherGroup = (ViewGroup)view;
                                // A group with no children, or whose first child fails the test,
                                // does not cover, and the loop moves on to the next sibling.
                                if (brotherGroup.getChildCount() > 0 && isFirstChildCovering(brotherGroup)) {
                                    return true;
                                }
                            }
                        }
                    }
                }
            }

            return false;
        }
    }

    /**
     * 判断某 ViewGroup 的第一个子节点是否能视为「覆盖」整组（面积不小于父 50% 且带背景），用于兄弟是 Group 时的二次判定。
     */
    private static boolean isFirstChildCovering(ViewGroup brotherGroup) {
        if (InstrumentAPI.support($surgeonFlag, "427577424")) {
            return (Boolean)$surgeonFlag.surgeon$dispatch("427577424", new Object[]{brotherGroup});
        } else {
            View targetView = brotherGroup.getChildAt(0);
            int targetViewWidth = targetView.getWidth();
            int targetViewHeight = targetView.getHeight();
            int brotherViewWidth = brotherGroup.getWidth();
            int brotherViewHeight = brotherGroup.getHeight();
            // Measured against the group's own size, not the target's: a 100x100 group whose first
            // child is 80x70 gives 0.56. The only caller passes groups with non-zero size, so the
            // divisor is positive.
            float radio = targetViewWidth * targetViewHeight * 1.0F / (float)(brotherViewWidth * brotherViewHeight);
            if (radio < 0.5F) {
                return false;
            } else {
                // A large enough first child covers only when it has a background drawable.
                return targetView.getBackground() != null;
            }
        }
    }

    /**
     * 从 View 的 Tag 中取出已绑定的 ViewVisibilityObserver。
     */
    public static ViewVisibilityObserver getObserver(View view) {
        if (InstrumentAPI.support($surgeonFlag, "-1178683095")) {
            return (ViewVisibilityObserver)$surgeonFlag.surgeon$dispatch("-1178683095", new Object[]{view});
        } else {
            // Returns null when the tag is empty or holds some other type.
            return hasObserver(view) ? (ViewVisibilityObserver)view.getTag(ResourceIds.fourthId) : null;
        }
    }

    /**
     * 静态入口：通过 Tag 取出 Observer 并调用 checkOnScreen()，未绑定 Observer 时返回 false。
     */
    public static boolean isViewVisible(View view) {
        if (InstrumentAPI.support($surgeonFlag, "-71962104")) {
            return (Boolean)$surgeonFlag.surgeon$dispatch("-71962104", new Object[]{view});
        } else {
            Object object = view.getTag(ResourceIds.fourthId);
            // Without an observer the view counts as not visible, however it is drawn.
            return object instanceof ViewVisibilityObserver ? ((ViewVisibilityObserver)object).checkOnScreen() : false;
        }
    }

    /**
     * 查询当前 View 是否已被标记为「已曝光」（由 FragmentVisibilityTracker 设置）。
     */
    public static boolean isViewExposed(View view) {
        if (InstrumentAPI.support($surgeonFlag, "-1368946972")) {
            return (Boolean)$surgeonFlag.surgeon$dispatch("-1368946972", new Object[]{view});
        } else {
            Object object = view.getTag(ResourceIds.fourthId);
            // Without an observer this returns false, whereas a newly bound observer reports true.
            return object instanceof ViewVisibilityObserver ? ((ViewVisibilityObserver)object).exposed : false;
        }
    }

    /**
     * 若 View 未完整显示在全局可见区域内则返回 false；否则沿父链向上查找：
     * 遇到不可见的父 View 或被排在其后的兄弟 View 覆盖时返回 false，查找结束仍未遇到则返回 true。
     */
    public static boolean isViewOnScreen(View view) {
        if (InstrumentAPI.support($surgeonFlag, "1733812567")) {
            return (Boolean)$surgeonFlag.surgeon$dispatch("1733812567", new Object[]{view});
        } else {
            Rect visibleRect = new Rect();
            // getGlobalVisibleRect gives the part of the view not clipped by its ancestors, in
            // screen coordinates.
            boolean visible = view.getGlobalVisibleRect(visibleRect);
            boolean hVisible = visibleRect.bottom - visibleRect.top >= view.getMeasuredHeight();
            boolean wVisible = visibleRect.right - visibleRect.left >= view.getMeasuredWidth();
            // Full visibility is required: a view measured 200 px tall with only 150 px visible
            // fails here.
            if (!(visible & hVisible & wVisible)) {
                return false;
            } else {
                // Climbs until the parent is no longer a ViewGroup, such as at the top of the
                // hierarchy.
                while(view.getParent() instanceof ViewGroup) {
                    ViewGroup parent = (ViewGroup)view.getParent();
                    // Only VISIBLE passes; an INVISIBLE or GONE ancestor puts the view off screen.
                    if (parent.getVisibility() != View.VISIBLE) {
                        logParentInvisible(parent);
                        return false;
                    }

                    int indexOfChild = parent.indexOfChild(view);
                    // A parent that does not list the child gives -1, and the view is treated as
                    // off screen.
                    if (indexOfChild == -1) {
                        return false;
                    }

                    // At the first level the rectangle is the target view's; higher up it is the
                    // current ancestor's, so siblings of ancestors are compared against the
                    // ancestor's area.
                    if (isCoveredByBrother(visibleRect, parent, indexOfChild)) {
                        logCoveredByBrother(view, parent);
                        return false;
                    }

                    visibleRect = new Rect();
                    // An ancestor with no visible area ends the check with false.
                    if (!parent.getGlobalVisibleRect(visibleRect)) {
                        return false;
                    }

                    view = parent;
                }

                // Reached only when every ancestor was visible and uncovered.
                return true;
            }
        }
    }

    /**
     * 打印日志：当前 View 被同级某兄弟 View 覆盖（debug 开启时）。
     */
    private static void logCoveredByBrother(View targetView, ViewGroup nextView) {
        if (InstrumentAPI.support($surgeonFlag, "-38746344")) {
            $surgeonFlag.surgeon$dispatch("-38746344", new Object[]{targetView, nextView});
        } else {
            // debugEnabled is read from TrackConfig once, when the class loads.
            if (debugEnabled) {
                Log.i("ViewsObserver", "checkBrotherView - 当前: " + targetView.getClass().getSimpleName() + " ~> " + targetView.toString() + " 在 " + nextView.getClass().getSimpleName() + " ~> " + nextView.toString() + " 里被挡住了");
            }

        }
    }

    /**
     * 打印日志：当前 View 的某父 View 不可见（debug 开启时）。
     */
    private static void logParentInvisible(ViewGroup targetView) {
        if (InstrumentAPI.support($surgeonFlag, "1997380504")) {
            $surgeonFlag.surgeon$dispatch("1997380504", new Object[]{targetView});
        } else {
            if (debugEnabled) {
                Log.i("ViewsObserver", "父View不可见: " + targetView.getClass().getSimpleName() + " ~> " + targetView.toString());
            }

        }
    }

    /**
     * 通过 Tag 设置当前 View 的「已曝光」状态。
     */
    public static void setExposed(View view, boolean exposed) {
        if (InstrumentAPI.support($surgeonFlag, "1279521258")) {
            $surgeonFlag.surgeon$dispatch("1279521258", new Object[]{view, exposed});
        } else {
            Object object = view.getTag(ResourceIds.fourthId);
            // Without an observer the value is not stored anywhere.
            if (object instanceof ViewVisibilityObserver) {
                ((ViewVisibilityObserver)object).exposed = exposed;
            }

        }
    }

    /**
     * 判断当前 View 的 Tag 中是否已绑定 ViewVisibilityObserver。
     */
    public static boolean hasObserver(View view) {
        if (InstrumentAPI.support($surgeonFlag, "-506306672")) {
            return (Boolean)$surgeonFlag.surgeon$dispatch("-506306672", new Object[]{view});
        } else {
            return view.getTag(ResourceIds.fourthId) instanceof ViewVisibilityObserver;
        }
    }

    /**
     * 清除 View 上绑定的 Observer（Tag 置空）。
     */
    public static void clearObserver(View view) {
        if (InstrumentAPI.support($surgeonFlag, "804324335")) {
            $surgeonFlag.surgeon$dispatch("804324335", new Object[]{view});
        } else {
            // With the tag cleared, hasObserver, getObserver, isViewVisible and isViewExposed
            // treat the view as having no observer.
            view.setTag(ResourceIds.fourthId, (Object)null);
        }
    }

    /**
     * 为当前 View 绑定新的 ViewVisibilityObserver 并存入 Tag，供 checkOnScreen 等使用。
     */
    public static void bindObserver(View view, String name) {
        if (InstrumentAPI.support($surgeonFlag, "1551477964")) {
            $surgeonFlag.surgeon$dispatch("1551477964", new Object[]{view, name});
        } else {
            // Replaces any observer already stored, which resets exposed to true.
            view.setTag(ResourceIds.fourthId, new ViewVisibilityObserver(view, name));
        }
    }

    /**
     * 实例方法：对当前 Observer 绑定的 View 执行检测，
     * 委托给静态 isViewOnScreen(view) 实现。
     */
    public boolean checkOnScreen() {
        if (InstrumentAPI.support($surgeonFlag, "-1503013346")) {
            return (Boolean)$surgeonFlag.surgeon$dispatch("-1503013346", new Object[]{this});
        } else {
            // Uses the view the observer was created for, not whatever view currently holds the
            // tag.
            return isViewOnScreen(this.view);
        }
    }
}
