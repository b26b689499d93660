/*
 * Holds the parameters of one call to the mtop.ieu.member.account.realperson.verifyresult.get API
 * at version 1.0, as a mutable bean that implements the mtopsdk IMTOPDataObject marker interface.
 * Every getter and setter first asks InstrumentAPI.support whether the shared static ISurgeon
 * accepts that method's own key string. If it does, the call goes to surgeon$dispatch with this
 * instance and any argument. Otherwise the field is read or written directly. No method checks,
 * converts or links values, so callers may set the fields they need in any order.
 */
package cn.selberix.ieu.rnrp.mtop;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopIeuMemberAccountRealpersonVerifyresultGetRequest implements IMTOPDataObject {
    /**
     * Every accessor below copies this into a local once and uses that local for both the support
     * check and the dispatch, so one call sees one consistent value even if the static field
     * changes meanwhile.
     */
    private static transient ISurgeon $surgeonFlag;
    /**
     * Both flags start false and change only through setNEED_ECODE and setNEED_SESSION, and only
     * on the branch where that setter is not dispatched.
     */
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;
    /**
     * API name and version are per-instance defaults, not constants; setAPI_NAME and setVERSION
     * can overwrite them on one instance without affecting others.
     */
    private String API_NAME = "mtop.ieu.member.account.realperson.verifyresult.get";
    private String VERSION = "1.0";
    /**
     * Every parameter from here down starts null, and nothing in this class fills in or validates
     * them, so each getter returns null until its setter has stored a value.
     */
    private String referer = null;
    private String os = null;
    private String umid = null;
    private String utdid = null;
    private String ip = null;
    private String deviceAppName = null;
    private String deviceKey = null;
    private String serverName = null;
    private String userAgent = null;
    private String sessionId = null;
    private String deviceId = null;
    private String osVer = null;
    private String userToken = null;
    private String uid = null;
    private String requestId = null;
    private String pkgName = null;
    private String bizId = null;
    private String sceneId = null;
    private String sdkVer = null;
    private String appKey = null;
    private String ticketId = null;
    private String targetBizId = null;

    /**
     * Leaves every field at its declared default: API name and version set, both flags false, all
     * other parameters null.
     */
    public MtopIeuMemberAccountRealpersonVerifyresultGetRequest() {
    }

    /**
     * Getter pattern used throughout: the same key string goes to support and to surgeon$dispatch,
     * and the dispatch result is cast to String, so a handler must return a String or null or the
     * cast throws ClassCastException.
     */
    public String getAPI_NAME() {
        ISurgeon surgeon = $surgeonFlag;
        return InstrumentAPI.support(surgeon, "448303021") ? (String)surgeon.surgeon$dispatch("448303021", new Object[]{this}) : this.API_NAME;
    }

    /**
     * The dispatch array holds only this, since a getter has no argument to forward.
     */
    public String getAppKey() {
        ISurgeon surgeon = $surgeonFlag;
        return InstrumentAPI.support(surgeon, "212381723") ? (String)surgeon.surgeon$dispatch("212381723", new Object[]{this}) : this.appKey;
    }

    /**
     * Without dispatch, bizId is returned exactly as stored, including null if setBizId was never
     * reached.
     */
    public String getBizId() {
        ISurgeon surgeon = $surgeonFlag;
        return InstrumentAPI.support(surgeon, "-166523577") ? (String)surgeon.surgeon$dispatch("-166523577", new Object[]{this}) : this.bizId;
    }

    public String getDeviceAppName() {
        ISurgeon surgeon = $surgeonFlag;
        return InstrumentAPI.support(surgeon, "-1183851825") ? (String)surgeon.surgeon$dispatch("-1183851825", new Object[]{this}) : this.deviceAppName;
    }

    /**
     * Each getter has a key distinct from its setter's key, here different from the one
     * setDeviceId uses, so reads and writes of the same field are dispatched independently.
     */
    public String getDeviceId() {
        ISurgeon surgeon = $surgeonFlag;
        return InstrumentAPI.support(surgeon, "-1519273554") ? (String)surgeon.surgeon$dispatch("-1519273554", new Object[]{this}) : this.deviceId;
    }

    public String getDeviceKey() {
        ISurgeon surgeon = $surgeonFlag;
        return InstrumentAPI.support(surgeon, "-2051646110") ? (String)surgeon.surgeon$dispatch("-2051646110", new Object[]{this}) : this.deviceKey;
    }

    /**
     * The ip string is returned untouched; the class never checks its format.
     */
    public String getIp() {
        ISurgeon surgeon = $surgeonFlag;
        return InstrumentAPI.support(surgeon, "-420373692") ? (String)surgeon.surgeon$dispatch("-420373692", new Object[]{this}) : this.ip;
    }

    public String getOs() {
        ISurgeon surgeon = $surgeonFlag;
        return InstrumentAPI.support(surgeon, "870243201") ? (String)surgeon.surgeon$dispatch("870243201", new Object[]{this}) : this.os;
    }

    public String getOsVer() {
        ISurgeon surgeon = $surgeonFlag;
        return InstrumentAPI.support(surgeon, "2090521688") ? (String)surgeon.surgeon$dispatch("2090521688", new Object[]{this}) : this.osVer;
    }

    public String getPkgName() {
        ISurgeon surgeon = $surgeonFlag;
        return InstrumentAPI.support(surgeon, "407521328") ? (String)surgeon.surgeon$dispatch("407521328", new Object[]{this}) : this.pkgName;
    }

    public String getReferer() {
        ISurgeon surgeon = $surgeonFlag;
        return InstrumentAPI.support(surgeon, "-55980058") ? (String)surgeon.surgeon$dispatch("-55980058", new Object[]{this}) : this.referer;
    }

    /**
     * No id is generated here; requestId stays null unless a caller sets it.
     */
    public String getRequestId() {
        ISurgeon surgeon = $surgeonFlag;
        return InstrumentAPI.support(surgeon, "-1293232445") ? (String)surgeon.surgeon$dispatch("-1293232445", new Object[]{this}) : this.requestId;
    }

    public String getSceneId() {
        ISurgeon surgeon = $surgeonFlag;
        return InstrumentAPI.support(surgeon, "1587762304") ? (String)surgeon.surgeon$dispatch("1587762304", new Object[]{this}) : this.sceneId;
    }

    public String getSdkVer() {
        ISurgeon surgeon = $surgeonFlag;
        return InstrumentAPI.support(surgeon, "-409468634") ? (String)surgeon.surgeon$dispatch("-409468634", new Object[]{this}) : this.sdkVer;
    }

    public String getServerName() {
        ISurgeon surgeon = $surgeonFlag;
        return InstrumentAPI.support(surgeon, "-29231349") ? (String)surgeon.surgeon$dispatch("-29231349", new Object[]{this}) : this.serverName;
    }

    public String getSessionId() {
        ISurgeon surgeon = $surgeonFlag;
        return InstrumentAPI.support(surgeon, "-1363437686") ? (String)surgeon.surgeon$dispatch("-1363437686", new Object[]{this}) : this.sessionId;
    }

    public String getTargetBizId() {
        ISurgeon surgeon = $surgeonFlag;
        return InstrumentAPI.support(surgeon, "-657504714") ? (String)surgeon.surgeon$dispatch("-657504714", new Object[]{this}) : this.targetBizId;
    }

    public String getTicketId() {
        ISurgeon surgeon = $surgeonFlag;
        return InstrumentAPI.support(surgeon, "-839845404") ? (String)surgeon.surgeon$dispatch("-839845404", new Object[]{this}) : this.ticketId;
    }

    public String getUid() {
        ISurgeon surgeon = $surgeonFlag;
        return InstrumentAPI.support(surgeon, "493400713") ? (String)surgeon.surgeon$dispatch("493400713", new Object[]{this}) : this.uid;
    }

    public String getUmid() {
        ISurgeon surgeon = $surgeonFlag;
        return InstrumentAPI.support(surgeon, "-1299416752") ? (String)surgeon.surgeon$dispatch("-1299416752", new Object[]{this}) : this.umid;
    }

    public String getUserAgent() {
        ISurgeon surgeon = $surgeonFlag;
        return InstrumentAPI.support(surgeon, "537786547") ? (String)surgeon.surgeon$dispatch("537786547", new Object[]{this}) : this.userAgent;
    }

    public String getUserToken() {
        ISurgeon surgeon = $surgeonFlag;
        return InstrumentAPI.support(surgeon, "-2037355097") ? (String)surgeon.surgeon$dispatch("-2037355097", new Object[]{this}) : this.userToken;
    }

    public String getUtdid() {
        ISurgeon surgeon = $surgeonFlag;
        return InstrumentAPI.support(surgeon, "170790969") ? (String)surgeon.surgeon$dispatch("170790969", new Object[]{this}) : this.utdid;
    }

    /**
     * Without dispatch this returns the declared "1.0" unless setVERSION has replaced it on this
     * instance.
     */
    public String getVERSION() {
        ISurgeon surgeon = $surgeonFlag;
        return InstrumentAPI.support(surgeon, "1676641297") ? (String)surgeon.surgeon$dispatch("1676641297", new Object[]{this}) : this.VERSION;
    }

    /**
     * The dispatch result is cast to Boolean and then unboxed to the primitive return type, so a
     * handler returning null makes this throw NullPointerException.
     */
    public boolean isNEED_ECODE() {
        ISurgeon surgeon = $surgeonFlag;
        return InstrumentAPI.support(surgeon, "39554306") ? (Boolean)surgeon.surgeon$dispatch("39554306", new Object[]{this}) : this.NEED_ECODE;
    }

    /**
     * With no dispatch and no earlier direct setNEED_SESSION call, this returns the initial false.
     */
    public boolean isNEED_SESSION() {
        ISurgeon surgeon = $surgeonFlag;
        return InstrumentAPI.support(surgeon, "541368574") ? (Boolean)surgeon.surgeon$dispatch("541368574", new Object[]{this}) : this.NEED_SESSION;
    }

        /**
         * Setter pattern used throughout: the array passed to surgeon$dispatch is this followed by
         * the new value, and when dispatch happens the field is not written here, so any store is
         * left to the handler.
         */
        public void setAPI_NAME(String aPI_NAME) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "1130163921")){
                // The handler's return value is discarded, as in every setter.
                surgeon.surgeon$dispatch("1130163921", new Object[]{this, aPI_NAME});
            }else {
                this.API_NAME = aPI_NAME;
            }
        }

    /**
     * A null argument is stored as is; no setter rejects, trims or copies its argument.
     */
    public void setAppKey(String appKey) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "893774115")) {
            surgeon.surgeon$dispatch("893774115", new Object[]{this, appKey});
        } else {
            this.appKey = appKey;
        }

    }

    public void setBizId(String bizId) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1624103951")) {
            surgeon.surgeon$dispatch("1624103951", new Object[]{this, bizId});
        } else {
            this.bizId = bizId;
        }

    }

    public void setDeviceAppName(String deviceAppName) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "86635399")) {
            surgeon.surgeon$dispatch("86635399", new Object[]{this, deviceAppName});
        } else {
            this.deviceAppName = deviceAppName;
        }

    }

    public void setDeviceId(String deviceId) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "264832240")) {
            surgeon.surgeon$dispatch("264832240", new Object[]{this, deviceId});
        } else {
            this.deviceId = deviceId;
        }

    }

    public void setDeviceKey(String deviceKey) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1141724844")) {
            surgeon.surgeon$dispatch("-1141724844", new Object[]{this, deviceKey});
        } else {
            this.deviceKey = deviceKey;
        }

    }

    public void setIp(String ip) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1305330406")) {
            surgeon.surgeon$dispatch("-1305330406", new Object[]{this, ip});
        } else {
            this.ip = ip;
        }

    }

    /**
     * The primitive argument is autoboxed to Boolean when placed in the Object array for dispatch.
     */
    public void setNEED_ECODE(boolean nEED_ECODE) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1535265786")) {
            surgeon.surgeon$dispatch("-1535265786", new Object[]{this, nEED_ECODE});
        } else {
            this.NEED_ECODE = nEED_ECODE;
        }

    }

    /**
     * Only the direct branch changes NEED_SESSION, which isNEED_SESSION then reports when it is
     * not dispatched either.
     */
    public void setNEED_SESSION(boolean nEED_SESSION) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "95765386")) {
            surgeon.surgeon$dispatch("95765386", new Object[]{this, nEED_SESSION});
        } else {
            this.NEED_SESSION = nEED_SESSION;
        }

    }

    public void setOs(String os) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "49087613")) {
            surgeon.surgeon$dispatch("49087613", new Object[]{this, os});
        } else {
            this.os = os;
        }

    }

    public void setOsVer(String osVer) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1421936866")) {
            surgeon.surgeon$dispatch("-1421936866", new Object[]{this, osVer});
        } else {
            this.osVer = osVer;
        }

    }

    public void setPkgName(String pkgName) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1867994298")) {
            surgeon.surgeon$dispatch("-1867994298", new Object[]{this, pkgName});
        } else {
            this.pkgName = pkgName;
        }

    }

    public void setReferer(String referer) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "943331920")) {
            surgeon.surgeon$dispatch("943331920", new Object[]{this, referer});
        } else {
            this.referer = referer;
        }

    }

    /**
     * Calling a setter twice keeps only the last value.
     */
    public void setRequestId(String requestId) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "894262291")) {
            surgeon.surgeon$dispatch("894262291", new Object[]{this, requestId});
        } else {
            this.requestId = requestId;
        }

    }

    public void setSceneId(String sceneId) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "359737590")) {
            surgeon.surgeon$dispatch("359737590", new Object[]{this, sceneId});
        } else {
            this.sceneId = sceneId;
        }

    }

    public void setSdkVer(String sdkVer) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1203717768")) {
            surgeon.surgeon$dispatch("-1203717768", new Object[]{this, sdkVer});
        } else {
            this.sdkVer = sdkVer;
        }

    }

    public void setServerName(String serverName) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1278912051")) {
            surgeon.surgeon$dispatch("1278912051", new Object[]{this, serverName});
        } else {
            this.serverName = serverName;
        }

    }

    public void setSessionId(String sessionId) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1282100180")) {
            surgeon.surgeon$dispatch("-1282100180", new Object[]{this, sessionId});
        } else {
            this.sessionId = sessionId;
        }

    }

    public void setTargetBizId(String targetBizId) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1207760896")) {
            surgeon.surgeon$dispatch("-1207760896", new Object[]{this, targetBizId});
        } else {
            this.targetBizId = targetBizId;
        }

    }

    public void setTicketId(String ticketId) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-147731590")) {
            surgeon.surgeon$dispatch("-147731590", new Object[]{this, ticketId});
        } else {
            this.ticketId = ticketId;
        }

    }

    public void setUid(String uid) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-465898995")) {
            surgeon.surgeon$dispatch("-465898995", new Object[]{this, uid});
        } else {
            this.uid = uid;
        }

    }

    public void setUmid(String umid) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1919970418")) {
            surgeon.surgeon$dispatch("-1919970418", new Object[]{this, umid});
        } else {
            this.umid = umid;
        }

    }

    public void setUserAgent(String userAgent) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1821276195")) {
            surgeon.surgeon$dispatch("1821276195", new Object[]{this, userAgent});
        } else {
            this.userAgent = userAgent;
        }

    }

    public void setUserToken(String userToken) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-698703441")) {
            surgeon.surgeon$dispatch("-698703441", new Object[]{this, userToken});
        } else {
            this.userToken = userToken;
        }

    }

    public void setUtdid(String utdid) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-804047011")) {
            surgeon.surgeon$dispatch("-804047011", new Object[]{this, utdid});
        } else {
            this.utdid = utdid;
        }

    }

    /**
     * For example, after setVERSION("2.0") with neither method dispatched, getVERSION returns
     * "2.0" while API_NAME keeps its own value.
     */
    public void setVERSION(String vERSION) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1179980923")) {
            surgeon.surgeon$dispatch("-1179980923", new Object[]{this, vERSION});
        }else {
            this.VERSION = vERSION;
        }
    }
}
