/*
 * Holds view ids as plain int constants; code finds these views by the number alone, so each value
 * must stay equal to the one fixed in public.xml.
 */
package app.remote;

/**
 * Resource ids (view ids); values fixed in res/values/public.xml.
 */
public final class PrivacyViewIds {

    public static final int loading = 0x7f0a0a00;
    public static final int toolbar = 0x7f0a0a05;
    public static final int rl_real_person_auth = 0x7f0a0a02;
    public static final int rl_system_permission = 0x7f0a0a03;
    public static final int rl_privacy_policy = 0x7f0a0a01;
    public static final int switch_recommend = 0x7f0a0a04;

    private PrivacyViewIds() {
    }
}
