/*
 * Lazily builds one MemberLogService, the account-link log upload interface, through
 * DiablobaseData and returns that same instance on every later call.
 */
package cn.selberix.ieu.accountlink;

import com.r2.diablo.base.data.DiablobaseData;

/**
 * Creates the account-link log upload interface once, through Diablobase data.
 */
public final class MtopServiceFactory {
    private static volatile MemberLogService memberLogService;

    private MtopServiceFactory() {
    }

    /**
     * Synchronized, so the first callers can't race to build two interfaces.
     */
    public static synchronized MemberLogService getMemberLogService() {
        if (memberLogService == null) {
            memberLogService = DiablobaseData.getInstance().createMTopInterface(MemberLogService.class);
        }
        return memberLogService;
    }
}
