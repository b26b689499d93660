/*
 * Holds seven view ids as int constants; a constant that drifts from its value in public.xml makes
 * a lookup by it find another view or none.
 */
package ld;

/**
 * Resource ids (view ids); values fixed in res/values/public.xml.
 */
public final class IdRes2 {

    public static final int floatBackground = 0x7f0a0d9b;
    public static final int floatIcon = 0x7f0a0d9e;
    public static final int floatContent = 0x7f0a0d9d;
    public static final int floatSubtitle = 0x7f0a0da1;
    public static final int floatJumpButton = 0x7f0a0d9f;
    public static final int floatRoot = 0x7f0a0da0;
    public static final int floatCloseButton = 0x7f0a0d9c;

    private IdRes2() {
    }
}
