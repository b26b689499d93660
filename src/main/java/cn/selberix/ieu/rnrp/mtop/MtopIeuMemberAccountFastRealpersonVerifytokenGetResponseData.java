/*
 * Payload of the verify-token response, an IMTOPDataObject holding a croToken and a uid; both
 * start null and stay null unless their setters run.
 */
package cn.selberix.ieu.rnrp.mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopIeuMemberAccountFastRealpersonVerifytokenGetResponseData implements IMTOPDataObject {

    private String croToken = null;
    private String uid = null;

    public String getCroToken() {
        return croToken;
    }

    public String getUid() {
        return uid;
    }

    public void setCroToken(String croToken) {
        this.croToken = croToken;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
