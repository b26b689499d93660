/*
 * Wraps the system clipboard for reading and writing plain text. Unless the hook handles it, from
 * returns the ClipboardManagerHoneycomb subclass, which uses the ClipData API. Its reads fetch the
 * primary clip through PrivacyApiDelegate and take the text of the first item, and its writes
 * replace the primary clip with a plain-text clip. The base class uses the older text-only
 * clipboard calls on the same system service, and both layers keep only the Context given at
 * construction. Each method first defers to the ISurgeon hook when it supports the method's id.
 */
package com.r2.diablo.arch.library.base.util;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.Context;
import android.text.ClipboardManager;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.oneprivacy.PrivacyApiDelegate;

import log.Logger3;

public class ClipboardManagerCompat {
    private static transient ISurgeon $surgeonFlag;
    /**
     * Context used for every getSystemService lookup, held for the object's lifetime.
     */
    Context mContext;

    public static ClipboardManagerCompat from(Context context) {
        ISurgeon surgeon = $surgeonFlag;
        return InstrumentAPI.support(surgeon, "-160482658") ? (ClipboardManagerCompat) surgeon.surgeon$dispatch("-160482658", new Object[]{context}) : new ClipboardManagerHoneycomb(context);
    }

    public ClipboardManagerCompat(Context context) {
        this.mContext = context;
    }

    public CharSequence getText() {
        ISurgeon surgeon = $surgeonFlag;
        // The clipboard service is cast to the older text-only android.text.ClipboardManager type.
        return InstrumentAPI.support(surgeon, "1579475880") ? (CharSequence) surgeon.surgeon$dispatch("1579475880", new Object[]{this}) : ((ClipboardManager) this.mContext.getSystemService("clipboard")).getText();
    }

    public boolean hasText() {
        ISurgeon surgeon = $surgeonFlag;
        return InstrumentAPI.support(surgeon, "-44556270") ? ((Boolean) surgeon.surgeon$dispatch("-44556270", new Object[]{this})).booleanValue() : ((ClipboardManager) this.mContext.getSystemService("clipboard")).hasText();
    }

    public void setText(CharSequence text) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1483679766")) {
            surgeon.surgeon$dispatch("-1483679766", new Object[]{this, text});
        } else {
            ((ClipboardManager) this.mContext.getSystemService("clipboard")).setText(text);
        }
    }

    @TargetApi(11)
    public static class ClipboardManagerHoneycomb extends ClipboardManagerCompat {
        private static transient ISurgeon $surgeonFlag;

        public ClipboardManagerHoneycomb(Context context) {
            super(context);
        }

        @Override
        public CharSequence getText() {
            ISurgeon surgeon = $surgeonFlag;
            if (!InstrumentAPI.support(surgeon, "224809799")) {
                android.content.ClipboardManager clipboardManager = (android.content.ClipboardManager) this.mContext.getSystemService("clipboard");
                // Read through PrivacyApiDelegate; a null clip or a null first item returns null.
                ClipData clip = (ClipData) PrivacyApiDelegate.delegate(clipboardManager, "getPrimaryClip", new Object[0]);
                if (clip != null) {
                    ClipData.Item item = clip.getItemAt(0);
                    if (item != null) {
                        // Only the first item's text is returned, and it can itself be null for
                        // items that carry no text.
                        return item.getText();
                    }
                    return null;
                }
                return null;
            }
            return (CharSequence) surgeon.surgeon$dispatch("224809799", new Object[]{this});
        }

        @Override
        public boolean hasText() {
            ISurgeon surgeon = $surgeonFlag;
            // Derived from getText, so it also reads the clip through the delegate; empty but
            // non-null text counts as present.
            return InstrumentAPI.support(surgeon, "313923411") ? ((Boolean) surgeon.surgeon$dispatch("313923411", new Object[]{this})).booleanValue() : getText() != null;
        }

        @Override
        public void setText(CharSequence text) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "-528655317")) {
                surgeon.surgeon$dispatch("-528655317", new Object[]{this, text});
                return;
            }
            try {
                ((android.content.ClipboardManager) this.mContext.getSystemService("clipboard")).setPrimaryClip(ClipData.newPlainText("label", text));
            } catch (Exception e) {
                Logger3.logError("Clipboard is broken");
            }
        }
    }
}
