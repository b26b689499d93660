// Stand-in for the Motu crash reporter (com.alibaba.motu.crashreporter): one crash report, as named properties.
package com.alibaba.motu.crashreporter;

import java.util.LinkedHashMap;
import java.util.Map;

public class CrashReport {
    final Map<String, String> properties = new LinkedHashMap<>();

    public String getProperty(String name) {
        return properties.get(name);
    }
}
