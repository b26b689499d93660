package uc;

/**
 * Resource ids (dimension ids); values fixed in res/values/public.xml.
 */
public final class CopyUrlStrategy {

    public static final int popupItemHeight = 0x7f070666;

    private CopyUrlStrategy() {
    }
}
