package com.r2.diablo.arch.component.maso.core.base.service;

import android.os.Handler;

import com.r2.diablo.arch.component.maso.core.adapter.NGRetrofit;
import com.r2.diablo.arch.component.maso.core.http.Call;

import java.util.HashMap;
import java.util.List;

/** The MASO service that MasoWrapper registers: its Retrofit, transport and gateway callbacks. */
public interface IMagaService {

    Handler getServiceHandler();

    NGRetrofit getServiceRetrofit();

    Call.Factory createCallFactory();

    void onDmPramatersChanged(HashMap<String, String> dmParamaters);

    void onDnsQuery(List<String> hosts);

    String getVid(String key);
}
