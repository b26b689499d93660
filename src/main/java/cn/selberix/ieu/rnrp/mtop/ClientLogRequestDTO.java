/*
 * Wraps one ClientLogModel with a request id and a version string as a serializable envelope
 * protected by @Keep; each field is null until its setter runs.
 */
package cn.selberix.ieu.rnrp.mtop;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class ClientLogRequestDTO implements Serializable {

    private static final long serialVersionUID = -7328242867911904048L;
    /**
     * Stored by reference, so later changes to the model's list show through this request.
     */
    private ClientLogModel data;
    private String requestId;
    private String version;

    public ClientLogRequestDTO() {
    }

    public ClientLogModel getData() {
        return data;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getVersion() {
        return version;
    }

    public void setData(ClientLogModel data) {
        this.data = data;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
