/*
 * Holds the stat and tech type names that builders pass to newItem.
 */
package cn.gardero.im.common.stat;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@interface LogAlias {

    String STAT = "stat";
    String TECH = "tech";
}
