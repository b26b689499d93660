package com.r2.diablo.arch.component.networkbase.core.statistics;

import java.util.List;
import java.util.Map;

/**
 * Receives the request records that NetworkStatistics collected, one map per record.
 */
public interface INetworkStatisticsHelper {

    void uploadStatistics(List<Map<String, String>> records);
}
