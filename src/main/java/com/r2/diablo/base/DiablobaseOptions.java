/*
 * Holds the startup configuration of an r2 application: ids, version and baseline strings, mtop
 * domains and environment, component and feature lists, ut and lxg settings, and a timer for
 * component initialization. Instances come only from the private constructor, which is reached
 * either through fromResource, reading string resources from a Context, or through the nested
 * Builder, whose build passes every collected field in one call. The constructor checks
 * applicationId and fills in the two baseline defaults, so both paths share those rules. Most
 * fields are final; channelId, the baselines, uuid, utdid, mtopEnv and lxgAppSecret can still
 * change through setters. Each method, though not the constructors, first offers the call to the
 * static ISurgeon flag and runs its own body only when InstrumentAPI.support returns false for
 * that method's key.
 */
package com.r2.diablo.base;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.base.annotations.KeepForSdk;
import com.r2.diablo.base.components.ComponentRegistrar;
import com.r2.diablo.base.components.Preconditions;
import com.r2.diablo.base.util.Objects;
import com.r2.diablo.base.util.Strings;

import java.util.Arrays;
import java.util.List;

/**
 * store all the configurations necessary to running a r2 application.
 */
@KeepForSdk
public final class DiablobaseOptions {

  /**
   * Static and shared by every instance. When InstrumentAPI.support returns true for a method's
   * key, that method returns whatever surgeon$dispatch yields for the key and an argument array
   * holding this and the parameters, and its own body is skipped.
   */
  private static transient /* synthetic */ ISurgeon $surgeonFlag;

  // authCode
  private final String authCode;

  // appName
  private final String appName;
  // appVersionCode
  private final int appVersionCode;
  // build Id
  private final String buildId;
  private final String appKey;
  private final String projectId;
  private final String remoteConfig;
  @Nullable
  private final String appBuild;
  private final String appVersion;
  private final String applicationId;

  private final boolean debug;
  private final boolean prepare;

  /**
   * Unlike the final fields around them, these five can change after construction through the
   * setters further down, so two reads of the same getter may differ.
   */
  private String channelId;
  private String baselineVersion;
  private String diabloBaselineVersion;
  private String uuid;
  private String utdid;
  // mtop domains
  private final String mtopDailyDomain;
  private final String mtopPreDomain;
  private final String mtopOnlineDomain;

  private final String applicationPackageName;

  /**
   * Neither of these is final. mtopEnv has a setter on this class, while utdIDReCall is set only
   * by the constructor and is consulted by getUtdid.
   */
  private int mtopEnv;
  private UtdIDReCall utdIDReCall;

  /**
   * Stored as the reference handed to the constructor, so the Builder, this instance and
   * getComponentList all share one list object, and a change made through any of them is seen by
   * the others.
   */
  private final List<Class<? extends ComponentRegistrar>> componentList;

  /**
   * fromResource passes 0 here; the Builder passes whatever setMonitorStatus stored, which is also
   * 0 by default.
   */
  private final int monitorStatus;

  /**
   * fromResource fills this with the applicationId; the Builder leaves it null unless
   * setLocalStorageTable is called.
   */
  private final String localStorageTable;

  /**
   * Milliseconds from System.currentTimeMillis. The constructor sets it, so even without
   * setInitComponentStartTime the timer measures from object creation.
   */
  private long mInitStartTime;

  /**
   * Elapsed milliseconds from mInitStartTime to the last setInitComponentEndTime; 0 until that
   * method runs, and reset to 0 when the timer restarts.
   */
  private long mInitComponentDuration;

  /**
   * Returns the time recorded by the constructor or by the latest setInitComponentStartTime,
   * whichever ran last.
   */
  public long getInitStartTime() {
    ISurgeon surgeon = $surgeonFlag;
    // For primitive return types the cast unboxes the dispatched Object, so a null dispatch result
    // here would throw NullPointerException.
    if (InstrumentAPI.support(surgeon, "-740646428")) {
      return (long) surgeon.surgeon$dispatch("-740646428", new Object[]{this});
    }
    return mInitStartTime;
  }

