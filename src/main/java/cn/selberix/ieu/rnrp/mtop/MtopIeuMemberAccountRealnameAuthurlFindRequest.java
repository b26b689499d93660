/*
 * Holds the parameters of one request as plain mutable fields, each behind a getter and a setter.
 * An endpoint name and a version string are preset, and every other field starts at null, zero or
 * false. Every accessor first asks InstrumentAPI.support whether the shared static $surgeonFlag
 * handles its own string key. If so, the call goes to surgeon$dispatch with this, plus the new
 * value for setters, and the field is neither read nor written. Only when support returns false
 * does the accessor read or assign the field, and no accessor checks or converts a value.
 */
package cn.selberix.ieu.rnrp.mtop;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * No constructor is declared, so instances come from the implicit no-argument one, which runs the
 * field initializers below in the order they appear.
 */
public class MtopIeuMemberAccountRealnameAuthurlFindRequest implements IMTOPDataObject {

  /**
   * Static and shared by every instance, so whatever handler it holds governs the accessors of all
   * request objects together; transient adds nothing in practice, since Java serialization already
   * skips static fields.
   */
  private static transient ISurgeon $surgeonFlag;

  public String getAPI_NAME() {
    // support receives only the shared flag and this fixed key, and each accessor passes a key of
    // its own, so the key alone decides whether this particular method is redirected.
    if (InstrumentAPI.support($surgeonFlag, "353095287")) {
      // The returned Object is cast straight to String, so a handler answering this key must
      // return a String or null, or the cast throws ClassCastException.
      return (String) $surgeonFlag.surgeon$dispatch("353095287", new Object[]{this});
    }
    // Reached only when support returned false; unless setAPI_NAME has run on this instance, the
    // value is the preset endpoint name.
    return API_NAME;
  }

  public void setAPI_NAME(String API_NAME) {
    if (InstrumentAPI.support($surgeonFlag, "-1821275833")) {
      $surgeonFlag.surgeon$dispatch("-1821275833", new Object[]{this, API_NAME});
      // This return is what leaves the field unchanged when a handler takes the call; without it
      // the setter would run the handler and then assign as well.
      return;
    }
    // No check or trimming: any string, null and empty included, replaces the endpoint name
    // exactly as given.
    this.API_NAME = API_NAME;
  }

  /**
   * Declared below its accessors, yet Java runs instance initializers during construction, so no
   * accessor on a constructed object sees this field before it holds the preset name.
   */
  private String API_NAME = "mtop.ieu.member.account.realname.authurl.find";



  public String getVERSION() {
    if (InstrumentAPI.support($surgeonFlag, "842286087")) {
      return (String) $surgeonFlag.surgeon$dispatch("842286087", new Object[]{this});
    }
    return VERSION;
  }

  public void setVERSION(String VERSION) {
    if (InstrumentAPI.support($surgeonFlag, "-1275188657")) {
      $surgeonFlag.surgeon$dispatch("-1275188657", new Object[]{this, VERSION});
      return;
    }
    this.VERSION = VERSION;
  }

  /**
   * Preset to "1.0"; it is a per-instance field, so changing it on one request leaves other
   * instances at their own values.
   */
  private String VERSION = "1.0";

  public boolean isNEED_ECODE() {
    if (InstrumentAPI.support($surgeonFlag, "-2130075700")) {
      // Casting Object to boolean unboxes a Boolean: a handler returning null makes this line
      // throw NullPointerException, and any non-Boolean result throws ClassCastException.
      return (boolean) $surgeonFlag.surgeon$dispatch("-2130075700", new Object[]{this});
    }
    return NEED_ECODE;
  }

  public void setNEED_ECODE(boolean NEED_ECODE) {
    if (InstrumentAPI.support($surgeonFlag, "804404304")) {
      // The boolean argument is autoboxed into the array as a Boolean at index 1, after this at
      // index 0; every setter builds its array in this same order.
      $surgeonFlag.surgeon$dispatch("804404304", new Object[]{this, NEED_ECODE});
      return;
    }
    this.NEED_ECODE = NEED_ECODE;
  }

  /**
   * Both flags start false and, like every field here, hold whatever was last set on this
   * instance; nothing ties them to the other fields.
   */
  private boolean NEED_ECODE = false;

  public boolean isNEED_SESSION() {
    if (InstrumentAPI.support($surgeonFlag, "-1413928632")) {
      return (boolean) $surgeonFlag.surgeon$dispatch("-1413928632", new Object[]{this});
    }
    return NEED_SESSION;
  }

  public void setNEED_SESSION(boolean NEED_SESSION) {
    if (InstrumentAPI.support($surgeonFlag, "-2044141228")) {
      $surgeonFlag.surgeon$dispatch("-2044141228", new Object[]{this, NEED_SESSION});
      return;
    }
    this.NEED_SESSION = NEED_SESSION;
  }

