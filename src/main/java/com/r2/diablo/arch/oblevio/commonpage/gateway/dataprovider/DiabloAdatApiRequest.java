package com.r2.diablo.arch.oblevio.commonpage.gateway.dataprovider;

import com.alibaba.fastjson.JSONObject;

/**
 * The body of an adat gateway request: the business parameters, each as its string form.
 */
public class DiabloAdatApiRequest {

    public final JSONObject data = new JSONObject();
}
