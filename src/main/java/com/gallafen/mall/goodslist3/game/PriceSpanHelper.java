/*
 * Builds a price label of the form ￥price起 in which the ￥ sign and any decimal tail are drawn at a
 * fixed dip size, leaving the integer digits at the text's own size.
 */
package com.gallafen.mall.goodslist3.game;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;

public class PriceSpanHelper {
    public static SpannableString buildPriceSpan(String priceFixer, int fontSize) {
        priceFixer += "起";
        SpannableString span = new SpannableString("￥" + priceFixer);
        span.setSpan(new AbsoluteSizeSpan(fontSize, true), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (priceFixer.contains(".")){
            // Indexes into priceFixer are one less than in the span because of the ￥ prefix, so
            // indexOf + 1 lands on the dot itself: for 12.50起 the span covers 3..7, which is .50起.
            span.setSpan(new AbsoluteSizeSpan(fontSize, true),
                priceFixer.indexOf(".") + 1,
                priceFixer.length() + 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            );
        }
        return span;
    }
}
