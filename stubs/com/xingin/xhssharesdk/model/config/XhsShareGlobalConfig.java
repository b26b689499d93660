// Stand-in for the Xiaohongshu share SDK: there is no Xiaohongshu app here, so XhsShareSdk.shareNote
// records the note (see sharedNotes()) and reports the result to the share callback.
package com.xingin.xhssharesdk.model.config;

public class XhsShareGlobalConfig {
    private boolean enableLog;
    private boolean clearCacheWhenShareComplete;
    private String fileProviderAuthority;

    public XhsShareGlobalConfig setEnableLog(boolean enableLog) {
        this.enableLog = enableLog;
        return this;
    }

    public XhsShareGlobalConfig setClearCacheWhenShareComplete(boolean clear) {
        this.clearCacheWhenShareComplete = clear;
        return this;
    }

    public XhsShareGlobalConfig setFileProviderAuthority(String authority) {
        this.fileProviderAuthority = authority;
        return this;
    }

    public boolean isEnableLog() {
        return enableLog;
    }

    public boolean isClearCacheWhenShareComplete() {
        return clearCacheWhenShareComplete;
    }

    public String getFileProviderAuthority() {
        return fileProviderAuthority;
    }
}
