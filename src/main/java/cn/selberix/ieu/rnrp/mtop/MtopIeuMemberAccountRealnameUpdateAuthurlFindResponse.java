/*
 * Carries the outcome of one call in four fields: code, msg, fail and a data payload of type
 * AuthURLBody. They are exposed through get/set pairs that first offer the call to the static
 * $surgeonFlag dispatcher through InstrumentAPI.support, as the request type in this package does.
 * The class extends mtopsdk's BaseOutDo, and getData overrides the parent accessor with the
 * narrower AuthURLBody return type.
 */
package cn.selberix.ieu.rnrp.mtop;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopIeuMemberAccountRealnameUpdateAuthurlFindResponse extends BaseOutDo {
    /**
     * Returns the data field, which is null until setData is called. A dispatched result is cast
     * to AuthURLBody, so it must be of that type or null.
     */
    @Override
    public AuthURLBody getData() {
        if (InstrumentAPI.support(MtopIeuMemberAccountRealnameUpdateAuthurlFindResponse.$surgeonFlag, "434120380")) {
            return (AuthURLBody) MtopIeuMemberAccountRealnameUpdateAuthurlFindResponse.$surgeonFlag.surgeon$dispatch("434120380", new Object[]{this });
        }
        return this.data;
    }
    
    public String getCode() {
        if (InstrumentAPI.support(MtopIeuMemberAccountRealnameUpdateAuthurlFindResponse.$surgeonFlag, "1725185983")) {
            return (String) MtopIeuMemberAccountRealnameUpdateAuthurlFindResponse.$surgeonFlag.surgeon$dispatch("1725185983", new Object[]{this });
        }
        return this.code;
    }
    
    public String getMsg() {
        if (InstrumentAPI.support(MtopIeuMemberAccountRealnameUpdateAuthurlFindResponse.$surgeonFlag, "1881835877")) {
            return (String) MtopIeuMemberAccountRealnameUpdateAuthurlFindResponse.$surgeonFlag.surgeon$dispatch("1881835877", new Object[]{this });
        }
        return this.msg;
    }
    
    /**
     * Reads true until setFail(false) is called, because the constructor presets it. A caller that
     * checks only this flag therefore treats a response whose fields were never filled as failed.
     */
    public boolean isFail() {
        if (InstrumentAPI.support(MtopIeuMemberAccountRealnameUpdateAuthurlFindResponse.$surgeonFlag, "-162084766")) {
            return ((Boolean) MtopIeuMemberAccountRealnameUpdateAuthurlFindResponse.$surgeonFlag.surgeon$dispatch("-162084766", new Object[]{this })).booleanValue();
        }
        return this.fail;
    }
    
    /**
     * Stores the code as given; nothing in this class derives fail from code or msg, so the two
     * must be kept consistent by whoever fills the object.
     */
    public void setCode(final String code) {
        if (InstrumentAPI.support(MtopIeuMemberAccountRealnameUpdateAuthurlFindResponse.$surgeonFlag, "1648401151")) {
            MtopIeuMemberAccountRealnameUpdateAuthurlFindResponse.$surgeonFlag.surgeon$dispatch("1648401151", new Object[]{this, code});
            return;
        }
        this.code = code;
    }
    
    public void setData(final AuthURLBody data) {
        if (InstrumentAPI.support(MtopIeuMemberAccountRealnameUpdateAuthurlFindResponse.$surgeonFlag, "1676680336")) {
            MtopIeuMemberAccountRealnameUpdateAuthurlFindResponse.$surgeonFlag.surgeon$dispatch("1676680336", new Object[]{this, data});
            return;
        }
        this.data = data;
    }
    
    public void setFail(final boolean fail) {
        if (InstrumentAPI.support(MtopIeuMemberAccountRealnameUpdateAuthurlFindResponse.$surgeonFlag, "933930416")) {
            MtopIeuMemberAccountRealnameUpdateAuthurlFindResponse.$surgeonFlag.surgeon$dispatch("933930416", new Object[]{this, fail});
            return;
        }
        this.fail = fail;
    }
    
    public void setMsg(final String msg) {
        if (InstrumentAPI.support(MtopIeuMemberAccountRealnameUpdateAuthurlFindResponse.$surgeonFlag, "-374081871")) {
            MtopIeuMemberAccountRealnameUpdateAuthurlFindResponse.$surgeonFlag.surgeon$dispatch("-374081871", new Object[]{this, msg});
            return;
        }
        this.msg = msg;
    }
    
    private String code;
    private String msg;
    private boolean fail;
    private AuthURLBody data;
    private static transient ISurgeon $surgeonFlag;
    
    /**
     * Only fail is given a value here, true; code, msg and data keep their null defaults.
     */
    public MtopIeuMemberAccountRealnameUpdateAuthurlFindResponse() {
        this.fail = true;
    }
}
