package com.r2.diablo.arch.oblevio.core.datamodel.imp;

import android.text.TextUtils;

import com.r2.diablo.arch.oblevio.core.common.model.IDMComponent;

/**
 * Where a component sits on the page: the first ancestor (or the component itself) whose tag names
 * an area gives it; anything else is in the body.
 */
public class ParseModule {
    public static final String HEADER = "header";
    public static final String BODY = "body";
    public static final String FOOTER = "footer";
    public static final String STICKY_TOP = "stickyTop";
    public static final String STICKY_BOTTOM = "stickyBottom";
    public static final String BACKGROUND = "background";

    public static String getComponentPosition(IDMComponent component) {
        for (IDMComponent c = component; c != null; c = c.getParent()) {
            String tag = c.getTag();
            if (TextUtils.equals(tag, HEADER) || TextUtils.equals(tag, FOOTER)
                    || TextUtils.equals(tag, STICKY_TOP) || TextUtils.equals(tag, STICKY_BOTTOM)
                    || TextUtils.equals(tag, BACKGROUND) || TextUtils.equals(tag, BODY)) {
                return tag;
            }
        }
        return BODY;
    }
}
