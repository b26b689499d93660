/*
 * View ids as compile-time int constants, which Java inlines into each caller, so a changed value
 * reaches callers only after they are recompiled.
 */
package nc;

/**
 * Resource ids (view ids); values fixed in res/values/public.xml.
 */
public final class ViewIds {

    public static final int sureButton = 0x7f0a0db1;
    public static final int titleText = 0x7f0a0c96;
    public static final int recyclerView = 0x7f0a0a8f;
    public static final int closeButton = 0x7f0a0cbd;
    public static final int reasonText = 0x7f0a0dae;
    public static final int selectIcon = 0x7f0a0db0;
    public static final int loopViewPager = 0x7f0a0dac;
    public static final int searchIconImageView = 0x7f0a0daf;
    public static final int editText = 0x7f0a0dab;
    public static final int clearImageView = 0x7f0a0daa;
    public static final int tvText = 0x7f0a0db2;
    public static final int ivSelect = 0x7f0a0d62;
    public static final int noMoreText = 0x7f0a0dad;
    /**
     * ivReturnApp and tvReturnApp sit next to each other, apart from the 0x7f0a0daa to 0x7f0a0db2
     * run that holds most entries.
     */
    public static final int ivReturnApp = 0x7f0a0f80;
    public static final int tvReturnApp = 0x7f0a0f81;

    private ViewIds() {
    }
}
