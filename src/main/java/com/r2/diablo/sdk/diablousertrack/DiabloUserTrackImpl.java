/*
 * Implements IDiabloUserTrack as a singleton that forwards page, event and upload calls to the UT
 * default tracker. Events passed to record before setUtInitialized are queued, then flushed
 * through the send strategy and the optional record callback once the flag is set. Page calls and
 * upload do nothing until then. The initialized flag and the queue share one lock, so no event can
 * join the queue once the flush has begun.
 */
package com.r2.diablo.sdk.diablousertrack;

import com.ut.mini.UTAnalytics;
import com.ut.mini.UTPageStatus;

import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

public class DiabloUserTrackImpl implements IDiabloUserTrack {

  private String mCurPageName;
  /**
   * Holds builders recorded before initialization and is also the lock for the initialized flag,
   * so setUtInitialized and record agree on whether to queue or send; copy-on-write iteration
   * works on a snapshot during the flush.
   */
  private final List<DiabloUserTrack.BaseEventBuilder> mCachedParamBuilderListBeforeUTInit = new CopyOnWriteArrayList<>();
  /**
   * Volatile so the unlocked first check in record sees the value written under the lock.
   */
  private volatile boolean mIsUtInitialized = false;
  private IOnRecordCallback mIOnRecordCallback;
  private static DiabloUserTrackImpl sInstance = new DiabloUserTrackImpl();
  private IEventSendStrategy mEventSendStrategy = new DefaultEventSendStrategy();
  /**
   * Starts at construction time, so upload calls made within ten seconds of the class loading are
   * skipped.
   */
  private long mLastUploadTime = System.currentTimeMillis();
  private Random mRandom = new Random(System.currentTimeMillis());

  /**
   * 单例模式
   */
  private DiabloUserTrackImpl() {

  }

  /**
   * ut初始化后才录制事件
   */
  private void recordAfterUtInit(DiabloUserTrack.BaseEventBuilder baseEventBuilder) {
    // A null strategy from setEventSendStrategy drops every event, queued or new, without sending
    // it.
    if (mEventSendStrategy == null) {
      return;
    }

    boolean isAllowed = mEventSendStrategy.isAllowToSend(baseEventBuilder);

    // 打点
    if (isAllowed) {
      baseEventBuilder.send();
      // The callback sees only events the strategy allowed, and only after send has run.
      if (mIOnRecordCallback != null) {
        mIOnRecordCallback.onRecord(baseEventBuilder);
      }
    }
  }

  private void reportCachedParamBuilderSet() {
    if (!mCachedParamBuilderListBeforeUTInit.isEmpty()) {
      for (DiabloUserTrack.BaseEventBuilder hit : mCachedParamBuilderListBeforeUTInit) {
        if (hit != null) {
          recordAfterUtInit(hit);
        }
      }

      // Clearing after the loop empties the queue, so a second setUtInitialized call finds nothing
      // to resend.
      mCachedParamBuilderListBeforeUTInit.clear();
    }
  }

  public String getUniqueLogId() {
    long timeStamp = System.currentTimeMillis();
    // nextInt(99999999) returns 0 to 99999998, which always fits the eight-digit field; timestamp
    // 1234567890123 with 42 gives "1234567890123_00000042".
    long randomNum = mRandom.nextInt(99999999);
    return String.format("%013d_%08d", timeStamp, randomNum);
  }

  @Override
  public void pageAppear(String pageName) {
    // Before initialization even the current page name stays unchanged.
    if (!mIsUtInitialized) {
      return;
    }

    // 设置当前界面
    setCurPageName(pageName);

    // A fresh builder with only the event type set; its built map becomes the page's properties
    // before the appear call.
    DiabloUserTrack.BaseEventBuilder baseEventBuilder = new DiabloUserTrack.PageEventBuilder();
    baseEventBuilder.withEventType("page");
    Map<String, String> paramMap = baseEventBuilder.build();
    if (paramMap != null) {
      UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(pageName, paramMap);
    }

    // The page name string is passed as both arguments.
    UTAnalytics.getInstance().getDefaultTracker().pageAppear(pageName, pageName);
  }

