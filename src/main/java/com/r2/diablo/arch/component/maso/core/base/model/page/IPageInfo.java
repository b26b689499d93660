package com.r2.diablo.arch.component.maso.core.base.model.page;

import com.r2.diablo.arch.component.maso.core.base.model.NGRequest;
import com.r2.diablo.arch.component.maso.core.retrofit.ResponseHolder;

/** Paging state of a paged MASO call: moves the request between pages and learns from answers. */
public interface IPageInfo {

    boolean init(NGRequest request);

    boolean nextPage(NGRequest request);

    boolean prePage(NGRequest request);

    boolean refresh(NGRequest request);

    boolean update(ResponseHolder response);

    boolean hasNext();
}
