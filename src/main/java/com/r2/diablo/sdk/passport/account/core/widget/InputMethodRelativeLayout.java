/*
 * Reports soft keyboard changes by watching the heights this layout is measured with. Each measure
 * pass records its height, and the first layout after it compares the recorded heights and passes
 * a state code plus the keyboard height (full height minus new height) to the listener. The full
 * height is first taken from the size the layout first gets. It is then kept as the height the
 * layout measures itself at, and it is rebased when the height moves by exactly an action bar or
 * status bar height. In translucent mode, a global layout listener, added on attach and removed on
 * detach, resizes the layout params to the visible window frame.
 */
package com.r2.diablo.sdk.passport.account.core.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.r2.diablo.arch.library.base.util.DeviceUtils;

import java.util.ArrayList;

/**
 * Relative layout that tracks soft keyboard height changes and, in translucent mode, resizes
 * itself to the visible window frame.
 */
public class InputMethodRelativeLayout extends RelativeLayout
        implements ViewTreeObserver.OnGlobalLayoutListener {

  /**
   * Both bar heights are read once in the constructor, from the theme and the system dimension
   * resources, and each is 0 when it cannot be resolved.
   */
  private final int actionBarHeight;
  private final int statusBarHeight;
  private final int screenWidth;
  private final int screenHeight;
  private boolean globalLayoutEnabled;
  /**
   * Stays 0 until the first non-zero size arrives, and onMeasure forces this value into the height
   * spec whenever it is non-zero.
   */
  private int fullHeight;
  private int keyboardHeight;
  private int lastHeight;
  private boolean translucentMode;
  /**
   * Height reported by the last layout pass that saw exactly one measure, used as the baseline for
   * the next such pass.
   */
  private int lastLayoutHeight;

  public interface IOnKeyboardStateChangedListener {

    public void onKeyboardStateChanged(int state, int keyboardHeight);
  }

  private IOnKeyboardStateChangedListener keyboardStateListener;

  public InputMethodRelativeLayout(Context context) {
    this(context, null);
  }

  public InputMethodRelativeLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  /**
   * Heights seen by every onMeasure since the last onLayout, cleared at the end of each onLayout.
   */
  private ArrayList<Integer> measuredHeights = new ArrayList<>();

  private boolean listenerAttached;

  /**
   * Returns the spec size for AT_MOST and EXACTLY, and 0 for UNSPECIFIED.
   */
  private int resolveMeasuredSize(int measureSpec) {
    int measuredSize = 0;
    int measureMode = MeasureSpec.getMode(measureSpec);
    int measuredHeight = MeasureSpec.getSize(measureSpec);
    if (measureMode == MeasureSpec.AT_MOST || measureMode == MeasureSpec.EXACTLY) {
      measuredSize = measuredHeight;
    }
    return measuredSize;
  }

  // state -1: shrunk from the full height, -2: back to the full height, -3: any other change
  private void notifyKeyboardState(int currentHeight, int changedHeight) {
    // For example, with a full height of 2000 and a new height of 1200, the listener receives 800,
    // with state -1 if the previous height was 2000.
    keyboardHeight = fullHeight - changedHeight;
    if (currentHeight == fullHeight) {
      if (null != keyboardStateListener) {
        keyboardStateListener.onKeyboardStateChanged(-1, keyboardHeight);
      }
    } else {
      if (changedHeight == fullHeight) {
        if (null != keyboardStateListener) {
          keyboardStateListener.onKeyboardStateChanged(-2, keyboardHeight);
        }
      } else {
        if (null != keyboardStateListener) {
          keyboardStateListener.onKeyboardStateChanged(-3, keyboardHeight);
        }
      }
    }
  }

  public InputMethodRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    this.measuredHeights = new ArrayList<Integer>();
    this.translucentMode = false;
    this.globalLayoutEnabled = true;
    this.actionBarHeight = getActionBarHeight();
    this.statusBarHeight = getStatusBarHeight();
    this.screenWidth = DeviceUtils.getRealScreenWidth(getContext());
    this.screenHeight = DeviceUtils.getRealScreenHeight(getContext());
  }

  public void pauseKeyboardTracking() {
    globalLayoutEnabled = false;
  }

  public void resumeKeyboardTracking() {
    globalLayoutEnabled = true;
  }

  @TargetApi(19)
  public void setInTranslucentMode() {
    translucentMode = true;
  }

  /**
   * adjust layout to window visible height if necessary
   */
  private void adjustLayoutToWindow() {
    Rect bounds = new Rect();
    getWindowVisibleDisplayFrame(bounds);

    int newWidth = bounds.right - bounds.left;
    // In translucent mode the frame top is not subtracted, so the height runs from the screen top
    // to the bottom of the visible frame.
    int newHeight =
            (this.translucentMode) ? bounds.bottom : (bounds.bottom - bounds.top);

    // Only resizes on a real change, so the global layout that follows requestLayout does not
    // request another layout.
    if (newHeight != getLayoutParams().height) {
      getLayoutParams().height = newHeight;
      getLayoutParams().width = newWidth;
      requestLayout();
    }
  }

  private int getActionBarHeight() {
    TypedValue tv = new TypedValue();
    if (getContext()
            .getTheme()
            .resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
      return TypedValue.complexToDimensionPixelSize(tv.data,
              getContext().getResources().getDisplayMetrics());
    } else {
      return 0;
    }
  }

  public int getStatusBarHeight() {
    int result = 0;
    int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
    if (resourceId > 0) {
      result = getResources().getDimensionPixelSize(resourceId);
    }
    return result;
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();

    // The flag keeps repeated attaches from registering this listener more than once.
    if (!listenerAttached) {
      getViewTreeObserver().addOnGlobalLayoutListener(this);
      listenerAttached = true;
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();

    getViewTreeObserver().removeOnGlobalLayoutListener(this);
    listenerAttached = false;
  }

  @Override
  public void onGlobalLayout() {
    if (!globalLayoutEnabled) {
      return;
    }

    if (translucentMode) {
      // always sync translucent mode
      adjustLayoutToWindow();
    }
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    super.onLayout(changed, l, t, r, b);
    int recordSize = measuredHeights.size();
    if (recordSize >= 2) {
      // Compares the first and last heights of a pass with several measures; lastLayoutHeight is
      // not updated in this branch.
      notifyKeyboardState(measuredHeights.get(0), measuredHeights.get(measuredHeights.size() - 1));
    } else if (recordSize == 1) {
      int realHeight = measuredHeights.get(0);
      // A single measure is reported only when it differs from the previous single-measure height.
      if (lastLayoutHeight != realHeight) {
        notifyKeyboardState(lastLayoutHeight, realHeight);
      }
      lastLayoutHeight = realHeight;
    }
    measuredHeights.clear();
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int realMeasuredHeight = resolveMeasuredSize(heightMeasureSpec);
    measuredHeights.add(realMeasuredHeight);
    if (0 != fullHeight) {
      // height changed by exactly a bar's height: rebase the full height on the new height
      if (Math.abs(realMeasuredHeight - lastHeight) == actionBarHeight) {
        // For example, a drop from 1800 to 1656 with a 144 action bar height gives a full height
        // of keyboardHeight + 1656.
        fullHeight = keyboardHeight + realMeasuredHeight;
      } else {
        // The positive check stops a missing status bar height (0) from matching a height that did
        // not change.
        if (statusBarHeight > 0
                && statusBarHeight == Math.abs(realMeasuredHeight - lastHeight)) {
          fullHeight = keyboardHeight + realMeasuredHeight;
        }
      }
      lastHeight = realMeasuredHeight;
      int heightMode = MeasureSpec.getMode(heightMeasureSpec);
      // The layout measures itself at the full height, keeping the incoming mode, so the recorded
      // height only feeds the keyboard calculation.
      super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(fullHeight, heightMode));
    } else {
      lastHeight = realMeasuredHeight;
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    // A zero height leaves fullHeight unset, so the next size change tries again.
    if (0 == fullHeight) {
      fullHeight = h;
    }
  }

  public void setOnKeyboardStateChangedListener(
          IOnKeyboardStateChangedListener onKeyboardStateChangedListener) {
    this.keyboardStateListener = onKeyboardStateChangedListener;
  }
}
