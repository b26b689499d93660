/*
 * Request object for the client log call, carrying the API name, version, ecode and session flags,
 * and the serialized JSON payload. The log repository sets only the payload and leaves the other
 * defaults as they are.
 */
package cn.selberix.ieu.member.stat.service.mtop;

import androidx.annotation.Keep;

import mtopsdk.mtop.domain.IMTOPDataObject;

@Keep
public class MtopIeuMemberClientLogRequest implements IMTOPDataObject {

    private String API_NAME = "mtop.ieu.member.client.log";
    private String VERSION = "1.0";
    /**
     * Both flags default to false, so unless a setter changes them the request asks for neither
     * ecode nor session.
     */
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;
    /**
     * Holds the JSON text built by the log repository; null until setClientLogRequestDTO is
     * called.
     */
    private String clientLogRequestDTO = null;

    public String getAPI_NAME() {
        return API_NAME;
    }

    public String getClientLogRequestDTO() {
        return clientLogRequestDTO;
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

    public void setAPI_NAME(String API_NAME) {
        this.API_NAME = API_NAME;
    }

    public void setClientLogRequestDTO(String clientLogRequestDTO) {
        this.clientLogRequestDTO = clientLogRequestDTO;
    }

    public void setNEED_ECODE(boolean NEED_ECODE) {
        this.NEED_ECODE = NEED_ECODE;
    }

    public void setNEED_SESSION(boolean NEED_SESSION) {
        this.NEED_SESSION = NEED_SESSION;
    }

    public void setVERSION(String VERSION) {
        this.VERSION = VERSION;
    }
}
