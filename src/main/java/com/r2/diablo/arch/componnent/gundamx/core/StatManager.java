/*
 * Forwards statistics events to a replaceable IStatDelegate and groups the string constants used
 * as statistics keys.
 */
package com.r2.diablo.arch.componnent.gundamx.core;

import java.util.HashMap;

public class StatManager implements IStatDelegate {

    public static final long ANR_INTERVAL = 500;


    private IStatDelegate mStatDelegate;


    /**
     * Drops the event silently while no delegate is set. Otherwise key and params are passed
     * through unchanged.
     */
    @Override
    public void addStat(String key, HashMap<String, String> params) {
        if (mStatDelegate != null) {
            mStatDelegate.addStat(key, params);
        }
    }

    public IStatDelegate getStat() {
        return mStatDelegate;
    }

    /**
     * Null is accepted and turns addStat into a no-op.
     */
    public void setStat(IStatDelegate stat) {
        this.mStatDelegate = stat;
    }


    /**
     * String constants only. Nothing in this class reads or checks them.
     */
    public interface Constant {
        String CATEGORY_PERFORMANCE = "ct_perf";

        String KEY_JANK_INTERVAL = "key_jank_interval";

        String KEY_JANK_TYPE = "key_jank_type";

        //notification功能埋点key
        String KEY_NOTIFICATION_CLASS = "key_ntf_class";
        String KEY_NOTIFICATION_ID = "key_ntf_id";
        String KEY_NOTIFICATION_JANK = "key_ntf_jank";
        String KEY_NOTIFICATION_CRASH = "key_ntf_crash";

        String KEY_FRAGMENT_NAME = "fragment_name";

    }

}
