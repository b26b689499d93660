/*
 * Serializable record of one client event: an action name, result, code and message, a timestamp,
 * an optional duration and the strings a1 to a10. Every getter and setter first calls
 * InstrumentAPI.support with the static $surgeonFlag and a per-method key. When that returns true,
 * the receiver and any argument go to surgeon$dispatch, a getter casts and returns its result, and
 * the field is left untouched. Otherwise the method reads or writes its field directly, with no
 * validation, so null strings and any long values are stored as given.
 */
package com.r2.diablo.sdk.passport.account.api.dto.model;

import androidx.annotation.Keep;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.io.Serializable;

@Keep
public class ClientAction implements Serializable {

    /**
     * Static, so one value is shared by every instance and every method of the class; static
     * fields are not part of the serialized form.
     */
    private static transient ISurgeon $surgeonFlag;

    /**
     * Explicit so the serialized identity stays -1 across edits to the class; changing it would
     * make earlier serialized instances unreadable.
     */
    private static final long serialVersionUID = -1L;

    /**
     * 扩展字段，可用以存储事件自定义属性。
     */
    private String a1;

    private String a10;

    private String a2;

    private String a3;

    private String a4;

    private String a5;

    private String a6;

    private String a7;

    private String a8;

    private String a9;

    /**
     * 事件行为
     */
    private String action;

    /**
     * 结果打点，操作返回的log code。
     */
    private String code;

    /**
     * 时间戳
     */
    private long ct;

    /**
     * 操作事件耗时
     */
    private Long duration;

    /**
     * 结果描述
     */
    private String msg;

    /**
     * 结果打点
     */
    private String result;

