/*
 * Holds one HTTP response: its payload, message, numeric state code and request id. getData passes
 * the payload through SecurityHelper.staticDecrypt while sign is true (the default) and returns
 * the raw string once setSign(false) has been called. getRealData always returns the raw string.
 * getIsSucc counts only state code 20000000 as success, and every accessor first offers its call
 * to the $surgeonFlag hook.
 */
package com.gallafen.commonlibrary.http;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.gallafen.commonlibrary.log.LogUtil;

import app.security2.SecurityHelper;

public class BaseResponse {
    private static transient ISurgeon $surgeonFlag;
    private static final String TAG = "BaseResponse";

    /**
     * 当stateCode返回20000000即成功，其他都是失败
     */
    private boolean sign = true;

    /**
     * Kept exactly as set; it is decrypted on each getData call and the plain text is never stored
     * back.
     */
    private String data;//数据
    private String message;
    private Integer stateCode;
    private String requestId;//请求id

    public String getData() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-350509667")) {
            return (String) surgeon.surgeon$dispatch("-350509667", new Object[]{this});
        } else {
            //静态库解密，sign 不为true时，请求的数据没有加密

            if (sign) {
                // Decrypts again on every call, and the decrypted text is written to the debug
                // log.
                String result = SecurityHelper.staticDecrypt(data);
                LogUtil.d(TAG, "data_" + result);
                return result;
            }
            // With sign false, the payload is treated as not encrypted and is returned unchanged.
            return getOriginData();
        }
    }

    /**
     * 获取原始数据
     */
    private String getOriginData() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-162961181")) {
            return (String) surgeon.surgeon$dispatch("-162961181", new Object[]{this});
        } else {
            // Logs the raw payload before returning it.
            LogUtil.d(TAG, "data_" + data);
            return data;
        }
    }

    public Integer getStateCode() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1190997798")) {
            return (Integer) surgeon.surgeon$dispatch("1190997798", new Object[]{this});
        } else {
            return stateCode;
        }
    }

    /**
     * 是否成功,只是返回状态码为20000000
     */
    public Boolean getIsSucc() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1481280386")) {
            return (Boolean) surgeon.surgeon$dispatch("-1481280386", new Object[]{this});
        } else {
            // The null check must come first, because comparing with 20000000 unboxes the Integer.
            // Example: 20000000 gives true, while null or 40000000 gives false.
            if (stateCode != null && (stateCode == 20000000)) {
                return true;
            } else {
                return false;
            }
        }

    }

    public String getMessage() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-531514838")) {
            return (String) surgeon.surgeon$dispatch("-531514838", new Object[]{this});
        } else {
            return message;
        }
    }

    public void setData(String data) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1726345441")) {
            surgeon.surgeon$dispatch("1726345441", new Object[]{this, data});
        } else {
            this.data = data;
        }
    }

    /**
     * Returns the stored payload without decrypting or logging it, whatever the value of sign.
     */
    public String getRealData() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-342829733")) {
            return (String) surgeon.surgeon$dispatch("-342829733", new Object[]{this});
        } else {
            return this.data;
        }
    }

    public void setMessage(String message) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-913344372")) {
            surgeon.surgeon$dispatch("-913344372", new Object[]{this, message});
        } else {
            this.message = message;
        }
    }

    public void setStateCode(Integer stateCode) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "747584460")) {
            surgeon.surgeon$dispatch("747584460", new Object[]{this, stateCode});
        } else {
            this.stateCode = stateCode;
        }
    }

    public String getRequestId() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1417209683")) {
            return (String) surgeon.surgeon$dispatch("-1417209683", new Object[]{this});
        } else {
            return requestId;
        }
    }

    public void setRequestId(String requestId) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1345935209")) {
            surgeon.surgeon$dispatch("1345935209", new Object[]{this, requestId});
        } else {
            this.requestId = requestId;
        }
    }

    /**
     * Affects only later getData calls on this instance; false makes getData skip decryption.
     */
    public void setSign(boolean sign) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1132852368")) {
            surgeon.surgeon$dispatch("-1132852368", new Object[]{this, sign});
        } else {
            this.sign = sign;
        }
    }

}
