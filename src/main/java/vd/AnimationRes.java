package vd;

/**
 * Resource ids (animation ids); values fixed in res/values/public.xml.
 */
public final class AnimationRes {

    public static final int a = 0x7f01080b;
    public static final int b = 0x7f01080c;

    private AnimationRes() {
    }
}
