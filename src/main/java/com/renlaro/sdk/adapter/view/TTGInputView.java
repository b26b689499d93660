/*
 * An EditText that reports soft-keyboard input to a listener while still letting the keyboard edit
 * its own text. onCreateInputConnection looks up the default input method id, adds no-extract-UI
 * and no-suggestions flags to the stored keyboard parameters, and returns one cached
 * ListenerInputConnection. That connection reports commits, finished compositions, Enter and
 * Delete key releases, surrounding-text deletions and paste to an inner wrapper listener. The
 * wrapper drops empty commits and forwards everything else to the listener set through
 * setListener. Each connection call except paste is still passed to BaseInputConnection, so the
 * view's Editable changes as usual.
 */
package com.renlaro.sdk.adapter.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.r2.diablo.oneprivacy.PrivacyApiDelegate;

import logging.Logger3;

public class TTGInputView extends EditText {

    /**
     * Built on the first onCreateInputConnection call and returned unchanged by every later call,
     * so the wrapper listener is installed only once.
     */
    private ListenerInputConnection inputConnection;
    /**
     * The wrapper reads this field at call time, so setListener takes effect even after the
     * connection exists.
     */
    private InputListener listener;
    /**
     * Substrings matched against the default input method id to set isKnownIme.
     */
    private final String sohuImePackage = "sohu.inputmethod";
    private final String googleImePackage = "google.android.inputmethod";
    /**
     * Zero until setKeyBoardParam is called; used as the base for outAttrs.inputType, with
     * imeOptions doing the same for outAttrs.imeOptions.
     */
    private int inputType;
    private int imeOptions;
    /**
     * Keeps its previous value when the settings lookup throws.
     */
    private boolean isKnownIme;

    /**
     * The outAttrs argument is not read; the flags are already written by onCreateInputConnection.
     */
    private InputConnection createInputConnection(EditorInfo outAttrs) {
        if (this.inputConnection != null) {
            return this.inputConnection;
        }

        this.inputConnection = new ListenerInputConnection(this);
        inputConnection.setListener2(new InputListener() {
            @Override
            public void onCommit(CharSequence newText, int keycode) {
                // Only a non-null empty string is swallowed here; null text is still forwarded to
                // the listener.
                if (newText != null && newText.toString().isEmpty()) {
                    Logger3.I("Input### commit --");
                } else {
                    if (listener != null) {
                        listener.onCommit(newText, keycode);
                    }
                }
            }

            @Override
            public void onDeleteComposing(int count) {
                Logger3.I("Input### composing 触发删除");
                if (listener != null) {
                    listener.onDeleteComposing(count);
                }
            }

            @Override
            public boolean commitText(CharSequence text, int newCursorPosition) {
                // 这里拦截空的commit，不走sdk流程
                if (text != null && text.toString().isEmpty()) {
                    Logger3.I("Input### commit --");
                    return false;
                } else {
                    if (listener != null) {
                        listener.commitText(text, newCursorPosition);
                    }
                    // Both branches return false, and ListenerInputConnection never reads this
                    // result.
                    return false;
                }
            }

            @Override
            public void onDeleteText() {
                Logger3.I("Input### 点击删除");
                if (listener != null) {
                    listener.onDeleteText();
                }
            }

            @Override
            public void onEnter() {
                Logger3.I("Input### 点击回车");
                if (listener != null) {
                    listener.onEnter();
                }
            }
        });
        return inputConnection;
    }

    /**
     * Called from the constructor so the view can take focus by touch and receive the input
     * method.
     */
    private void enableFocusing() {
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public interface InputListener {

        void onCommit(CharSequence sequence, int keyCode);

        void onDeleteComposing(int count);

        boolean commitText(CharSequence text, int newCursorPosition);

        void onDeleteText();

        void onEnter();

    }

    /**
     * Passes fullEditor as false to the base class, but getEditable is overridden so every edit
     * lands in the target view's own Editable.
     */
    public static class ListenerInputConnection extends BaseInputConnection {

        private InputListener listener;
        private TextView view;
        /**
         * Set by setComposingText; cleared by commitText or finishComposingText, and in both only
         * when a listener is set.
         */
        private boolean composing;

        public ListenerInputConnection(TextView targetView) {
            super(targetView, false);
            this.view = targetView;
        }

        @Override
        public boolean setComposingText(CharSequence text, int newCursorPosition) {
            Logger3.I("Input### setComposingText " + text);
            composing = true;
            return super.setComposingText(text, newCursorPosition);
        }

        @Override
        public boolean finishComposingText() {
            Logger3.I("Input### finishComposingText " + getEditable().toString() + " mAttached = " + view.isAttachedToWindow());
            // Reports the whole Editable content, not only the composing span, once per
            // composition, with KEYCODE_UNKNOWN as the key code. For example, with "ab" committed
            // and "c" composing, the listener gets "abc".
            if (listener != null) {
                if (composing) {
                    composing = false;
                    listener.onCommit(getEditable().toString(), KeyEvent.KEYCODE_UNKNOWN);
                    return super.finishComposingText();
                }

                return super.finishComposingText();
            }

            return super.finishComposingText();
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            Logger3.I("Input### sendKeyEvent " + event.getKeyCode());
            // Only Enter and Delete are reported, and only on ACTION_UP, so one press gives one
            // callback; every key event still goes to the base class.
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_ENTER:
                    Logger3.I("Input### sendKeyEvent enter key");
                    if (event.getAction() == KeyEvent.ACTION_UP && listener != null) {
                        listener.onEnter();
                    }
                    break;
                case KeyEvent.KEYCODE_DEL:
                    Logger3.I("Input### sendKeyEvent del key");
                    if (event.getAction() == KeyEvent.ACTION_UP && listener != null) {
                        listener.onDeleteText();
                    }
                    break;
            }

            return super.sendKeyEvent(event);
        }

        @Override
        public boolean commitText(CharSequence text, int newCursorPosition) {
            Logger3.I("Input### commitText " + text + " " + newCursorPosition);
            if (listener != null) {
                if (composing) {
                    composing = false;
                }

                // The listener is called before the base class applies the text, so it sees the
                // Editable before the commit.
                listener.commitText(text, newCursorPosition);
                return super.commitText(text, newCursorPosition);
            }

            return super.commitText(text, newCursorPosition);
        }

        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength) {
            Logger3.I("Input### deleteSurroundingText " + beforeLength + " " + afterLength);
            if (listener != null) {
                // The count is before minus after: deleting 1 before and 0 after gives 1, while 0
                // before and 2 after gives -2.
                listener.onDeleteComposing(beforeLength - afterLength);
            }

            return super.deleteSurroundingText(beforeLength, afterLength);
        }

