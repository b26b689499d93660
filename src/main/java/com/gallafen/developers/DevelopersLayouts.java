package com.gallafen.developers;

/**
 * Resource ids (layout ids); values fixed in res/values/public.xml.
 */
public final class DevelopersLayouts {

    public static final int componentItem = 0x7f0d0568;
    public static final int componentDemoFragment = 0x7f0d0566;
    public static final int envChangeLayout = 0x7f0d0569;
    public static final int fragmentWeChatTest = 0x7f0d056c;
    public static final int fragment_share_publish_test = 0x7f0d056e;
    public static final int componentDetailFragment = 0x7f0d0567;
    public static final int fragment_app_deviceinfo = 0x7f0d056d;
    public static final int fragmentLottieTest = 0x7f0d056b;
    public static final int fragmentDevelopers = 0x7f0d056a;

    private DevelopersLayouts() {
    }
}
