/*
 * Forwards performance and error events to AppMonitorUtil, dropping them when the instance is
 * disabled or a required argument is null. didComponentInitStart should run first to capture the
 * init start time from the app options. Component init timestamps are then reported as offsets
 * from that time. Error details are packed into a "message=...\ncode=..." string before
 * submission.
 */
package com.r2.diablo.base.monitor;

import com.r2.diablo.base.DiablobaseApp;

public class MonitorImpl implements PerformanceMonitorInterface, ErrorMonitorInterface{

  //标记是否需要提交sdk启动时间
  private boolean needCommitStartTime = true;
  /**
   * Stays 0 until didComponentInitStart runs, and until then init times pass through unshifted.
   */
  private long appStartTime = 0;
  private long initTime = 0;
  private boolean isInit = false;
  private boolean enabled = true;

  @Override
  public void didComponentApiAtTime(String component, boolean success, String api, long time) {
    // The api is not required; String.valueOf turns a null api into "null" instead of failing.
    if (isEnabled() && component != null) {
      AppMonitorUtil.commitComponentApiMonitor(component, success, String.valueOf(api), time);
    }
  }

  @Override
  public void didComponentApiSuccess(String component) {
    if (isEnabled() && component != null) {
      AppMonitorUtil.commitComponentApiSuccess(component);
    }
  }

  @Override
  public void didComponentInitAtTime(String component, boolean success, long startTime, long endTime) {
    if (isEnabled() && component != null) {
      // Example: with appStartTime 1000, a start of 1200 and an end of 1500 are submitted as 200
      // and 500.
      AppMonitorUtil.commitComponentInitMonitor(component, success, startTime - appStartTime, endTime - appStartTime);
    }
  }

  @Override
  public void didComponentInitSuccess(String component) {
    if (isEnabled() && component != null) {
      AppMonitorUtil.commitComponentInitSuccess(component, null);
    }
  }

  @Override
  public void didComponentInitWithDuration(boolean success, long time) {

    if (!isEnabled()) {return;}
    // Reported under the fixed name "ComponentInit", with a start offset of 0 and the whole
    // duration as the end.
    AppMonitorUtil.commitComponentInitMonitor("ComponentInit", success, 0, time);
  }

  @Override
  public void didComponentTaskLauncherWithDuration(String component, String task, long duration) {
    if (isEnabled() && component != null) {
      AppMonitorUtil.commitComponentLaunchMonitor(component, task, duration);
    }

  }

  @Override
  public void didOccurComponentApiError(String component, String api, String error) {
    if (isEnabled() && component != null && api != null) {
      // The api fills both the first argument and the code field, and a null error shows as
      // "message=null".
      AppMonitorUtil.commitComponentApiError(api, String.format("message=%s\ncode=%s", error, api), component);
    }
  }

  @Override
  public void didOccurComponentError(String component, String source, String error, String stack) {
    // Here component may be null; only stack and source are required.
    if (isEnabled() && stack != null && source != null) {
      AppMonitorUtil.commitComponentError(component, source, String.format("message=%s\ncode=%s", error, source), stack);
    }
  }

  @Override
  public void didOccurComponentInitError(String component, String source, String error) {
    if (isEnabled() && component != null && error != null) {
      // The source may be null, in which case the message reads "code=null".
      AppMonitorUtil.commitComponentInitError(component, source, String.format("message=%s\ncode=%s", error, source), null);
    }
  }

  @Override
  public void didRouterClsApi(String cls, int code, String result) {
    if (isEnabled() && cls != null) {
      // The int code is sent as text, so 404 becomes "404"; a null result is passed on as it is.
      AppMonitorUtil.commitTargetRouter(cls, String.valueOf(code), result);
    }
  }

  @Override
  public void didRouterPageApi(String cls, int code, String result) {
    if (isEnabled() && cls != null) {
      AppMonitorUtil.commitPageRouter(cls, String.valueOf(code), result);
    }
  }

  @Override
  public void didRouterUriApi(String cls, int code, String result) {
    if (isEnabled() && cls != null) {
      AppMonitorUtil.commitUriRouter(cls, String.valueOf(code), result);
    }
  }

  @Override
  public void didComponentInitStart() {
    // DiablobaseMonitor.init calls this before start. Calling it again overwrites the base with
    // the current option value.
    appStartTime = DiablobaseApp.getInstance().getOptions().getInitStartTime();
  }

  /**
   * @return the enabled
   */
  public boolean isEnabled() {
    return enabled;
  }


}
