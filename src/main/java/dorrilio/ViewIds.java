/*
 * Gathers 32 view resource ids as int constants, all of them distinct values, for code that refers
 * to views by id. Being static final primitives, they are copied into the classes that use them at
 * compile time. An edited value therefore reaches a caller only once that caller is recompiled.
 */
package dorrilio;

/**
 * Resource ids (view ids); values fixed in res/values/public.xml.
 */
public final class ViewIds {

    /**
     * The names mix camelCase and snake_case. Callers use them exactly as written, so renaming one
     * means changing every use.
     */
    public static final int btnCheckEnv = 0x7f0a0d7d;
    public static final int tvEnvResult = 0x7f0a0d91;
    public static final int btnRunLocalTask = 0x7f0a0d82;
    public static final int btnRunWxTask = 0x7f0a0d83;
    public static final int btnStartVpn = 0x7f0a0d86;
    public static final int btnStopVpn = 0x7f0a0d87;
    public static final int btnAccessibility = 0x7f0a0d7c;
    public static final int btnRecordPermission = 0x7f0a0d80;
    public static final int btnToggleRecord = 0x7f0a0d88;
    public static final int btnScreenshot = 0x7f0a0d84;
    public static final int ivScreenshot = 0x7f0a0d8d;
    public static final int btnShowFloat = 0x7f0a0d85;
    public static final int btnHideFloat = 0x7f0a0d7e;
    public static final int btnRefreshHideZone = 0x7f0a0d81;
    public static final int btnPermissionPage = 0x7f0a0d7f;
    public static final int webView = 0x7f0a0d3e;
    public static final int close = 0x7f0a0a35;
    public static final int animation = 0x7f0a0d7a;
    public static final int content_container = 0x7f0a0d8c;
    public static final int iv_close = 0x7f0a0a10;
    public static final int bottom_panel = 0x7f0a0d7b;
    public static final int rv_permissions = 0x7f0a0d8f;
    public static final int btn_start = 0x7f0a0d89;
    public static final int lottie_launching = 0x7f0a0d8e;
    public static final int tv_permission_name = 0x7f0a0d93;
    public static final int tv_permission_desc = 0x7f0a0d92;
    public static final int btn_tutorial = 0x7f0a0d8a;
    public static final int switch_permission = 0x7f0a0d90;
    public static final int message_text = 0x7f0a0a11;
    public static final int confirm_button = 0x7f0a0a3a;
    public static final int cancel_button = 0x7f0a0b84;
    public static final int button_divider = 0x7f0a0d8b;

    /**
     * Private so the class stays a holder of constants and no instance is made.
     */
    private ViewIds() {
    }
}
