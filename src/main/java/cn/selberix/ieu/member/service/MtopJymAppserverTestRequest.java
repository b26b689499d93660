/*
 * Describes one request object for the test API as an IMTOPDataObject. It carries no business
 * parameters, only the API name, version and two boolean flags. All four are per-instance fields
 * with getters and setters. As in the other classes, each accessor hands its call to
 * $surgeonFlag.surgeon$dispatch when InstrumentAPI.support accepts its string id.
 */
package cn.selberix.ieu.member.service;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * api=mtop.jym.appserver.test, v=1.0
 *
 */
public class MtopJymAppserverTestRequest implements IMTOPDataObject {
    private static transient ISurgeon $surgeonFlag = null;
    /**
     * API名称
     */
    private String API_NAME = "mtop.jym.appserver.test";

    /**
     * 版本号
     */
    private String VERSION = "1.0";

    /**
     * False on each new instance; only setNEED_ECODE changes it.
     */
    private boolean NEED_ECODE = false;

    /**
     * False on each new instance; only setNEED_SESSION changes it.
     */
    private boolean NEED_SESSION = false;

    /**
     * @return the aPI_NAME
     */
    public String getAPI_NAME() {
        if (InstrumentAPI.support($surgeonFlag, "1665372769")) {
            return (String) $surgeonFlag.surgeon$dispatch("1665372769", new Object[]{this});
        }
        return API_NAME;
    }

    /**
     * @return the vERSION
     */
    public String getVERSION() {
        if (InstrumentAPI.support($surgeonFlag, "-916497699")) {
            return (String) $surgeonFlag.surgeon$dispatch("-916497699", new Object[]{this});
        }
        return VERSION;
    }

    /**
     * @return the nEED_ECODE
     */
    public boolean isNEED_ECODE() {
        if (InstrumentAPI.support($surgeonFlag, "1787459510")) {
            // The dispatched result is cast to Boolean and unboxed, so a null result there throws
            // NullPointerException.
            return (Boolean) $surgeonFlag.surgeon$dispatch("1787459510", new Object[]{this});
        }
        return NEED_ECODE;
    }

    public boolean isNEED_SESSION() {
        if (InstrumentAPI.support($surgeonFlag, "946056882")) {
            return (Boolean) $surgeonFlag.surgeon$dispatch("946056882", new Object[]{this});
        }
        return NEED_SESSION;
    }

    /**
     * @param aPI_NAME the aPI_NAME to set
     */
    public void setAPI_NAME(String aPI_NAME) {
        if (InstrumentAPI.support($surgeonFlag, "204620445")) {
            $surgeonFlag.surgeon$dispatch("204620445", new Object[]{this, aPI_NAME});
            return;
        }
        // These are instance fields, not constants, so a setter changes only this request object,
        // and new instances start again from the declared defaults.
        API_NAME = aPI_NAME;
    }

    /**
     * @param nEED_ECODE the nEED_ECODE to set
     */
    public void setNEED_ECODE(boolean nEED_ECODE) {
        if (InstrumentAPI.support($surgeonFlag, "-1130577478")) {
            $surgeonFlag.surgeon$dispatch("-1130577478", new Object[]{this, nEED_ECODE});
            return;
        }
        NEED_ECODE = nEED_ECODE;
    }

    public void setNEED_SESSION(boolean nEED_SESSION) {
        if (InstrumentAPI.support($surgeonFlag, "-1840794562")) {
            $surgeonFlag.surgeon$dispatch("-1840794562", new Object[]{this, nEED_SESSION});
            return;
        }
        NEED_SESSION = nEED_SESSION;
    }

    /**
     * @param vERSION the vERSION to set
     */
    public void setVERSION(String vERSION) {
        if (InstrumentAPI.support($surgeonFlag, "37088825")) {
            $surgeonFlag.surgeon$dispatch("37088825", new Object[]{this, vERSION});
            return;
        }
        VERSION = vERSION;
    }

}
