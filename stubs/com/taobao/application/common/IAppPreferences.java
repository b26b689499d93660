// Stand-in for the APM monitor's public API (com.taobao.application.common): values the monitor has measured.
package com.taobao.application.common;

public interface IAppPreferences {
    int getInt(String key, int defaultValue);
}
