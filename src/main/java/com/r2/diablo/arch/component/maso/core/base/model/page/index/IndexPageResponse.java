package com.r2.diablo.arch.component.maso.core.base.model.page.index;

import com.r2.diablo.arch.component.maso.core.base.model.NGPagination;

/** The data of an answer paged by page number. */
public class IndexPageResponse {
    public NGPagination page;
}