  @Override
  public void pageDisappear(DiabloUserTrack.PageEventBuilder pageEventBuilder) {
    if (!mIsUtInitialized) {
      return;
    }

    // A null builder is ignored; the page name comes from the builder, not from mCurPageName.
    if (pageEventBuilder != null) {
      pageEventBuilder.withEventType("page");
      Map<String, String> paramMap = pageEventBuilder.build();
      if (paramMap != null) {
        UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(pageEventBuilder.getPageName(), paramMap);
      }

      UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(pageEventBuilder.getPageName());
    }
  }

  @Override
  public void record(DiabloUserTrack.BaseEventBuilder baseEventBuilder) {
    if (!mIsUtInitialized) {
      // A null builder is dropped only before initialization; after it, null goes on to
      // recordAfterUtInit.
      if (baseEventBuilder == null) {
        return;
      }
      synchronized (mCachedParamBuilderListBeforeUTInit) {
        // Rechecked under the lock: if setUtInitialized flipped the flag after the first check,
        // the event is sent directly instead of being queued after the flush.
        if (!mIsUtInitialized) {
          mCachedParamBuilderListBeforeUTInit.add(baseEventBuilder);
          return;
        }
      }
    }

    recordAfterUtInit(baseEventBuilder);
  }

  @Override
  public void setUtInitialized() {
    // The flag is set under the queue lock but the flush runs outside it, so events recorded
    // directly right after this can be sent before older queued ones.
    synchronized (mCachedParamBuilderListBeforeUTInit) {
      mIsUtInitialized = true;
    }

    // 发送之前未记录的数据
    reportCachedParamBuilderSet();
  }

  /**
   * 更新通用参数
   */
  @Override
  public void updateCommonParams(Map<String, String> map) {
    // The map must be non-null; each entry overwrites any global property with the same key.
    for (Map.Entry<String, String> entry : map.entrySet()) {
      String key = entry.getKey();
      String value = entry.getValue();
      UTAnalytics.getInstance().getDefaultTracker().setGlobalProperty(key, value);
    }
  }

  public void upload() {
    if (!mIsUtInitialized) {
      return;
    }

    long curTime = System.currentTimeMillis();
    long timeSpan = curTime - mLastUploadTime;
    // With the last upload at 0 ms, a call at 4000 ms returns early and one at 12000 ms proceeds;
    // a zero or negative span, such as after a clock change, also proceeds.
    if (timeSpan < 10 * 1000 && timeSpan > 0) {
      return;
    }

    mLastUploadTime = curTime;

    // Cached data is saved locally first, then the local hits are dispatched.
    UTAnalytics.getInstance().saveCacheDataToLocal();

    UTAnalytics.getInstance().dispatchLocalHits();
  }

  public static DiabloUserTrackImpl getInstance() {
    return sInstance;
  }

  public String getCurPageName() {
    return mCurPageName;
  }

  @Override
  public boolean isUtInitialized() {
    return mIsUtInitialized;
  }

  @Override
  public void setCommonParams(Map<String, String> map) {
    updateCommonParams(map);
  }

  public void setCurPageName(String curPageName) {
    this.mCurPageName = curPageName;
  }

  @Override
  public void setEventSendStrategy(IEventSendStrategy eventSendStrategy) {
    this.mEventSendStrategy = eventSendStrategy;
  }

  @Override
  public void setIOnRecordCallback(IOnRecordCallback callback) {
    this.mIOnRecordCallback = callback;
  }

  @Override
  public void updatePageProperties(String pageName, Map<String, String> properties) {
    UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(pageName, properties);
  }

  @Override
  public void updatePageStatus(Object webView, UTPageStatus status) {
    UTAnalytics.getInstance().getDefaultTracker().updatePageStatus(webView, status);
  }

  /**
   * 默认发送策略：允许发送所有事件
   */
  public static class DefaultEventSendStrategy implements IEventSendStrategy {

    /**
     * Private, so only the outer class creates it, for the default strategy field.
     */
    private DefaultEventSendStrategy() {

    }

    @Override
    public boolean isAllowToSend(DiabloUserTrack.BaseEventBuilder hit) {
      return true;
    }
  }
}
