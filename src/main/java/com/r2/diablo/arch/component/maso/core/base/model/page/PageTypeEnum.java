/*
 * Names three paging styles as string constants: page-index based, cursor based, and none. It
 * holds one chosen style, which is NONE by default. toString returns that style, or "" when it is
 * null or empty.
 */
package com.r2.diablo.arch.component.maso.core.base.model.page;

import android.text.TextUtils;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.arch.component.maso.core.annotation.ModelRef;

@ModelRef
public class PageTypeEnum {
    private static transient ISurgeon $surgeonFlag;

    /**
     * 基于页号的分页
     */
    public static final String INDEX = "index";

    /**
     * 基于游标的分页
     */
    public static final String CURSOR = "cursor";

    /**
     * 非下拉分页
     */
    public static final String NONE = "none";

    /**
     * 默认的分页类型。
     */
    private String pageType = NONE;

    public String toString() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-570312379")) {
            return (String) surgeon.surgeon$dispatch("-570312379", new Object[]{this});
        }
        // TextUtils.isEmpty covers both null and "", so toString never returns null.
        if(TextUtils.isEmpty(pageType)){
            return "";
        }
        return pageType.toString();
    }
}