  private boolean NEED_SESSION = false;

  /**
   * Zero is the default, so a getter result of 0 cannot tell an unset id from one explicitly set
   * to 0.
   */
  private long gameId = 0;

  public long getGameId() {
    if (InstrumentAPI.support($surgeonFlag, "-1722978816")) {
      // The (long) cast accepts only a Long: a handler returning an Integer 5, for instance, fails
      // with ClassCastException instead of widening to 5L, and a null result throws
      // NullPointerException.
      return (long) $surgeonFlag.surgeon$dispatch("-1722978816", new Object[]{this});
    }
    return gameId;
  }

  public void setGameId(long gameId) {
    if (InstrumentAPI.support($surgeonFlag, "-1098573756")) {
      $surgeonFlag.surgeon$dispatch("-1098573756", new Object[]{this, gameId});
      return;
    }
    this.gameId = gameId;
  }

  /**
   * From here the string fields all start null, and a getter returns null until its setter stores
   * something else, so callers reading them must allow for null.
   */
  private String referer = null;

  public String getReferer() {
    if (InstrumentAPI.support($surgeonFlag, "-890335268")) {
      return (String) $surgeonFlag.surgeon$dispatch("-890335268", new Object[]{this});
    }
    return referer;
  }

  public void setReferer(String referer) {
    if (InstrumentAPI.support($surgeonFlag, "848124186")) {
      $surgeonFlag.surgeon$dispatch("848124186", new Object[]{this, referer});
      return;
    }
    this.referer = referer;
  }

  private String os = null;

  public String getOs() {
    if (InstrumentAPI.support($surgeonFlag, "1108572619")) {
      return (String) $surgeonFlag.surgeon$dispatch("1108572619", new Object[]{this});
    }
    return os;
  }

  public void setOs(String os) {
    if (InstrumentAPI.support($surgeonFlag, "-1152635021")) {
      $surgeonFlag.surgeon$dispatch("-1152635021", new Object[]{this, os});
      return;
    }
    this.os = os;
  }

  private String umid = null;

  public String getUmid() {
    if (InstrumentAPI.support($surgeonFlag, "101887258")) {
      return (String) $surgeonFlag.surgeon$dispatch("101887258", new Object[]{this});
    }
    return umid;
  }

  public void setUmid(String umid) {
    if (InstrumentAPI.support($surgeonFlag, "-1429219068")) {
      $surgeonFlag.surgeon$dispatch("-1429219068", new Object[]{this, umid});
      return;
    }
    this.umid = umid;
  }

  private String utdid = null;

  public String getUtdid() {
    if (InstrumentAPI.support($surgeonFlag, "661542319")) {
      return (String) $surgeonFlag.surgeon$dispatch("661542319", new Object[]{this});
    }
    return utdid;
  }

  public void setUtdid(String utdid) {
    if (InstrumentAPI.support($surgeonFlag, "1524342951")) {
      $surgeonFlag.surgeon$dispatch("1524342951", new Object[]{this, utdid});
      return;
    }
    this.utdid = utdid;
  }

  private String ip = null;

  public String getIp() {
    if (InstrumentAPI.support($surgeonFlag, "-182044274")) {
      return (String) $surgeonFlag.surgeon$dispatch("-182044274", new Object[]{this});
    }
    return ip;
  }

  public void setIp(String ip) {
    if (InstrumentAPI.support($surgeonFlag, "1787914256")) {
      $surgeonFlag.surgeon$dispatch("1787914256", new Object[]{this, ip});
      return;
    }
    this.ip = ip;
  }

  private String deviceAppName = null;

  public String getDeviceAppName() {
    if (InstrumentAPI.support($surgeonFlag, "1613122117")) {
      return (String) $surgeonFlag.surgeon$dispatch("1613122117", new Object[]{this});
    }
    return deviceAppName;
  }

  public void setDeviceAppName(String deviceAppName) {
    if (InstrumentAPI.support($surgeonFlag, "893481681")) {
      $surgeonFlag.surgeon$dispatch("893481681", new Object[]{this, deviceAppName});
      return;
    }
    this.deviceAppName = deviceAppName;
  }

  private String deviceKey = null;

  public String getDeviceKey() {
    if (InstrumentAPI.support($surgeonFlag, "-708118568")) {
      return (String) $surgeonFlag.surgeon$dispatch("-708118568", new Object[]{this});
    }
    return deviceKey;
  }

  public void setDeviceKey(String deviceKey) {
    if (InstrumentAPI.support($surgeonFlag, "1852923294")) {
      $surgeonFlag.surgeon$dispatch("1852923294", new Object[]{this, deviceKey});
      return;
    }
    this.deviceKey = deviceKey;
  }

