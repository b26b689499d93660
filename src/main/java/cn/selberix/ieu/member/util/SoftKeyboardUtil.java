package cn.selberix.ieu.member.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Keeps a page's input above the soft keyboard: while the keyboard covers the bottom of the
 * window, the content view gets that much bottom padding. onCreate starts watching, onDestroy
 * stops.
 */
public class SoftKeyboardUtil {

    private final Activity activity;
    private final View contentView;
    private final int originalBottomPadding;
    private int keyboardHeight;

    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            View decor = activity.getWindow().getDecorView();
            Rect visible = new Rect();
            decor.getWindowVisibleDisplayFrame(visible);
            int covered = decor.getRootView().getHeight() - visible.bottom;
            // Small differences are the navigation bar, not the keyboard.
            int height = covered > decor.getRootView().getHeight() / 5 ? covered : 0;
            if (height != keyboardHeight) {
                keyboardHeight = height;
                contentView.setPadding(contentView.getPaddingLeft(), contentView.getPaddingTop(),
                        contentView.getPaddingRight(), originalBottomPadding + height);
            }
        }
    };

    public SoftKeyboardUtil(Activity activity, View contentView) {
        this.activity = activity;
        this.contentView = contentView;
        this.originalBottomPadding = contentView.getPaddingBottom();
    }

    public void onCreate() {
        activity.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    public void onDestroy() {
        activity.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
    }

    public int getKeyboardHeight() {
        return keyboardHeight;
    }
}
