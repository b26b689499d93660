package cn.gardero.im.common.stat;

import java.util.Map;

/**
 * 用于统计的 map 获取
 */
public interface IStatMap {

    /**
     * Returns string fields to be reported in a stat log.
     */
    Map<String, String> buildStatMap();
}
