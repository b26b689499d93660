// Stand-in for MetricKit (com.taobao.metrickit.model): how severe a reported error is.
package com.taobao.metrickit.model;

public enum ErrorLevel {
    INFO, WARNING, ERROR, FATAL
}