    /**
     * Returns the value stored by setA1, or null if none was set. Like each accessor here, it
     * returns whatever surgeon$dispatch yields instead whenever InstrumentAPI.support accepts this
     * method's key.
     */
    public String getA1() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "903374578")) {
            return (String) surgeon.surgeon$dispatch("903374578", new Object[]{this});
        }
        return a1;
    }

    public String getA10() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1335781812")) {
            return (String) surgeon.surgeon$dispatch("1335781812", new Object[]{this});
        }
        return a10;
    }

    public String getA2() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1114725491")) {
            return (String) surgeon.surgeon$dispatch("1114725491", new Object[]{this});
        }
        return a2;
    }

    public String getA3() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1326076404")) {
            return (String) surgeon.surgeon$dispatch("1326076404", new Object[]{this});
        }
        return a3;
    }

    public String getA4() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1537427317")) {
            return (String) surgeon.surgeon$dispatch("1537427317", new Object[]{this});
        }
        return a4;
    }

    public String getA5() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1748778230")) {
            return (String) surgeon.surgeon$dispatch("1748778230", new Object[]{this});
        }
        return a5;
    }

    public String getA6() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1960129143")) {
            return (String) surgeon.surgeon$dispatch("1960129143", new Object[]{this});
        }
        return a6;
    }

    public String getA7() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-2123487240")) {
            return (String) surgeon.surgeon$dispatch("-2123487240", new Object[]{this});
        }
        return a7;
    }

    public String getA8() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1912136327")) {
            return (String) surgeon.surgeon$dispatch("-1912136327", new Object[]{this});
        }
        return a8;
    }

    public String getA9() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1700785414")) {
            return (String) surgeon.surgeon$dispatch("-1700785414", new Object[]{this});
        }
        return a9;
    }

    /**
     * Returns the stored action string unchanged; nothing here checks it against any fixed set of
     * actions.
     */
    public String getAction() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-411269448")) {
            return (String) surgeon.surgeon$dispatch("-411269448", new Object[]{this});
        }
        return action;
    }

    /**
     * code and result are separate fields with separate setters, so setting one never updates the
     * other.
     */
    public String getCode() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1299429039")) {
            return (String) surgeon.surgeon$dispatch("1299429039", new Object[]{this});
        }
        return code;
    }

    /**
     * The dispatch result comes back as an Object and is cast to Long, then unboxed. A null result
     * would throw NullPointerException here, whereas the direct path returns 0 when setCt was
     * never called.
     */
    public long getCt() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-355714239")) {
            return (Long) surgeon.surgeon$dispatch("-355714239", new Object[]{this});
        }
        return ct;
    }

    /**
     * Unlike getCt, this returns the boxed field, so callers get null when no duration was set and
     * must check before unboxing.
     */
    public Long getDuration() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1143528629")) {
            return (Long) surgeon.surgeon$dispatch("-1143528629", new Object[]{this});
        }
        return duration;
    }

    /**
     * Returns the description stored by setMsg without trimming or formatting; it is null when
     * unset.
     */
    public String getMsg() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "759723125")) {
            return (String) surgeon.surgeon$dispatch("759723125", new Object[]{this});
        }
        return msg;
    }

    /**
     * Null until setResult is called; no default result is filled in.
     */
    public String getResult() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1168234271")) {
            return (String) surgeon.surgeon$dispatch("1168234271", new Object[]{this});
        }
        return result;
    }

    /**
     * On the dispatch path the method returns right after surgeon$dispatch, so this method itself
     * does not write a1 in that case.
     */
    public void setA1(String a1) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1076160300")) {
            surgeon.surgeon$dispatch("1076160300", new Object[]{this, a1});
            return;
        }
        this.a1 = a1;
    }

    /**
     * Each of the ten extension setters writes only its own field; setting a10 leaves a1 to a9 as
     * they were.
     */
    public void setA10(String a10) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-121888702")) {
            surgeon.surgeon$dispatch("-121888702", new Object[]{this, a10});
            return;
        }
        this.a10 = a10;
    }

    public void setA2(String a2) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-961895989")) {
            surgeon.surgeon$dispatch("-961895989", new Object[]{this, a2});
            return;
        }
        this.a2 = a2;
    }

    public void setA3(String a3) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1295015018")) {
            surgeon.surgeon$dispatch("1295015018", new Object[]{this, a3});
            return;
        }
        this.a3 = a3;
    }

    public void setA4(String a4) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-743041271")) {
            surgeon.surgeon$dispatch("-743041271", new Object[]{this, a4});
            return;
        }
        this.a4 = a4;
    }

    public void setA5(String a5) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1513869736")) {
            surgeon.surgeon$dispatch("1513869736", new Object[]{this, a5});
            return;
        }
        this.a5 = a5;
    }

    public void setA6(String a6) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-524186553")) {
            surgeon.surgeon$dispatch("-524186553", new Object[]{this, a6});
            return;
        }
        this.a6 = a6;
    }

    public void setA7(String a7) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1732724454")) {
            surgeon.surgeon$dispatch("1732724454", new Object[]{this, a7});
            return;
        }
        this.a7 = a7;
    }

    public void setA8(String a8) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-305331835")) {
            surgeon.surgeon$dispatch("-305331835", new Object[]{this, a8});
            return;
        }
        this.a8 = a8;
    }

    public void setA9(String a9) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1951579172")) {
            surgeon.surgeon$dispatch("1951579172", new Object[]{this, a9});
            return;
        }
        this.a9 = a9;
    }

    /**
     * Overwrites any earlier action; after repeated calls, only the last value is kept.
     */
    public void setAction(String action) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1259543002")) {
            surgeon.surgeon$dispatch("-1259543002", new Object[]{this, action});
            return;
        }
        this.action = action;
    }

    /**
     * Stores the code string as given, including null or empty.
     */
    public void setCode(String code) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1334837775")) {
            surgeon.surgeon$dispatch("1334837775", new Object[]{this, code});
            return;
        }
        this.code = code;
    }

    /**
     * The primitive argument is autoboxed to a Long inside the Object array passed to
     * surgeon$dispatch, which holds the receiver first and then the argument.
     */
    public void setCt(long ct) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1643174179")) {
            surgeon.surgeon$dispatch("1643174179", new Object[]{this, ct});
            return;
        }
        this.ct = ct;
    }

    /**
     * Accepts null, which clears a previously stored duration.
     */
    public void setDuration(Long duration) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1192468419")) {
            surgeon.surgeon$dispatch("-1192468419", new Object[]{this, duration});
            return;
        }
        this.duration = duration;
    }

    public void setMsg(String msg) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-799838815")) {
            surgeon.surgeon$dispatch("-799838815", new Object[]{this, msg});
            return;
        }
        this.msg = msg;
    }

    /**
     * Like the other setters, it returns without writing the field when the call is dispatched.
     */
    public void setResult(String result) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "460432031")) {
            surgeon.surgeon$dispatch("460432031", new Object[]{this, result});
            return;
        }
        this.result = result;
    }
}
