package com.r2.diablo.arch.component.maso.core.base.model.page.cursor;

/** One item of a cursor-paged answer, with its page flag. */
public class CursorPageResponse {
    public String pageFlag;
}
