/*
 * Runs the shared lifecycle of a cloud-game session and leaves the mode-specific work to abstract
 * hooks in subclasses. The constructor wires a signal watcher, an app-wide network listener and a
 * download-speed controller. After that, startGame, pause2, resume and stopGame update stat
 * parameters, speed control and the countdown, then delegate to pauseImpl, resumeImpl,
 * onStopWithCode and stopPrepare. Render-layer events enter through onEvent, which moves gameState
 * to PLAYING, settles the pending start, stop and quality callbacks, hides the snapshot overlay,
 * and forwards every event it does not drop to onReport and the GameListener. Business messages
 * are decoded in handleMessage, and non-ack sends go through sendMessage, which tracks them in
 * pendingRequests until an ack arrives or the timeout fires.
 */
package com.renlaro.sdk.adapter.biz;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import aq.GameCallback;

import bq.GameMessage;
import bq.RequestTracker;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.renlaro.sdk.ActionCallback;
import com.renlaro.sdk.ErrorMessages;
import com.renlaro.sdk.NetworkManager;
import com.renlaro.sdk.adapter.stat.Key;
import com.renlaro.sdk.adapter.view.DebugInfoView;
import com.renlaro.sdk.common.PlayConfig;
import com.renlaro.sdk.common.PublicConstants;

import cq.SessionInfo2;

import dq.BizContext;
import dq.GameListener;

import app.network.SignalStrengthWatcher;

import app.stats.CloudGameCallback;
import app.stats.LogcatRecorder;
import app.stats.StatManager;

import iq.AppForegroundState;
import iq.Logger3;
import iq.PairSplitter;

import jq.EditorHost;

import mq.ErrorCodeMapper;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;

public abstract class BaseBizHandler implements BizAdapter {

    // 游戏回调
    protected GameListener gameListener;

    // 游戏配置
    protected BizContext gameConfig;

    // 会话Id
    protected String sessionId;

    /**
     * Built from the local-render flag; onEvent passes it every raw event, and stopGame marks the
     * stop time on it when a started or playing session ends.
     */
    protected CloudGameCallback reporter;

    protected EditorHost statusReporter;

    protected PlayConfig playConfig;

    // 根布局
    protected FrameLayout rootLayout;

    // 放置游戏渲染层的布局
    protected FrameLayout gameLayout;

    /**
     * Created lazily in the capture success path with rootLayout's context. It covers gameLayout
     * with the last snapshot until event 80037, or an 80038 event with positive output fps,
     * removes it while in the foreground.
     */
    protected ImageView captureImage;

    // 下载提示文字
    protected TextView hintText;

    // 当前游戏状态/流程节点
    // 1:初始化完成 2:开始
    protected int gameState = GAME_STATE_INITIAL;

    // 发起连接的时间
    protected long startTime = 0L;

    // 调试信息视图 (默认为null表示不显示)
    protected DebugInfoView debugInfo;

    /**
     * Holds the ids of sent non-ack messages until handleMessage receives the matching ack or the
     * per-message timeout fires.
     */
    protected final RequestTracker pendingRequests = new RequestTracker();

    /**
     * Started in startGame and stopped in stopGame; its listener copies wifi and mobile signal
     * values into stat parameters.
     */
    protected final SignalStrengthWatcher networkMonitor;

    // 是否完成下载
    protected boolean downloadComplete;

    /**
     * Blocks overlapping captures. It is set before captureScreen and cleared only in the two
     * callback branches, so a capture whose callback never arrives blocks every later capture.
     */
    private boolean capturing;

    /**
     * RGB_565 bitmap sized to getGameWidth by getGameHeight, replaced by a new one on each capture
     * and shown by captureImage only if the session is still playing when the capture succeeds.
     */
    protected Bitmap captureBitmap;

    /**
     * Uptime at capture start, used to compute the COST field of the capture_image stat on success
     * or failure.
     */
    protected long captureStartTime;

    // 准备状态
    protected boolean ready;

    /**
     * Its sampling task exists only when the config has a speed tracker. It is resumed by
     * onGamePlaying, cycled on 80080 events while playing, stopped on download completion, and
     * suspended and stopped in stopGame.
     */
    protected final DownloadSpeedControl speedController;

    /**
     * Created at most once per start by startCountDown. It is cancelled and nulled when play
     * begins, when a frame-rate event arrives in the background, and in onGameError; pause2 and
     * resume pause and resume it.
     */
    private CountDownTimer2 countDownTimer;

    /**
     * Settled at most once and then nulled: success in onGamePlaying or on a frame-rate event
     * while in the background, failure in onGameError when the state was STARTED.
     */
    protected GameCallback startCallback;
    /**
     * Holds the stopGame callback while the stop result is still unknown; it is answered when
     * event 80075 arrives.
     */
    protected GameCallback stopCallback;

    protected long lastEventTime = 0L;

    /**
     * Uptime when PLAYING was reached. A value of 0 means play never began, and the durations sent
     * by stopGame and onGameError are then 0.
     */
    protected long playStartTime = 0L;

    /**
     * This field and callCount form a window of about 2 s in onEvent for logging the event rate
     * and re-reading the debug system property.
     */
    private long lastLogTime;
    private long callCount;

    /**
     * Integer part of the second element of the last frame-rate array. While it is below 2, event
     * 80003 produces a synthetic network-quality report.
     */
    protected int fpsValue = 0;

    /**
     * Initialised from the foreground check at construction, set by pause2 and cleared by resume
     * and stopGame. It gates snapshot hiding, the speed sampling task and the handling of 80080
     * events.
     */
    protected boolean background = false;

    /**
     * Committed from pendingQualityLevel on event 80011, persisted per session, and returned by
     * getCurrentQualityLevel.
     */
    protected int qualityLevel = 0;

    protected GameCallback qualityCallback;

