package res;

/**
 * Resource ids (layout ids); values fixed in res/values/public.xml.
 */
public final class Layouts {

    public static final int goodsListItemMoreTag = 0x7f0d064f;
    public static final int goodsListLineupItemTablayout = 0x7f0d0650;

    private Layouts() {
    }
}
