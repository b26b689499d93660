package mallres;

/**
 * Resource ids (layout ids); values fixed in res/values/public.xml.
 */
public final class LayoutIds {

    public static final int switchOsTabComponent = 0x7f0d0619;
    public static final int switchOsTabItem = 0x7f0d061a;

    private LayoutIds() {
    }
}
