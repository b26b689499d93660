package resources;

/**
 * Resource ids (layout ids); values fixed in res/values/public.xml.
 */
public final class ResLayout {

    public static final int deleteAccountDialogLayout = 0x7f0d0668;
    public static final int item_provider_multi_select = 0x7f0d0669;

    private ResLayout() {
    }
}
