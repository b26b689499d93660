package resources;

/**
 * Resource ids (animation ids); values fixed in res/values/public.xml.
 */
public final class AnimIds {

    public static final int enterAnim = 0x7f020800;
    public static final int exitAnim = 0x7f020801;

    private AnimIds() {
    }
}
