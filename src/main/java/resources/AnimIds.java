package resources;

/**
 * Resource ids (animation ids); values fixed in res/values/public.xml.
 */
public final class AnimIds {

    public static final int enterAnim = 0x7f010800;
    public static final int exitAnim = 0x7f010801;

    private AnimIds() {
    }
}