  private String serverName = null;

  public String getServerName() {
    if (InstrumentAPI.support($surgeonFlag, "-1329550507")) {
      return (String) $surgeonFlag.surgeon$dispatch("-1329550507", new Object[]{this});
    }
    return serverName;
  }

  public void setServerName(String serverName) {
    if (InstrumentAPI.support($surgeonFlag, "-376276183")) {
      $surgeonFlag.surgeon$dispatch("-376276183", new Object[]{this, serverName});
      return;
    }
    this.serverName = serverName;
  }

  private String userAgent = null;

  public String getUserAgent() {
    if (InstrumentAPI.support($surgeonFlag, "1881314089")) {
      return (String) $surgeonFlag.surgeon$dispatch("1881314089", new Object[]{this});
    }
    return userAgent;
  }

  public void setUserAgent(String userAgent) {
    if (InstrumentAPI.support($surgeonFlag, "520957037")) {
      $surgeonFlag.surgeon$dispatch("520957037", new Object[]{this, userAgent});
      return;
    }
    this.userAgent = userAgent;
  }

  /**
   * Same pattern as gameId: a long defaulting to 0, boxed to Long when dispatched from the setter
   * and read back only through a Long-typed handler result.
   */
  private long windowFeature = 0;

  public long getWindowFeature() {
    if (InstrumentAPI.support($surgeonFlag, "274053599")) {
      return (long) $surgeonFlag.surgeon$dispatch("274053599", new Object[]{this});
    }
    return windowFeature;
  }

  public void setWindowFeature(long windowFeature) {
    if (InstrumentAPI.support($surgeonFlag, "-705165651")) {
      $surgeonFlag.surgeon$dispatch("-705165651", new Object[]{this, windowFeature});
      return;
    }
    this.windowFeature = windowFeature;
  }

  /**
   * This field and NEED_SESSION are separate: setting either leaves the other as it was, and
   * nothing in the class checks that they agree.
   */
  private String sessionId = null;

  public String getSessionId() {
    if (InstrumentAPI.support($surgeonFlag, "-19910144")) {
      return (String) $surgeonFlag.surgeon$dispatch("-19910144", new Object[]{this});
    }
    return sessionId;
  }

  public void setSessionId(String sessionId) {
    if (InstrumentAPI.support($surgeonFlag, "1712547958")) {
      $surgeonFlag.surgeon$dispatch("1712547958", new Object[]{this, sessionId});
      return;
    }
    this.sessionId = sessionId;
  }

  private String deviceId = null;

  public String getDeviceId() {
    if (InstrumentAPI.support($surgeonFlag, "-1614481288")) {
      return (String) $surgeonFlag.surgeon$dispatch("-1614481288", new Object[]{this});
    }
    return deviceId;
  }

  public void setDeviceId(String deviceId) {
    if (InstrumentAPI.support($surgeonFlag, "1608359782")) {
      $surgeonFlag.surgeon$dispatch("1608359782", new Object[]{this, deviceId});
      return;
    }
    this.deviceId = deviceId;
  }

  /**
   * osVer and os are separate fields; setting one never changes the other.
   */
  private String osVer = null;

  public String getOsVer() {
    if (InstrumentAPI.support($surgeonFlag, "-1713694258")) {
      return (String) $surgeonFlag.surgeon$dispatch("-1713694258", new Object[]{this});
    }
    return osVer;
  }

  public void setOsVer(String osVer) {
    if (InstrumentAPI.support($surgeonFlag, "906453096")) {
      $surgeonFlag.surgeon$dispatch("906453096", new Object[]{this, osVer});
      return;
    }
    this.osVer = osVer;
  }

  private String scene = null;

  public String getScene() {
    if (InstrumentAPI.support($surgeonFlag, "1515877051")) {
      return (String) $surgeonFlag.surgeon$dispatch("1515877051", new Object[]{this});
    }
    return scene;
  }

  public void setScene(String scene) {
    if (InstrumentAPI.support($surgeonFlag, "-2056051429")) {
      $surgeonFlag.surgeon$dispatch("-2056051429", new Object[]{this, scene});
      return;
    }
    this.scene = scene;
  }

  /**
   * uid is a string, unlike the numeric gameId, so an id passed in must already be text; neither
   * accessor converts anything.
   */
  private String uid = null;

  public String getUid() {
    if (InstrumentAPI.support($surgeonFlag, "-708321921")) {
      return (String) $surgeonFlag.surgeon$dispatch("-708321921", new Object[]{this});
    }
    return uid;
  }

  public void setUid(String uid) {
    if (InstrumentAPI.support($surgeonFlag, "935405015")) {
      $surgeonFlag.surgeon$dispatch("935405015", new Object[]{this, uid});
      return;
    }
    this.uid = uid;
  }

