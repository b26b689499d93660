package com.r2.diablo.atlog;

/**
 * Hands the biz logs on at the app's turns: when the app goes to the background the stored logs
 * are uploaded.
 */
final class BizLogDispatcher {

    private static final BizLogDispatcher INSTANCE = new BizLogDispatcher();

    private BizLogDispatcher() {
    }

    static BizLogDispatcher getInstance() {
        return INSTANCE;
    }

    void onAppIntoBackground() {
        StatManager.getInstance().flush();
    }
}
