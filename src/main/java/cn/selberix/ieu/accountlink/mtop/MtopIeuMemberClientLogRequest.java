/*
 * Carries the parameters of one client-log call: the API name and version strings, two boolean
 * flags, and the log payload as an already serialized JSON string. Each accessor first asks
 * InstrumentAPI.support whether the static $surgeonFlag handles its key. If it does, the call goes
 * to surgeon$dispatch with this, plus the new value for setters, and the field is neither read nor
 * written. Otherwise the plain field is used. The logger sets the payload and both flags before
 * handing the object to the service.
 */
package cn.selberix.ieu.accountlink.mtop;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopIeuMemberClientLogRequest implements IMTOPDataObject {
    private static transient ISurgeon $surgeonFlag;
    /**
     * These defaults (the API name, version "1.0" and both flags false) stay in force unless a
     * setter replaces them. The logger changes only the payload and the two flags.
     */
    private String API_NAME = "mtop.ieu.member.client.log";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;
    /**
     * Holds JSON text, not an object. It stays null until setClientLogRequestDTO is called, and
     * the getter returns null until then.
     */
    private String clientLogRequestDTO = null;

    public MtopIeuMemberClientLogRequest() {
    }

    public String getAPI_NAME() {
        ISurgeon surgeon = $surgeonFlag;
        // A dispatched getter returns whatever surgeon$dispatch gives back, cast to String, and
        // the field is not consulted.
        if (InstrumentAPI.support(surgeon, "92194433")) {
            return (String)surgeon.surgeon$dispatch("92194433", new Object[]{this});
        } else {
            return this.API_NAME;
        }
    }

    public String getVERSION() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-690150723")) {
            return (String)surgeon.surgeon$dispatch("-690150723", new Object[]{this});
        } else {
            return this.VERSION;
        }
    }

    public boolean isNEED_ECODE() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1393431594")) {
            return (Boolean)surgeon.surgeon$dispatch("-1393431594", new Object[]{this});
        } else {
            return this.NEED_ECODE;
        }
    }

    public boolean isNEED_SESSION() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2126420690")) {
            return (Boolean)surgeon.surgeon$dispatch("2126420690", new Object[]{this});
        } else {
            return this.NEED_SESSION;
        }
    }

    public void setAPI_NAME(String API_NAME) {
        ISurgeon surgeon = $surgeonFlag;
        // When dispatched, the assignment below does not run.
        if (InstrumentAPI.support(surgeon, "-1319267715")) {
            surgeon.surgeon$dispatch("-1319267715", new Object[]{this, API_NAME});
        } else {
            this.API_NAME = API_NAME;
        }
    }

    public void setNEED_ECODE(boolean NEED_ECODE) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "49786330")) {
            surgeon.surgeon$dispatch("49786330", new Object[]{this, NEED_ECODE});
        } else {
            this.NEED_ECODE = NEED_ECODE;
        }
    }

    public void setVERSION(String VERSION) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1536089511")) {
            surgeon.surgeon$dispatch("-1536089511", new Object[]{this, VERSION});
        } else {
            this.VERSION = VERSION;
        }
    }

    public void setNEED_SESSION(boolean NEED_SESSION) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1382541218")) {
            surgeon.surgeon$dispatch("-1382541218", new Object[]{this, NEED_SESSION});
        } else {
            this.NEED_SESSION = NEED_SESSION;
        }
    }

    public String getClientLogRequestDTO() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1820752270")) {
            return (String)surgeon.surgeon$dispatch("1820752270", new Object[]{this});
        } else {
            return this.clientLogRequestDTO;
        }
    }

    public void setClientLogRequestDTO(String clientLogRequestDTO) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-2011532376")) {
            surgeon.surgeon$dispatch("-2011532376", new Object[]{this, clientLogRequestDTO});
        } else {
            this.clientLogRequestDTO = clientLogRequestDTO;
        }
    }
}
