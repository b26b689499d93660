/*
 * Wraps a JSON response string: the constructor stores a non-empty body and parses it once into
 * id, code, message, an optional state code and msg, and the data object as text, which the
 * getters then expose.
 */
package com.r2.diablo.arch.component.maso.core.base.model;

import android.text.TextUtils;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.r2.diablo.arch.component.maso.core.base.MagaLog;

public class SecurityResponse extends NGResponse {
    private static transient ISurgeon $surgeonFlag;

    private String responseBody;
    private JsonObject responseBodyJson;

    /**
     * A null or empty body leaves every field at its default and skips parsing.
     */
    public SecurityResponse(String body) {
        if(!TextUtils.isEmpty(body)){
            responseBody = body;
            parseResponse();
        }
    }

    private void parseResponse() {
        // When InstrumentAPI.support reports this id, the call goes to $surgeonFlag instead of the
        // code below.
        if (InstrumentAPI.support($surgeonFlag, "869237023")) {
            $surgeonFlag.surgeon$dispatch("869237023", new Object[]{this});
            return;
        }
        // Failures are only logged, and fields set before the failure keep their values; a body
        // lacking "id" keeps responseBodyJson but leaves code and message unset.
        try {
            responseBodyJson = new JsonParser().parse(responseBody).getAsJsonObject();
            id = responseBodyJson.get("id").getAsString();
            code = responseBodyJson.get("code").getAsInt();
            message = responseBodyJson.get("message").getAsString();
            if (responseBodyJson.has("state")) {
                state.code = responseBodyJson.getAsJsonObject("state").get("code").getAsInt();
                state.msg = responseBodyJson.getAsJsonObject("state").get("msg").getAsString();
            }
            if (responseBodyJson.has("data")) {
                // Data is kept as JSON text, not as an object.
                data = responseBodyJson.getAsJsonObject("data").toString();
            }
        } catch (Exception e) {
            MagaLog.error("SecurityResponse",e.getMessage());
        }
    }

    public String getResponseBody() {
        if (InstrumentAPI.support($surgeonFlag, "1853740102")) {
            return (String) $surgeonFlag.surgeon$dispatch("1853740102", new Object[]{this});
        }
        return responseBody;
    }

    /**
     * This is null if the body was empty or is not a JSON object.
     */
    public JsonObject getResponseBodyJson() {
        if (InstrumentAPI.support($surgeonFlag, "-1147885328")) {
            return (JsonObject) $surgeonFlag.surgeon$dispatch("-1147885328", new Object[]{this});
        }
        return responseBodyJson;
    }
}
