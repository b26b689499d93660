/*
 * Three shared, initially empty string sets, for normal, server-error and feature texts; no
 * instances can be made.
 */
package com.taobao.monitor.terminator.configure;

import java.util.HashSet;
import java.util.Set;

public class TextConfigure {

    private TextConfigure(){
    }

    public static final Set<String> NORMAL_TEXTS = new HashSet<>();

    public static final Set<String> SERVER_ERROR_TEXTS = new HashSet<>();

    public static final Set<String> FEATURE_TEXTS = new HashSet<>();
}
