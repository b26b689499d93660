/*
 * Carries the result of the findUserProfile call: a UserInfo payload plus a code string and a fail
 * flag, layered on BaseOutDo. Each accessor defers to the static hook when the hook supports that
 * accessor's id, and otherwise reads or writes its field. fail starts false, and code and data
 * start null until set.
 */
package cn.selberix.ieu.member.service.mtop;

import androidx.annotation.Keep;

import cn.selberix.ieu.member.base.export.entity.UserInfo;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import mtopsdk.mtop.domain.BaseOutDo;

@Keep
public class MtopIeuMemberAccountFindUserProfileResponse extends BaseOutDo {
    // Hotpatch hook: when set and supporting a method id, the call is dispatched to it
    private static transient ISurgeon $surgeonFlag;

    private UserInfo data;
    private String code;

    private boolean fail;

    /**
     * Overrides BaseOutDo's getData with the narrower UserInfo return type, so callers holding
     * this class get the profile without a cast.
     */
    @Override
    public UserInfo getData() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "534226944")) {
            return (UserInfo) surgeon.surgeon$dispatch("534226944", new Object[]{this});
        }
        return data;
    }

    public String getCode() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1381056335")) {
            return (String) surgeon.surgeon$dispatch("1381056335", new Object[]{this});
        }
        return code;
    }

    public boolean isFail() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-712537102")) {
            // Unboxing the dispatched Boolean means a null result from the hook throws here rather
            // than reading as false.
            return (Boolean) surgeon.surgeon$dispatch("-712537102", new Object[]{this});
        }
        return fail;
    }

    public void setCode(String code) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-429683345")) {
            surgeon.surgeon$dispatch("-429683345", new Object[]{this, code});
            return;
        }
        this.code = code;
    }

    /**
     * Stores the given UserInfo reference itself, so later changes to that object show through
     * getData.
     */
    public void setData(UserInfo userInfo) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1530753018")) {
            surgeon.surgeon$dispatch("-1530753018", new Object[]{this, userInfo});
            return;
        }
        this.data = userInfo;
    }

    public void setFail(boolean fail) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "230212928")) {
            surgeon.surgeon$dispatch("230212928", new Object[]{this, fail});
            return;
        }
        this.fail = fail;
    }

}
