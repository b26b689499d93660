/*
 * Shows a full-screen translucent dialog with one text field and a send button pinned to the
 * bottom. It relays the field's edits, selection moves, editor actions and the soft keyboard's
 * height to an EditorListener, and accepts text and selection pushed in through the EditorHost
 * methods. onOpenIme sets up the field, or caches the settings until onCreate builds it, and then
 * shows the dialog. showWithDelay attaches a global layout listener and posts the keyboard
 * opening, and only that posted step clears the dismissed flag so callbacks start flowing. Several
 * boolean flags keep the dialog's own text and selection changes from being echoed back as user
 * input.
 */
package com.renlaro.sdk.adapter.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renlaro.sdk.common.PublicConstants;

import iq.AppForegroundState;
import iq.Logger3;

import jq.EditorHost;
import jq.EditorListener;

/**
 * The dialog is its own click listener for the send and clear buttons, and EditorHost lets the
 * caller push text and selection into it.
 */
public class ChatInputDialog extends Dialog implements EditorHost, View.OnClickListener {

    protected View sendButton;

    protected View clearButton;

    protected TTGEditText editText;

    protected EditorListener editorListener;

    /**
     * Starts true and is cleared only in showKeyboardDelayed's posted runnable. While it is true,
     * changeMsg and changeSelection are ignored and selection changes are not forwarded.
     */
    private boolean dismissed = true;

    /**
     * True when the input type lacks TYPE_TEXT_FLAG_MULTI_LINE. onEditorAction reads it to decide
     * whether a hardware Enter inserts a newline or triggers the action.
     */
    private boolean singleLine;

    /**
     * -1 means unset, so buildContent leaves the field's default input type; only values above
     * zero are applied.
     */
    private int inputType = -1;

    /**
     * -1 means unset, in which case IME_ACTION_SEND is used; any value of zero or more is combined
     * with IME_FLAG_NO_EXTRACT_UI.
     */
    private int imeOptions = -1;

    /**
     * Applied by showKeyboardDelayed only when it lies within 0..text length; otherwise the caret
     * stays where setText left it.
     */
    private int selectionIndex = -1;

    /**
     * Holds onOpenIme's text until onCreate builds the field; an empty value leaves the field
     * untouched.
     */
    private String pendingText = "";

    private String hintText = "输入内容";

    /**
     * Mirrors the Dialog setting, because onTouchEvent needs both flags to decide between
     * cancelling and forwarding a touch.
     */
    protected boolean cancelable;

    protected boolean canceledOnTouchOutside;

    /**
     * -1 means no frame has been seen yet. A later change in the visible frame's left edge starts
     * the rotation check.
     */
    private int lastLeft = -1;

    private int lastRotation;

    private Activity activity;

    /**
     * The text as it was before the current edit, used by notifyTextDiff as its diff baseline;
     * null counts as empty.
     */
    private String lastText = null;

    /**
     * When true, afterTextChanged sends the whole text and the insert/delete diff reporting is
     * skipped.
     */
    private boolean textNotify = false;

    private boolean selectionChangeEnabled = true;

    private boolean refreshing = false;

