/*
 * Wraps an MtopResponse together with an optional deserialized body of type T, and also represents
 * failures that have no response at all. Instances come only from the static factories: create
 * keeps a response and data, error(MtopResponse) copies the response's ret code and message into
 * the error fields, and error(String, String) builds one with no response. code, headers,
 * isSuccessful, retCode, toString and message read the raw response when there is one and
 * otherwise fall back to -1, null, false, "ANDROID_SYS_EXPTION", the superclass text or errorMsg.
 * code, msg and fail are never derived from the response here and change only through their
 * setters.
 */
package com.r2.diablo.sdk.passport.account.base.dto;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

@Keep
public class MtopApiResponseObject<T> extends BaseOutDo {

    // 热修复分发入口
    private static transient ISurgeon $surgeonFlag;

    /**
     * Joins a code and the same text retCode() returns without a response using '#', the layout
     * error(MtopResponse) builds for detailErrorCode.
     */
    public static final String ERR_CODE_EXP = "0AEC10000#ANDROID_SYS_EXPTION";

    /**
     * Null for objects built by error(String, String) or by create with a null response, which is
     * why every accessor below checks it first.
     */
    private final MtopResponse rawResponse;
    /**
     * Read once from the response at construction; null when there is no response.
     */
    private final String apiName;
    private T data;
    private String errorCode;
    private String errorMsg;
    private String code;
    private String msg;

    /**
     * Set only by error(MtopResponse) as mapping code + "#" + ret code, e.g. mapping "M1" and ret
     * "FAIL" give "M1#FAIL"; a null mapping code turns into the text "null".
     */
    private String detailErrorCode;

    /**
     * Defaults to false and changes only through setFail; it is not tied to isSuccessful or to the
     * error fields.
     */
    private boolean fail;

    /**
     * Accepts a null response, leaving apiName null.
     */
    private MtopApiResponseObject(MtopResponse response, T data) {
        this.rawResponse = response;
        this.data = data;
        this.apiName = response != null ? response.getApi() : null;
    }

