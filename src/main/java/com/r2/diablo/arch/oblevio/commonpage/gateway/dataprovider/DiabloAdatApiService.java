package com.r2.diablo.arch.oblevio.commonpage.gateway.dataprovider;

import com.r2.diablo.arch.component.maso.core.base.model.SecurityResponse;
import com.r2.diablo.arch.component.maso.core.retrofit.Call;

/**
 * The adat gateway API of ObleVio pages. It is created per URL label
 * ("/api/{api}?df=adat&ver={version}"), so one method serves every adat api.
 */
public interface DiabloAdatApiService {

    Call<SecurityResponse> ultronDiabloAdatRequest(DiabloAdatApiRequest request);
}
