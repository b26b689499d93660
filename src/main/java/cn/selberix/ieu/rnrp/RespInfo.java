/*
 * Builds a code/message/data result envelope: warp() starts one as SUCCESS with empty message and
 * data, setters adjust it, and toJSONString or toString renders it. Each public method lets the
 * $surgeonFlag hook take over when InstrumentAPI reports that it handles the method's key.
 */
package cn.selberix.ieu.rnrp;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import org.json.JSONObject;

@Keep
public class RespInfo {

    private static transient ISurgeon $surgeonFlag;

    private String code;
    private String data;
    private String message;

    /**
     * SUCCESS is the default code set by warp(). FAILURE is the other named value, but setCode
     * accepts any non-empty string.
     */
    public static final String SUCCESS = "SUCCESS";
    public static final String FAILURE = "FAILURE";


    private RespInfo() {
        this.code = SUCCESS;
        this.message = "";
        this.data = "";
    }

    /**
     * Leaves data empty and takes code and message as given, without the empty check that setCode
     * applies.
     */
    private RespInfo(String code, String message) {
        this.data = "";
        this.code = code;
        this.message = message;
    }

    /**
     * This is the only public way to create an instance, since both constructors are private.
     */
    public static RespInfo warp() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1004056989")) {
            return (RespInfo) surgeon.surgeon$dispatch("-1004056989", new Object[0]);
        }
        return new RespInfo();
    }

    public String getCode() {
        ISurgeon surgeon = $surgeonFlag;
        return InstrumentAPI.support(surgeon, "333022728") ? (String) surgeon.surgeon$dispatch("333022728", new Object[]{this}) : this.code;
    }

    public String getData() {
        ISurgeon surgeon = $surgeonFlag;
        return InstrumentAPI.support(surgeon, "924616517") ? (String) surgeon.surgeon$dispatch("924616517", new Object[]{this}) : this.data;
    }

    public String getMessage() {
        ISurgeon surgeon = $surgeonFlag;
        return InstrumentAPI.support(surgeon, "2061866882") ? (String) surgeon.surgeon$dispatch("2061866882", new Object[]{this}) : this.message;
    }

    /**
     * TextUtils.isEmpty is true for both null and the empty string, so neither replaces the code;
     * a code can only be changed to a non-empty value.
     */
    public void setCode(String code) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1441013206")) {
            surgeon.surgeon$dispatch("1441013206", new Object[]{this, code});
        } else if (TextUtils.isEmpty(code)) {
            // an empty code keeps the current one
        } else {
            this.code = code;
        }
    }

    /**
     * Unlike setCode, this stores null and empty values, so data and message can end up null.
     */
    public void setData(String data) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1694415815")) {
            surgeon.surgeon$dispatch("-1694415815", new Object[]{this, data});
        } else {
            this.data = data;
        }
    }

    public void setMessage(String message) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-2122889676")) {
            surgeon.surgeon$dispatch("-2122889676", new Object[]{this, message});
        } else {
            this.message = message;
        }
    }

    public String toJSONString() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "470224517")) {
            return (String) surgeon.surgeon$dispatch("470224517", new Object[]{this});
        }
        // Example: warp() followed by setCode("FAILURE") yields
        // {"code":"FAILURE","message":"","data":""}. A null message or data is left out, because
        // put with a null value removes that key.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", this.code);
            jsonObject.put("message", this.message);
            jsonObject.put("data", this.data);
        } catch (Throwable ignored) {
            // whatever was put so far is still returned
        }
        return jsonObject.toString();
    }

    @Override
    public String toString() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1873726435")) {
            return (String) surgeon.surgeon$dispatch("-1873726435", new Object[]{this});
        }
        // Null fields print as the text null here, unlike toJSONString, which omits them.
        return "RespInfo [code=" + this.code + ", message=" + this.message + ", data=" + this.data + "]";
    }
}