    /**
     * Lets onSelectionChanged swallow the one selection callback that follows a text edit, so the
     * caret move is not reported on top of the edit.
     */
    private boolean textChangedPending = false;

    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Logger3.info("TEST### onTextChanged " + s + " start " + start + " before " + before + " count " + count);
            if (!textNotify) {
                notifyTextDiff(s, start, before, count);
            }
            // Set even when textNotify is on, so the selection callback that follows typing is
            // always swallowed once.
            textChangedPending = true;
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s == null) {
                return;
            }
            if (textNotify && editorListener != null) {
                Logger3.info("TEST### afterTextChanged = " + s.toString());
                editorListener.onTextChanged(s.toString());
            }
        }
    };

    /**
     * Receives touches forwarded by onTouchEvent; when null, touches fall back to Dialog's default
     * handling.
     */
    private ViewGroup parentView;
    /**
     * While a finger is down, hideSelf sets hidePending instead of cancelling, and the cancel
     * happens on ACTION_UP or ACTION_CANCEL.
     */
    private boolean touchDown = false;
    private boolean hidePending = false;
    /**
     * Reused on each forwarded touch to avoid allocating a new array.
     */
    private int[] contentLocation = null;
    /**
     * Set on rotation so that the keyboard-hidden layout reopens the keyboard instead of
     * cancelling the dialog.
     */
    private boolean reopenKeyboard = false;


    /**
     * Bottom of the visible frame at the previous layout; 0 means none, so the next layout only
     * records values.
     */
    private int lastBottom;

    /**
     * Bottom of the first non-zero visible frame, taken as the keyboard-closed baseline; dismiss
     * resets it so the next show measures it again.
     */
    private int baseBottom;

    // Tracks the visible frame to detect keyboard height, keyboard hiding and screen rotation.
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            View contentView = findViewById(android.R.id.content);
            if (contentView != null) {
                Rect rect = new Rect();
                contentView.getWindowVisibleDisplayFrame(rect);
                Logger3.warn(
                    "Input### onGlobalLayout bottom " + rect.bottom + " lastBottom = " + lastBottom + " rect = " + rect.toString());
                // The first layout after showing is assumed to have no keyboard, so its bottom
                // becomes the baseline.
                if (baseBottom == 0 && rect.bottom > 0) {
                    baseBottom = rect.bottom;
                }
                // Both values must exist, so the first layout pass only records the bottom.
                if (lastBottom != 0 && baseBottom != 0) {
                    // A bottom at or above the previous one means the keyboard is shown. For
                    // example, baseBottom 2340 and rect.bottom 1500 give delta 840 and ratio
                    // 840/2340 ≈ 0.359. A height equal to the one already stored in the shared
                    // static is not reported again.
                    if (rect.bottom <= lastBottom) {
                        int delta = baseBottom - rect.bottom;
                        Logger3.warn("Input### onGlobalLayout input show delta = " + delta);
                        if (delta > 0 && delta != PublicConstants.KEY_BOARD_HEIGHT) {
                            PublicConstants.KEY_BOARD_HEIGHT = 0 + delta;
                            if (editorListener != null) {
                                float ratio = (delta + 0.0f) / baseBottom;
                                editorListener.onKeyboardHeight(ratio, delta);
                                Logger3.warn("Input### keyboard height:" + PublicConstants.KEY_BOARD_HEIGHT + " ratio:" + ratio);
                            }
                        }
                    } else if (rect.bottom == baseBottom) {
                        Logger3.warn("Input### onGlobalLayout input hide flag = " + reopenKeyboard);
                        // The frame returning to the baseline means the keyboard closed, which
                        // cancels the dialog. After a rotation the flag is consumed and the
                        // keyboard is reopened on a post instead.
                        if (!reopenKeyboard) {
                            cancel();
                        } else {
                            reopenKeyboard = false;
                            editText.post(new Runnable() {
                                @Override
                                public void run() {
                                    showKeyboard(editText);
                                }
                            });
                        }
                    }
                }
                // Recorded after the comparisons so the next layout compares against this one.
                lastBottom = rect.bottom;

                // A shifted left edge only hints at rotation; the display rotation must also
                // differ. The keyboard is then hidden with reopenKeyboard set, so the resulting
                // hide layout shows it again in the new orientation.
                if (lastLeft != -1 && lastLeft != rect.left) {
                    int currentRotation = currentRotation();
                    Logger3.warn("Input### onGlobalLayout screen rotate, current = " + currentRotation + " last = " + lastRotation);
                    if (currentRotation != lastRotation) {
                        reopenKeyboard = true;
                        editText.post(new Runnable() {
                            @Override public void run() {
                                hideKeyboard(editText);
                            }
                        });
                        lastRotation = currentRotation;
                    }
                }
                lastLeft = rect.left;
            }
        }
    };

    /**
     * Uses a translucent, no-title theme. When the context is an Activity it is kept for rotation
     * queries and its navigation bar is set to black.
     */
    public ChatInputDialog(Context context, ViewGroup parentView) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (context instanceof Activity) {
            activity = (Activity)context;
            activity.getWindow().setNavigationBarColor(Color.BLACK);
        }

        this.parentView = parentView;
    }

    /**
     * Called once from onCreate; builds a horizontal row of the field and the send button and
     * applies any settings cached by onOpenIme and setSelectionChangeDisabled.
     */
    private void buildContent() {
        Logger3.info("Input### dialog buildContent");
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setBackgroundColor(Color.WHITE);
        // Alpha 0 hides the row from view while the field still takes focus and keyboard input.
        root.setAlpha(0.0f);
        editText = new TTGEditText(getContext());
        editText.setEnableSelectionChange(selectionChangeEnabled);
        editText.setSingleLine(singleLine);
        editText.setHint(hintText);
        editText.setOnSelectionChangeListener(new TTGEditText.SelectionListener() {
            @Override
            public void onSelectionChanged(int selectionStart, int selectionEnd) {
                // The flags are checked in order. programmaticChange and textChangedPending are
                // each consumed by one callback, while refreshing stays set until
                // showKeyboardDelayed clears it.
                if (editorListener != null && !dismissed) {
                    if (programmaticChange) {
                        programmaticChange = false;
                        return;
                    }
                    if (textChangedPending) {
                        textChangedPending = false;
                        return;
                    }
                    if (refreshing) {
                        return;
                    }
                    editorListener.onSelectionChanged(selectionStart, selectionEnd);
                }
            }
        });
        editText.setPadding(AppForegroundState.dpToPx(getContext(), 10.0F), AppForegroundState.dpToPx(getContext(), 12.0F),
            AppForegroundState.dpToPx(getContext(), 10.0F), AppForegroundState.dpToPx(getContext(), 12.0F));
        editText.setTextColor(Color.BLACK);
        editText.setTextSize(14);
        if (imeOptions >= 0) {
            editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | imeOptions);
        } else {
            editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_SEND);
        }
        if (inputType > 0) {
            editText.setInputType(inputType);
        }
        if (!TextUtils.isEmpty(pendingText)) {
            editText.setText(pendingText);
        }
        editText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Deleting in an empty field changes no text, so the watcher never sees it. It is
                // reported separately, only on key up. Returning false lets the field handle the
                // key as usual.
                if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        if (editText.getText().length() == 0) {
                            editorListener.onCharDelete();
                        }
                    }
                }
                return false;
            }
        });
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, final int actionId, KeyEvent event) {
                Logger3.info("Input### onEditorAction " + actionId);
                // In a multi-line field a hardware Enter falls through so the field inserts a
                // newline.
                if (!singleLine && event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    return false;
                }
                // Cancel and the callback run on a post, after the field finishes handling the
                // action. actionId 0 is IME_ACTION_UNSPECIFIED and is not forwarded; returning
                // true consumes the action.
                editText.post(new Runnable() {
                    @Override
                    public void run() {
                        cancel();
                        if (editorListener != null && actionId != 0) {
                            editorListener.onEditorAction(actionId);
                        }
                    }
                });
                return true;
            }
        });
        // Removing first keeps the watcher registered only once; the same pattern is used wherever
        // it is re-attached.
        editText.removeTextChangedListener(textWatcher);
        editText.addTextChangedListener(textWatcher);
        // Width 0 with weight 1 makes the field take all space the button leaves.
        editText.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(editText);
        TextView sendButton = new TextView(getContext());
        sendButton.setGravity(Gravity.CENTER);
        sendButton.setText("发送");
        sendButton.setBackground(createSendBackground());
        sendButton.setTextColor(Color.WHITE);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(AppForegroundState.dpToPx(getContext(), 56.0F), AppForegroundState.dpToPx(getContext(), 30.0F));
        lp.rightMargin = AppForegroundState.dpToPx(getContext(), 10.0F);
        lp.leftMargin = AppForegroundState.dpToPx(getContext(), 10.0F);
        sendButton.setLayoutParams(lp);
        this.sendButton = sendButton;
        sendButton.setOnClickListener(this);
        root.addView(sendButton);
        // The content view is full width, 2 dp tall and anchored at the bottom of the full-screen
        // window.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            AppForegroundState.dpToPx(getContext(), 2.0F));
        layoutParams.gravity = Gravity.BOTTOM;
        setContentView(root, layoutParams);
    }

    /**
     * Builds a left-to-right two-color gradient with 5 dp rounded corners for the send button.
     */
    private Drawable createSendBackground() {
        int[] colors = new int[] {Color.parseColor("#FF7F2A"), Color.parseColor("#FF5244")};
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        gradientDrawable.setCornerRadius(AppForegroundState.dpToPx(getContext(), 5.0F));
        return gradientDrawable;
    }

    /**
     * Stores the inverted flag so buildContent can apply it when the field does not exist yet.
     */
    public void setSelectionChangeDisabled(boolean selectionChangeDisabled) {
        selectionChangeEnabled = !selectionChangeDisabled;
        if (editText != null) {
            editText.setEnableSelectionChange(selectionChangeEnabled);
        }
    }

    /**
     * Without an Activity both the stored and current rotations are -1, so rotation handling never
     * fires.
     */
    private int currentRotation() {
        if (activity != null) {
            return activity.getWindowManager().getDefaultDisplay().getRotation();
        }
        return -1;
    }

    /**
     * The window is shown non-focusable and made focusable again right after super.show(). The
     * layout listener is removed before being added so it is registered once. On the first show
     * super.show() runs onCreate, which sets created, so the keyboard is scheduled then too.
     */
    public void showWithDelay(long delay) {
        Logger3.info("Input### dialog show " + created);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        getWindow().getDecorView()
            .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | 0x00001000);
        super.show();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        View contentView = findViewById(android.R.id.content);
        if (contentView != null) {
            contentView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            contentView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }
        if (created) {
            showKeyboardDelayed(delay);
        }
    }

    /**
     * Ignored until the dialog is active. The watcher is detached so this set is not reported back
     * as a diff. programmaticChange swallows the resulting selection callback, and lastText
     * becomes the new baseline. The watcher is re-attached on a post, after the set has settled.
     */
    @Override
    public void changeMsg(String msg) {
        if (dismissed) {
            return;
        }
        try {
            editText.removeTextChangedListener(textWatcher);
            programmaticChange = true;
            editText.setText(msg);
            lastText = msg;
            editText.post(new Runnable() {
                @Override
                public void run() {
                    editText.removeTextChangedListener(textWatcher);
                    editText.addTextChangedListener(textWatcher);
                }
            });
        } catch (Exception e) {
            Logger3.warn(e);
        }
    }

    /**
     * Raised before each programmatic setText or setSelection and cleared by the next selection
     * callback, which is then not forwarded.
     */
    private boolean programmaticChange = false;

    /**
     * Negative values are rejected, and so is a caret past the end. For example, with length 5,
     * (7,7) is rejected while (2,4) selects a range. An exception from setSelection is caught, and
     * the flag is reset so the next real selection is not swallowed.
     */
    @Override
    public void changeSelection(int selectionStart, int selectionEnd) {
        if (dismissed) {
            return;
        }
        if (selectionStart >= 0 && selectionEnd >= 0) {
            int length = editText.getText().length();
            if (selectionStart == selectionEnd && selectionStart > length) {
                Logger3
                    .warn("Input### selection params invalid " + "selectionStart = " + selectionStart + " selectionEnd = " + selectionEnd
                        + " but length = " + length);
                return;
            }
            try {
                programmaticChange = true;
                if (selectionStart == selectionEnd) {
                    editText.setSelection(selectionStart);
                } else {
                    editText.setSelection(selectionStart, selectionEnd);
                }
            } catch (Exception e) {
                programmaticChange = false;
                Logger3.warn(e);
            }
        } else {
            Logger3.warn("Input### selection params invalid " + "selectionStart = " + selectionStart + " selectionEnd = " + selectionEnd);
        }
    }

    /**
     * Marks the dialog dismissed first so later callbacks stop. The watcher is removed before the
     * field is cleared so the clearing is not reported as a deletion. Frame tracking is reset so
     * the next show measures a new baseline; lastRotation is kept.
     */
    @Override
    public void dismiss() {
        Logger3.info("Input### dialog dismiss");
        dismissed = true;
        if (editText != null) {
            editText.removeTextChangedListener(textWatcher);
            editText.setText("");
            hideKeyboard(editText);
        }
        if (editorListener != null) {
            editorListener.onDismiss();
        }
        super.dismiss();
        lastBottom = 0;
        lastLeft = -1;
        baseBottom = 0;
    }

    /**
     * Cancelling in the middle of a gesture is deferred to onTouchEvent's ACTION_UP or
     * ACTION_CANCEL.
     */
    @Override
    public void hideSelf() {
        if (!touchDown) {
            cancel();
        } else {
            hidePending = true;
        }
    }

    @Override
    public void onAttachedToWindow() {
        Logger3.info("Input### onAttachedToWindow");
        super.onAttachedToWindow();
    }

    /**
     * Send reports the whole text as one insertion at index 0, then clears the field and
     * dismisses. Nothing happens when no listener is set.
     */
    @Override
    public void onClick(View v) {
        if (clearButton == v) {
            editText.setText("");
        } else if (sendButton == v) {
            if (editorListener != null) {
                editorListener.onTextInserted(0, editText.getText().toString());
                resetAndDismiss();
            }
        }
    }

    /**
     * The watcher is removed before the field is cleared so the clearing is not sent as a
     * deletion; dismiss then repeats the same cleanup.
     */
    private void resetAndDismiss() {
        dismissed = true;
        editText.removeTextChangedListener(textWatcher);
        editText.setText("");
        dismiss();
    }

    /**
     * Set by onCreate; showWithDelay schedules the keyboard only once the field exists.
     */
    private boolean created;

    /**
     * Runs on the first show. It makes the window full size, bottom-aligned and panning for the
     * keyboard. It records the starting rotation and turns on cancel-on-touch-outside, which
     * through the override also sets cancelable, and then builds the content.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger3.info("Input### dialog onCreate");
        super.onCreate(savedInstanceState);
        final Window win = getWindow();
        win.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        win.getAttributes().gravity = Gravity.BOTTOM;
        win.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        win.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        lastRotation = currentRotation();
        setCanceledOnTouchOutside(true);
        buildContent();
        created = true;
    }

    // Compares the new text with the last known text and reports the difference as deletions and insertions.
    private void notifyTextDiff(CharSequence s, int start, int before, int count) {
        try {
            if (editorListener == null) {
                return;
            }
            if (lastText == null) {
                lastText = "";
            }
            // before 0 is a pure insertion of count chars at start, and count 0 is a pure deletion
            // of before chars.
            if (before == 0) {
                if (count > 0) {
                    editorListener.onTextInserted(start, s.subSequence(start, start + count).toString());
                }
            } else if (before > 0) {
                if (count == 0) {
                    editorListener.onTextDeleted(start, before);
                } else if (count > 0) {
                    // The span grew, so the text is diffed against lastText by a common prefix and
                    // a common suffix. From "ab" to "abcd" the prefix covers all of "ab", giving
                    // insert(2,"cd"). From "axcd" to "ayycd" the prefix is 1 and the suffix stops
                    // at index 2, so deleteCount 2 minus expected 1 gives delete(1,1) and then
                    // insert(1,"yy").
                    if (count > before) {
                        int lastLength = lastText.length();
                        int length = s.length();
                        int lastIndex = 0;
                        int length2 = Math.min(lastLength, length);
                        while (lastIndex < length2 && lastText.charAt(lastIndex) == s.charAt(lastIndex)) {
                            lastIndex++;
                        }
                        int i3;
                        if (lastIndex == length2) {
                            i3 = 1;
                        } else {
                            i3 = 0;
                        }
                        int index1 = -1;
                        if (i3 == 0) {
                            int lengthDiff = length - lastLength;
                            index1 = length - 1;
                            while (index1 >= lastIndex + lengthDiff && lastText.charAt(index1 - lengthDiff) == s.charAt(index1)) {
                                index1--;
                            }
                        }
                        int i4;
                        // The suffix scan ended right below the shorter length. For example, "axc"
                        // to "ayyc" gives delete(1,2) followed by reinserting "yyc" at 1.
                        if (index1 == length2 - 1) {
                            i4 = 1;
                        } else {
                            i4 = 0;
                        }
                        if (i3 != 0) {
                            editorListener.onTextInserted(lastIndex, s.subSequence(lastIndex, length).toString());
                        } else if (i4 != 0) {
                            if (lastIndex < lastLength) {
                                editorListener.onTextDeleted(lastIndex, lastLength - lastIndex);
                            }
                            editorListener.onTextInserted(lastIndex, s.subSequence(lastIndex, length).toString());
                        } else {
                            int deleteCount = index1 - lastIndex + 1;
                            int expectedCount = length - lastLength;
                            if (deleteCount > expectedCount) {
                                editorListener.onTextDeleted(lastIndex, deleteCount - expectedCount);
                            }
                            if (index1 >= lastIndex) {
                                editorListener.onTextInserted(lastIndex, s.subSequence(lastIndex, index1 + 1).toString());
                            }
                        }
                    } else if (count < before) {
                        int lastLength = lastText.length();
                        int length = s.length();
                        int lastIndex = 0;
                        int length2 = Math.min(lastLength, length);
                        while (lastIndex < length2 && lastText.charAt(lastIndex) == s.charAt(lastIndex)) {
                            lastIndex++;
                        }
                        int i5;
                        if (lastIndex == length2) {
                            i5 = 1;
                        } else {
                            i5 = 0;
                        }
                        int index2 = -1;
                        if (i5 == 0) {
                            int lengthDiff = lastLength - length;
                            index2 = lastLength - 1;
                            while (index2 >= lastIndex + lengthDiff && lastText.charAt(index2) == s.charAt(index2 - lengthDiff)) {
                                index2--;
                            }
                        }
                        if (i5 != 0) {
                            editorListener.onTextDeleted(lastIndex, lastLength - lastIndex);
                        } else {
                            if (index2 == lastIndex) {
                                editorListener.onTextDeleted(lastIndex, 1);
                            }
                            if (index2 > lastIndex) {
                                editorListener.onTextDeleted(lastIndex, index2 - lastIndex + 1);
                                editorListener.onTextInserted(lastIndex, s.subSequence(lastIndex, index2).toString());
                            }
                        }
                    } else {
                        editorListener.onTextDeleted(start, count);
                        editorListener.onTextInserted(start, s.subSequence(start, start + count).toString());
                    }
                }
            }
            // Moves the baseline after every reported change. An exception from the listener skips
            // this update.
            lastText = s.toString();
        } catch (Exception e) {
            Logger3.warn(e);
        }
    }

    /**
     * Leaves the watcher detached, so these changes are not reported; showKeyboardDelayed
     * re-attaches it. Because -1 has every bit set, an unset input type counts as multi-line here.
     */
    private void applyInput(int inputType, int imeOptions, int selectionIndex, String msg, String hint) {
        editText.removeTextChangedListener(textWatcher);
        if (inputType > 0) {
            editText.setInputType(inputType);
        }
        singleLine = (inputType & InputType.TYPE_TEXT_FLAG_MULTI_LINE) == 0;
        if (imeOptions >= 0) {
            editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | imeOptions);
        } else {
            editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_SEND);
        }
        editText.setHint(hint);
        editText.setText(msg);
        lastText = msg;
        editText.setSingleLine(singleLine);
    }

    /**
     * Focus is requested first so the input method has a target. The showSoftInput result is only
     * logged.
     */
    private void showKeyboard(View editText) {
        Logger3.info("Input### showKeyboard");
        if (editText == null) {
            return;
        }
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager)editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        boolean show = imm.showSoftInput(editText, 0);
        Logger3.info("Input### showKeyboard result = " + show);
    }

    /**
     * Uses the field's window token; returns false when no field exists.
     */
    private boolean hideKeyboard(View editText) {
        Logger3.info("Input### hideKeyboard");
        if (editText == null) {
            return false;
        }
        InputMethodManager imm = (InputMethodManager)editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        final boolean result = imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        Logger3.info("Input### hideKeyboard result = " + result);
        return result;
    }

    /**
     * When the dialog is already showing, refreshing mutes selection callbacks until the keyboard
     * step runs. lastBottom is zeroed so the next layout only records values. The listener is
     * removed and showWithDelay re-adds it with a 40 ms delay. Otherwise the settings go to the
     * field, or are cached when the field does not exist yet, and show() uses 200 ms.
     */
    @Override
    public void onOpenIme(int inputType, int imeOptions, int selectionIndex, String msg, String hintText) {
        Logger3.info("Input### onOpenIme " + isShowing() + " inputType = " + inputType + " imeOption " + imeOptions + " selection = "
            + selectionIndex + " hint = " + hintText + " msg = " + msg);
        if (isShowing()) {
            Logger3.info("Input### onOpenIme is showing, just refresh edittext");
            refreshing = true;
            applyInput(inputType, imeOptions, selectionIndex, msg, hintText);
            lastBottom = 0;
            this.selectionIndex = selectionIndex;
            View contentView = findViewById(android.R.id.content);
            if (contentView != null) {
                contentView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            }
            showWithDelay(40);
        } else {
            if (editText != null) {
                applyInput(inputType, imeOptions, selectionIndex, msg, hintText);
            } else {
                singleLine = (inputType & InputType.TYPE_TEXT_FLAG_MULTI_LINE) == 0;
                this.inputType = inputType;
                this.imeOptions = imeOptions;
                this.pendingText = msg;
                this.hintText = hintText;
            }
            this.selectionIndex = selectionIndex;
            show();
        }
    }

    // Forwards touches to the parent view, shifted by the dialog content's screen position.
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (cancelable && canceledOnTouchOutside) {
            cancel();
            return true;
        }
        boolean res = false;
        if (parentView != null) {
            if (contentLocation == null) {
                contentLocation = new int[2];
            }
            findViewById(android.R.id.content).getLocationOnScreen(contentLocation);
            Logger3.info("Input### dialog content view position " + contentLocation[0] + " " + contentLocation[1]);
            // Offsets by the content's screen position. For example, content at (0, 2300) and a
            // touch at (100, 5) dispatch at (100, 2305).
            MotionEvent motionEvent =
                MotionEvent.obtain(event.getDownTime(), event.getEventTime(), event.getAction(), event.getX() + contentLocation[0],
                    event.getY() + contentLocation[1], event.getMetaState());
            try {
                res = parentView.dispatchTouchEvent(motionEvent);
            } catch (Exception e) {
                Logger3.warn(e);
            }
        }
        // Down and up tracking lets a deferred hideSelf run when the gesture ends.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchDown = true;
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            touchDown = false;
            if (hidePending) {
                hidePending = false;
                cancel();
            }
        }
        if (parentView == null) {
            return super.onTouchEvent(event);
        }
        return res;
    }

    /**
     * Turning cancelable off also turns off touch-outside cancelling.
     */
    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
        cancelable = flag;
        if (!flag) {
            canceledOnTouchOutside = false;
        }
    }

    /**
     * Turning touch-outside cancelling on implies cancelable, matching the Dialog behavior.
     */
    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
        if (cancel) {
            cancelable = true;
        }
        canceledOnTouchOutside = cancel;
    }

    /**
     * Truncates to maxLength and puts the caret at the end. The setText goes through the watcher,
     * so it is reported as an edit. maxLength must be non-negative.
     */
    @Override
    public void subStringTo(int maxLength) {
        if (editText == null || editText.getText() == null) {
            return;
        }
        String curText = editText.getText().toString();
        if (curText.length() > maxLength) {
            editText.setText(curText.substring(0, maxLength));
            editText.requestFocus();
            editText.setSelection(maxLength);
        }
    }

    /**
     * Skipped if the dialog was closed during the delay. Applies selectionIndex only within
     * 0..length, re-attaches the watcher, and marks the dialog active by clearing dismissed and
     * refreshing.
     */
    private void showKeyboardDelayed(long delayed) {
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isShowing()) {
                    showKeyboard(editText);
                    editText.requestFocus();
                    if (selectionIndex >= 0 && selectionIndex <= editText.getText().toString().length()) {
                        editText.setSelection(selectionIndex);
                    }
                    editText.removeTextChangedListener(textWatcher);
                    editText.addTextChangedListener(textWatcher);
                    dismissed = false;
                    refreshing = false;
                }
            }
        }, delayed);
    }

    /**
     * Switches between whole-text reports in afterTextChanged and diff reports from onTextChanged.
     */
    public void setTextNotify(boolean textNotify) {
        this.textNotify = textNotify;
    }

    @Override
    public void setEditorListener(EditorListener listener) {
        editorListener = listener;
    }

    /**
     * The default show waits 200 ms before opening the keyboard.
     */
    @Override
    public void show() {
        showWithDelay(200);
    }
}
