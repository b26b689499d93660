package res;

/**
 * Resource ids (animation ids); values fixed in res/values/public.xml.
 */
public final class AnimationRes {

    public static final int switchIn = 0x7f010809;
    public static final int switchOut = 0x7f01080a;

    private AnimationRes() {
    }
}
