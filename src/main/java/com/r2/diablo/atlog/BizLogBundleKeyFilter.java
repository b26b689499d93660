package com.r2.diablo.atlog;

/** Maps the key of a bundle entry put into a log to the field it is stored under; null drops it. */
public interface BizLogBundleKeyFilter {
    String filterBundleKey(String originKey);
}