    /**
     * The response must not be null: unlike the constructor, the lines below call it directly.
     * data stays null, and errorMsg equals what message() returns.
     */
    @SuppressWarnings("unchecked")
    public static <T> MtopApiResponseObject<T> error(MtopResponse response) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1996845910")) {
            return (MtopApiResponseObject<T>) surgeon.surgeon$dispatch("1996845910", new Object[]{response});
        }
        MtopApiResponseObject<T> mtopApiResponseObject = new MtopApiResponseObject<>(response, null);
        mtopApiResponseObject.errorCode = response.getRetCode();
        mtopApiResponseObject.detailErrorCode = response.getMappingCode() + "#" + response.getRetCode();
        mtopApiResponseObject.errorMsg = response.getRetMsg();
        return mtopApiResponseObject;
    }


    /**
     * Returns the HTTP status code.
     */
    public int code() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1670524289")) {
            return (Integer) surgeon.surgeon$dispatch("-1670524289", new Object[]{this});
        }
        // -1 marks the no-response case, so a real HTTP status is never confused with it.
        if (rawResponse != null) {
            return rawResponse.getResponseCode();
        } else {
            return -1;
        }
    }

    /**
     * Returns the HTTP headers.
     */
    @SuppressWarnings("unchecked")
    public Map<String, List<String>> headers() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "945901184")) {
            return (Map<String, List<String>>) surgeon.surgeon$dispatch("945901184", new Object[]{this});
        }
        // Null here means no response; callers must check before iterating.
        if (rawResponse != null) {
            return rawResponse.getHeaderFields();
        } else {
            return null;
        }
    }

    /**
     * 取自 {@link MtopResponse#isApiSuccess()}，没有原始响应时为 false。
     */
    @Deprecated
    public boolean isSuccessful() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-628429383")) {
            return (Boolean) surgeon.surgeon$dispatch("-628429383", new Object[]{this});
        }
        // Without a response this is false even when no error code was set.
        if (rawResponse != null) {
            return rawResponse.isApiSuccess();
        } else {
            return false;
        }
    }

    /**
     * 获取响应的错误码
     *
     * @return 错误码
     */
    public String retCode() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1516412701")) {
            return (String) surgeon.surgeon$dispatch("1516412701", new Object[]{this});
        }
        // Without a response this gives the fixed fallback even if error(String, String) stored
        // another code; getErrorCode returns that stored code.
        if (rawResponse != null) {
            return rawResponse.getRetCode();
        } else {
            return "ANDROID_SYS_EXPTION";
        }
    }

    @Override
    public String toString() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1041240941")) {
            return (String) surgeon.surgeon$dispatch("-1041240941", new Object[]{this});
        }
        // Delegates to the response's own text when present, otherwise to BaseOutDo's default.
        if (rawResponse != null) {
            return rawResponse.toString();
        } else {
            return super.toString();
        }
    }

    /**
     * With no response, code() gives -1, headers() null, isSuccessful() false, retCode() the fixed
     * fallback, and message() returns errorMsg; detailErrorCode stays null.
     */
    @SuppressWarnings("unchecked")
    public static <T> MtopApiResponseObject<T> error(String errorCode, String errorMsg) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1704710491")) {
            return (MtopApiResponseObject<T>) surgeon.surgeon$dispatch("-1704710491", new Object[]{errorCode, errorMsg});
        }
        MtopApiResponseObject<T> object = new MtopApiResponseObject<>(null, null);
        object.errorCode = errorCode;
        object.errorMsg = errorMsg;
        return object;
    }

    /**
     * Create and initialize a new {@link MtopApiResponseObject} object.
     *
     * @param response Original response from MTOP.
     * @param data     Deserialized data object. Can be <code>null</code>.
     * @return A new {@link MtopApiResponseObject} object.
     */
    @SuppressWarnings("unchecked")
    public static <T> MtopApiResponseObject<T> create(MtopResponse response, T data) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "668642566")) {
            return (MtopApiResponseObject<T>) surgeon.surgeon$dispatch("668642566", new Object[]{response, data});
        }
        // errorCode, errorMsg and detailErrorCode stay null even for a failed response, so callers
        // of create should read retCode() and message() instead.
        return new MtopApiResponseObject<>(response, data);
    }

    /**
     * The deserialized response object.
     */
    @Nullable
    @SuppressWarnings("unchecked")
    public T data() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-802017437")) {
            return (T) surgeon.surgeon$dispatch("-802017437", new Object[]{this});
        }
        // Same field as getData(); getData is the BaseOutDo override and this is the
        // nullable-annotated accessor.
        return data;
    }

    public String getCode() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-471406894")) {
            return (String) surgeon.surgeon$dispatch("-471406894", new Object[]{this});
        }
        return code;
    }

    @Override
    @SuppressWarnings("unchecked")
    public T getData() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "342297249")) {
            return (T) surgeon.surgeon$dispatch("342297249", new Object[]{this});
        }
        return data;
    }

    public String getDetailErrorCode() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1251457355")) {
            return (String) surgeon.surgeon$dispatch("-1251457355", new Object[]{this});
        }
        // Null unless the object came from error(MtopResponse).
        return detailErrorCode;
    }

    public String getErrorCode() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-632867322")) {
            return (String) surgeon.surgeon$dispatch("-632867322", new Object[]{this});
        }
        // Null for objects from create; filled only by the two error factories.
        return errorCode;
    }

    public String getErrorMsg() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1796460994")) {
            return (String) surgeon.surgeon$dispatch("-1796460994", new Object[]{this});
        }
        return errorMsg;
    }

    public String getMsg() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1533883378")) {
            return (String) surgeon.surgeon$dispatch("1533883378", new Object[]{this});
        }
        return msg;
    }

    public MtopResponse getMtopResponse() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "96393673")) {
            return (MtopResponse) surgeon.surgeon$dispatch("96393673", new Object[]{this});
        }
        return rawResponse;
    }

    public boolean isFail() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "457580085")) {
            return (Boolean) surgeon.surgeon$dispatch("457580085", new Object[]{this});
        }
        return fail;
    }

    /**
     * Error / response message.
     */
    public String message() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2093127286")) {
            return (String) surgeon.surgeon$dispatch("2093127286", new Object[]{this});
        }
        // The response's message wins over errorMsg; for error(MtopResponse) the two hold the same
        // text anyway.
        if (rawResponse != null) {
            return rawResponse.getRetMsg();
        } else {
            return errorMsg;
        }
    }

    public void setCode(String code) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-2021468596")) {
            surgeon.surgeon$dispatch("-2021468596", new Object[]{this, code});
            return;
        }
        this.code = code;
    }

    public void setData(T data) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2132722369")) {
            surgeon.surgeon$dispatch("2132722369", new Object[]{this, data});
            return;
        }
        // Replaces the body set by create, so data() and getData() both return the new value
        // afterwards.
        this.data = data;
    }

    public void setFail(boolean fail) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-568601917")) {
            surgeon.surgeon$dispatch("-568601917", new Object[]{this, fail});
            return;
        }
        this.fail = fail;
    }

    public void setMsg(String msg) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1724292548")) {
            surgeon.surgeon$dispatch("1724292548", new Object[]{this, msg});
            return;
        }
        this.msg = msg;
    }
}