  /**
   * Clamps to zero: a stored duration of 0 or below, such as a negative value after the system
   * clock moved back between start and end, is reported as 0.
   */
  public long getInitComponentDurationTime() {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "1097641653")) {
      return (long) surgeon.surgeon$dispatch("1097641653", new Object[]{this});
    }
    if (mInitComponentDuration > 0) {
      return mInitComponentDuration;
    }
    return 0;
  }

  /**
   * Closes the timing window. Example: a start recorded at 1000 ms and this call at 1250 ms stores
   * 250. It is skipped when mInitStartTime is 0 or less, which leaves the previous duration
   * untouched; calling it twice keeps the later measurement.
   */
  public void setInitComponentEndTime() {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "150980628")) {
      surgeon.surgeon$dispatch("150980628", new Object[]{this});
      return;
    }
    if (mInitStartTime > 0) {
      mInitComponentDuration = System.currentTimeMillis() - mInitStartTime;
    }
  }

  /**
   * Restarts the window. It overwrites the start time set by the constructor and clears the last
   * duration, so getInitComponentDurationTime returns 0 until setInitComponentEndTime runs again.
   */
  public void setInitComponentStartTime() {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "-1957332755")) {
      surgeon.surgeon$dispatch("-1957332755", new Object[]{this});
      return;
    }
    mInitStartTime = System.currentTimeMillis();
    mInitComponentDuration = 0;
  }

  /**
   * Not final, yet it has no setter here. getDynamicFeatures and the Builder copy hand out this
   * same array, so writes into its elements are seen by every holder.
   */
  private String[] dynamicFeatures;

  /**
   * fromResource passes null for these three and for lxgAppSecret, authCode and lxgDomain, so only
   * the Builder can supply them.
   */
  private final String utCollectDomain;
  private final String utUploadChannelMode;
  private final String utCollectAppSecret;

  /**
   * Stays mutable through setLxgAppSecret after construction, unlike lxgDomain below.
   */
  private String lxgAppSecret;

  private final String lxgDomain;

  /**
   * Returns the callback that getUtdid falls back to. It is null for instances built from
   * resources and for Builders that never called setUtdIDReCall.
   */
  public UtdIDReCall getUtdIDReCall() {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "-927812433")) {
      return (UtdIDReCall) surgeon.surgeon$dispatch("-927812433", new Object[]{this});
    }
    return utdIDReCall;
  }

  /**
   * Returns an options instance read from the string resources of the provided {@code context},
   * or {@code null} if applicationId is not found or empty.
   *
   * @param context a given app context.
   */
  @Nullable
  public static DiablobaseOptions fromResource(@NonNull Context context) {
    // Static, so the dispatch array holds only the context and no instance.
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "1709284339")) {
      return (DiablobaseOptions) surgeon.surgeon$dispatch("1709284339", new Object[]{context});
    }
    // Every value below is read through this one reader, using the resource names declared at the
    // end of the class.
    StringResourceValueReader reader = new StringResourceValueReader(context);
    String applicationId = reader.getString(APP_ID_RESOURCE_NAME);
    // Checked before constructing, so a null or empty id yields null here instead of reaching the
    // constructor's applicationId check.
    if (TextUtils.isEmpty(applicationId)) {
      return null;
    }
    // applicationId fills the id, the package name and further down the local storage table;
    // prepare is always false and monitorStatus 0. Integer.parseInt throws NumberFormatException
    // when app_version_code or app_env is not a valid integer, for example an empty string, so
    // this method can throw rather than return null. Boolean.parseBoolean yields true only for
    // "true" in any letter case; a null or any other app_debug value gives false.
    return new DiablobaseOptions(
        applicationId,
        applicationId,
        reader.getString(API_KEY_RESOURCE_NAME),
        reader.getString(API_NAME_RESOURCE_NAME),
        reader.getString(REMOTE_CONFIG_RESOURCE_NAME),
        reader.getString(UUID_RESOURCE_NAME),
        reader.getString(UTDID_RESOURCE_NAME),
        reader.getString(CHANNEL_ID_RESOURCE_NAME),
        reader.getString(APP_BUILD_RESOURCE_NAME),
        reader.getString(PROJECT_ID_RESOURCE_NAME),
        reader.getString(APP_VERSION_RESOURCE_NAME),
        reader.getString(APP_VERSION_BASELINE),
        reader.getString(DIABLO_VERSION_BASELINE),
        reader.getString(APP_BUILD_ID_RESOURCE_NAME),
        // appVersionCode
        Integer.parseInt(reader.getString(APP_VERSION_CODE_RESOURCE_NAME)),
        // mtop 域名
        reader.getString(DAILY_DOMAIN_RESOURCE_NAME),
        reader.getString(PRE_DOMAIN_RESOURCE_NAME),
        reader.getString(ONLINE_DOMAIN_RESOURCE_NAME),
        // mtop 环境
        Integer.parseInt(reader.getString(APP_ENV_RESOURCE_NAME)),
        false,
        Boolean.parseBoolean(reader.getString(APP_DEBUG_RESOURCE_NAME)),
        0, applicationId, null, null, null, null, null, null, null, null, null);
  }

  @Override
  public String toString() {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "-2079445965")) {
      return (String) surgeon.surgeon$dispatch("-2079445965", new Object[]{this});
    }
    // Lists only a subset of fields; names, flags, mtop, baseline, lxg, ut and auth values are
    // left out. It reads the raw uuid and utdid fields, so an empty utdid prints as stored rather
    // than as getUtdid's fallback, and a null dynamicFeatures prints as "null" through
    // Arrays.toString.
    return Objects.toStringHelper(this)
        .add("applicationId", applicationId)
        .add("applicationPackageName", applicationPackageName)
        .add("appKey", appKey)
        .add("remoteConfig", remoteConfig)
        .add("channelId", channelId)
        .add("projectId", projectId)
        .add("appVersion", appVersion)
        .add("appVersionCode", appVersionCode)
        .add("buildId", buildId)
        .add("uuid", uuid)
        .add("utdid", utdid)
        .add("appBuild", appBuild)
        .add("dynamicFeatures", Arrays.toString(dynamicFeatures))
        .add("localstoragetqble", localStorageTable)
        .toString();
  }

  /**
   * Reached only from fromResource and Builder.build, which pass all 32 values by position. Both
   * calls must keep the parameter order in step, because adjacent parameters of the same type,
   * such as baseline and diabloBaselineVersion, would be swapped without any compile error if the
   * order drifted.
   */
  private DiablobaseOptions(
      @NonNull String applicationId,
      @NonNull String applicationPackageName,
      @NonNull String appKey,
      String appName,
      @Nullable String remoteConfig,
      @Nullable String uuid,
      @Nullable String utdid,
      @Nullable String channelId,
      @Nullable String appBuild,
      @Nullable String projectId,
      @Nullable String appVersion,
      String baseline,
      String diabloBaselineVersion,
      String buildId,
      int appVersionCode,
      String mtopDailyDomain,
      String mtopPreDomain,
      @Nullable String mtopOnlineDomain,
      int mtopEnv,
      boolean prepare,
      boolean debug,
      int monitorStatus,
      String localStorageTable,
      UtdIDReCall utdIDReCall,
      String[] dynamicFeatures,
      List<Class<? extends ComponentRegistrar>> componentList,
      String lxgAppSecret,
      @Nullable String authCode,
      @Nullable String lxgDomain,
      @Nullable String utCollectDomain,
      @Nullable String utUploadChannelMode,
      @Nullable String utCollectAppSecret) {
    // Runs before any field is assigned. Only applicationId is checked; every other value, nulls
    // included, is stored as given.
    Preconditions.checkState(!Strings.isEmptyOrWhitespace(applicationId), "ApplicationId must be set.");
    this.applicationId = applicationId;
    this.appKey = appKey;
    this.applicationPackageName = applicationPackageName;
    this.remoteConfig = remoteConfig;

    this.uuid = uuid;
    this.utdid = utdid;
    this.channelId = channelId;
    this.appBuild = appBuild;
    this.projectId = projectId;
    this.appVersion = appVersion;
    // Example: baseline null and appVersion "3.4.0" give "3.4.0"; a non-null baseline, even an
    // empty string, is kept. This fallback happens only here, so a later setBaselineVersion(null)
    // does leave the field null.
    this.baselineVersion = (baseline != null) ? baseline : appVersion;
    // A null diabloBaselineVersion becomes "1.0". Like the line above, this default is not applied
    // again by the setter.
    this.diabloBaselineVersion = (diabloBaselineVersion != null) ? diabloBaselineVersion : "1.0";

    this.appVersionCode = appVersionCode;
    this.mtopDailyDomain = mtopDailyDomain;
    this.mtopPreDomain = mtopPreDomain;
    this.mtopOnlineDomain = mtopOnlineDomain;
    this.mtopEnv = mtopEnv;
    this.appName = appName;
    this.buildId = buildId;
    this.debug = debug;
    this.prepare = prepare;
    this.componentList = componentList;
    this.monitorStatus = monitorStatus;
    this.localStorageTable = localStorageTable;
    this.utdIDReCall = utdIDReCall;
    this.dynamicFeatures = dynamicFeatures;
    // Starts the initialization timer at construction, so getInitStartTime has a value before
    // setInitComponentStartTime is ever called.
    mInitStartTime = System.currentTimeMillis();
    this.lxgAppSecret = lxgAppSecret;
    this.authCode = authCode;
    this.lxgDomain = lxgDomain;
    this.utCollectDomain = utCollectDomain;
    this.utUploadChannelMode = utUploadChannelMode;
    this.utCollectAppSecret = utCollectAppSecret;
  }

  @Nullable
  public String getAppBuild() {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "451039506")) {
      return (String) surgeon.surgeon$dispatch("451039506", new Object[]{this});
    }
    return appBuild;
  }

  @NonNull
  public String getAppKey() {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "-1920669501")) {
      return (String) surgeon.surgeon$dispatch("-1920669501", new Object[]{this});
    }
    return appKey;
  }

  /**
   * Comes from the app_name resource for resource-built instances, or from setAppName on the
   * Builder.
   */
  public String getAppName() {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "103185885")) {
      return (String) surgeon.surgeon$dispatch("103185885", new Object[]{this});
    }
    return appName;
  }

  @NonNull
  public String getAppVersion() {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "-1170555844")) {
      return (String) surgeon.surgeon$dispatch("-1170555844", new Object[]{this});
    }
    return appVersion;
  }

  /**
   * For resource-built instances this is the parsed app_version_code; from the Builder it is 0
   * unless setAppVersionCode was called.
   */
  public int getAppVersionCode() {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "1249268778")) {
      return (int) surgeon.surgeon$dispatch("1249268778", new Object[]{this});
    }
    return appVersionCode;
  }

  /**
   * Returns the application id.
   */
  @NonNull
  public String getApplicationId() {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "260736540")) {
      return (String) surgeon.surgeon$dispatch("260736540", new Object[]{this});
    }
    return applicationId;
  }

  /**
   * Equals applicationId for instances built by fromResource.
   */
  public String getApplicationPackageName() {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "1615980870")) {
      return (String) surgeon.surgeon$dispatch("1615980870", new Object[]{this});
    }
    return applicationPackageName;
  }

  @Nullable
  public String getAuthCode() {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "1028599802")) {
      return (String) surgeon.surgeon$dispatch("1028599802", new Object[]{this});
    }
    return authCode;
  }

  /**
   * Returns the resolved baseline. It is null only if both baseline and appVersion were null at
   * construction, or if setBaselineVersion later stored null.
   */
  public String getBaselineVersion() {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "645170404")) {
      return (String) surgeon.surgeon$dispatch("645170404", new Object[]{this});
    }
    return baselineVersion;
  }

  public String getBuildId() {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "448817466")) {
      return (String) surgeon.surgeon$dispatch("448817466", new Object[]{this});
    }
    return buildId;
  }

  @Nullable
  public String getChannelId() {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "-1625130865")) {
      return (String) surgeon.surgeon$dispatch("-1625130865", new Object[]{this});
    }
    return channelId;
  }

  /**
   * Returns the shared list reference, or null for instances built from resources.
   */
  public List<Class<? extends ComponentRegistrar>> getComponentList() {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "956450675")) {
      return (List) surgeon.surgeon$dispatch("956450675", new Object[]{this});
    }
    return componentList;
  }

  public String getDiabloBaselineVersion() {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "-826734533")) {
      return (String) surgeon.surgeon$dispatch("-826734533", new Object[]{this});
    }
    return diabloBaselineVersion;
  }

  public String[] getDynamicFeatures() {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "-564444958")) {
      return (String[]) surgeon.surgeon$dispatch("-564444958", new Object[]{this});
    }
    return dynamicFeatures;
  }

  /**
   * Returns the local storage table.
   */
  public String getLocalStorageTable() {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "1885944367")) {
      return (String) surgeon.surgeon$dispatch("1885944367", new Object[]{this});
    }
    // Equals applicationId for instances built by fromResource.
    return localStorageTable;
  }

  public String getLxgAppSecret() {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "-1595521317")) {
      return (String) surgeon.surgeon$dispatch("-1595521317", new Object[]{this});
    }
    // Null for resource-built instances until setLxgAppSecret is called.
    return lxgAppSecret;
  }

  @Nullable
  public String getLxgDomain() {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "-1391668848")) {
      return (String) surgeon.surgeon$dispatch("-1391668848", new Object[]{this});
    }
    return lxgDomain;
  }

  public String getMTopDailyDomain() {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "-2096702842")) {
      return (String) surgeon.surgeon$dispatch("-2096702842", new Object[]{this});
    }
    return mtopDailyDomain;
  }

  public int getMTopEnv() {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "-103973731")) {
      return (int) surgeon.surgeon$dispatch("-103973731", new Object[]{this});
    }
    // Reflects any setMtopEnv call made after construction; the three domain getters keep their
    // constructed values.
    return mtopEnv;
  }

  public String getMTopOnlineDomain() {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "-964305916")) {
      return (String) surgeon.surgeon$dispatch("-964305916", new Object[]{this});
    }
    return mtopOnlineDomain;
  }

  public String getMTopPreDomain() {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "1231805968")) {
      return (String) surgeon.surgeon$dispatch("1231805968", new Object[]{this});
    }
    return mtopPreDomain;
  }

  public int getMonitorStatus() {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "-89883658")) {
      return (int) surgeon.surgeon$dispatch("-89883658", new Object[]{this});
    }
    // Always 0 for instances built by fromResource.
    return monitorStatus;
  }

  @Nullable
  public String getProjectId() {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "-281284059")) {
      return (String) surgeon.surgeon$dispatch("-281284059", new Object[]{this});
    }
    return projectId;
  }

  @Nullable
  public String getRemoteConfig() {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "-565273875")) {
      return (String) surgeon.surgeon$dispatch("-565273875", new Object[]{this});
    }
    return remoteConfig;
  }

  @Nullable
  public String getUtCollectAppSecret() {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "-2021372885")) {
      return (String) surgeon.surgeon$dispatch("-2021372885", new Object[]{this});
    }
    return utCollectAppSecret;
  }

  @Nullable
  public String getUtCollectDomain() {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "1159548480")) {
      return (String) surgeon.surgeon$dispatch("1159548480", new Object[]{this});
    }
    return utCollectDomain;
  }

  @Nullable
  public String getUtUploadChannelMode() {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "2086680375")) {
      return (String) surgeon.surgeon$dispatch("2086680375", new Object[]{this});
    }
    return utUploadChannelMode;
  }

  /**
   * Unlike the other getters, this one may compute its answer instead of reading a single field.
   */
  public String getUtdid() {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "101982865")) {
      return (String) surgeon.surgeon$dispatch("101982865", new Object[]{this});
    }
    // without a stored utdid, ask the callback, else return a placeholder id
    if (TextUtils.isEmpty(utdid)) {
      // The callback is asked on every call, and its answer is neither stored nor checked, so it
      // may be null or differ between calls. Storing a non-empty utdid through setUtdid stops
      // these calls.
      if (utdIDReCall != null) {
        return utdIDReCall.getUtdID();
      }
      // Fixed fallback made of repeated 'f' characters, returned when utdid is null or empty and
      // no callback is set.
      return "ffffffffffffffffffffffff";
    } else {
      return utdid;
    }
  }

  /**
   * Returns the stored uuid with no fallback; fromResource reads it from the uuid resource.
   */
  @KeepForSdk
  @Nullable
  public String getUuid() {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "343639552")) {
      return (String) surgeon.surgeon$dispatch("343639552", new Object[]{this});
    }
    return uuid;
  }

  public boolean isDebug() {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "-2106940276")) {
      return (boolean) surgeon.surgeon$dispatch("-2106940276", new Object[]{this});
    }
    // For resource-built instances this is true only when app_debug parses as true.
    return debug;
  }

  public boolean isPrepare() {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "-1236056104")) {
      return (boolean) surgeon.surgeon$dispatch("-1236056104", new Object[]{this});
    }
    // Always false for instances built by fromResource; only Builder.setPrepare can make it true.
    return prepare;
  }

  /**
   * Stores the value as is, bypassing the constructor's fallback to appVersion.
   */
  public void setBaselineVersion(String baselineVersion) {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "-1192740590")) {
      surgeon.surgeon$dispatch("-1192740590", new Object[]{this, baselineVersion});
      return;
    }
    this.baselineVersion = baselineVersion;
  }

  public void setChannelId(String channelId) {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "-804654137")) {
      surgeon.surgeon$dispatch("-804654137", new Object[]{this, channelId});
      return;
    }
    this.channelId = channelId;
  }

  public void setDiabloBaselineVersion(String diabloBaselineVersion) {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "-323901541")) {
      surgeon.surgeon$dispatch("-323901541", new Object[]{this, diabloBaselineVersion});
      return;
    }
    this.diabloBaselineVersion = diabloBaselineVersion;
  }

  public void setLxgAppSecret(String lxgAppSecret) {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "-1818639517")) {
      surgeon.surgeon$dispatch("-1818639517", new Object[]{this, lxgAppSecret});
      return;
    }
    this.lxgAppSecret = lxgAppSecret;
  }

  /**
   * Changes only the environment number on the live instance; the three domain fields stay as
   * built.
   */
  public void setMtopEnv(int mtopEnv) {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "1601577709")) {
      surgeon.surgeon$dispatch("1601577709", new Object[]{this, mtopEnv});
      return;
    }
    this.mtopEnv = mtopEnv;
  }

  /**
   * Storing null or an empty string makes getUtdid use the callback or the fixed fallback again.
   */
  public void setUtdid(String utdid) {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "1357869061")) {
      surgeon.surgeon$dispatch("1357869061", new Object[]{this, utdid});
      return;
    }
    this.utdid = utdid;
  }

  public void setUuid(String uuid) {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "1770134750")) {
      surgeon.surgeon$dispatch("1770134750", new Object[]{this, uuid});
      return;
    }
    this.uuid = uuid;
  }

  /**
   * Builder for {@link DiablobaseOptions}.
   */
  public static final class Builder {

    /**
     * The Builder has its own dispatch flag, separate from the outer class's, and its getters and
     * setters check it the same way.
     */
    private static transient /* synthetic */ ISurgeon $surgeonFlag;

    /**
     * These fields mirror the options fields one for one and start at Java defaults of null, 0 or
     * false, which the constructor receives for anything never set.
     */
    private String remoteConfig;
    private String applicationId;
    private String appKey;
    private String utdid;
    private String channelId;
    private String baselineVersion;
    private String diabloBaselineVersion;
    private String mtopDailyDomain;
    private String mtopPreDomain;
    private String mtopOnlineDomain;
    private String appName;
    private String projectId;
    private boolean debug;
    private boolean prepare;
    private int monitorStatus;
    private String localStorageTable;
    private String appVersion;
    private String buildId;
    private String uuid;
    private String appBuild;
    private String applicationPackageName;
    private int appVersionCode;
    private int mtopEnv;
    private UtdIDReCall utdIDReCall;
    private String[] dynamicFeatures;
    private String utCollectDomain;
    private String utUploadChannelMode;
    private String utCollectAppSecret;

    private String lxgAppSecret;

    private String authCode;

    private String lxgDomain;

    private List<Class<? extends ComponentRegistrar>> componentList;

    /**
     * Starts empty. setApplicationId is the only setter whose value the constructor checks;
     * without it, build hands a null id to that check.
     */
    public Builder() {

    }

    /**
     * Copies fields straight from the options rather than through its getters, so the raw utdid is
     * copied instead of getUtdid's fallback or callback answer, and the already resolved baselines
     * carry over. The component list, feature array and callback are shared by reference. The init
     * timer is not copied; the built object starts its own.
     */
    public Builder(@NonNull DiablobaseOptions options) {
      this.applicationId = options.applicationId;
      this.applicationPackageName = options.applicationPackageName;
      this.appKey = options.appKey;
      this.remoteConfig = options.remoteConfig;
      this.uuid = options.uuid;
      this.utdid = options.utdid;
      this.channelId = options.channelId;
      this.baselineVersion = options.baselineVersion;
      this.diabloBaselineVersion = options.diabloBaselineVersion;
      this.appBuild = options.appBuild;
      this.projectId = options.projectId;
      this.appVersion = options.appVersion;
      this.appVersionCode = options.appVersionCode;
      this.mtopDailyDomain = options.mtopDailyDomain;
      this.mtopPreDomain = options.mtopPreDomain;
      this.mtopOnlineDomain = options.mtopOnlineDomain;
      this.mtopEnv = options.mtopEnv;
      this.appName = options.appName;
      this.buildId = options.buildId;
      this.debug = options.debug;
      this.componentList = options.componentList;
      this.monitorStatus = options.monitorStatus;
      this.prepare = options.prepare;
      this.localStorageTable = options.localStorageTable;
      this.utdIDReCall = options.utdIDReCall;
      this.dynamicFeatures = options.dynamicFeatures;
      this.utCollectDomain = options.utCollectDomain;
      this.utUploadChannelMode = options.utUploadChannelMode;
      this.utCollectAppSecret = options.utCollectAppSecret;
      this.lxgAppSecret = options.lxgAppSecret;
      this.authCode = options.authCode;
      this.lxgDomain = options.lxgDomain;
    }

    /**
     * Returns the local storage table.
     */
    public String getLocalStorageTable() {
      // These few Builder getters read the pending values before build.
      ISurgeon surgeon = $surgeonFlag;
      if (InstrumentAPI.support(surgeon, "-778430138")) {
        return (String) surgeon.surgeon$dispatch("-778430138", new Object[]{this});
      }
      return localStorageTable;
    }

    public String getLxgAppSecret() {
      ISurgeon surgeon = $surgeonFlag;
      if (InstrumentAPI.support(surgeon, "-1540483740")) {
        return (String) surgeon.surgeon$dispatch("-1540483740", new Object[]{this});
      }
      return lxgAppSecret;
    }

    /**
     * Returns the monitor status.
     */
    public int getMonitorStatus() {
      ISurgeon surgeon = $surgeonFlag;
      if (InstrumentAPI.support(surgeon, "-1828422529")) {
        return (int) surgeon.surgeon$dispatch("-1828422529", new Object[]{this});
      }
      return monitorStatus;
    }

    public UtdIDReCall getUtdIDReCall() {
      ISurgeon surgeon = $surgeonFlag;
      if (InstrumentAPI.support(surgeon, "-390427450")) {
        return (UtdIDReCall) surgeon.surgeon$dispatch("-390427450", new Object[]{this});
      }
      return utdIDReCall;
    }

    @NonNull
    public Builder setAppBuild(@Nullable String appBuild) {
      ISurgeon surgeon = $surgeonFlag;
      if (InstrumentAPI.support(surgeon, "-191612640")) {
        return (Builder) surgeon.surgeon$dispatch("-191612640", new Object[]{this, appBuild});
      }
      this.appBuild = appBuild;
      return this;
    }

    /**
     * Stores the flag that isDebug later returns; resource-built options take it from app_debug
     * instead.
     */
    public Builder setAppDebug(boolean debug) {
      ISurgeon surgeon = $surgeonFlag;
      if (InstrumentAPI.support(surgeon, "1726686115")) {
        return (Builder) surgeon.surgeon$dispatch("1726686115", new Object[]{this, debug});
      }
      this.debug = debug;
      return this;
    }

    @NonNull
    public Builder setAppKey(@NonNull String appKey) {
      ISurgeon surgeon = $surgeonFlag;
      if (InstrumentAPI.support(surgeon, "-2027596719")) {
        return (Builder) surgeon.surgeon$dispatch("-2027596719", new Object[]{this, appKey});
      }
      // The stored key is what checkNotEmpty returns, so the check applies only when this setter
      // is used; a Builder that never calls it keeps a null key.
      this.appKey = com.r2.diablo.base.util.Preconditions.checkNotEmpty(appKey, "AppKey must be set.");
      return this;
    }

    @NonNull
    public Builder setAppName(@NonNull String appName) {
      ISurgeon surgeon = $surgeonFlag;
      if (InstrumentAPI.support(surgeon, "730249569")) {
        return (Builder) surgeon.surgeon$dispatch("730249569", new Object[]{this, appName});
      }
      // Same pattern as setAppKey, with its own message.
      this.appName = com.r2.diablo.base.util.Preconditions.checkNotEmpty(appName, "appName must be set.");
      return this;
    }

    @NonNull
    public Builder setAppVersion(@Nullable String appVersion) {
      ISurgeon surgeon = $surgeonFlag;
      if (InstrumentAPI.support(surgeon, "1507371402")) {
        return (Builder) surgeon.surgeon$dispatch("1507371402", new Object[]{this, appVersion});
      }
      this.appVersion = appVersion;
      return this;
    }

    @NonNull
    public Builder setAppVersionCode(int appVersionCode) {
      ISurgeon surgeon = $surgeonFlag;
      if (InstrumentAPI.support(surgeon, "-1574846462")) {
        return (Builder) surgeon.surgeon$dispatch("-1574846462",
            new Object[]{this, appVersionCode});
      }
      this.appVersionCode = appVersionCode;
      return this;
    }

    /**
     * Sets the application id.
     */
    @NonNull
    public Builder setApplicationId(@NonNull String applicationId) {
      ISurgeon surgeon = $surgeonFlag;
      if (InstrumentAPI.support(surgeon, "913356576")) {
        return (Builder) surgeon.surgeon$dispatch("913356576", new Object[]{this, applicationId});
      }
      // Checked twice: here by checkNotEmpty, and again at build by the constructor's
      // empty-or-whitespace check.
      this.applicationId = com.r2.diablo.base.util.Preconditions.checkNotEmpty(applicationId, "ApplicationId must be set.");
      return this;
    }

    @NonNull
    public Builder setApplicationPackageName(String applicationPackageName) {
      ISurgeon surgeon = $surgeonFlag;
      if (InstrumentAPI.support(surgeon, "531504532")) {
        return (Builder) surgeon.surgeon$dispatch("531504532",
            new Object[]{this, applicationPackageName});
      }
      this.applicationPackageName = applicationPackageName;
      return this;
    }

    @NonNull
    public Builder setAuthCode(@Nullable String authCode) {
      ISurgeon surgeon = $surgeonFlag;
      if (InstrumentAPI.support(surgeon, "501170696")) {
        return (Builder) surgeon.surgeon$dispatch("501170696", new Object[]{this, authCode});
      }
      this.authCode = authCode;
      return this;
    }

    /**
     * Leaving this null lets the constructor use appVersion instead.
     */
    public Builder setBaselineVersion(String baselineVersion) {
      ISurgeon surgeon = $surgeonFlag;
      if (InstrumentAPI.support(surgeon, "-1876405976")) {
        return (Builder) surgeon.surgeon$dispatch("-1876405976",
            new Object[]{this, baselineVersion});
      }
      this.baselineVersion = baselineVersion;
      return this;
    }

    @NonNull
    public Builder setBuildId(String buildId) {
      ISurgeon surgeon = $surgeonFlag;
      if (InstrumentAPI.support(surgeon, "-354596354")) {
        return (Builder) surgeon.surgeon$dispatch("-354596354", new Object[]{this, buildId});
      }
      this.buildId = buildId;
      return this;
    }

    @NonNull
    public Builder setChannelId(@Nullable String channelId) {
      ISurgeon surgeon = $surgeonFlag;
      if (InstrumentAPI.support(surgeon, "-1247021613")) {
        return (Builder) surgeon.surgeon$dispatch("-1247021613", new Object[]{this, channelId});
      }
      this.channelId = channelId;
      return this;
    }

    public Builder setComponentList(List<Class<? extends ComponentRegistrar>> componentList) {
      ISurgeon surgeon = $surgeonFlag;
      if (InstrumentAPI.support(surgeon, "-1085657655")) {
        return (Builder) surgeon.surgeon$dispatch("-1085657655", new Object[]{this, componentList});
      }
      this.componentList = componentList;
      return this;
    }

    /**
     * Leaving this null makes the constructor use "1.0".
     */
    public Builder setDiabloBaselineVersion(String diabloBaselineVersion) {
      ISurgeon surgeon = $surgeonFlag;
      if (InstrumentAPI.support(surgeon, "-1117822977")) {
        return (Builder) surgeon.surgeon$dispatch("-1117822977",
            new Object[]{this, diabloBaselineVersion});
      }
      this.diabloBaselineVersion = diabloBaselineVersion;
      return this;
    }

    /**
     * Sets all three mtop domains together; passing null for one clears any value set earlier,
     * because no field is kept from before.
     */
    @NonNull
    public Builder setDomain(
        @Nullable String mtopDailyDomain, String mtopPreDomain,
        @Nullable String mtopOnlineDomain) {
      ISurgeon surgeon = $surgeonFlag;
      if (InstrumentAPI.support(surgeon, "1011238019")) {
        return (Builder) surgeon.surgeon$dispatch("1011238019",
            new Object[]{this, mtopDailyDomain, mtopPreDomain, mtopOnlineDomain});
      }
      this.mtopDailyDomain = mtopDailyDomain;
      this.mtopPreDomain = mtopPreDomain;
      this.mtopOnlineDomain = mtopOnlineDomain;
      return this;
    }

    /**
     * Keeps the caller's array reference, which the built options then share.
     */
    public Builder setDynamicFeatures(String[] dynamicFeatures) {
      ISurgeon surgeon = $surgeonFlag;
      if (InstrumentAPI.support(surgeon, "1334640076")) {
        return (Builder) surgeon.surgeon$dispatch("1334640076",
            new Object[]{this, dynamicFeatures});
      }
      this.dynamicFeatures = dynamicFeatures;
      return this;
    }

    /**
     * Sets the local storage table.
     */
    public Builder setLocalStorageTable(String localStorageTable) {
      ISurgeon surgeon = $surgeonFlag;
      if (InstrumentAPI.support(surgeon, "-1242274701")) {
        return (Builder) surgeon.surgeon$dispatch("-1242274701",
            new Object[]{this, localStorageTable});
      }
      this.localStorageTable = localStorageTable;
      return this;
    }

    public Builder setLxgAppSecret(String appSecret) {
      ISurgeon surgeon = $surgeonFlag;
      if (InstrumentAPI.support(surgeon, "1130415273")) {
        return (Builder) surgeon.surgeon$dispatch("1130415273", new Object[]{this, appSecret});
      }
      this.lxgAppSecret = appSecret;
      return this;
    }

    @NonNull
    public Builder setLxgDomain(@Nullable String lxgDomain) {
      ISurgeon surgeon = $surgeonFlag;
      if (InstrumentAPI.support(surgeon, "-421743340")) {
        return (Builder) surgeon.surgeon$dispatch("-421743340", new Object[]{this, lxgDomain});
      }
      this.lxgDomain = lxgDomain;
      return this;
    }

    @NonNull
    public Builder setMTopEnv(@Nullable int mTopEnv) {
      ISurgeon surgeon = $surgeonFlag;
      if (InstrumentAPI.support(surgeon, "-1402752513")) {
        return (Builder) surgeon.surgeon$dispatch("-1402752513", new Object[]{this, mTopEnv});
      }
      this.mtopEnv = mTopEnv;
      return this;
    }

    /**
     * Sets the monitor status.
     */
    @NonNull
    public Builder setMonitorStatus(int monitorStatus) {
      ISurgeon surgeon = $surgeonFlag;
      if (InstrumentAPI.support(surgeon, "-613991976")) {
        return (Builder) surgeon.surgeon$dispatch("-613991976", new Object[]{this, monitorStatus});
      }
      this.monitorStatus = monitorStatus;
      return this;
    }

    /**
     * fromResource always uses false, so this setter is the only way to make prepare true.
     */
    public Builder setPrepare(boolean prepare) {
      ISurgeon surgeon = $surgeonFlag;
      if (InstrumentAPI.support(surgeon, "1591985964")) {
        return (Builder) surgeon.surgeon$dispatch("1591985964", new Object[]{this, prepare});
      }
      this.prepare = prepare;
      return this;
    }

    @NonNull
    public Builder setProjectId(@Nullable String projectId) {
      ISurgeon surgeon = $surgeonFlag;
      if (InstrumentAPI.support(surgeon, "1403787497")) {
        return (Builder) surgeon.surgeon$dispatch("1403787497", new Object[]{this, projectId});
      }
      this.projectId = projectId;
      return this;
    }

    @NonNull
    public Builder setRemoteConfig(@Nullable String remoteConfig) {
      ISurgeon surgeon = $surgeonFlag;
      if (InstrumentAPI.support(surgeon, "-1578317509")) {
        return (Builder) surgeon.surgeon$dispatch("-1578317509",
            new Object[]{this, remoteConfig});
      }
      this.remoteConfig = remoteConfig;
      return this;
    }

    @NonNull
    public Builder setUtCollectAppSecret(@Nullable String utCollectAppSecret) {
      ISurgeon surgeon = $surgeonFlag;
      if (InstrumentAPI.support(surgeon, "199674425")) {
        return (Builder) surgeon.surgeon$dispatch("199674425",
            new Object[]{this, utCollectAppSecret});
      }
      this.utCollectAppSecret = utCollectAppSecret;
      return this;
    }

    @NonNull
    public Builder setUtCollectDomain(@Nullable String utCollectDomain) {
      ISurgeon surgeon = $surgeonFlag;
      if (InstrumentAPI.support(surgeon, "1757354372")) {
        return (Builder) surgeon.surgeon$dispatch("1757354372",
            new Object[]{this, utCollectDomain});
      }
      this.utCollectDomain = utCollectDomain;
      return this;
    }

    @NonNull
    public Builder setUtUploadChannelMode(@Nullable String utUploadChannelMode) {
      ISurgeon surgeon = $surgeonFlag;
      if (InstrumentAPI.support(surgeon, "1358392507")) {
        return (Builder) surgeon.surgeon$dispatch("1358392507",
            new Object[]{this, utUploadChannelMode});
      }
      this.utUploadChannelMode = utUploadChannelMode;
      return this;
    }

    /**
     * The built options consult this callback in getUtdid only while utdid is null or empty.
     */
    public Builder setUtdIDReCall(UtdIDReCall utdIDReCall) {
      ISurgeon surgeon = $surgeonFlag;
      if (InstrumentAPI.support(surgeon, "494219065")) {
        return (Builder) surgeon.surgeon$dispatch("494219065", new Object[]{this, utdIDReCall});
      }
      this.utdIDReCall = utdIDReCall;
      return this;
    }

    @NonNull
    @KeepForSdk
    public Builder setUtdid(@Nullable String utdid) {
      ISurgeon surgeon = $surgeonFlag;
      if (InstrumentAPI.support(surgeon, "-159462955")) {
        return (Builder) surgeon.surgeon$dispatch("-159462955", new Object[]{this, utdid});
      }
      this.utdid = utdid;
      return this;
    }

    @NonNull
    @KeepForSdk
    public Builder setUuid(@Nullable String uuid) {
      ISurgeon surgeon = $surgeonFlag;
      if (InstrumentAPI.support(surgeon, "-1183191026")) {
        return (Builder) surgeon.surgeon$dispatch("-1183191026", new Object[]{this, uuid});
      }
      this.uuid = uuid;
      return this;
    }

    /**
     * Creates the configured {@code DiablobaseOptions} instance.
     */
    @NonNull
    public DiablobaseOptions build() {
      ISurgeon surgeon = $surgeonFlag;
      if (InstrumentAPI.support(surgeon, "-1637959104")) {
        return (DiablobaseOptions) surgeon.surgeon$dispatch("-1637959104", new Object[]{this});
      }
      // Each call creates a new options object from the current fields, so one Builder can build
      // several instances. They share the list, array and callback references, and each starts its
      // own init timer at creation.
      return new DiablobaseOptions(
          applicationId,
          applicationPackageName,
          appKey,
          appName,
          remoteConfig,
          uuid,
          utdid,
          channelId,
          appBuild,
          projectId,
          appVersion,
          baselineVersion,
          diabloBaselineVersion,
          buildId,
          appVersionCode,
          mtopDailyDomain,
          mtopPreDomain,
          mtopOnlineDomain,
          mtopEnv,
          prepare,
          debug,
          monitorStatus,
          localStorageTable,
          utdIDReCall,
          dynamicFeatures,
          componentList,
          lxgAppSecret,
          authCode,
          lxgDomain,
          utCollectDomain,
          utUploadChannelMode,
          utCollectAppSecret);
    }
  }

  /**
   * Resource names that fromResource passes to StringResourceValueReader; renaming one here
   * changes which resource is looked up.
   */
  private static final String API_KEY_RESOURCE_NAME = "app_key";

  private static final String API_KEY_LXG_SECRET_NAME = "app_lxg_secret";

  private static final String APP_ID_RESOURCE_NAME = "app_id";

  private static final String APP_BUILD_ID_RESOURCE_NAME = "build_id";

  private static final String APP_VERSION_RESOURCE_NAME = "app_version";

  /**
   * diablo_baseline fills diabloBaselineVersion and app_baseline fills baselineVersion; each falls
   * back in the constructor when null.
   */
  private static final String DIABLO_VERSION_BASELINE = "diablo_baseline";

  private static final String APP_VERSION_BASELINE = "app_baseline";

  private static final String CHANNEL_ID_RESOURCE_NAME = "channel_id";

  /**
   * Read as a string and parsed with Integer.parseInt, the same as app_env below.
   */
  private static final String APP_VERSION_CODE_RESOURCE_NAME = "app_version_code";

  private static final String DAILY_DOMAIN_RESOURCE_NAME = "daily_domain";

  private static final String PRE_DOMAIN_RESOURCE_NAME = "pre_domain";

  private static final String ONLINE_DOMAIN_RESOURCE_NAME = "online_domain";

  private static final String APP_ENV_RESOURCE_NAME = "app_env";

  private static final String APP_DEBUG_RESOURCE_NAME = "app_debug";

  /**
   * Supplies appName; the key itself comes from app_key above.
   */
  private static final String API_NAME_RESOURCE_NAME = "app_name";

  private static final String PROJECT_ID_RESOURCE_NAME = "project_id";

  private static final String APP_BUILD_RESOURCE_NAME = "app_build";

  private static final String UUID_RESOURCE_NAME = "uuid";

  private static final String UTDID_RESOURCE_NAME = "utdid";

  private static final String REMOTE_CONFIG_RESOURCE_NAME = "remote_config";

}
