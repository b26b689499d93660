/*
 * Holds the parameters of one MTOP call to the mtop.ieu.member.account.realperson.verifytoken.get
 * API as a mutable data object. The API name, version and two boolean flags are preset on each new
 * instance, and the remaining device, session and business fields start unset. Every getter and
 * setter has the same shape. It first asks InstrumentAPI.support whether the static $surgeonFlag
 * accepts that method's fixed string key. If so, it hands the call to surgeon$dispatch with the
 * receiver, and for setters the new value, in an Object array, and does not touch the field;
 * otherwise it reads or writes the field directly. No method depends on another, so fields can be
 * set in any order.
 */
package cn.selberix.ieu.rnrp.mtop;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopIeuMemberAccountRealpersonVerifytokenGetRequest implements IMTOPDataObject{
	/**
	 * Static, so one value is shared by every instance; each accessor passes it to
	 * InstrumentAPI.support and takes the plain field path whenever support does not accept the
	 * key.
	 */
	private transient static ISurgeon $surgeonFlag;
	/**
	 * These four are ordinary instance fields, not constants: each new request starts with these
	 * values, and the setters can change them on one instance without affecting any other.
	 */
	private String API_NAME = "mtop.ieu.member.account.realperson.verifytoken.get";
	private String VERSION = "1.0";
	private boolean NEED_ECODE = false;
	private boolean NEED_SESSION = false;
	/**
	 * Each string field from here down starts null and croStrategy starts at 0L, so reading any of
	 * them before its setter runs gives null or zero.
	 */
	private String referer = null;
	private String os = null;
	private String umid = null;
	private String utdid = null;
	private String ip = null;
	private long croStrategy = 0L;
	private String deviceAppName = null;
	private String deviceKey = null;
	private String serverName = null;
	private String userAgent = null;
	private String sessionId = null;
	private String deviceId = null;
	private String osVer = null;
	private String uid = null;
	private String requestId = null;
	private String pkgName = null;
	private String bizId = null;
	private String sceneId = null;
	private String sdkVer = null;
	private String appKey = null;
	private String targetSid = null;
	private String targetBizId = null;

	/**
	 * When support accepts the key, the dispatch result is cast to String and returned in place of
	 * the field; a result of any other type raises ClassCastException at this cast.
	 */
	public String getAPI_NAME() {
		if (InstrumentAPI.support(this.$surgeonFlag, "-1241485973")) {
			return (String)this.$surgeonFlag.surgeon$dispatch("-1241485973", new Object[]{this});
		}
		return this.API_NAME;
	}

	public String getAppKey() {
		if (InstrumentAPI.support(this.$surgeonFlag, "1193862489")) {
			return (String)this.$surgeonFlag.surgeon$dispatch("1193862489", new Object[]{this});
		}
		return this.appKey;
	}

	public String getBizId() {
		if (InstrumentAPI.support(this.$surgeonFlag, "3684425")) {
			return (String)this.$surgeonFlag.surgeon$dispatch("3684425", new Object[]{this});
		}
		return this.bizId;
	}

	/**
	 * A primitive getter must unbox the dispatch result: the cast to Long throws
	 * ClassCastException for a non-Long, and longValue() throws NullPointerException for null,
	 * because a long cannot hold null.
	 */
	public long getCroStrategy() {
		if (InstrumentAPI.support(this.$surgeonFlag, "1187365670")) {
			return ((Long)this.$surgeonFlag.surgeon$dispatch("1187365670", new Object[]{this})).longValue();
		}
		return this.croStrategy;
	}

	public String getDeviceAppName() {
		if (InstrumentAPI.support(this.$surgeonFlag, "1975706577")) {
			return (String)this.$surgeonFlag.surgeon$dispatch("1975706577", new Object[]{this});
		}
		return this.deviceAppName;
	}

	public String getDeviceId() {
		if (InstrumentAPI.support(this.$surgeonFlag, "1085904748")) {
			return (String)this.$surgeonFlag.surgeon$dispatch("1085904748", new Object[]{this});
		}
		return this.deviceId;
	}

	public String getDeviceKey() {
		if (InstrumentAPI.support(this.$surgeonFlag, "1399469924")) {
			return (String)this.$surgeonFlag.surgeon$dispatch("1399469924", new Object[]{this});
		}
		return this.deviceKey;
	}

	public String getIp() {
		if (InstrumentAPI.support(this.$surgeonFlag, "367665026")) {
			return (String)this.$surgeonFlag.surgeon$dispatch("367665026", new Object[]{this});
		}
		return this.ip;
	}

	public String getOs() {
		if (InstrumentAPI.support(this.$surgeonFlag, "1658281919")) {
			return (String)this.$surgeonFlag.surgeon$dispatch("1658281919", new Object[]{this});
		}
		return this.os;
	}

	public String getOsVer() {
		if (InstrumentAPI.support(this.$surgeonFlag, "-2034237606")) {
			return (String)this.$surgeonFlag.surgeon$dispatch("-2034237606", new Object[]{this});
		}
		return this.osVer;
	}

	public String getPkgName() {
		if (InstrumentAPI.support(this.$surgeonFlag, "768654002")) {
			return (String)this.$surgeonFlag.surgeon$dispatch("768654002", new Object[]{this});
		}
		return this.pkgName;
	}

	public String getReferer() {
		if (InstrumentAPI.support(this.$surgeonFlag, "305152616")) {
			return (String)this.$surgeonFlag.surgeon$dispatch("305152616", new Object[]{this});
		}
		return this.referer;
	}

	/**
	 * Returns whatever setRequestId last stored, or null if it was never called; the getter builds
	 * and checks nothing.
	 */
	public String getRequestId() {
		if (InstrumentAPI.support(this.$surgeonFlag, "-2137083707")) {
			return (String)this.$surgeonFlag.surgeon$dispatch("-2137083707", new Object[]{this});
		}
		return this.requestId;
	}

	public String getSceneId() {
		if (InstrumentAPI.support(this.$surgeonFlag, "1948894978")) {
			return (String)this.$surgeonFlag.surgeon$dispatch("1948894978", new Object[]{this});
		}
		return this.sceneId;
	}

	public String getSdkVer() {
		if (InstrumentAPI.support(this.$surgeonFlag, "572012132")) {
			return (String)this.$surgeonFlag.surgeon$dispatch("572012132", new Object[]{this});
		}
		return this.sdkVer;
	}

	public String getServerName() {
		if (InstrumentAPI.support(this.$surgeonFlag, "-418816695")) {
			return (String)this.$surgeonFlag.surgeon$dispatch("-418816695", new Object[]{this});
		}
		return this.serverName;
	}

	public String getSessionId() {
		if (InstrumentAPI.support(this.$surgeonFlag, "2087678348")) {
			return (String)this.$surgeonFlag.surgeon$dispatch("2087678348", new Object[]{this});
		}
		return this.sessionId;
	}

	public String getTargetBizId() {
		if (InstrumentAPI.support(this.$surgeonFlag, "150251448")) {
			return (String)this.$surgeonFlag.surgeon$dispatch("150251448", new Object[]{this});
		}
		return this.targetBizId;
	}

	public String getTargetSid() {
		if (InstrumentAPI.support(this.$surgeonFlag, "1807549112")) {
			return (String)this.$surgeonFlag.surgeon$dispatch("1807549112", new Object[]{this});
		}
		return this.targetSid;
	}

	public String getUid() {
		if (InstrumentAPI.support(this.$surgeonFlag, "-847202805")) {
			return (String)this.$surgeonFlag.surgeon$dispatch("-847202805", new Object[]{this});
		}
		return this.uid;
	}

	public String getUmid() {
		if (InstrumentAPI.support(this.$surgeonFlag, "91547150")) {
			return (String)this.$surgeonFlag.surgeon$dispatch("91547150", new Object[]{this});
		}
		return this.umid;
	}

	public String getUserAgent() {
		if (InstrumentAPI.support(this.$surgeonFlag, "-306064715")) {
			return (String)this.$surgeonFlag.surgeon$dispatch("-306064715", new Object[]{this});
		}
		return this.userAgent;
	}

	public String getUtdid() {
		if (InstrumentAPI.support(this.$surgeonFlag, "340998971")) {
			return (String)this.$surgeonFlag.surgeon$dispatch("340998971", new Object[]{this});
		}
		return this.utdid;
	}

	public String getVERSION() {
		if (InstrumentAPI.support(this.$surgeonFlag, "2037773971")) {
			return (String)this.$surgeonFlag.surgeon$dispatch("2037773971", new Object[]{this});
		}
		return this.VERSION;
	}

	/**
	 * Same unboxing rule as getCroStrategy but with Boolean: a null dispatch result throws
	 * NullPointerException instead of reading as false.
	 */
	public boolean isNEED_ECODE() {
		if (InstrumentAPI.support(this.$surgeonFlag, "383952576")) {
			return ((Boolean)this.$surgeonFlag.surgeon$dispatch("383952576", new Object[]{this})).booleanValue();
		}
		return this.NEED_ECODE;
	}

	/**
	 * NEED_SESSION starts false on every new instance, so this returns false unless
	 * setNEED_SESSION(true) ran on this object.
	 */
	public boolean isNEED_SESSION() {
		if (InstrumentAPI.support(this.$surgeonFlag, "795624252")) {
			return ((Boolean)this.$surgeonFlag.surgeon$dispatch("795624252", new Object[]{this})).booleanValue();
		}
		return this.NEED_SESSION;
	}

	/**
	 * When the key is accepted, the early return skips the assignment, so API_NAME keeps its old
	 * value unless the dispatched handler changes it.
	 */
	public void setAPI_NAME(String apiName) {
		if (InstrumentAPI.support(this.$surgeonFlag, "286312659")) {
			this.$surgeonFlag.surgeon$dispatch("286312659", new Object[]{this, apiName});
			return;
		}
		// Null or empty names are stored as given; there is no check on the value.
		this.API_NAME = apiName;
	}

	public void setAppKey(String appKey) {
		if (InstrumentAPI.support(this.$surgeonFlag, "1254906789")) {
			this.$surgeonFlag.surgeon$dispatch("1254906789", new Object[]{this, appKey});
			return;
		}
		// The parameter shadows the field, so the this. prefix is what makes the assignment reach
		// the field rather than the parameter.
		this.appKey = appKey;
	}

	public void setBizId(String bizId) {
		if (InstrumentAPI.support(this.$surgeonFlag, "-1689382579")) {
			this.$surgeonFlag.surgeon$dispatch("-1689382579", new Object[]{this, bizId});
			return;
		}
		this.bizId = bizId;
	}

	/**
	 * The long is boxed with Long.valueOf because the dispatch argument array holds Objects; the
	 * two flag setters box with Boolean.valueOf for the same reason.
	 */
	public void setCroStrategy(long croStrategy) {
		if (InstrumentAPI.support(this.$surgeonFlag, "-926305466")) {
			this.$surgeonFlag.surgeon$dispatch("-926305466", new Object[]{this, Long.valueOf(croStrategy)});
			return;
		}
		this.croStrategy = croStrategy;
	}

	public void setDeviceAppName(String deviceAppName) {
		if (InstrumentAPI.support(this.$surgeonFlag, "-751301947")) {
			this.$surgeonFlag.surgeon$dispatch("-751301947", new Object[]{this, deviceAppName});
			return;
		}
		this.deviceAppName = deviceAppName;
	}

	public void setDeviceId(String deviceId) {
		if (InstrumentAPI.support(this.$surgeonFlag, "-579019022")) {
			this.$surgeonFlag.surgeon$dispatch("-579019022", new Object[]{this, deviceId});
			return;
		}
		this.deviceId = deviceId;
	}

	public void setDeviceKey(String deviceKey) {
		if (InstrumentAPI.support(this.$surgeonFlag, "-1531310190")) {
			this.$surgeonFlag.surgeon$dispatch("-1531310190", new Object[]{this, deviceKey});
			return;
		}
		this.deviceKey = deviceKey;
	}

	public void setIp(String ip) {
		if (InstrumentAPI.support(this.$surgeonFlag, "1649033372")) {
			this.$surgeonFlag.surgeon$dispatch("1649033372", new Object[]{this, ip});
			return;
		}
		this.ip = ip;
	}

	/**
	 * Changing NEED_ECODE or NEED_SESSION affects only this instance; other and later requests
	 * still start from false.
	 */
	public void setNEED_ECODE(boolean needEcode) {
		if (InstrumentAPI.support(this.$surgeonFlag, "-1281010108")) {
			this.$surgeonFlag.surgeon$dispatch("-1281010108", new Object[]{this, Boolean.valueOf(needEcode)});
			return;
		}
		this.NEED_ECODE = needEcode;
	}

	public void setNEED_SESSION(boolean needSession) {
		if (InstrumentAPI.support(this.$surgeonFlag, "-377663928")) {
			this.$surgeonFlag.surgeon$dispatch("-377663928", new Object[]{this, Boolean.valueOf(needSession)});
			return;
		}
		this.NEED_SESSION = needSession;
	}

	public void setOs(String os) {
		if (InstrumentAPI.support(this.$surgeonFlag, "-1291515905")) {
			this.$surgeonFlag.surgeon$dispatch("-1291515905", new Object[]{this, os});
			return;
		}
		this.os = os;
	}

	public void setOsVer(String osVer) {
		if (InstrumentAPI.support(this.$surgeonFlag, "-440456100")) {
			this.$surgeonFlag.surgeon$dispatch("-440456100", new Object[]{this, osVer});
			return;
		}
		this.osVer = osVer;
	}

	public void setPkgName(String pkgName) {
		if (InstrumentAPI.support(this.$surgeonFlag, "737184004")) {
			this.$surgeonFlag.surgeon$dispatch("737184004", new Object[]{this, pkgName});
			return;
		}
		this.pkgName = pkgName;
	}

	/**
	 * Setters replace the old value outright, so calling one twice keeps only the second value,
	 * and passing null clears the field.
	 */
	public void setReferer(String referer) {
		if (InstrumentAPI.support(this.$surgeonFlag, "-746457074")) {
			this.$surgeonFlag.surgeon$dispatch("-746457074", new Object[]{this, referer});
			return;
		}
		this.referer = referer;
	}

	public void setRequestId(String requestId) {
		if (InstrumentAPI.support(this.$surgeonFlag, "504676945")) {
			this.$surgeonFlag.surgeon$dispatch("504676945", new Object[]{this, requestId});
			return;
		}
		this.requestId = requestId;
	}

	public void setSceneId(String sceneId) {
		if (InstrumentAPI.support(this.$surgeonFlag, "-1330051404")) {
			this.$surgeonFlag.surgeon$dispatch("-1330051404", new Object[]{this, sceneId});
			return;
		}
		this.sceneId = sceneId;
	}

	public void setSdkVer(String sdkVer) {
		if (InstrumentAPI.support(this.$surgeonFlag, "-842585094")) {
			this.$surgeonFlag.surgeon$dispatch("-842585094", new Object[]{this, sdkVer});
			return;
		}
		this.sdkVer = sdkVer;
	}

	public void setServerName(String serverName) {
		if (InstrumentAPI.support(this.$surgeonFlag, "2086668213")) {
			this.$surgeonFlag.surgeon$dispatch("2086668213", new Object[]{this, serverName});
			return;
		}
		this.serverName = serverName;
	}

	public void setSessionId(String sessionId) {
		if (InstrumentAPI.support(this.$surgeonFlag, "-1671685526")) {
			this.$surgeonFlag.surgeon$dispatch("-1671685526", new Object[]{this, sessionId});
			return;
		}
		this.sessionId = sessionId;
	}

	public void setTargetBizId(String targetBizId) {
		if (InstrumentAPI.support(this.$surgeonFlag, "-1937123650")) {
			this.$surgeonFlag.surgeon$dispatch("-1937123650", new Object[]{this, targetBizId});
			return;
		}
		this.targetBizId = targetBizId;
	}

	public void setTargetSid(String targetSid) {
		if (InstrumentAPI.support(this.$surgeonFlag, "-1765757250")) {
			this.$surgeonFlag.surgeon$dispatch("-1765757250", new Object[]{this, targetSid});
			return;
		}
		this.targetSid = targetSid;
	}

	/**
	 * Any string, including null or empty, is stored unchanged; getUid then returns exactly that
	 * value.
	 */
	public void setUid(String uid) {
		if (InstrumentAPI.support(this.$surgeonFlag, "925064907")) {
			this.$surgeonFlag.surgeon$dispatch("925064907", new Object[]{this, uid});
			return;
		}
		this.uid = uid;
	}

	public void setUmid(String umid) {
		if (InstrumentAPI.support(this.$surgeonFlag, "-1749762416")) {
			this.$surgeonFlag.surgeon$dispatch("-1749762416", new Object[]{this, umid});
			return;
		}
		this.umid = umid;
	}

	public void setUserAgent(String userAgent) {
		if (InstrumentAPI.support(this.$surgeonFlag, "1431690849")) {
			this.$surgeonFlag.surgeon$dispatch("1431690849", new Object[]{this, userAgent});
			return;
		}
		this.userAgent = userAgent;
	}

	public void setUtdid(String utdid) {
		if (InstrumentAPI.support(this.$surgeonFlag, "177433755")) {
			this.$surgeonFlag.surgeon$dispatch("177433755", new Object[]{this, utdid});
			return;
		}
		this.utdid = utdid;
	}

	/**
	 * As with setAPI_NAME, the version is stored without any format check, so an empty or null
	 * string replaces 1.0 as is.
	 */
	public void setVERSION(String version) {
		if (InstrumentAPI.support(this.$surgeonFlag, "1425197379")) {
			this.$surgeonFlag.surgeon$dispatch("1425197379", new Object[]{this, version});
			return;
		}
		this.VERSION = version;
	}
}
