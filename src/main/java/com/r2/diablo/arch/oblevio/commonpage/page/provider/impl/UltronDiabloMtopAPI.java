/*
 * Declares the mtop retrofit service for page requests: one call sends a RequestParams2 as the
 * body and returns the raw response as an unparsed String.
 */
package com.r2.diablo.arch.oblevio.commonpage.page.provider.impl;

import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.Call;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.extra.NoParseAnnotation;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.param.Body;

import request.RequestParams2;

public interface UltronDiabloMtopAPI {

    @NoParseAnnotation
    Call<String> ultronDiabloMtopRequest(@Body RequestParams2 request);
}
