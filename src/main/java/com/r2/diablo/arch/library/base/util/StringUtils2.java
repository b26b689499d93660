/*
 * Provides a shared two-decimal DecimalFormat and UTF-8 re-encoding of strings; normalizeUtf8
 * wraps toUtf8, swallows its encoding exception and maps empty or null input to "".
 */
package com.r2.diablo.arch.library.base.util;

import android.text.TextUtils;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;

public class StringUtils2 {
    private static transient ISurgeon $surgeonFlag;

    /**
     * Pattern "0.00" always prints two decimals and at least one integer digit, so 0.5 becomes
     * "0.50".
     */
    public static final DecimalFormat decimalFormat = new DecimalFormat("0.00");

    public StringUtils2() {
    }

    public static String normalizeUtf8(String text) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1462920520")) {
            return (String) surgeon.surgeon$dispatch("1462920520", new Object[]{text});
        } else {
            String newText = "";

            try {
                // Null and "" skip the conversion, so the result is "" and never null.
                if (!TextUtils.isEmpty(text)) {
                    newText = toUtf8(text);
                }
            } catch (UnsupportedEncodingException e) {
            }

            return newText;
        }
    }

    public static String toUtf8(String str) throws UnsupportedEncodingException {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-139944209")) {
            return (String) surgeon.surgeon$dispatch("-139944209", new Object[]{str});
        } else {
            String newStr = null;
            String charset = "utf-8";
            // Encodes to UTF-8 bytes and decodes them back; a null str throws NullPointerException
            // here, which normalizeUtf8 avoids by checking first.
            newStr = new String(str.getBytes(charset), charset);
            return newStr;
        }
    }
}
