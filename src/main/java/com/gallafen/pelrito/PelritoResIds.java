package com.gallafen.pelrito;

public final class  PelritoResIds {
    /**
     * 引用本模块 R 文件中的资源 id
     */
    public static final int resId;

    static {
        // The field only ever holds this one array resource id, set once at class load.
        resId = R.array.WXAlertComponentActionAnimArray;
    }
}
