package com.r2.diablo.arch.component.maso.core.adapter;

import com.r2.diablo.arch.component.maso.core.base.model.NGResponse;
import com.r2.diablo.arch.component.maso.core.base.model.NGState;
import com.r2.diablo.arch.component.maso.core.retrofit.Call;

/** The outcome of an asynchronous NGCall: the gateway's answer, or the state of a failure. */
public interface NGCallback<T> {

    void onResponse(Call<T> call, NGResponse<T> response);

    void onFailure(Call<T> call, NGState state);
}
