/*
 * Rewrites the body of order-build requests before sending them on: the form field data is decoded
 * to a JSON map, modifyExParams normalises exParams.tradeProtocolFeatures, and the map is encoded
 * back into a new body. Other requests pass through untouched.
 */
package com.r2.diablo.arch.oblevio.impl.interceptors;

import anet.channel.request.ByteArrayEntry;
import anet.channel.request.Request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.r2.diablo.arch.oblevio.core.datamodel.imp.BigIntegerUtils;

import java.math.BigInteger;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.Future;

import interceptor.Callback2;
import interceptor.Interceptor2;

public class PurchaseInterceptor extends BaseInterceptor {

    private static final String api = "mtop.trade.order.build";

    /**
     * Changes the map in place and always rewrites exParams: a missing entry parses to null and is
     * stored back as {}.
     */
    static public void modifyExParams(Map<String, String> map) {
        JSONObject object = JSON.parseObject(map.get("exParams"));
        if (object == null) {
            object = new JSONObject();
        }

        if (object.containsKey("tradeProtocolFeatures")) {
            String tradeProtocolFeaturesString = object.getString("tradeProtocolFeatures");
            BigInteger tradeProtocolFeatures = null;
            try {
                tradeProtocolFeatures = new BigInteger(tradeProtocolFeaturesString);
            } catch (Exception e) {
            }
            BigInteger max = BigIntegerUtils.OFFSET;
            // Values above BigIntegerUtils.OFFSET are wrapped into range before being stored back
            // as a decimal string.
            if (BigIntegerUtils.needsOffset(tradeProtocolFeatures, max)) {
                tradeProtocolFeatures = BigIntegerUtils.applyOffset(tradeProtocolFeatures, max);
            }
            // Stored as a decimal string whatever type the field had before, so the number 5
            // becomes "5".
            object.put("tradeProtocolFeatures", tradeProtocolFeatures.toString());
        }
        map.put("exParams", object.toJSONString());
    }

    @Override
    public Future intercept(Interceptor2.Chain chain) {
        Request request = chain.request();
        Callback2 callback = chain.callback();


        // Matched as a substring, so any value containing this name, including longer API names,
        // takes the rewrite path.
        if (!request.j().h().contains(api)) {
            return chain.proceed(request, callback);
        }
        String data = new String(request.d());
        String value = URLDecoder.decode(data);

        // The body must be present and start with the five-character data= prefix, which
        // substring(5) removes.
        Map<String, String> map = JSON.parseObject(value.substring(5, value.length()), new TypeReference<Map<String, String>>() {
        });
        modifyExParams(map);


        // Re-encodes the whole map, so parameters other than exParams are sent back with their
        // original values.
        String formEncodeData = "data=" + URLEncoder.encode(JSON.toJSONString(map));

        request = request.u().N(new ByteArrayEntry(formEncodeData.getBytes())).K();

        return chain.proceed(request, callback);
    }
}
