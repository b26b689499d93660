/*
 * Keeps one static, process-wide list of native component sets, which callers register into or
 * read through the list that getNativeComponents returns.
 */
package com.r2.diablo.arch.oblevio.viewkit.vfw.viewholder;

import com.r2.diablo.arch.oblevio.viewkit.engine.INativeComponents;

import java.util.ArrayList;
import java.util.List;

/**
 * 组件注册类
 */
public class NativeComponentRegistry {
    private static List<INativeComponents> nativeComponents = new ArrayList<INativeComponents>();

    public static List<INativeComponents> getNativeComponents() {
        return nativeComponents;
    }
}
