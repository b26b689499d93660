/*
 * Source-retained annotation whose string constants label statistics APIs as real-time or offline.
 */
package cn.gardero.im.common.stat;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@interface ApiType {

    /**
     * 实时
     */
    String REAL_TIME = "real_time";

    /**
     * 离线
     */
    String OFFLINE = "offline";

}
