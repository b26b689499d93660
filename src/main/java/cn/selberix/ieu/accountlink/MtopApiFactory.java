/*
 * Lazily builds one MtopApiService through DiablobaseData and hands that same instance to every
 * later caller.
 */
package cn.selberix.ieu.accountlink;

import com.r2.diablo.base.data.DiablobaseData;

/**
 * Creates the account-link MTOP interface once, through Diablobase data.
 */
public final class MtopApiFactory {
    private static volatile MtopApiService api;

    private MtopApiFactory() {
    }

    /**
     * Synchronized, so two threads making the first call can't each build an interface.
     */
    public static synchronized MtopApiService getApi() {
        if (api == null) {
            api = DiablobaseData.getInstance().createMTopInterface(MtopApiService.class);
        }
        return api;
    }
}
