/*
 * Wraps a fixed name and value as an Apache HTTP Header. Each getter can be redirected: when
 * InstrumentAPI supports the method's id for the static surgeon flag, the dispatched result is
 * returned instead of the stored field.
 */
package com.gallafen.commonlibrary.http;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.ParseException;

public class UserHeader implements Header{

    private static transient ISurgeon $surgeonFlag;
    String key;
    String value;

    public UserHeader(String key, String value){
        this.key = key;
        this.value = value;
    }
    @Override
    public HeaderElement[] getElements() throws ParseException {
        ISurgeon surgeon = $surgeonFlag;
        // The receiver is the only dispatch argument, and the result is cast, so anything other
        // than a HeaderElement array or null fails with ClassCastException.
        if (InstrumentAPI.support(surgeon, "-1689104856")) {
            return (HeaderElement[]) surgeon.surgeon$dispatch("-1689104856", new Object[]{this});
        }
        // No elements are parsed from the value; callers get a new empty array on every call.
        return new HeaderElement[0];
    }

    @Override
    public String getName() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1130781944")) {
            return (String) surgeon.surgeon$dispatch("1130781944", new Object[]{this});
        }
        return key;
    }

    @Override
    public String getValue() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-819560230")) {
            return (String) surgeon.surgeon$dispatch("-819560230", new Object[]{this});
        }
        return value;
    }
}
