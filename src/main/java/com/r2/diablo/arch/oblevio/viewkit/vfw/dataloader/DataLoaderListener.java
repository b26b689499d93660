package com.r2.diablo.arch.oblevio.viewkit.vfw.dataloader;

import com.r2.diablo.arch.oblevio.viewkit.vfw.instance.UltronError;

/**
 * Follows one load. onDataLoadFinishBefore may return false to keep the result from rendering;
 * onDataParseFinished may replace the parse result.
 */
public abstract class DataLoaderListener {
    public abstract void onDataLoadFailed(DataLoadResult result, UltronError error);

    public abstract void onDataLoadFinished(DataLoadResult result);

    public boolean onDataLoadFinishBefore(DataLoadResult result) {
        return true;
    }

    public DataParseResult onDataParseFinished(DataParseResult result) {
        return result;
    }
}
