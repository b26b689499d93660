package com.r2.diablo.arch.oblevio.core.datamodel;

import com.alibaba.fastjson.JSONObject;

/**
 * The parsed state of one page's data: what a request callback hands on with its result. Only the
 * members that the page's callers read.
 */
public interface IDMContext {
    /** The page-wide "global" block of the last response; null before any. */
    JSONObject getGlobal();
}
