package com.r2.diablo.arch.component.maso.core.base.model.page.index;

import com.r2.diablo.arch.component.maso.core.base.model.NGPage;

/** The data of a request paged by page number. */
public class IndexPageRequest {
    public NGPage page = new NGPage();
}
