/*
 * Response wrapper for the verify-token call; it extends BaseOutDo and adds a code, a message, a
 * failure flag and a typed data payload.
 */
package cn.selberix.ieu.rnrp.mtop;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopIeuMemberAccountFastRealpersonVerifytokenGetResponse extends BaseOutDo {

    private String code;
    /**
     * Primitive boolean, so it reads false when never set.
     */
    private boolean fail;
    private String msg;
    private MtopIeuMemberAccountFastRealpersonVerifytokenGetResponseData data;

    /**
     * Narrows BaseOutDo's return type, so callers read croToken and uid without a cast.
     */
    @Override
    public MtopIeuMemberAccountFastRealpersonVerifytokenGetResponseData getData() {
        return data;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isFail() {
        return fail;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setData(MtopIeuMemberAccountFastRealpersonVerifytokenGetResponseData data) {
        this.data = data;
    }

    public void setFail(boolean fail) {
        this.fail = fail;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
