/*
 * Immutable value holding a display's width, height, dpi and rotation, compared field by field
 * with same() and printed by toString().
 */
package com.gallafen.mall.zuhao.utils;

import androidx.annotation.Keep;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

/**
 * 设备显示信息
 */
@Keep
public class DisplayInfo {
    private static transient ISurgeon $surgeonFlag;

    public final int width;

    public final int height;

    public final int dpi;

    /**
     * 旋转状态
     */
    public final int rotation;


    public DisplayInfo(final int width, final int height, final int dpi, final int rotation) {
        this.width = width;
        this.height = height;
        this.dpi = dpi;
        this.rotation = rotation;
    }

    /**
     * Returns false for null and true for the same instance; otherwise all four fields must match,
     * so 1080x2400 at dpi 440 with rotation 0 differs from the same values with rotation 1. equals
     * is not overridden, so elsewhere equality stays by reference.
     */
    public boolean same(final DisplayInfo another) {
        if (InstrumentAPI.support($surgeonFlag, "-1552359636")) {
            return (boolean) $surgeonFlag.surgeon$dispatch("-1552359636", new Object[]{this, another});
        }
        if (another == null) return false;
        if (another == this) return true;
        return another.width == this.width
            && another.height == this.height
            && another.dpi == this.dpi
            && another.rotation == this.rotation;
    }

    /**
     * Example output: DisplayInfo{width=1080, height=2400, dpi=440, rotation=0}.
     */
    @Override
    public String toString() {
        if (InstrumentAPI.support($surgeonFlag, "-1005374965")) {
            return (String) $surgeonFlag.surgeon$dispatch("-1005374965", new Object[]{this});
        }
        return "DisplayInfo{" +
            "width=" + width +
            ", height=" + height +
            ", dpi=" + dpi +
            ", rotation=" + rotation +
            '}';
    }
}
