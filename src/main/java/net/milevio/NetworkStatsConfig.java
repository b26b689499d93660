/*
 * Carries the values that applyConfig copies into NetworkStatistics' static settings.
 */
package net.milevio;

import com.r2.diablo.arch.component.networkbase.core.statistics.INetworkStatisticsHelper;

/**
 * 网络请求统计参数
 */
public class NetworkStatsConfig {

    public boolean reportEnabled;

    public int maxNetLevel;

    public int batchSize;

    public int intervalSeconds;

    public INetworkStatisticsHelper helper;

}
