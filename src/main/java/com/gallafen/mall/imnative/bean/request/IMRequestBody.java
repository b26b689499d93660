/*
 * Wraps a request envelope of timestamp, data, clientId and sign. The constructor takes timestamp
 * from the clock in whole seconds, sets a fixed clientId and non-null data, and leaves sign null.
 * Setters can then replace any of the four fields. Accessors and toString go through the same
 * InstrumentAPI.support check and forward to surgeon$dispatch when it returns true. Nothing in the
 * class derives sign from the other fields, so it stays null until setSign is called.
 */
package com.gallafen.mall.imnative.bean.request;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

public class IMRequestBody {
    private static transient ISurgeon $surgeonFlag;
    Long timestamp;
    String data;
    String clientId;
    String sign;

    public IMRequestBody() {
        // Integer division drops the milliseconds, so 12,345 ms since the epoch becomes 12; the
        // long result is boxed into the Long field.
        this.timestamp = System.currentTimeMillis() / 1000;
        // Every new body carries this client id until setClientId replaces it.
        this.clientId = "app-dev";
        // The field starts non-null, so it holds null only if setData(null) is called.
        this.data = "";
    }

    public String getClientId() {
        if (InstrumentAPI.support($surgeonFlag, "-1634886320")) {
            return (String) $surgeonFlag.surgeon$dispatch("-1634886320", new Object[]{this});
        }
        return clientId;
    }

    public String getData() {
        if (InstrumentAPI.support($surgeonFlag, "-1303727052")) {
            return (String) $surgeonFlag.surgeon$dispatch("-1303727052", new Object[]{this});
        }
        return data;
    }

    public String getSign() {
        if (InstrumentAPI.support($surgeonFlag, "-1763124537")) {
            return (String) $surgeonFlag.surgeon$dispatch("-1763124537", new Object[]{this});
        }
        return sign;
    }

    public Long getTimestamp() {
        if (InstrumentAPI.support($surgeonFlag, "-434668425")) {
            return (Long) $surgeonFlag.surgeon$dispatch("-434668425", new Object[]{this});
        }
        return timestamp;
    }

    public void setClientId(String clientId) {
        if (InstrumentAPI.support($surgeonFlag, "975803790")) {
            $surgeonFlag.surgeon$dispatch("975803790", new Object[]{this, clientId});
            return;
        }
        this.clientId = clientId;
    }

    public void setData(String data) {
        if (InstrumentAPI.support($surgeonFlag, "-2053589718")) {
            $surgeonFlag.surgeon$dispatch("-2053589718", new Object[]{this, data});
            return;
        }
        this.data = data;
    }

    public void setSign(String sign) {
        if (InstrumentAPI.support($surgeonFlag, "884957431")) {
            $surgeonFlag.surgeon$dispatch("884957431", new Object[]{this, sign});
            return;
        }
        this.sign = sign;
    }

    public void setTimestamp(Long timestamp) {
        if (InstrumentAPI.support($surgeonFlag, "-913800151")) {
            $surgeonFlag.surgeon$dispatch("-913800151", new Object[]{this, timestamp});
            return;
        }
        // Replaces the constructor's clock value; a body built earlier and then reused keeps its
        // old time unless this is called.
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        if (InstrumentAPI.support($surgeonFlag, "2062066958")) {
            return (String) $surgeonFlag.surgeon$dispatch("2062066958", new Object[]{this});
        }
        // Prints sign as "null" when unset; with clientId "app-dev", timestamp 12, data "x" and
        // sign "s" the text is "clientId:app-dev timestamp:12 data:x sign:s".
        return "clientId:" + clientId + " timestamp:" + timestamp + " data:" + data + " sign:" + sign;
    }
}
