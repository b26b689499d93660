/*
 * Wraps a ClientLogModel payload together with a requestId and a version string in a serializable
 * bean. All six accessors share the same guard. The static ISurgeon is copied to a local and
 * InstrumentAPI.support is checked with a per-method key. A supported call goes to
 * surgeon$dispatch with this, plus the argument for setters, in place of touching the field.
 */
package cn.selberix.ieu.accountlink.mtop;

import androidx.annotation.Keep;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.io.Serializable;

@Keep
public class ClientLogRequestDTO implements Serializable {
    private static transient ISurgeon $surgeonFlag;
    /**
     * Keep this fixed for as long as older serialized instances must still be readable.
     */
    private static final long serialVersionUID = -7328242867911904048L;

    private ClientLogModel data;
    private String requestId;
    private String version;

    /**
     * Returns the held ClientLogModel reference itself, so edits made through it change this
     * object's payload. It is null until setData runs.
     */
    public ClientLogModel getData() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "-412717331")) {
            return (ClientLogModel) iSurgeon.surgeon$dispatch("-412717331", new Object[]{this});
        }
        return this.data;
    }

    public String getRequestId() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "-15886793")) {
            return (String) iSurgeon.surgeon$dispatch("-15886793", new Object[]{this});
        }
        return this.requestId;
    }

    public String getVersion() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "139631749")) {
            return (String) iSurgeon.surgeon$dispatch("139631749", new Object[]{this});
        }
        return this.version;
    }

    public void setData(ClientLogModel data) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1681325711")) {
            iSurgeon.surgeon$dispatch("1681325711", new Object[]{this, data});
            // Returning right after dispatch means the dispatched handler fully replaces the
            // assignment, and data keeps its old value.
            return;
        }
        this.data = data;
    }

    public void setRequestId(String requestId) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1837271839")) {
            iSurgeon.surgeon$dispatch("1837271839", new Object[]{this, requestId});
            return;
        }
        this.requestId = requestId;
    }

    public void setVersion(String version) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "-1582636655")) {
            iSurgeon.surgeon$dispatch("-1582636655", new Object[]{this, version});
            return;
        }
        this.version = version;
    }
}