        @Override
        public boolean deleteSurroundingTextInCodePoints(int beforeLength, int afterLength) {
            Logger3.I("Input### deleteSurroundingTextInCodePoints " + beforeLength + " " + afterLength);
            if (listener != null) {
                listener.onDeleteComposing(beforeLength - afterLength);
            }

            return super.deleteSurroundingTextInCodePoints(beforeLength, afterLength);
        }

        @Override
        public Editable getEditable() {
            return view != null ? view.getEditableText() : null;
        }

        @Override
        public ExtractedText getExtractedText(ExtractedTextRequest request, int flags) {
            // Returns null when there is no view or the view cannot fill the request.
            if (view != null) {
                ExtractedText et = new ExtractedText();
                if (view.extractText(request, et)) {
                    return et;
                }
            }
            return null;
        }

        @Override
        public boolean performContextMenuAction(int id) {
            // A paste reads the primary clip through PrivacyApiDelegate and sends its first item's
            // text to the listener with cursor 0. It does not insert the text itself. Errors,
            // including an empty clip, are only logged, and true is still returned. Any other id
            // returns false.
            if (id == android.R.id.paste) {
                Logger3.I("Input### 点击了paster");
                Object object;
                try {
                    object = PrivacyApiDelegate.delegate(((ClipboardManager) view.getContext().getSystemService(Context.CLIPBOARD_SERVICE)), "getPrimaryClip", new Object[0]);
                    ClipData.Item item = null;
                    if (object != null) {
                        item = ((ClipData) object).getItemAt(0);
                    }
                    if (listener != null && item != null) {
                        listener.commitText(item.getText(), 0);
                    }
                } catch (Exception e) {
                    Logger3.I(e);
                }

                return true;
            }
            return false;
        }

        public void setListener2(InputListener listener) {
            this.listener = listener;
        }

    }

    /**
     * Both shorter constructors chain to the three-argument one, so enableFocusing runs for each
     * way of building the view.
     */
    public TTGInputView(Context context) {
        this(context, null);
    }

    public TTGInputView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TTGInputView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        enableFocusing();
    }

    /**
     * Returning true makes the input method treat this view as a text editor.
     */
    @Override
    public boolean onCheckIsTextEditor() {
        return true;
    }


    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        Logger3.I("Input### onCreateInputConnection inputType " + outAttrs.inputType + " imeOption " + outAttrs.imeOptions);
        // Reads Settings.Secure "default_input_method" through the delegate. A null id makes
        // contains throw inside the try, where it is only logged.
        try {
            String id = (String) PrivacyApiDelegate.delegate("android.provider.Settings$Secure",
                    "getString", new Object[]{getContext().getContentResolver(), "default_input_method"});
            Logger3.I("Input### 当前输入法id " + id);
            isKnownIme = id.contains(sohuImePackage) || id.contains(googleImePackage);
        } catch (Exception e) {
            Logger3.I(e);
        }

        // Replaces any values already in outAttrs. For example, stored imeOptions of
        // IME_ACTION_DONE (6) become 0x10000006, and a stored inputType of TYPE_CLASS_TEXT (1)
        // becomes 0x80001.
        outAttrs.imeOptions = imeOptions | EditorInfo.IME_FLAG_NO_EXTRACT_UI;
        outAttrs.inputType = inputType | EditorInfo.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
        return createInputConnection(outAttrs);
    }

    /**
     * Sets the outer listener, which the wrapper listener forwards to.
     */
    public void setListener(InputListener listener) {
        this.listener = listener;
    }

    /**
     * The values apply only when onCreateInputConnection next runs, and they replace what the view
     * would otherwise report.
     */
    public void setKeyBoardParam(int input, int imeOption) {
        this.inputType = input;
        this.imeOptions = imeOption;
    }

}
