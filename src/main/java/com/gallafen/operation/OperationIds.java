/*
 * Uninstantiable holder of view ids for the splash views and float ball; each must equal the id
 * the resource file fixes for that name.
 */
package com.gallafen.operation;

/**
 * Resource ids (view ids); values fixed in res/values/public.xml.
 */
public final class OperationIds {

    public static final int splashContainer = 0x7f0a0d29;
    public static final int secondsText = 0x7f0a0d27;
    public static final int splashImage = 0x7f0a0d2a;
    public static final int enterLayout = 0x7f0a0d25;
    public static final int skipLayout = 0x7f0a0d28;
    public static final int float_ball = 0x7f0a0d26;

    private OperationIds() {
    }
}
