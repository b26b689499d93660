package com.r2.diablo.arch.component.maso.core.interceptor;

import com.r2.diablo.arch.component.maso.core.base.model.NGRequest;
import com.r2.diablo.arch.component.maso.core.base.model.NGResponse;

/** Sees every MASO request together with the answer it got. */
public interface Interceptor {

    void handleResult(NGRequest request, NGResponse response);
}
