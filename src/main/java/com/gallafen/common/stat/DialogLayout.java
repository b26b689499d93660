package com.gallafen.common.stat;

/**
 * Settings of one business-log alias: how many logs stay on disk, how often they are flushed and
 * how often they are sent. The "tech" alias is sent every 45 s, the others every 30 s.
 */
final class DialogLayout {

    private DialogLayout() {
    }

    static int getPersistLimitCount(String alias) {
        return 10000;
    }

    static int getLogFlushInterval(String alias) {
        return 1000 * 10;
    }

    static int getHighPrioritySendInterval(String alias) {
        return "tech".equals(alias) ? 1000 * 45 : 1000 * 30;
    }

    static int getLowPrioritySendInterval(String alias) {
        return "tech".equals(alias) ? 1000 * 45 : 1000 * 30;
    }
}
