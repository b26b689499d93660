package com.r2.diablo.arch.component.maso.core.base.model.page.cursor;

/** The data of a request paged by cursor: the flag of the page to start after ("" for the first). */
public class CursorPageRequest {
    public String maxPageFlag = "";
}
