package com.r2.diablo.arch.component.maso.core.base.model.page.cursor;

import java.util.List;

/** The data of a cursor-paged answer. */
public class CursorPageResponseBase {
    public Data data;

    public static class Data {
        public List<CursorPageResponse> list;
    }
}