    /**
     * A value of -1 means no quality switch is pending; event 80011 commits the pending value and
     * event 80015 discards it.
     */
    protected int pendingQualityLevel = -1;

    protected boolean suspended = false;

    /**
     * Read only to label the stop_game stat as "suspend" or "stop".
     */
    protected boolean suspendedByUser = false;

    /**
     * Private preferences; the quality level is stored under the key sessionId + "_quality_level".
     */
    protected SharedPreferences configPrefs;

    protected long speedSampleInterval = 300L;

    /**
     * Counts consecutive zero speed readings; any positive reading resets it to 0.
     */
    private long speedUnchangedCount;

    /**
     * Set from ErrorCodeMapper in onGameError before stopGame(null), passed to onStopWithCode and
     * then reset to 0, so a user stop passes 0.
     */
    protected int errorCode = 0;

    /**
     * Null until the first startGame. Each startGame unregisters the previous instance before
     * registering a new one, so repeated starts do not stack callbacks.
     */
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks = null;

    /**
     * Forwards network-type changes to onSpeedChanged. It is added in the constructor and removed
     * only by unregisterScreenListener, never by stopGame.
     */
    private final NetworkManager.NetworkListener screenStateListener = new NetworkManager.NetworkListenerAdapter() {
        @Override
        public void onNetworkTypeChanged(int status) {
            onSpeedChanged(status);
        }
    };

    public BaseBizHandler(BizContext gameConfig) {
        this.gameConfig = gameConfig;
        // The initial background flag comes from the app's current foreground state, so a handler
        // built while the app is hidden starts out in background mode.
        background = !AppForegroundState.isForeground(gameConfig.getContext());
        Logger3.info("TTGCloudGame### biz handler build， now background = " + background);

        this.sessionId = gameConfig.getSessionId();
        gameListener = gameConfig.getGameListener();

        reporter = new CloudGameCallback(this.gameConfig.isLocalRender());

        this.networkMonitor = new SignalStrengthWatcher(gameConfig.getContext());
        networkMonitor.setListener(new SignalStrengthWatcher.SignalListener() {
            @Override
            public void onSignalChanged(int wifi, int mobile) {
                StatManager.getInstance().putParam("wifisignal", wifi);
                StatManager.getInstance().putParam("mobilesignal", mobile);
            }
        });

        // Registers on the application-scoped NetworkManager; the registration lasts until
        // unregisterScreenListener is called.
        NetworkManager.getInstance(this.gameConfig.getContext().getApplicationContext()).addListener(screenStateListener);

        // 限速
        speedController = new DownloadSpeedControl(gameListener, gameConfig.getSpeedTracker() != null ? new Runnable() {
            @Override
            public void run() {
                // 后台或下载完成时不处理
                if (BaseBizHandler.this.background || BaseBizHandler.this.downloadComplete) return;

                // Speed sampling task run by the controller; it returns early while in the
                // background or once the download is complete.
                int speed = gameConfig.getSpeedTracker().getSpeed();
                // Negative readings are ignored and leave the zero counter unchanged.
                if (speed >= 0) {
                    if (speed == 0) {
                        speedUnchangedCount++;
                        // Only a run of 50 consecutive zeros stops the updates. Readings one to 49
                        // of a zero run still push 0, and from the 50th on each run returns early
                        // until a positive reading resets the counter.
                        if (speedUnchangedCount >= 50) {
                            // 速度持续为0，停止设置调速
                            return;
                        }
                    } else {
                        speedUnchangedCount = 0;
                    }
                    // Goes through setInfo so the subclass's updateDownloadSpeed, the
                    // download-state stats and the debug view all see the value.
                    setInfo("info_key_download_speed_current", speed);
                }
            }
        } : null);

        configPrefs = gameConfig.getContext().getSharedPreferences("ttg_sdk_config", Context.MODE_PRIVATE);
    }

    @Override
    public void prepare() {
        // Logcat recording starts only when both the config's debug flag and the app's debuggable
        // check hold; flushReport stops it.
        if (gameConfig.isDebug() && Logger3.isDebuggable(SessionInfo2.context)) {
            LogcatRecorder.startRecording();
        }
    }

    @Override
    public void seekTo(long ts, GameCallback callback) {
    }

    @Override
    public void sendStat(String type, String content, String mode) {
    }

    /**
     * 通用的启动流程
     */
    @Override
    public void startGame(final Activity hostActivity, FrameLayout animationLayer, PlayConfig config, GameCallback callback) {
        // The static keyboard height is shared process-wide, so it is reset here at start and
        // again in stopGame.
        PublicConstants.KEY_BOARD_HEIGHT = 0;

        networkMonitor.start();
        if (hostActivity != null) {
            // Removes the callbacks from an earlier start before creating new ones bound to this
            // hostActivity.
            hostActivity.getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);

            lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(@NonNull Activity activity) {
                    // Each callback compares against the captured hostActivity, so lifecycle
                    // events of other activities in the app are ignored.
                    if (activity == hostActivity) {
                        StatManager.getInstance()
                                .newEvent("activity_start")
                                .put(Key.SID, SessionInfo2.sid)
                                .put(Key.K0, activity.getLocalClassName())
                                .send();
                    }
                }

                @Override
                public void onActivityResumed(@NonNull Activity activity) {
                    if (hostActivity == activity) {
                        Logger3.debug("TTGCloudGame### - %s", activity.getLocalClassName() + " resume");
                        // On resume this only logs the snapshot view's visibility, size and
                        // whether the bitmap was recycled; hiding is left to the first-frame and
                        // output-fps events.
                        if (captureImage != null) {
                            if (captureBitmap != null) {
                                Logger3.debug("TTGCloudGame### - %s", "capture image current state visible = " + captureImage.getVisibility() + " size = " + captureImage.getWidth() + "X" + captureImage.getHeight() + " bitmap recycled = " + captureBitmap.isRecycled());
                            }
                        }
                    }
                }

                @Override
                public void onActivityPaused(@NonNull Activity activity) {
                    if (hostActivity == activity) {
                        Logger3.debug("TTGCloudGame### - %s", activity.getLocalClassName() + " pause");
                        // Takes a snapshot on pause so that, if the session is playing when the
                        // capture succeeds, the image can cover the game layout until rendering
                        // resumes.
                        captureImage("activity pause");
                    }
                }

                @Override
                public void onActivityStopped(@NonNull Activity activity) {
                    if (activity == hostActivity) {
                        StatManager.getInstance()
                                .newEvent("activity_stop")
                                .put(Key.SID, SessionInfo2.sid)
                                .put(Key.K0, activity.getLocalClassName())
                                .send();
                    }
                }

                @Override
                public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(@NonNull Activity activity) {
                }
            };

