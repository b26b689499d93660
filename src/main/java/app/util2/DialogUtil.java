/*
 * Builds app-styled JymDialog instances from inflated layouts. createDialog makes a title and
 * message dialog with up to two buttons and returns it without showing it. showOneItemDialog makes
 * a bottom-anchored single-item sheet and shows it itself. Both climb getParent() to the outermost
 * activity, use dismissListener when a button has no listener, and return null for a null
 * activity. Every dismissal path logs and swallows exceptions rather than letting them propagate.
 */
package app.util2;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallafen.commonlibrary.log.LogUtil;
import com.gallafen.commonlibrary.ui.JymDialog;
import com.gallafen.mall.LayoutIds;
import com.gallafen.mall.MallResIdPair;
import com.gallafen.mall.ViewIds;

public class DialogUtil {
    /**
     * Default action for buttons that have no listener. It catches IllegalArgumentException, which
     * dismiss can raise once the dialog's window is no longer attached.
     */
    public static DialogInterface.OnClickListener dismissListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int whichButton) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                LogUtil.e(e);
            }
        }
    };

    /**
     * Catches every exception from dismiss, not only IllegalArgumentException as dismissListener
     * does, and logs it.
     */
    private static void dismissQuietly(JymDialog d, String source) {
        try {
            d.dismiss();
        } catch (Exception e) {
            LogUtil.e(e);
        }
    }


    /**
     * 头部标题，内容，左边按钮文本，左边按钮事件，右边按钮文本，右边按钮事件
     *
     * @param cancelable    是否能点击任意处消除
     */
    public static JymDialog createDialog(Activity activity, String title, String message, String left,
                                         DialogInterface.OnClickListener leftListener, String right,
                                         DialogInterface.OnClickListener rightListener, boolean cancelable) {
        // A null activity returns null and creates nothing. Callers must show() the returned
        // dialog themselves.
        if (activity != null) {
            Activity parentActivity = activity;
            // Walks up from an embedded child activity to the outermost one, so the dialog is
            // built on the top-level window.
            while (parentActivity.getParent() != null) {
                parentActivity = parentActivity.getParent();
            }
            final Activity theActivity = parentActivity;
            final JymDialog dialog = new JymDialog(theActivity, MallResIdPair.firstResId);
            dialog.setCancelable(cancelable);
            View view = LayoutInflater.from(theActivity).inflate(LayoutIds.dialogTwoButton, null);

            TextView dialog_title = (TextView) view.findViewById(ViewIds.dialogTitle);
            // A non-empty title replaces the layout text, and a null or empty title hides the
            // view. ObjectUtil.isStringEmpty counts null as empty.
            if (dialog_title != null && !TextUtils.isEmpty(title)) {
                dialog_title.setText(title);
            } else if (ObjectUtil.isStringEmpty(title)) {
                dialog_title.setVisibility(View.GONE);
            }

            TextView dialog_content = (TextView) view.findViewById(ViewIds.dialogContent);
            // Same rule as the title: a non-empty message is set, and a null or empty one hides
            // the content view.
            if (dialog_content != null && !TextUtils.isEmpty(message)) {
                dialog_content.setText(message);
            } else if (ObjectUtil.isStringEmpty(message)) {
                dialog_content.setVisibility(View.GONE);
            }

            ImageView twoButtonV = (ImageView) view.findViewById(ViewIds.twoButtonDivider);
            // The divider between the buttons is hidden only when neither listener is given, even
            // if button labels are set.
            if (leftListener == null && rightListener == null) {
                twoButtonV.setVisibility(View.GONE);
            }

            ImageView horizontalDividerView = (ImageView) view.findViewById(ViewIds.horizontalDivider);

            TextView left_btn = (TextView) view.findViewById(ViewIds.leftButton);
            if (left_btn != null) {
                if (left != null) {
                    left_btn.setText(left);
                }

                // Both buttons pass which=0, so a listener shared by both cannot tell left from
                // right by that argument.
                if (leftListener != null) {
                    left_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            leftListener.onClick(dialog, 0);
                        }
                    });
                } else {
                    left_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismissListener.onClick(dialog, 0);
                        }
                    });
                }

                // A button stays visible if it has either a label or a listener. Hiding either
                // button also hides the horizontal divider.
                if (ObjectUtil.isStringEmpty(left) && leftListener == null) {
                    left_btn.setVisibility(View.GONE);
                    if (horizontalDividerView != null) {
                        horizontalDividerView.setVisibility(View.GONE);
                    }
                }
            }

            TextView right_btn = (TextView) view.findViewById(ViewIds.rightButton);
            if (right_btn != null) {
                if (right != null) {
                    right_btn.setText(right);
                }
                if (rightListener != null) {
                    right_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            rightListener.onClick(dialog, 0);
                        }
                    });
                } else {
                    right_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismissListener.onClick(dialog, 0);
                        }
                    });
                }

                // Same rule as the left button, and the right button hides the same shared
                // divider.
                if (ObjectUtil.isStringEmpty(right) && rightListener == null) {
                    right_btn.setVisibility(View.GONE);
                    if (horizontalDividerView != null) {
                        horizontalDividerView.setVisibility(View.GONE);
                    }
                }
            }

            dialog.setContentView(view);
            Window dialogWindow = dialog.getWindow();
            WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
            int width = theActivity.getWindowManager().getDefaultDisplay().getWidth();
            // Sizes the dialog to 80% of the display width, so a 1080px display gives 864px. The
            // attributes are read from the window, changed, then written back after
            // setContentView.
            p.width = (int) (width * 0.8); // 宽度
            dialogWindow.setAttributes(p);
            return dialog;
        }
        return null;
    }

    /**
     * 中间只有一个按钮
     */
    public static JymDialog showOneItemDialog(Activity context, String message,
                                              final DialogInterface.OnClickListener listener) {
        // Returns the dialog already shown, or unshown if the activity is finishing. A null
        // activity returns null.
        if (context != null) {
            Activity parentActivity = context;
            while (parentActivity.getParent() != null) {
                parentActivity = parentActivity.getParent();
            }
            final JymDialog dialog = new JymDialog(parentActivity, MallResIdPair.firstResId);
            View v = LayoutInflater.from(parentActivity).inflate(LayoutIds.dialogOneItem, null);
            View outsideView = v.findViewById(ViewIds.outsideArea);
            if (outsideView != null) {
                // A touch on the outside area dismisses the dialog if it is showing. Returning
                // false lets the touch carry on to other handlers.
                outsideView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (dialog != null && dialog.isShowing())
                            dismiss(dialog, "DialogUtil showOneItemDialog");
                        return false;
                    }

                });
            }
            TextView tv = (v.findViewById(ViewIds.itemText));
            if (!TextUtils.isEmpty(message)) {
                tv.setText(message);
            }
            if (tv != null) {
                // Tapping the item calls the listener with which=0. Without a listener, tapping
                // only dismisses the dialog.
                if (listener != null) {
                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onClick(dialog, 0);
                        }
                    });
                } else {
                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismissListener.onClick(dialog, 0);
                        }
                    });
                }
            }

            TextView cancel = (v.findViewById(ViewIds.cancelButton));
            // The cancel button always just dismisses the dialog, whatever listener was passed.
            if (cancel != null) {
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissListener.onClick(dialog, 0);
                    }
                });
            }
            dialog.setContentView(v);
            Window dialogWindow = dialog.getWindow();
            WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
            Display d = parentActivity.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高
            // Uses 95% of the display width, so a 1080px display gives 1026px.
            p.width = (int) (d.getWidth() * 0.95); // 宽度
            dialogWindow.setAttributes(p);
            dialog.setCancelable(true);
            // The back key and taps outside the window also close the dialog.
            dialog.setCanceledOnTouchOutside(true);
            dialogWindow = dialog.getWindow();
            // Anchors the sheet to the bottom of the screen and applies the window animation
            // resource.
            dialogWindow.setGravity(Gravity.BOTTOM); // 显示在底部
            dialogWindow.setWindowAnimations(MallResIdPair.secondResId);

            // Skips show() on a finishing activity, because adding a window for it would fail with
            // a bad-token error.
            if (!parentActivity.isFinishing()) {
                dialog.show();
            }
            return dialog;
        }
        return null;
    }

    /**
     * Package-private route used by the outside-touch handler; it delegates to dismissQuietly.
     */
    static void dismiss(JymDialog d, String source) {
        dismissQuietly(d, source);
    }
}
