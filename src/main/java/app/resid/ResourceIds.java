/*
 * Static final int constants are inlined into callers by the compiler, so changing a value means
 * rebuilding the callers.
 */
package app.resid;

/**
 *
 * 资源 ID 常量
 *
 */
public final class ResourceIds {

    public static final int firstResId = 2131361983;

    public static final int secondResId = 2131361984;

    public static final int thirdResId = 2131364033;

}
