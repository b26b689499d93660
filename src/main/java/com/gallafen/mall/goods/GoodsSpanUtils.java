/*
 * Builds styled SpannableString text for goods items: a ￥ price whose fractional part is smaller,
 * and a title prefixed by its first-level category name drawn as a TagSpan. getCategoryColor turns
 * a category id string into the tag's palette color. Every method first offers its call to
 * $surgeonFlag through InstrumentAPI.
 */
package com.gallafen.mall.goods;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.gallafen.base.common.StringUtils2;
import com.gallafen.mall.goods.api.bean.GoodsListBean;
import com.gallafen.mall.ui.TagSpan;
import com.gallafen.mall.utils.ColorPalette;
import com.r2.diablo.arch.library.base.util.ViewUtils;

import livestate.LiveStatusParser;

public class GoodsSpanUtils {

    private transient static ISurgeon $surgeonFlag;

    /**
     * 构建价格
     *
     * @param text         价格
     * @param defaultSizeSp 默认大小
     * @return span
     */
    public static SpannableString buildPriceSpan(String text, int defaultSizeSp) {
        // A handler reported by InstrumentAPI.support gets the boxed arguments, and its result
        // replaces the body below.
        if (InstrumentAPI.support($surgeonFlag, "1042295532")) {
            return (SpannableString) $surgeonFlag.surgeon$dispatch("1042295532", new Object[]{text, new Integer(defaultSizeSp)});
        }
        if (TextUtils.isEmpty(text)) {
            return new SpannableString("");
        }
        // Whole prices lose their zero decimal, e.g. "12.0" becomes "12"; replace removes every
        // ".0" occurrence in the string.
        if (text.endsWith(".0")) {
            text = text.replace(".0", "");
        }
        SpannableString spannableString = new SpannableString("￥" + text);
        AbsoluteSizeSpan symbolSpan = new AbsoluteSizeSpan(defaultSizeSp, true);
        spannableString.setSpan(symbolSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The ￥ prefix shifts indexes by one: for "12.5" the string is "￥12.5" and indexOf gives
        // 2, so the 12dip span runs from 3 to 5 and covers ".5", point included.
        if (text.contains(".")) {
            AbsoluteSizeSpan afterSpan = new AbsoluteSizeSpan(12, true);
            spannableString.setSpan(afterSpan, text.indexOf(".") + 1, text.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    /**
     * 解析标签背景
     *
     * @param color 类型id
     * @return 颜色
     */
    public static int getCategoryColor(String color) {
        if (InstrumentAPI.support($surgeonFlag, "-1633459119")) {
            return ((Integer) $surgeonFlag.surgeon$dispatch("-1633459119", new Object[]{color})).intValue();
        }
        // Ids 2 through the palette length map to colors[id - 1], e.g. "3" picks colors[2]; any
        // other value, id 1 included, gets the fixed default color.
        int intValue = LiveStatusParser.parseInt(color);
        if (intValue > 1 && intValue <= ColorPalette.colors.length) {
            return ColorPalette.colors[intValue - 1];
        }
        return -16403201;
    }

    public static SpannableString buildTitleSpan(GoodsListBean mGoodsItem) {
        if (InstrumentAPI.support($surgeonFlag, "1992845499")) {
            return (SpannableString) $surgeonFlag.surgeon$dispatch("1992845499", new Object[]{mGoodsItem});
        }
        if (mGoodsItem == null) {
            return new SpannableString("");
        }
        if (!TextUtils.isEmpty(mGoodsItem.title)
                && mGoodsItem.category != null
                && StringUtils2.isNotEmpty(mGoodsItem.category.firstCategoryName)) {
            // E.g. name "Phones" and title "X" give "PhonesX", and the tag spans 0 to 6;
            // INCLUSIVE_EXCLUSIVE lets text inserted at its start join the tag.
            final String finalText = mGoodsItem.category.firstCategoryName + mGoodsItem.title;
            SpannableString spannableString = new SpannableString(finalText);
            TagSpan tagSpan = new TagSpan(mGoodsItem.category.firstCategoryName,
                    GoodsSpanUtils.getCategoryColor(mGoodsItem.category.firstCategoryId),
                    Color.WHITE,
                    ViewUtils.dipToPx(4f));
            spannableString.setSpan(tagSpan, 0,
                    mGoodsItem.category.firstCategoryName.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            return spannableString;
        }
        // Reached when any tag condition fails; a null title becomes an empty string.
        return new SpannableString(mGoodsItem.title == null ? "" : mGoodsItem.title);
    }

    public static SpannableString buildDefaultPriceSpan(String text) {
        if (InstrumentAPI.support($surgeonFlag, "880087361")) {
            return (SpannableString) $surgeonFlag.surgeon$dispatch("880087361", new Object[]{text});
        }
        return buildPriceSpan(text, 10);
    }

}
