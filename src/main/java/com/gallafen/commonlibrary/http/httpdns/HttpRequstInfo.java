/*
 * Holds the settings of one HTTP request: a numeric type, a version string, a parameter map, the
 * JymaoHttpClient to use and an Android Context. It is a mutable holder with a getter and a setter
 * for each field and no validation. Each accessor first checks InstrumentAPI for its own id with
 * the static surgeon flag; when that is supported, the call and its arguments go to
 * surgeon$dispatch, and the field is neither read nor written.
 */
package com.gallafen.commonlibrary.http.httpdns;

import android.content.Context;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.gallafen.commonlibrary.http.JymaoHttpClient;

import java.util.Map;

public class HttpRequstInfo {

    /**
     * Shared by all instances; each accessor copies it into a local once and passes it with a
     * per-method id to InstrumentAPI.support.
     */
    private static transient ISurgeon $surgeonFlag;
    private int mRequestType;
    private String mRequestVersion;

    private Map<String, Object> mParams;
    private Context mContext;
    private JymaoHttpClient jymaoHttpClient;

    /**
     * Stores each argument by reference with no null or range checks, so the map stays shared with
     * the caller and later changes to it show through getmParams.
     */
    public HttpRequstInfo(int requestType, String requestVersion, Map<String, Object> params, JymaoHttpClient jymaoHttpClient, Context context){

        mRequestType = requestType;
        mRequestVersion = requestVersion;
        mParams = params;
        this.jymaoHttpClient = jymaoHttpClient;
        mContext = context;
    }

    public JymaoHttpClient getJymaoHttpClient() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1553743846")) {
            return (JymaoHttpClient) surgeon.surgeon$dispatch("-1553743846", new Object[]{this});
        }
        return jymaoHttpClient;
    }

    public Context getmContext() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1869854796")) {
            return (Context) surgeon.surgeon$dispatch("1869854796", new Object[]{this});
        }
        return mContext;
    }

    @SuppressWarnings("unchecked")
    public Map<String, Object> getmParams() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-903327498")) {
            // The cast is unchecked: the key and value types of the dispatched map are not
            // verified here and only fail where an entry is used.
            return (Map<String, Object>) surgeon.surgeon$dispatch("-903327498", new Object[]{this});
        }
        return mParams;
    }

    public int getmRequestType() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-108979379")) {
            // The dispatched Object is cast to Integer and unboxed, so a null result throws
            // NullPointerException and a non-Integer result throws ClassCastException.
            return (Integer) surgeon.surgeon$dispatch("-108979379", new Object[]{this});
        }
        return mRequestType;
    }

    public String getmRequestVersion() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "504954498")) {
            return (String) surgeon.surgeon$dispatch("504954498", new Object[]{this});
        }
        return mRequestVersion;
    }

    public void setJymaoHttpClient(JymaoHttpClient jymaoHttpClient) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-539063974")) {
            surgeon.surgeon$dispatch("-539063974", new Object[]{this, jymaoHttpClient});
            // Returning here skips the assignment below, so a dispatched call leaves the field
            // unchanged in this method.
            return;
        }
        this.jymaoHttpClient = jymaoHttpClient;
    }

    public void setmContext(Context mContext) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1279128576")) {
            surgeon.surgeon$dispatch("1279128576", new Object[]{this, mContext});
            return;
        }
        this.mContext = mContext;
    }

    public void setmParams(Map<String, Object> mParams) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1133523624")) {
            surgeon.surgeon$dispatch("-1133523624", new Object[]{this, mParams});
            return;
        }
        this.mParams = mParams;
    }

    public void setmRequestType(int mRequestType) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-627091467")) {
            // The int argument is boxed to an Integer inside the Object array passed to dispatch.
            surgeon.surgeon$dispatch("-627091467", new Object[]{this, mRequestType});
            return;
        }
        this.mRequestType = mRequestType;
    }

    public void setmRequestVersion(String mRequestVersion) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1244466380")) {
            surgeon.surgeon$dispatch("-1244466380", new Object[]{this, mRequestVersion});
            return;
        }
        this.mRequestVersion = mRequestVersion;
    }
}
