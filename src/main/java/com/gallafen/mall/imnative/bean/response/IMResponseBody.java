package com.gallafen.mall.imnative.bean.response;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.gallafen.mall.imnative.enums.IMMessageStatuCode;

/**
 * Response envelope. A newly built body already reports the success status, has "" for description
 * and data, carries a timestamp from construction time, and has no sign until setSign is called.
 */
public class IMResponseBody {
    private static transient ISurgeon $surgeonFlag;
    /**
     * Success is the default, so any failure must set status explicitly. Otherwise the body still
     * reads as success.
     */
    String status = IMMessageStatuCode.STATU_SUCCESS.getValue();
    String description = "";
    String data = "";

    // seconds since epoch
    Long timestamp = System.currentTimeMillis() / 1000;
    /**
     * Defaults to null, unlike description and data, which start as "".
     */
    String sign;

    /**
     * Getter method for property <tt>data</tt>.
     *
     */
    public String getData() {
        if (InstrumentAPI.support($surgeonFlag, "-1632613938")) {
            return (String) $surgeonFlag.surgeon$dispatch("-1632613938", new Object[]{this});
        }
        return data;
    }

    /**
     * Getter method for property <tt>description</tt>.
     *
     */
    public String getDescription() {
        if (InstrumentAPI.support($surgeonFlag, "677869646")) {
            return (String) $surgeonFlag.surgeon$dispatch("677869646", new Object[]{this});
        }
        return description;
    }

    /**
     * Getter method for property <tt>sign</tt>.
     *
     */
    public String getSign() {
        if (InstrumentAPI.support($surgeonFlag, "-2092011423")) {
            return (String) $surgeonFlag.surgeon$dispatch("-2092011423", new Object[]{this});
        }
        return sign;
    }

    /**
     * Getter method for property <tt>status</tt>.
     *
     */
    public String getStatus() {
        if (InstrumentAPI.support($surgeonFlag, "1207518166")) {
            return (String) $surgeonFlag.surgeon$dispatch("1207518166", new Object[]{this});
        }
        return status;
    }

    /**
     * Getter method for property <tt>timestamp</tt>.
     *
     */
    public Long getTimestamp() {
        // The dispatched result must be a Long, or the cast throws ClassCastException.
        if (InstrumentAPI.support($surgeonFlag, "-1483487075")) {
            return (Long) $surgeonFlag.surgeon$dispatch("-1483487075", new Object[]{this});
        }
        return timestamp;
    }

    /**
     * Setter method for property <tt>data</tt>.
     *
     * @param data  value to be assigned to property data
     */
    public void setData(String data) {
        if (InstrumentAPI.support($surgeonFlag, "635818704")) {
            $surgeonFlag.surgeon$dispatch("635818704", new Object[]{this, data});
            return;
        }
        this.data = data;
    }

    /**
     * Setter method for property <tt>description</tt>.
     *
     * @param description  value to be assigned to property description
     */
    public void setDescription(String description) {
        if (InstrumentAPI.support($surgeonFlag, "1534138600")) {
            $surgeonFlag.surgeon$dispatch("1534138600", new Object[]{this, description});
            return;
        }
        this.description = description;
    }

    /**
     * Setter method for property <tt>sign</tt>.
     *
     * @param sign  value to be assigned to property sign
     */
    public void setSign(String sign) {
        if (InstrumentAPI.support($surgeonFlag, "-720601443")) {
            $surgeonFlag.surgeon$dispatch("-720601443", new Object[]{this, sign});
            return;
        }
        this.sign = sign;
    }

    /**
     * Setter method for property <tt>status</tt>.
     *
     * @param status  value to be assigned to property status
     */
    public void setStatus(String status) {
        if (InstrumentAPI.support($surgeonFlag, "1678232776")) {
            $surgeonFlag.surgeon$dispatch("1678232776", new Object[]{this, status});
            return;
        }
        this.status = status;
    }

    /**
     * Setter method for property <tt>timestamp</tt>.
     *
     * @param timestamp  value to be assigned to property timestamp
     */
    public void setTimestamp(Long timestamp) {
        if (InstrumentAPI.support($surgeonFlag, "932560067")) {
            $surgeonFlag.surgeon$dispatch("932560067", new Object[]{this, timestamp});
            return;
        }
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        if (InstrumentAPI.support($surgeonFlag, "456508084")) {
            return (String) $surgeonFlag.surgeon$dispatch("456508084", new Object[]{this});
        }
        // A sign that was never set prints as "null", and so does any field set to null.
        return "status:" + this.status + " description:" + this.description + " data:" + this.data + " sign:"
            + this.sign + " timestamp:" + this.timestamp;
    }


}
