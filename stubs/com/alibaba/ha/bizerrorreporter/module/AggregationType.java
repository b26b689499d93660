// Stand-in for the HA biz-error reporter (com.alibaba.ha.bizerrorreporter.module): how reports are grouped.
package com.alibaba.ha.bizerrorreporter.module;

public enum AggregationType { STACK, CONTENT }
