package com.r2.diablo.arch.oblevio.viewkit.vfw.dataloader;

/** A finished load: the request and what was parsed from its answer. */
public class DataLoadResult {
    private final DataLoadRequest request;
    private final DataParseResult parseResult;

    public DataLoadResult(DataLoadRequest request, DataParseResult parseResult) {
        this.request = request;
        this.parseResult = parseResult;
    }

    public DataLoadRequest getRequest() {
        return request;
    }

    public DataParseResult getParseResult() {
        return parseResult;
    }
}