  /**
   * requestId is only stored and returned; nothing in this class generates or checks it, so each
   * caller sets it per request.
   */
  private String requestId = null;

  public String getRequestId() {
    if (InstrumentAPI.support($surgeonFlag, "50295097")) {
      return (String) $surgeonFlag.surgeon$dispatch("50295097", new Object[]{this});
    }
    return requestId;
  }

  public void setRequestId(String requestId) {
    if (InstrumentAPI.support($surgeonFlag, "-406056867")) {
      $surgeonFlag.surgeon$dispatch("-406056867", new Object[]{this, requestId});
      return;
    }
    this.requestId = requestId;
  }

  private String pkgName = null;

  public String getPkgName() {
    if (InstrumentAPI.support($surgeonFlag, "-426833882")) {
      return (String) $surgeonFlag.surgeon$dispatch("-426833882", new Object[]{this});
    }
    return pkgName;
  }

  public void setPkgName(String pkgName) {
    if (InstrumentAPI.support($surgeonFlag, "-1963202032")) {
      $surgeonFlag.surgeon$dispatch("-1963202032", new Object[]{this, pkgName});
      return;
    }
    this.pkgName = pkgName;
  }

  private String bizId = null;

  public String getBizId() {
    if (InstrumentAPI.support($surgeonFlag, "324227773")) {
      return (String) $surgeonFlag.surgeon$dispatch("324227773", new Object[]{this});
    }
    return bizId;
  }

  public void setBizId(String bizId) {
    if (InstrumentAPI.support($surgeonFlag, "-342473383")) {
      $surgeonFlag.surgeon$dispatch("-342473383", new Object[]{this, bizId});
      return;
    }
    this.bizId = bizId;
  }

  private String sceneId = null;

  public String getSceneId() {
    if (InstrumentAPI.support($surgeonFlag, "753407094")) {
      return (String) $surgeonFlag.surgeon$dispatch("753407094", new Object[]{this});
    }
    return sceneId;
  }

  public void setSceneId(String sceneId) {
    if (InstrumentAPI.support($surgeonFlag, "264529856")) {
      $surgeonFlag.surgeon$dispatch("264529856", new Object[]{this, sceneId});
      return;
    }
    this.sceneId = sceneId;
  }

  private String sdkVer = null;

  public String getSdkVer() {
    if (InstrumentAPI.support($surgeonFlag, "1918921328")) {
      return (String) $surgeonFlag.surgeon$dispatch("1918921328", new Object[]{this});
    }
    return sdkVer;
  }

  public void setSdkVer(String sdkVer) {
    if (InstrumentAPI.support($surgeonFlag, "-2038072978")) {
      $surgeonFlag.surgeon$dispatch("-2038072978", new Object[]{this, sdkVer});
      return;
    }
    this.sdkVer = sdkVer;
  }

  private String appKey = null;

  public String getAppKey() {
    if (InstrumentAPI.support($surgeonFlag, "-1754195611")) {
      return (String) $surgeonFlag.surgeon$dispatch("-1754195611", new Object[]{this});
    }
    return appKey;
  }

  public void setAppKey(String appKey) {
    if (InstrumentAPI.support($surgeonFlag, "59418905")) {
      $surgeonFlag.surgeon$dispatch("59418905", new Object[]{this, appKey});
      return;
    }
    this.appKey = appKey;
  }

  private String targetSid = null;

  public String getTargetSid() {
    if (InstrumentAPI.support($surgeonFlag, "-300039380")) {
      return (String) $surgeonFlag.surgeon$dispatch("-300039380", new Object[]{this});
    }
    return targetSid;
  }

  public void setTargetSid(String targetSid) {
    if (InstrumentAPI.support($surgeonFlag, "1618476234")) {
      $surgeonFlag.surgeon$dispatch("1618476234", new Object[]{this, targetSid});
      return;
    }
    this.targetSid = targetSid;
  }

  /**
   * bizId and targetBizId are separate fields with no link in this class; each is stored and read
   * on its own, with no comparison between them.
   */
  private String targetBizId = null;

  public String getTargetBizId() {
    if (InstrumentAPI.support($surgeonFlag, "1982274348")) {
      return (String) $surgeonFlag.surgeon$dispatch("1982274348", new Object[]{this});
    }
    return targetBizId;
  }

  public void setTargetBizId(String targetBizId) {
    if (InstrumentAPI.support($surgeonFlag, "-978988598")) {
      $surgeonFlag.surgeon$dispatch("-978988598", new Object[]{this, targetBizId});
      return;
    }
    // Like every setter here, it returns void and gives the caller no sign whether the handler or
    // this plain assignment took effect.
    this.targetBizId = targetBizId;
  }

}
