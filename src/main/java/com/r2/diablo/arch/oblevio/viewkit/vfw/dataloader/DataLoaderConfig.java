package com.r2.diablo.arch.oblevio.viewkit.vfw.dataloader;

/**
 * How a page instance loads its data: which loader (by type), whether on a worker thread, whether
 * earlier answers may be reused and whether a load renders at once.
 */
public class DataLoaderConfig {
    private String dataLoaderType = DataLoadManager.TYPE_CLIENT;
    private boolean async;
    private boolean cacheEnabled = true;
    private boolean autoRender = true;

    public String getDataLoaderType() {
        return dataLoaderType;
    }

    public void setDataLoaderType(String dataLoaderType) {
        this.dataLoaderType = dataLoaderType;
    }

    public boolean isAsync() {
        return async;
    }

    public void setAsync(boolean async) {
        this.async = async;
    }

    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    public void setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }

    public void setUseCache(boolean useCache) {
        setCacheEnabled(useCache);
    }

    public boolean isAutoRender() {
        return autoRender;
    }

    public void setAutoRender(boolean autoRender) {
        this.autoRender = autoRender;
    }
}
