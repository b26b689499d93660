/*
 * Describes one call to the fast real-person verify-token endpoint, implemented as an
 * IMTOPDataObject from the imported mtop SDK. The API name, version and both flags start at fixed
 * values but are instance fields, so each object can change them on its own. The request payload
 * travels as a single string.
 */
package cn.selberix.ieu.rnrp.mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopIeuMemberAccountFastRealpersonVerifytokenGetRequest implements IMTOPDataObject {

    // 请求的API名称
    private String API_NAME = "mtop.ieu.member.account.fast.realperson.verifytoken.get";
    // 请求的版本号
    private String VERSION = "1.0";
    // 是否需要进行ecode鉴权
    private boolean NEED_ECODE = false;
    // 是否需要进行session校验
    private boolean NEED_SESSION = false;

    /**
     * Payload as a string, null until setRequestDTO is called.
     */
    private String requestDTO = null;

    public String getAPI_NAME() {
        return API_NAME;
    }

    public String getRequestDTO() {
        return requestDTO;
    }

    public String getVERSION() {
        return VERSION;
    }

    public boolean isNEED_ECODE() {
        return NEED_ECODE;
    }

    public boolean isNEED_SESSION() {
        return NEED_SESSION;
    }

    /**
     * Changes the name only for this instance, because the field is not static.
     */
    public void setAPI_NAME(String API_NAME) {
        this.API_NAME = API_NAME;
    }

    public void setNEED_ECODE(boolean NEED_ECODE) {
        this.NEED_ECODE = NEED_ECODE;
    }

    public void setNEED_SESSION(boolean NEED_SESSION) {
        this.NEED_SESSION = NEED_SESSION;
    }

    public void setRequestDTO(String requestDTO) {
        this.requestDTO = requestDTO;
    }

    public void setVERSION(String VERSION) {
        this.VERSION = VERSION;
    }
}
