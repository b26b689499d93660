// Stand-in for MetricKit (com.taobao.metrickit.model): the header written with every metric record
// (device and app facts), and the metric format version.
package com.taobao.metrickit.model;

import java.util.Map;

public class HeaderInfo {
    public static volatile Map<String, String> header;
    public static volatile String version;
}