            hostActivity.getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
            Logger3.debug("TTGCloudGame### - %s", "start game activity lifecycle callback");
        } else {
            // Without an activity no lifecycle callbacks are registered, so pause snapshots and
            // activity stats come only from explicit pause2 calls.
            Logger3.error("TTGCloudGame### - %s", "start game activity is null");
        }
    }

    @Override
    public void stopGame(GameCallback callback) {
        Logger3.debug("TTGCloudGame### - %s", "stop game in mobile mode :" + gameState + " " + this.hashCode());
        // Snapshot of the state at entry; every branch below and the final callback decision read
        // this copy.
        int gameState = this.gameState;
        // Example: play began at uptime 10000 and the stop comes at 70000, so K1 is 60000; if play
        // never began, it is 0.
        long totalDuration = playStartTime != 0 ? SystemClock.uptimeMillis() - playStartTime : 0L;

        StatManager.getInstance()
                .newEvent("stop_game")
                .put(Key.SID, SessionInfo2.sid)
                .putInt(Key.K0, this.gameState)
                .putLong(Key.K1, totalDuration)
                .putInt(Key.K2, callback != null ? 1 : 0)
                .put(Key.K3, suspendedByUser ? "suspend" : "stop")
                .send();

        // A CLOSING state only stops the subclass's queue through stopPrepare; the stop-time and
        // cleanup path below runs only for STARTED or PLAYING.
        if (gameState == GAME_STATE_CLOSING) {
            Logger3.debug("TTGCloudGame### - %s", "stop game, stop queue");
            stopPrepare();
        }
        if (gameState == GAME_STATE_PLAYING || gameState == GAME_STATE_STARTED) {
            Logger3.debug("TTGCloudGame### - %s", "stop game impl");
            reporter.markStopTime();

            // 通知子类清理
            onStopWithCode(errorCode);
            errorCode = 0;
        }
        // Detaches all game views and drops the references. Later captures, snapshot hiding and
        // debug updates then see null layouts and do nothing.
        if (rootLayout != null) {
            rootLayout.removeAllViews();
            rootLayout = null;
            gameLayout = null;
            hintText = null;
            debugInfo = null;
        }

        // Flushes pending stats first, then resets the session stat parameters to their idle
        // defaults so the next session does not inherit them.
        StatManager.getInstance().flush();
        StatManager.getInstance().putParam("webtype", 0);
        StatManager.getInstance().putParam("playregion", "unknown");
        StatManager.getInstance().putParam("isp", "");
        StatManager.getInstance().putParam("smode", "");
        StatManager.getInstance().putParam("limitspeedmin", 0);
        StatManager.getInstance().putParam("limitspeedmax", 0);
        StatManager.getInstance().putParam("speedcontrol", -1);
        StatManager.getInstance().putParam("loginState", 0);
        StatManager.getInstance().putParam("gameState", 1);
        StatManager.getInstance().putParam("connect", 0);

        background = false;
        networkMonitor.stop();

        // The speed controller is suspended and its cycle stopped; onGamePlaying resumes it on the
        // next start.
        speedController.suspend();
        speedController.stopCircle();

        PublicConstants.KEY_BOARD_HEIGHT = 0;

        // Unregisters through SessionInfo2.context's application instead of the host activity. The
        // field keeps its value, so a later startGame unregisters it once more before replacing
        // it.
        if (SessionInfo2.context.getApplicationContext() instanceof Application) {
            ((Application) SessionInfo2.context.getApplicationContext()).unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
            Logger3.debug("TTGCloudGame### - %s", "release outer activity lifecycle callback");
        }

        // With no callback nothing is reported. If the handler is ready, or the entry state was
        // INITIAL or CLOSING, success is reported at once. Otherwise, for example a stop while
        // PLAYING with ready still false, the callback waits for event 80075.
        if (callback == null) {
            // 停止时无回调
        } else if (ready || gameState == GAME_STATE_INITIAL || gameState == GAME_STATE_CLOSING) {
            callback.onSuccess(Bundle.EMPTY);
            flushReport();
        } else {
            // 等待挂起结果后再回调
            this.stopCallback = callback;
        }
    }

    @Override
    public void pause2(boolean suspend) {
        Logger3.debug("TTGCloudGame### - %s", "pause game in mobile mode state = " + gameState + " " + this.hashCode());

        // background is set before the stats and snapshot, so the speed sampling task and 80080
        // handling stop acting at once.
        background = true;
        StatManager.getInstance().putParam("foreground", 0);
        StatManager.getInstance().newEvent("pause_game").put(Key.SID, SessionInfo2.sid).putInt(Key.K0, gameState).report();

        captureImage("outer call pause");
        // Background speed advice applies only while playing and only when the config enables
        // speed control; resume restores the controlled value under the same conditions.
        if (gameState == GAME_STATE_PLAYING) {
            if (gameConfig.isSpeedControlled()) {
                // 后台使用配置限速
                speedController.adviseSpeedOnPause();
            }
        }
        // The startup countdown is paused while in the background and resumed in resume, so hidden
        // time does not count toward the startup timeout.
        if (countDownTimer != null) {
            countDownTimer.pause();
        }

        pauseImpl();
    }

    @Override
    public void resume() {
        Logger3.debug("TTGCloudGame### - %s", "resume game in mobile mode state = " + gameState + " " + this.hashCode());

        // Mirrors pause2 in reverse: the flag and stats first, then speed advice, then the
        // countdown, and finally the subclass's resumeImpl.
        background = false;
        StatManager.getInstance().putParam("foreground", 1);
        StatManager.getInstance().newEvent("resume_game").put(Key.SID, SessionInfo2.sid).putInt(Key.K0, gameState).report();
        if (gameState == GAME_STATE_PLAYING) {
            if (gameConfig.isSpeedControlled()) {
                // 恢复受控限速值
                speedController.adviseSpeedOnResume();
            }
        }
        if (countDownTimer != null) {
            countDownTimer.resume();
        }

        resumeImpl();
    }

    @Override
    public void onConfigurationChanged() {
        // 通知横竖屏改变
    }

    @Override
    public abstract void testSpeed();

    private void captureImage(String from) {
        // Requests are dropped while a capture is in flight, when gameLayout is null, or when the
        // game size is not positive; no bitmap is allocated in those cases.
        Logger3.debug("TTGCloudGame### - %scapture image request from " + from);
        if (capturing) {
            Logger3.debug("TTGCloudGame### - %s", "capture image cancel for under capturing");
            return;
        }
        if (gameLayout != null) {
            final int gameWidth = getGameWidth();
            final int gameHeight = getGameHeight();
            if (gameWidth <= 0 || gameHeight <= 0) {
                return;
            }

            capturing = true;
            // RGB_565 uses 2 bytes per pixel, so a 1920×1080 game needs about 4.1 MB for the
            // bitmap.
            captureBitmap = Bitmap.createBitmap(gameWidth, gameHeight, Bitmap.Config.RGB_565);
            captureStartTime = SystemClock.uptimeMillis();
            Logger3.debug("TTGCloudGame### - %s", "start capture image");

            captureScreen(captureBitmap, new ActionCallback() {
                @Override
                public void onSuccess(Bundle result) {
                    Logger3.debug("TTGCloudGame### - %s", "capture image success");
                    capturing = false;
                    StatManager.getInstance()
                            .newEvent("capture_image")
                            .put(Key.SID, SessionInfo2.sid)
                            .putBoolean(Key.K0, true)
                            .put(Key.K1, "")
                            .put(Key.COST, String.valueOf(SystemClock.uptimeMillis() - captureStartTime))
                            .report();
                    // The snapshot is attached only if the session is still playing and the layout
                    // still exists when the capture finishes. Otherwise the bitmap is kept but not
                    // shown.
                    if (gameState == GAME_STATE_PLAYING) {
                        if (gameLayout != null) {
                            if (captureImage == null) {
                                // Uses rootLayout's context; stopGame nulls rootLayout and
                                // gameLayout together, so the gameLayout check above also covers
                                // rootLayout.
                                captureImage = new ImageView(rootLayout.getContext());
                                captureImage.setScaleType(ImageView.ScaleType.FIT_XY);
                            }
                            // A View can have only one parent, so the reused ImageView is detached
                            // before it is added again to avoid an IllegalStateException.
                            if (captureImage.getParent() != null) {
                                ((ViewGroup) captureImage.getParent()).removeView(captureImage);
                            }
                            captureImage.setImageBitmap(captureBitmap);
                            gameLayout.addView(
                                    captureImage,
                                    new FrameLayout.LayoutParams(
                                            FrameLayout.LayoutParams.MATCH_PARENT,
                                            FrameLayout.LayoutParams.MATCH_PARENT
                                    )
                            );
                            captureImage.setVisibility(View.VISIBLE);
                        }
                    }
                }

                @Override
                public void onFailure(int code, String errorMsg, Bundle data) {
                    Logger3.debug("TTGCloudGame### - %s", "capture image fail " + errorMsg);
                    capturing = false;
                    StatManager.getInstance()
                            .newEvent("capture_image")
                            .put(Key.SID, SessionInfo2.sid)
                            .putBoolean(Key.K0, false)
                            .put(Key.K1, errorMsg)
                            .put(Key.COST, String.valueOf(SystemClock.uptimeMillis() - captureStartTime))
                            .report();
                }
            });
        }
    }

    /**
     * Empty in this class, so captures never complete here. A subclass must fill target and call
     * exactly one callback method, otherwise capturing stays true.
     */
    public void captureScreen(Bitmap target, final ActionCallback callback) {

    }

    /**
     * Dispatches on the key string; any key, known or not, is also passed to the debug view when
     * one is shown.
     */
    public void setInfo(String key, Object value) {
        Logger3.debug("TTGCloudGame### - %s", "setInfo  key= " + key + " value =" + (value != null ? value : "null"));
        if ("info_key_download_speed_control".equals(key)) {
            StatManager.getInstance().putParam("speedcontrol", value);
        } else if ("info_key_show_login".equals(key)) {
            StatManager.getInstance().putParam("loginState", 1);
            StatManager.getInstance().newEvent("login_start").put(Key.SID, SessionInfo2.sid).report();
        } else if ("info_key_lx_login_result".equals(key)) {
            // The value must be a non-null Boolean; unboxing null throws NullPointerException.
            // Only false changes the login state, to 0; true leaves the earlier state in place.
            if (!(Boolean) value) {
                StatManager.getInstance().putParam("loginState", 0);
            }
            StatManager.getInstance()
                    .newEvent("lx_login_end")
                    .put(Key.SID, SessionInfo2.sid)
                    .put(Key.K0, value.toString())
                    .report();
        } else if ("info_key_platform_login_result".equals(key)) {
            // A true result sets loginState to 2 and a false one sets it to 0.
            StatManager.getInstance().putParam("loginState", (Boolean) value ? 2 : 0);
            StatManager.getInstance()
                    .newEvent("platform_login_end")
                    .put(Key.SID, SessionInfo2.sid)
                    .put(Key.K0, value.toString())
                    .report();
        } else if ("info_key_download_speed_min".equals(key)) {
            // A minimum or maximum value goes to three places: the subclass hook, the speed
            // controller and the stat parameter.
            int min = ((Integer) value);
            setSpeedMin(min);
            // 控速(下载)最小值
            speedController.setMinSpeed(min);
            StatManager.getInstance().putParam("limitspeedmin", min);
        } else if ("info_key_download_speed_max".equals(key)) {
            // 控速(下载)最大值
            int max = ((Integer) value);
            setSpeedMax(max);
            speedController.setMaxSpeed(max);
            StatManager.getInstance().putParam("limitspeedmax", max);
        } else if ("info_key_download_speed_current".equals(key)) {
            // 设置当前限速值
            updateDownloadSpeed(((Integer) value));
            // The download-start event is sent only when the previous state is an Integer other
            // than 1. A missing state sends nothing, while a previous 2 sends the event; the state
            // is then set to 1 either way.
            Object pre = StatManager.getInstance().getParam("downloadstate");
            if (!(pre instanceof Integer) || ((int) pre) == 1) {

            } else {
                StatManager.getInstance()
                        .newEvent("ttg_download_start")
                        .put(Key.SID, SessionInfo2.sid)
                        .report();
            }
            StatManager.getInstance().putParam("downloadstate", 1);
        } else if ("info_key_download_complete".equals(key)) {
            // This flag makes the sampling task return early from now on, and stopCircle ends the
            // periodic speed adjustment.
            downloadComplete = true;

            // 收到下载完成，通知停止调速
            speedController.stopCircle();

            setDownloadComplete();

            Object pre = StatManager.getInstance().getParam("downloadstate");
            // Same transition rule as above with 2: the complete event is sent only when a
            // previous Integer state was not already 2.
            if (!(pre instanceof Integer) || ((int) pre) == 2) {

            } else {
                StatManager.getInstance()
                        .newEvent("ttg_download_complete")
                        .put(Key.SID, SessionInfo2.sid)
                        .report();
            }
            StatManager.getInstance().putParam("downloadstate", 2);
        } else if ("info_key_action_test".equals(key)) {
            // The value must be a String, or the cast throws ClassCastException.
            runActionTest((String) value);
        }
        if (debugInfo != null) {
            debugInfo.setInfo(key, value);
        }
    }

    protected void createHintView(Context context) {
        hintText = new TextView(context);
        // The hint view is only created and styled here; the caller must attach it to a layout.
        hintText.setTextSize(6.0f);
        hintText.setTextColor(Color.parseColor("#b2b2b2b2"));
    }

    /**
     * Values of gameState. INITIAL is also the state set after a stop result (event 80075), and
     * STARTED is the only state in which onGameError fails startCallback.
     */
    protected static final int GAME_STATE_INITIAL = 1;
    protected static final int GAME_STATE_STARTED = 2;
    protected static final int GAME_STATE_PLAYING = 3;
    protected static final int GAME_STATE_CLOSING = 4;

    /**
     * 上报测速结果
     */
    protected void reportSpeedTest(String protocol, String ip, long latency) {
        // Cost is measured from startTime. While startTime is still its default 0, the cost equals
        // the uptime since boot.
        long cost = SystemClock.uptimeMillis() - this.startTime;
        StatManager.getInstance()
                .newEvent("st_ga_test_speed_ready")
                .put(Key.COST, String.valueOf(cost))
                .put(Key.K0, protocol)
                .put(Key.K1, ip)
                .putLong(Key.K2, latency)
                .send();
    }

    protected void startCountDown() {
        // A timer starts only when the configured seconds are positive, no timer exists yet, and
        // SessionInfo2.mode is greater than 1.
        if (gameConfig.getCountDownSeconds() > 0 && countDownTimer == null) {
            if (SessionInfo2.mode > 1) {
                // The timeout has a floor of 6 seconds: a configured 3 gives 6, and a configured
                // 10 stays 10.
                int timeout = Math.max(gameConfig.getCountDownSeconds(), 6);
                // 启动倒计时
                countDownTimer = new CountDownTimer2(new Handler(Looper.getMainLooper()),
                        timeout,
                        new CountDownTimer2.CountDownListener() {
                            @Override
                            public void onTick(int currentSecond) {
                            }

                            @Override
                            public void onCountDownComplete() {
                                // On expiry it fails only a start that has neither reached PLAYING
                                // nor settled its callback, reporting code 20005 through
                                // onGameError.
                                if (gameState != GAME_STATE_PLAYING) {
                                    if (startCallback != null) {
                                        onGameError(0, 20005, "启动超时", false);
                                    }
                                }
                            }
                        });

                countDownTimer.start();
            }
        }
    }

    private void onGamePlaying() {
        // The single place in this class that sets PLAYING. It is reached from event 80033 for
        // remote render or from the black-screen result events for local render.
        gameState = GAME_STATE_PLAYING;
        Logger3.debug("TTGCloudGame### - %s", "game state = playing " + this.hashCode());

        // Cancelling here keeps the startup timeout from firing after play has begun.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        playStartTime = SystemClock.uptimeMillis();
        if (startCallback != null) {
            Logger3.debug("TTGCloudGame### - %s", "call back start game success");
            startCallback.onSuccess(Bundle.EMPTY);
            startCallback = null;
        }
        // Speed control resumes only once play begins.
        speedController.resume();
    }

    /**
     * Maps a round-trip time to a score from 4 down to 0: 30 gives 4, 31 and 79 give 3, 80 and 149
     * give 2, 150 and 299 give 1, and 300 or more gives 0.
     */
    private int mapNetworkScore(int rtt) {
        int score;
        if (rtt <= 30) {
            score = 4;
        } else if (rtt < 80) {
            score = 3;
        } else if (rtt < 150) {
            score = 2;
        } else if (rtt < 300) {
            score = 1;
        } else {
            score = 0;
        }
        return score;
    }

    protected void onEvent(int event, String message, Object data) {
        // The reporter receives the raw message. Everything else uses info, which is the message
        // cut before the first MSG_PREFIX; a message without the prefix is used whole.
        reporter.postCallback(event, message, data);
        String info = message;
        if (message != null) {
            int splitIndex = message.indexOf(PublicConstants.MSG_PREFIX);
            info = splitIndex > -1 ? message.substring(0, splitIndex) : message;
        }
        switch (event) {
            // 网络延迟
            case 80003: {
                // A synthetic quality report is made only while fpsValue is below 2 and the
                // session is playing; data must then be an Integer.
                if (fpsValue < 2) {
                    if (gameState == BaseBizHandler.GAME_STATE_PLAYING) {
                        int rtt = (Integer) data;
                        int level = mapNetworkScore(rtt);

                        // Array layout matches the 80095 report: overall level, rtt, rtt level,
                        // loss ratio, loss level. Loss is fixed at 0 with level 3. For example,
                        // rtt 120 gives {2,120,2,0,3}.
                        int[] quality = new int[]{
                                level, //network quality
                                rtt, // rtt
                                level, //rtt quality
                                0, // loss ratio
                                3 // loss quality
                        };
                        // Zero or negative rtt values produce no 80113 report; the original 80003
                        // event is still forwarded at the end.
                        if (rtt > 0) {
                            onReport(80113, info, quality);
                            if (gameListener != null) {
                                gameListener.onEvent(80113, info, quality);
                            }
                        }
                    }
                }
                break;
            }
            // 帧率
            case 80017:
            case 80018: {
                float[] fps = (float[]) data;

                // In the background the first frame-rate event settles the start as successful and
                // cancels the countdown without setting PLAYING, so onGamePlaying's callback path
                // is skipped later.
                if (!AppForegroundState.isForeground(SessionInfo2.context)) {
                    if (startCallback != null) {
                        Logger3.debug("TTGCloudGame### - %s", "call back start game success when setup complete");
                        startCallback.onSuccess(Bundle.EMPTY);
                        startCallback = null;
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                            countDownTimer = null;
                        }
                    }
                }
                // The data must be a float array with at least two elements; the second is
                // truncated, for example 29.7 becomes 29.
                fpsValue = (int) fps[1];

                if (gameConfig.isDebug() && debugInfo != null) {
                    debugInfo.setSize(getGameWidth(), getGameHeight());
                }
                break;
            }
            // 第一页面帧
            case 80037:
                // Snapshot hiding is skipped while in the background, so a snapshot taken on pause
                // stays visible until a qualifying event arrives in the foreground.
                if (!background) {
                    if (captureImage != null && captureImage.getVisibility() == View.VISIBLE) {
                        Logger3.debug("TTGCloudGame### - %s", "tryHideCaptureImage first frame");
                        hideCaptureImage();
                    }
                }
                break;
            // 输出帧率
            case 80038:
                if (((float[]) data)[0] > 0.0F && !background) {
                    if (captureImage != null && captureImage.getVisibility() == View.VISIBLE) {
                        Logger3.debug("TTGCloudGame### - %s", "tryHideCaptureImage output fps");
                        hideCaptureImage();
                    }
                }
                break;
            case 80033: {
                if (gameListener != null) {
                    // The render mode decides which event starts play: 80033 does for remote
                    // render, and the black-screen results below do for local render.
                    gameListener.onEvent(100001, "", null);
                }
                if (!gameConfig.isLocalRender()) {
                    onGamePlaying();
                }
                break;
            }
            // 黑屏检测结果
            case 80043:
            case 80059:
            case 80060:
            case 80061: {
                Logger3.debug("TTGCloudGame### - %s", "black check result = " + event);
                if (gameConfig.isLocalRender()) {
                    onGamePlaying();
                }
            }
            // The break sits after the block, so every one of the four black-screen events ends
            // here.
            break;
            // 下载速度
            case 80080: {
                // startCircle is called on every 80080 event while playing.
                if (gameState == GAME_STATE_PLAYING) {
                    // 连接建立后执行定时调速
                    speedController.startCircle();
                }
                // In the background with speed control on, the method returns here, so the event
                // is neither rate-logged nor forwarded. With a positive fixed value instead, that
                // value replaces the data passed on.
                if (background) {
                    if (gameConfig.isSpeedControlled()) {
                        return;
                    } else if (gameConfig.getFixedValue() > 0) {
                        data = gameConfig.getFixedValue();
                    }
                }
                break;
            }
            // 挂起结果
            case 80075: {
                // The stop result puts the handler back to INITIAL and marks it ready, so a later
                // stopGame with a callback answers at once.
                this.ready = true;
                this.gameState = GAME_STATE_INITIAL;

                ErrorMessages msg = (ErrorMessages) data;
                if (stopCallback != null) {
                    // Failure is reported only for a failed, non-retryable result, and only the
                    // success branch clears stopCallback. The data must be ErrorMessages.
                    if (msg.failed && !msg.retryable) {
                        stopCallback.onFailure(0, "挂起失败", null);
                    } else {
                        stopCallback.onSuccess(Bundle.EMPTY);
                        stopCallback = null;
                    }
                    flushReport();
                }
                break;
            }
            // 网络质量
            case 80095: {
                // info must be a JSON object with a "video" object; fastjson's getIntValue returns
                // 0 for a missing key, so absent fields read as 0.
                JSONObject root = JSON.parseObject(info);
                JSONObject video = root.getJSONObject("video");
                int overallLevel = video.getIntValue("networkQuality");
                int rtt = video.getIntValue("rtt");
                int rttLevel = video.getIntValue("rttQuality");
                int lossRatio = video.getIntValue("lostRatio");
                int lossLevel = video.getIntValue("lossQuality");

                if (rtt > 0) {
                    int[] quality = new int[]{
                            overallLevel,
                            rtt,
                            rttLevel,
                            lossRatio,
                            lossLevel
                    };

                    onReport(80113, info, quality);
                    if (gameListener != null)
                        gameListener.onEvent(80113, info, quality);
                }
                // The quality stat is updated even when rtt is 0 and no 80113 report is sent.
                StatManager.getInstance().putParam("networkquality", overallLevel);
                break;
            }
            case 80011: {
                // 切换码率成功
                qualityLevel = pendingQualityLevel;
                StatManager.getInstance().putParam("qualitylevel", qualityLevel);

                pendingQualityLevel = -1;
                configPrefs.edit().putInt(sessionId + "_quality_level", qualityLevel).apply();
                if (qualityCallback != null) {
                    qualityCallback.onSuccess(Bundle.EMPTY);
                    qualityCallback = null;
                }
                break;
            }
            // 切换码率失败
            case 80015:
                pendingQualityLevel = -1;
                if (qualityCallback != null) {
                    qualityCallback.onFailure(0, "切换失败", Bundle.EMPTY);
                    qualityCallback = null;
                }
                break;
            case 80074: {
                // Numbers parsed as BigDecimal are converted to float before being forwarded.
                if (data instanceof BigDecimal) data = ((BigDecimal) data).floatValue();
                break;
            }
            // 收到业务消息
            case 80062:
                try {
                    // Any exception during decoding or delivery is logged so that the rate counter
                    // and forwarding below still run.
                    handleMessage(info.getBytes(StandardCharsets.UTF_8));
                } catch (Exception e) {
                    Logger3.error(e);
                }
                break;
            default:
                break;
        }

        // callCount includes this call. For example, if 150 calls have arrived when 2100 ms have
        // passed since the last log, it logs "2100ms has 150 calls" and starts a new window.
        long current = SystemClock.uptimeMillis();
        long diff = current - lastLogTime;
        callCount++;
        if (diff > 2000) {
            Logger3.debug("TTGCloudGame### - %s", diff + "ms has " + callCount + " calls");
            lastLogTime = current;
            callCount = 0;

            try {
                String field = "debug.cloud.dragon.log";
                String value = AppForegroundState.getSystemProperty(field);
                // An empty or missing property leaves logging unchanged. "1" enables the extra
                // logging, any other integer disables it (debug logging stays on if the config is
                // debug), and a non-integer value throws NumberFormatException, which is caught.
                if (!TextUtils.isEmpty(value)) {
                    boolean openDragon = Integer.parseInt(value) == 1;
                    Logger3.setDebugEnabled(gameConfig.isDebug() || openDragon);
                    setDebugLog(openDragon);
                }
            } catch (Exception e) {
                Logger3.error(e);
            }
        }
        // Forwards info and data, which cases above may have replaced, such as the fixed speed or
        // the BigDecimal conversion.
        onReport(event, info, data);
        if (gameListener != null) gameListener.onEvent(event, info, data);
    }

    protected void onReport(int event, String info, Object data) {
    }

    @Override
    public abstract void stopPrepare();

    /**
     * 设置下载完成
     */
    protected abstract void setDownloadComplete();

    /**
     * 设置控速最大值
     */
    protected abstract void setSpeedMax(int max);

    /**
     * 设置控速最小值
     */
    protected abstract void setSpeedMin(int min);

    /**
     * 更新下载速度
     */
    protected abstract void updateDownloadSpeed(int speed);

    /**
     * Receives the status from the network-type listener; it does nothing in this class.
     */
    protected void onSpeedChanged(int speed) {
    }

    protected void onStartFail(int type, String content, GameCallback callback) {

        // The stat is sent before the callback, and a null callback skips only the callback.
        StatManager.getInstance()
                .newEvent("st_ga_begin_fail")
                .put(Key.SID, SessionInfo2.sid)
                .put(Key.K0, content)
                .send();

        if (callback != null) {
            callback.onFailure(type, content, Bundle.EMPTY);
        }
        Logger3.info("TTGCloudGame### - %s", "start game error " + content);
    }

    protected void handleMessage(byte[] byteData) {
        if (gameListener != null) {
            try {
                // Without a GameListener the bytes are not decoded at all, so acks for pending
                // requests are not matched and those requests end in a timeout.
                GameMessage msg = GameMessage.BizMessageCodec.decode(byteData);
                if (msg.isAck()) {
                    Logger3.debug("send_msg - %s", "收到ACK消息");
                    // An ack completes the tracked request with the same id, which leads to the
                    // success branch of the listener in sendMessage.
                    pendingRequests.complete(msg.getId());
                } else {
                    Logger3.debug("send_msg - %s", "收到常规消息 ");
                    gameListener.onMessage(msg.getPayload());
                    Logger3.debug("send_msg - %s", "准备发回确认，id：" + (int) msg.getId());
                    // Each regular message is acknowledged with a reply built from its id, a 4000
                    // ms timeout, not marked important and with no callback.
                    sendMessage(GameMessage.BizMessageCodec.createReply(msg.getId()), 4000, false, null);
                }
            } catch (Exception e) {
                // Decode or delivery failures are printed and the message is dropped without a
                // reply.
                e.printStackTrace();
            }
        }
    }

    public void onCheck(String checkTag, String params) {
        // Uses the same debug gate as prepare and starts logcat recording.
        if (gameConfig.isDebug() && Logger3.isDebuggable(SessionInfo2.context)) {
            LogcatRecorder.startRecording();
        }
    }

    protected void sendMessage(final GameMessage msg, long timeout, final boolean important, final GameCallback callback) {
        // Only non-ack messages are tracked. Their callback is called from the tracker's listener,
        // so a tracked send needs a non-null callback.
        if (!msg.isAck()) {
            StatManager.getInstance()
                    .newEvent(modePrefix() + "send_msg_req")
                    .put(Key.SID, SessionInfo2.sid)
                    .putInt(Key.K0, msg.getId())
                    .putInt(Key.K1, msg.getType())
                    .putBoolean(Key.K2, important)
                    .report();
            pendingRequests.track(msg.getId(), timeout, new RequestTracker.ResponseListener() {
                @Override
                public void onSuccess(long rtt) {
                    StatManager.getInstance()
                            .newEvent(modePrefix() + "send_msg_rsp")
                            .put(Key.SID, SessionInfo2.sid)
                            .putInt(Key.K0, msg.getId())
                            .putInt(Key.K1, msg.getType())
                            .putBoolean(Key.K2, important)
                            .putLong(Key.COST, rtt)
                            .report();
                    // On success the callback is answered first; then the listener gets event
                    // 80073 with the rtt, or with -1 on timeout.
                    callback.onSuccess(Bundle.EMPTY);
                    if (gameListener != null) {
                        gameListener.onEvent(80073, "", rtt);
                    }
                }

                @Override
                public void onTimeout() {
                    StatManager.getInstance()
                            .newEvent(modePrefix() + "send_msg_timeout")
                            .put(Key.SID, SessionInfo2.sid)
                            .putInt(Key.K0, msg.getId())
                            .putInt(Key.K1, msg.getType())
                            .putBoolean(Key.K2, important)
                            .report();
                    Bundle extra = new Bundle();
                    // The message id is put as a short under "id" so the caller can tell which
                    // send timed out.
                    extra.putShort("id", msg.getId());
                    callback.onFailure(30001, "发送Msg超时", extra);
                    if (gameListener != null) {
                        gameListener.onEvent(80073, "", -1);
                    }
                }
            });
        }
        // The subclass transport is called for every message, ack or not, right after tracking has
        // started.
        sendMessageImpl(msg, callback);
    }

    protected abstract void sendMessageImpl(GameMessage msg, GameCallback callback);

    /**
     * 停止子类资源
     */
    protected abstract void onStopWithCode(int code);

    @Override
    public void takeControlBack() {
    }

    /**
     * 暂停游戏
     */
    protected abstract void pauseImpl();

    /**
     * 恢复游戏
     */
    protected abstract void resumeImpl();

    @Override
    public int getCurrentQualityLevel() {
        // Changes only when an 80011 event commits a pending switch.
        return qualityLevel;
    }

    @Override
    public void reloadGame() {

    }

    protected abstract void runActionTest(String mockDataJson);

    protected abstract String modePrefix();

    protected abstract void setDebugLog(boolean enable);

    protected abstract int getGameHeight();

    protected abstract int getGameWidth();

    @Override
    public abstract boolean isPluginReady();

    @Override
    public abstract String getBizDataForServer();

    private void flushReport() {
        // Stops the logcat recording started by prepare or onCheck; it runs when a stop or suspend
        // result is reported.
        LogcatRecorder.stopRecording();
    }

    @Override
    public void showKeyBoardForWindows() {
    }

    protected void onGameError(int extra, int code, String result, boolean recoverable) {
        String[] pair = PairSplitter.split(result);
        String message = pair[0];
        // Error 8019 whose message part is "499" is reported as 8022; any other message keeps
        // 8019.
        if (code == 8019 && TextUtils.equals(message, "499")) {
            code = 8022;
        }

        // Cancelled first so the countdown cannot report a second timeout error during this one.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        long totalDuration = playStartTime != 0 ? SystemClock.uptimeMillis() - playStartTime : 0L;
        // State at entry, read below after stopGame has run.
        int gameState = this.gameState;
        // A zero extra is left out: extra 0 with code 8019 gives "8019", and extra 12 with code
        // 8019 gives "128019".
        String subErrorCode = (extra == 0 ? "" : String.valueOf(extra)) + code;
        StatManager.getInstance()
                .newEvent("cb_game_error")
                .put(Key.SID, SessionInfo2.sid)
                .putBoolean(Key.K0, recoverable)
                .put(Key.K1, subErrorCode)
                .put(Key.K2, message)
                .putLong(Key.K3, totalDuration)
                .put(Key.CTIME, pair[1])
                .send();

        // Stored so that stopGame passes the mapped code to onStopWithCode, which it calls only
        // when the state was STARTED or PLAYING.
        errorCode = ErrorCodeMapper.map(code);
        // 停止后释放资源，清空回调
        stopGame(null);
        // 以下错误码不回调
        if (!TextUtils.equals(subErrorCode, "2002001075") && !TextUtils.equals(subErrorCode, "2002001090") && !TextUtils.equals(subErrorCode, "2002001071")) {
            if (gameState == GAME_STATE_STARTED) {
                if (startCallback != null) {
                    // 启动流程未结束，就停止回调失败
                    startCallback.onFailure(code, message, Bundle.EMPTY);
                    startCallback = null;
                }
            }
            if (gameListener != null) {
                // recoverable is inverted here, so the listener's first argument is true for
                // non-recoverable errors.
                gameListener.onError(!recoverable, code, message, null);
            }
        }
    }

    public void unregisterScreenListener() {
        // The only place the constructor's network listener is removed; callers must call this
        // when discarding the handler.
        NetworkManager.getInstance(gameConfig.getContext().getApplicationContext()).removeListener(screenStateListener);
    }

    private void hideCaptureImage() {
        // Runs only while the snapshot is attached to a parent. The bitmap reference is removed
        // from the view but not recycled.
        if (gameLayout != null && captureImage != null && captureImage.getParent() != null) {
            captureImage.setVisibility(View.GONE);
            captureImage.setImageBitmap(null);
            gameLayout.removeView(captureImage);
        }
    }
}
