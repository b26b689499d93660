// Stand-in for the UT upload channel modes (official leg, own "diablo" leg, or both).
package com.alibaba.analytics.core.sync;

public enum UploadChannelMode {
    ADASHX_ONLY,
    DIABLO_ONLY,
    BOTH
}
