package app.resources2;

/**
 * Resource ids (drawable ids); values fixed in res/values/public.xml.
 */
public final class DrawableIds {

    public static final int default_game_icon = 0x7f08062c;

    private DrawableIds() {
    }
}
