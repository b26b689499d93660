/*
 * Adapts the cloud-game service ACGGamePaasService to the BaseBizHandler lifecycle in mobile mode.
 * The constructor registers a local broadcast receiver and initialises the service. Every service
 * event then flows through eventReceiver into dispatchGameEvent, which sends type 800 to
 * handleMessage and all other types to handleEventCode, ending in listener notifications, stats
 * events or onGameError. The expected call order is testSpeed to pick a region, then
 * onDispatchResult or onCheck to prepare the session and arm a timeout, then startGame once the
 * prepare-complete event has arrived. The methods share region, testingSpeed, retryCount,
 * prepareTimer, pluginReady, the inherited gameState and the static SessionInfo2 fields; stopGame
 * and unregisterScreenListener tear down the pending work and the receiver.
 */
package com.renlaro.sdk.adapter.biz;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.cloudgame.ACGGamePaasService;
import com.alibaba.cloudgame.model.CGGamePrepareObj;
import com.alibaba.cloudgame.service.CloudGameService;
import com.alibaba.cloudgame.service.model.CGMouseEventObj;
import com.alibaba.cloudgame.service.model.CGPlayTimeoutObj;
import com.alibaba.cloudgame.service.model.CGRegionObj;
import com.alibaba.cloudgame.service.plugin_protocol.CGTTGPluginProtocol;
import com.alibaba.fastjson.JSON;
import com.renlaro.sdk.AliyunCloudGame;
import com.renlaro.sdk.adapter.stat.Key;
import com.renlaro.sdk.adapter.view.DebugInfoView;
import com.renlaro.sdk.adapter.view.EventView;
import com.renlaro.sdk.common.CommandBuilder;
import com.renlaro.sdk.common.CommonUtils;
import com.renlaro.sdk.common.MessageObj;
import com.renlaro.sdk.common.PlayConfig;

import callback.GameCallback;
import config.BizContext;
import message.GameMessage;
import session.SessionInfo2;
import app.stats.StatManager;
import util.AppForegroundState;
import util.DelayedTaskScheduler;
import util.Logger3;

import java.util.List;

/**
 * 移动端阿里云接口的实现
 */
public class MobileBizHandlerAliyun extends BaseBizHandler {
    /**
     * Timeout for the prepare phase, armed only by prepareWithIp. It is null whenever no timeout
     * is pending, which is what stops prepareWithIp from arming a second one. The prepare-complete
     * and prepare-failure events, stopGame and the timer's own completion each reset it to null.
     */
    private CountDownTimer2 prepareTimer;

    /**
     * Region id chosen by the last speed test and passed as-is to both prepare paths. testSpeed
     * clears it, and it stays empty if no region was fast enough.
     */
    private String region = "";

    /**
     * True only from testSpeed until the test reaches a final result; handleSpeedTestResult
     * ignores region-list events while it is false.
     */
    private boolean testingSpeed = false;
    /**
     * Number of region-list requests in the current test: testSpeed sets it to 1 and each retry
     * adds one. Two retries therefore report 3 with the result.
     */
    private int retryCount = 0;
    /**
     * Set by the 103010 event and read by isPluginReady; nothing in this class clears it.
     */
    private boolean pluginReady = false;

    /**
     * Requests the region list again. handleSpeedTestResult schedules it 200 ms later when no
     * region qualifies yet, and stopGame removes it so a pending retry cannot fire after the game
     * stops.
     */
    private final Runnable retryRegionList = new Runnable() {
        @Override
        public void run() {
            retryCount++;
            ACGGamePaasService.getInstance().requestRegionList(gameConfig.getGameId());
        }
    };

    /**
     * Receives the game events that the service broadcasts locally. Intents without extras, and
     * code 403010, are dropped before dispatch.
     */
    private final BroadcastReceiver eventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() != null && intent.getAction().equals("ACTION_ACG_GAMEEVENT")) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    // Bundle.getInt yields 0 when EVENT_TYPE is absent. Type 0 is not 800 and
                    // matches no case in handleEventCode's switch, so such an event has no effect.
                    int eventType = bundle.getInt("EVENT_TYPE");
                    String eventCode = bundle.getString("EVENT_CODE");
                    if (TextUtils.equals("403010", eventCode)) {
                        // not dispatched
                    } else {
                        String eventMessage = bundle.getString("EVENT_MESSAGE");
                        dispatchGameEvent(eventType, eventCode, eventMessage);
                    }
                }
            }
        }
    };

    public MobileBizHandlerAliyun(BizContext config) {
        super(config);
        // The receiver is registered before init, so events broadcast while the service
        // initialises already reach dispatchGameEvent. It stays registered until
        // unregisterScreenListener. init is given the application context rather than the caller's
        // context.
        LocalBroadcastManager.getInstance(config.getContext()).unregisterReceiver(eventReceiver);
        LocalBroadcastManager.getInstance(config.getContext()).registerReceiver(eventReceiver, new IntentFilter("ACTION_ACG_GAMEEVENT"));
        ACGGamePaasService.getInstance().init(config.getContext().getApplicationContext(), config.getAccessKeyId(), config.getAccessKeySecret(), true);
    }

    /**
     * Routes an event by its type group, then by the exact code string. If the code is not
     * numeric, eventCodeValue stays 0, and that 0 is what onGameError receives. Any exception
     * inside a branch, such as from parsing a payload, is logged and swallowed, so one bad event
     * cannot break the receiver.
     */
    private void handleEventCode(int eventType, String eventCode, String eventMsg) {
        if (gameListener == null) {
            return;
        }
        int eventCodeValue = 0;
        try {
            eventCodeValue = Integer.parseInt(eventCode);
        } catch (Exception e) {
            Logger3.error(e);
        }
        try {
            switch (eventType) {
                case 20: {
                    // Prepare finished: the timeout is cancelled, the service's session becomes
                    // SessionInfo2.c, and the listener is told with 100004 that the game can
                    // start.
                    if (TextUtils.equals("201010", eventCode)) {
                        if (prepareTimer != null) {
                            prepareTimer.stop();
                            prepareTimer = null;
                        }
                        // lastEventTime is stamped by prepare or onCheck. For example, prepare at
                        // uptime 10000 ms and completion at 12500 ms give a useTime of 2500,
                        // reported as the cost.
                        long currStartTime = SystemClock.uptimeMillis();
                        long useTime = currStartTime - lastEventTime;
                        Logger3.info("TTGCloudGame### - %s", "prepare complete can start game, use time:" + useTime + " session: " + ACGGamePaasService.getInstance().getGameSession());
                        SessionInfo2.c = ACGGamePaasService.getInstance().getGameSession();
                        StatManager.getInstance().putParam("playregion", ACGGamePaasService.getInstance().getCurrentRegion());
                        StatManager.getInstance().newEvent("st_ga_prepare_complete").put(Key.SID, SessionInfo2.c).putLong(Key.COST, useTime).commit();
                        gameListener.onNotify(100004, "可以启动游戏", "prepare");
                    } else if (TextUtils.equals("201021", eventCode) || TextUtils.equals("201022", eventCode)) {
                        // The two prepare-failure codes also cancel the timer, so it cannot raise
                        // a second, timeout error after this one.
                        if (prepareTimer != null) {
                            prepareTimer.stop();
                            prepareTimer = null;
                        }
                        onGameError(eventType, eventCodeValue, eventMsg, false);
                    }
                }
                break;
                case 40: {
                    // The codes in group 40 cover an error, the region-list result that feeds the
                    // speed test, an ignored code and an idle warning.
                    if (TextUtils.equals("401020", eventCode)) {
                        onGameError(eventType, eventCodeValue, eventMsg, false);
                    } else if (TextUtils.equals("401010", eventCode)) {
                        handleSpeedTestResult(eventMsg);
                    } else if (TextUtils.equals("401030", eventCode)) {
                        // ignored
                    } else if (TextUtils.equals("403030", eventCode)) {
                        // The toast needs a view context, so it appears only after attachGameView
                        // has set rootLayout.
                        if (rootLayout != null) {
                            CGPlayTimeoutObj obj = JSON.parseObject(eventMsg, CGPlayTimeoutObj.class);
                            // The payload fields are treated as milliseconds and integer division
                            // truncates them: a noInputDuration of 65500 shows as 65s.
                            String msg = "你已经" + (obj.noInputDuration / 1000) + "s没有操作了，继续挂机将在" + (obj.leftTimeToStop / 1000) + "s后被踢出";
                            Toast.makeText(rootLayout.getContext(), msg, Toast.LENGTH_LONG).show();
                        }
                    }
                }
                break;
                case 30: {
                    // These plugin codes only emit stats events; pluginReady is driven by 103010
                    // in the group below.
                    if (TextUtils.equals("301020", eventCode)) {
                        StatManager.getInstance().newEvent("st_ga_plugin_ready").send();
                    } else if (TextUtils.equals("301030", eventCode)) {
                        StatManager.getInstance().newEvent("st_ga_plugin_fail").send();
                    }
                }
                break;
                case 10:
                case 50:
                case 60:
                case 70:
                case 200: {
                    Logger3.info("TTGCloudGame### - %s", "FZ info " + eventCode + " " + eventMsg);
                    // While gameState is 3, every code in these groups except 101099 and 101080 is
                    // an error. In any other state, only 103010 and 103020 escape the error
                    // branch.
                    if (gameState == 3) {
                        if (TextUtils.equals("101099", eventCode) || TextUtils.equals("101080", eventCode)) {
                            // ignored
                        } else {
                            onGameError(eventType, eventCodeValue, eventMsg, false);
                        }
                    } else if (TextUtils.equals("103010", eventCode)) {
                        // The service is registered before pluginReady is set, so isPluginReady
                        // returns true only after registration has happened.
                        registerPluginService();
                        pluginReady = true;
                        StatManager.getInstance().newEvent("st_ga_fz_paas_ready").send();
                        gameListener.onNotify(100005, "插件准备就绪", eventMsg);
                    } else if (TextUtils.equals("103020", eventCode)) {
                        // ignored
                    } else {
                        onGameError(eventType, eventCodeValue, eventMsg, false);
                    }
                }
                break;
            }
        } catch (Exception e) {
            Logger3.error(e);
        }
    }

    /**
     * Handles type-800 messages. If the code is not numeric, the exception skips the JSON parse,
     * so obj stays null and the message is dropped, as it is for empty or unparsable JSON. An
     * error message goes to onGameError with type 0 and its own playable flag; any other message
     * goes to onEvent with its value.
     */
    private void handleMessage(String arg1, String json) {
        int eventCodeValue = 0;
        MessageObj obj = null;
        try {
            eventCodeValue = Integer.parseInt(arg1);
            if (!TextUtils.isEmpty(json)) {
                obj = JSON.parseObject(json, MessageObj.class);
            }
        } catch (Exception e) {
            Logger3.error(e);
        }
        if (obj == null) {
            return;
        }
        try {
            boolean error = obj.error;
            Object value = obj.value;
            String message = obj.message;
            boolean playable = obj.playable;

            if (error) {
                onGameError(0, eventCodeValue, message, playable);
            } else {
                onEvent(eventCodeValue, message, value);
            }
        } catch (Exception e2) {
            Logger3.error(e2);
        }
    }

    /**
     * Finishes or continues the speed test from one region-list result. A null list ends the test
     * with no region. Otherwise, the region with the lowest rtt strictly below 500 wins, and on
     * equal rtt the first listed is kept. Every finishing path clears testingSpeed, reports
     * retryCount and notifies 100006, with the region or an empty string.
     */
    private void handleSpeedTestResult(String obj) {
        if (!testingSpeed) {
            return;
        }
        Logger3.info("TTGCloudGame### - %s", "test speed " + obj);
        CGRegionObj regionObj = null;
        List<CGRegionObj> list = JSON.parseArray(obj, CGRegionObj.class);
        if (list == null) {
            reportSpeedTest("", obj, retryCount);
            testingSpeed = false;
            gameListener.onNotify(100006, "测速完成", "");
        } else {
            // pick the region with the lowest rtt below 500
            for (CGRegionObj tmp : list) {
                // Example: rtts of 620, 310 and 180 select the 180 entry. A list whose rtts are
                // all 500 or more selects nothing and leads to a retry.
                if (tmp.rtt < 500) {
                    if (regionObj == null || tmp.rtt < regionObj.rtt) {
                        regionObj = tmp;
                    }
                }
            }
            if (regionObj == null) {
                // startTime is set once in testSpeed, so the 3000 ms budget counts from the first
                // request, not from the latest retry. With 200 ms between retries, several
                // requests fit in the budget before the test gives up.
                if (SystemClock.uptimeMillis() - startTime > 3000) {
                    reportSpeedTest("", obj, retryCount);
                    testingSpeed = false;
                    gameListener.onNotify(100006, "测速完成", "");
                } else {
                    DelayedTaskScheduler.postDelayed(200, retryRegionList);
                }
            } else {
                // Only a successful pick overwrites region and the playregion stats parameter.
                region = regionObj.regionId;
                reportSpeedTest(region, obj, retryCount);
                testingSpeed = false;
                gameListener.onNotify(100006, "测速完成", region);
                StatManager.getInstance().putParam("playregion", region);
            }
        }
    }

    @Deprecated
    private void prepareImpl() {
        Logger3.info("TTGCloudGame### - %s", "prepare impl gameId:" + gameConfig.getGameId() + " region:" + region);
        CGGamePrepareObj obj = new CGGamePrepareObj();
        obj.force264 = false;
        obj.region = region;
        obj.mixGameId = gameConfig.getGameId();
        obj.userId = gameConfig.getUserToken();
        obj.token = gameConfig.getUserToken();
        obj.disableAutoAdapterView = true;
        obj.autoReconnect = false;
        ACGGamePaasService.getInstance().prepare(obj);
    }

    /**
     * Prepares with the session and token from the dispatch result and sets skipDispatch. It then
     * arms a timeout only when a timeout is configured and SessionInfo2.f, already incremented by
     * onCheck, exceeds 1.
     */
    private void prepareWithIp(String gameSession, String token) {
        Logger3.info("TTGCloudGame### - %s", "prepare impl get ip port, gameId:" + gameConfig.getGameId() + " region:" + region + " token:***");
        CGGamePrepareObj obj = new CGGamePrepareObj();
        obj.force264 = false;
        obj.region = region;
        obj.mixGameId = gameConfig.getGameId();
        obj.userId = gameConfig.getUserId();
        obj.token = token;
        obj.gameSession = gameSession;
        obj.disableAutoAdapterView = true;
        obj.extraParams.put("skipDispatch", Boolean.TRUE);
        ACGGamePaasService.getInstance().prepare(obj);

        if (gameConfig.getPrepareTimeout() > 0) {
            if (SessionInfo2.f > 1) {
                if (prepareTimer == null) {
                    // The configured timeout is raised to at least 3: a setting of 1 becomes 3,
                    // while 10 stays 10.
                    int prepareTimeout = Math.max(gameConfig.getPrepareTimeout(), 3);
                    // The timer is driven by a main-looper Handler, so its completion callback
                    // runs on the main thread.
                    prepareTimer = new CountDownTimer2(new Handler(Looper.getMainLooper()), prepareTimeout, new CountDownTimer2.CountDownListener() {
                        @Override
                        public void onTick(int time) {
                        }

                        @Override
                        public void onCountDownComplete() {
                            // The field is cleared before the error is reported, so a later
                            // prepare can arm a fresh timer. The timeout is reported as code
                            // 40004.
                            prepareTimer = null;
                            onGameError(0, 40004, "prepare超时", false);
                        }
                    });
                    prepareTimer.start();
                }
            }
        }
    }

    /**
     * Builds the play surface inside parent, in this order: the game layout, a full-size touch
     * overlay, an optional debug panel, then the hint text at bottom right. Views added later draw
     * above earlier ones, so the overlay receives touches first. It sets rootLayout, which the
     * idle toast and startGame's service start depend on, and returns the layout the service
     * renders into.
     */
    private FrameLayout attachGameView(FrameLayout parent) {
        rootLayout = parent;
        // step 1: create mobile view
        FrameLayout gameLayout = new FrameLayout(parent.getContext());

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        gameLayout.setLayoutParams(params);

        parent.addView(gameLayout);
        // step 2：create event view for inner gesture
        EventView eventView = new EventView(parent.getContext());

        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        eventView.setLayoutParams(params2);

        eventView.setListener(new EventView.MouseEventListener() {
            // One event object is reused by all callbacks, so each callback must set every field
            // it relies on. The wheel callbacks zero the coordinates and the action for that
            // reason.
            CGMouseEventObj obj = new CGMouseEventObj();

            @Override
            public void onMouseButtonDown(int x, int y) {
                obj.xValue = x;
                obj.yValue = y;
                obj.event = 8194;
                obj.action = 8210;
                ACGGamePaasService.getInstance().customMouseEvent(obj);
            }

            @Override
            public void onMouseMove(int x, int y) {
                obj.xValue = x;
                obj.yValue = y;
                obj.event = 0;
                obj.action = 8213;
                ACGGamePaasService.getInstance().customMouseEvent(obj);
            }

            @Override
            public void onMouseButtonUp(int x, int y) {
                obj.xValue = x;
                obj.yValue = y;
                obj.event = 8194;
                obj.action = 8211;
                ACGGamePaasService.getInstance().customMouseEvent(obj);
            }

            @Override
            public void onMouseWheelDown() {
                obj.action = 0;
                obj.xValue = 0;
                obj.yValue = 0;
                obj.event = 8198;
                ACGGamePaasService.getInstance().customMouseEvent(obj);
            }

            @Override
            public void onMouseWheelUp() {
                obj.action = 0;
                obj.xValue = 0;
                obj.yValue = 0;
                obj.event = 8197;
                ACGGamePaasService.getInstance().customMouseEvent(obj);
            }
        });
        // The overlay is added after the game layout so it sits on top and its gestures become
        // service mouse events.
        parent.addView(eventView);

        // step 3：create debug info view
        if (gameConfig.isDebug()) {
            // The debug panel is created only in debug mode; onReport and startGame check
            // debugInfo for null because of this.
            debugInfo = new DebugInfoView(parent.getContext());
            ViewGroup.MarginLayoutParams params4 = new ViewGroup.MarginLayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params4.topMargin = 20;
            params4.leftMargin = 20;
            parent.addView(debugInfo, params4);
        }
        // hintText must exist before it is added below; startGame later fills it with a session
        // prefix.
        createHintView(parent.getContext());
        FrameLayout.LayoutParams params2Hint = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params2Hint.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        params2Hint.rightMargin = 10;
        parent.addView(hintText, params2Hint);
        Logger3.info("TTGCloudGame### - %s", "game view attached");
        return gameLayout;
    }

    @Override
    public void sendMessageImpl(GameMessage msg, GameCallback callback) {
        Logger3.info("TTGCloudGame### - %s", "sendMsgImpl ");
        ACGGamePaasService.getInstance().sendDataToGame(msg.getData());
    }

    @Override
    protected void onStopWithCode(int code) {
        Logger3.info("TTGCloudGame### - %s", " Call ACGGamePaasService stop");
        ACGGamePaasService.getInstance().stop();
    }

    @Override
    protected void updateDownloadSpeed(int speed) {
        // The speed setters all wrap the value in a named text command built by CommandBuilder and
        // send it through sendTextToGame.
        ACGGamePaasService.getInstance().sendTextToGame(CommandBuilder.create("set_current_speed").setInt(speed).toString());
    }

    @Override
    protected void setSpeedMax(int speed) {
        ACGGamePaasService.getInstance().sendTextToGame(CommandBuilder.create("set_max_speed").setInt(speed).toString());
    }

    @Override
    protected void setSpeedMin(int speed) {
        ACGGamePaasService.getInstance().sendTextToGame(CommandBuilder.create("set_min_speed").setInt(speed).toString());
    }

    @Override
    public void onDispatchResult(String session, String token, String extra) {
        onCheck(session, token);
    }

    @Override
    public String getBizDataForServer() {
        return ACGGamePaasService.getInstance().getBizDataForServer();
    }

    @Override
    protected int getGameHeight() {
        return ACGGamePaasService.getInstance().getGameHeight(0L);
    }

    @Override
    protected int getGameWidth() {
        return ACGGamePaasService.getInstance().getGameWidth(0L);
    }

    @Override
    public boolean isPluginReady() {
        return pluginReady;
    }

    @Override
    protected void runActionTest(String message) {
        ACGGamePaasService.getInstance().sendTextToGame(message);
    }

    /**
     * This is the receiver's entry point and can also be called directly. Without a listener,
     * every event is dropped before any parsing. Type 800 carries JSON messages; all other types
     * carry event codes.
     */
    public void dispatchGameEvent(int eventType, String arg1, String jsonMsg) {
        if (gameListener == null) {
            return;
        }
        if (eventType == 800) {
            handleMessage(arg1, jsonMsg);
        } else {
            handleEventCode(eventType, arg1, jsonMsg);
        }
    }

    @Override
    protected String modePrefix() {
        return "mobile_";
    }

    @Override
    protected void setDebugLog(boolean enable) {
        // Service debug logging is on if either the caller asks for it or the game config is in
        // debug mode.
        AliyunCloudGame.openDebug(enable || gameConfig.isDebug());
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void startGame(Activity activity, FrameLayout parent, PlayConfig playConfig, GameCallback callback) {
        super.startGame(activity, parent, playConfig, callback);
        SessionInfo2.c = ACGGamePaasService.getInstance().getGameSession();
        Logger3.info("TTGCloudGame### - %s", "start game in mobile mode, gameSession = " + SessionInfo2.c);
        StatManager.getInstance().newEvent("st_ga_begin").put(Key.SID, SessionInfo2.c).commit();
        if (gameState != 1) {
            onStartFail(20002,
                    "云游已经开始，无法再次启动", callback);
            return;
        }
        String session = ACGGamePaasService.getInstance().getGameSession();
        if (TextUtils.isEmpty(session)) {
            onStartFail(20002,
                    "服务器参数非法 session = " + session, callback);
            return;
        }
        if (parent == null || !parent.isAttachedToWindow()) {
            onStartFail(20001,
                    "容器非法 parent = " + parent + " activity = " + activity, callback);
            return;
        }
        // Later steps take precedence: device defaults, then the game config values, then a stored
        // quality level, then the caller's PlayConfig through setFromConfigIfNeed. For example, a
        // configured quality of 2 and a stored 4 give 4, unless the caller's config changes it.
        this.playConfig = CommonUtils.createPlayConfig(parent.getContext());
        if (gameConfig.getQualityLevel() > -1) {
            this.playConfig.setQualityLevel(gameConfig.getQualityLevel());
        }
        if (gameConfig.getAllowLowerLevelOnBadNetwork() > -1) {
            this.playConfig.setAllowLowerLevelOnBadNetwork(gameConfig.getAllowLowerLevelOnBadNetwork());
        }
        if (gameConfig.getFrameCount() > 0) {
            this.playConfig.setFrameCount(gameConfig.getFrameCount());
        }
        this.playConfig.setVideoDecoderMode(gameConfig.getVideoDecoderMode());

        // 支持通过sp修改qualityLevel
        int qualityLevel = prefs.getInt(sessionId + "_quality_level", -1);
        // The stored value is read from the key sessionId plus "_quality_level"; the default of -1
        // means unset, so only stored values of 0 or more apply.
        if (qualityLevel > -1) {
            this.playConfig.setQualityLevel(qualityLevel);
        }
        if (playConfig != null) {
            Logger3.info("TTGCloudGame### - %s", "outer PlayConfig = " + playConfig);
            this.playConfig.setFromConfigIfNeed(playConfig);
        }
        // The quality level is captured after all overrides, so stats see the level actually used.
        this.qualityLevel = this.playConfig.getQualityLevel();
        StatManager.getInstance().putParam("qualitylevel", this.qualityLevel);
        startCallback = callback;
        gameState = 2;
        StatManager.getInstance().putParam("gameState", 2);
        Logger3.info("TTGCloudGame### - %s", "game state = starting");

        gameLayout = attachGameView(parent);
        reporter.start();

        ready = false;
        boolean log = gameConfig.isDebug() || Logger3.isLogEnabled(gameConfig.getContext());
        boolean currentForeground = AppForegroundState.isAppForeground(gameConfig.getContext());
        Log.w("TTGCloudGame### - %s", "paas call start enable log = " + log + " mBackground = " + background + " appForeground = " + currentForeground);
        // If the app is already in the background while the flag still says foreground, the flag
        // is corrected first. The background value serialised into setPlayConfig then matches the
        // real state.
        if (background == false && !currentForeground) {
            background = true;
            StatManager.getInstance().putParam("foreground", 0);
            Log.w("TTGCloudGame### - %s", "reset background status before start");
        }
        this.playConfig.background = background;
        this.playConfig.CPUScore = gameConfig.getCpuScore();
        this.playConfig.GPUScore = gameConfig.getGpuScore();
        this.playConfig.devEnvInfo = gameConfig.getDevEnvInfo();
        this.playConfig.openDecoderDownGrade = gameConfig.isOpenDecoderDownGrade();
        this.playConfig.setRunOnSimulator(gameConfig.isRunOnSimulator());
        // set_sid, use_black and setPlayConfig go out before start; setReceiveDateTime is sent
        // only after start.
        ACGGamePaasService.getInstance().sendTextToGame(CommandBuilder.create("set_sid").setString(ACGGamePaasService.getInstance().getGameSession()).toString());
        ACGGamePaasService.getInstance().sendTextToGame(CommandBuilder.create("use_black").setBool(gameConfig.isUseBlack()).toString());
        ACGGamePaasService.getInstance().sendTextToGame(CommandBuilder.create("setPlayConfig").setString(JSON.toJSONString(this.playConfig)).toString());
        ACGGamePaasService.getInstance().start(rootLayout.getContext(), gameLayout);
        ACGGamePaasService.getInstance().sendTextToGame(CommandBuilder.create("setReceiveDateTime").setInt(1).toString());
        // The speed controller's limits come from the final play config, after every override.
        speedController.setMaxSpeed(this.playConfig.getMaxNetSpeed());
        speedController.setMinSpeed(this.playConfig.getMinNetSpeed());

        if (debugInfo != null) {
            String fzNetInfo = "FZ Paas region = " + ACGGamePaasService.getInstance().getCurrentRegion() + " sid = " + ACGGamePaasService.getInstance().getGameSession();
            debugInfo.setDispatchInfo(fzNetInfo, "");
            debugInfo.setPlayConfig(this.playConfig);
            debugInfo.setDeviceInfo(gameConfig.getCpuScore(), gameConfig.getGpuScore());
        }

        // The hint shows at most the first 8 characters of the session: a 20-character session
        // shows its first 8, and a 6-character one shows whole.
        String hint = ACGGamePaasService.getInstance().getGameSession();
        if (hint.length() > 8) {
            hint = hint.substring(0, 8);
        }
        hintText.setText(hint);

        startCountDown();
    }

    @Override
    public void stopGame(GameCallback callback) {
        super.stopGame(callback);
        DelayedTaskScheduler.removeCallbacks(retryRegionList);
        if (prepareTimer != null) {
            prepareTimer.stop();
            prepareTimer = null;
        }
    }

    @Override
    public void prepare() {
        // Prepares without a dispatch result, and only in state 1. It clears SessionInfo2.c, so
        // the stats event carries an empty SID. It increments the prepare counter and stamps
        // lastEventTime for the completion cost.
        super.prepare();
        Logger3.info("TTGCloudGame### - %s", "prepare gameId:" + gameConfig.getGameId() + " ut:***");
        if (gameState != 1) {
            Logger3.warn("TTGCloudGame### - %s", "prepare warning cannot prepare game in state = " + gameState);
            return;
        }
        SessionInfo2.c = "";
        SessionInfo2.f++;
        lastEventTime = SystemClock.uptimeMillis();
        StatManager.getInstance().newEvent("st_ga_prepare").put(Key.SID, SessionInfo2.c).commit();
        StatManager.getInstance().putParam("sc", SessionInfo2.f);

        prepareImpl();
    }

    @Override
    public void onReport(int type, String key, Object value) {
        // A local copy is taken so the null check and the call use the same reference, even if the
        // field changes between them.
        DebugInfoView debugInfo = this.debugInfo;
        if (debugInfo != null) {
            debugInfo.updateReport(type, key, value);
        }
    }

    @Override
    public void stopPrepare() {
        Logger3.info("TTGCloudGame### - %s", "stopPrepare ");
        // Only asks the service to stop preparing. An armed prepareTimer is not cancelled here;
        // stopGame or a prepare event does that.
        ACGGamePaasService.getInstance().stopPreparing();
    }

    @Override
    public void testSpeed() {
        if (gameState != 1) {
            Logger3.warn("TTGCloudGame### - %s", "test speed warning cannot test speed in state = " + gameState);
            return;
        }
        Logger3.info("TTGCloudGame### - %s", "testSpeed " + gameState);
        testingSpeed = true;
        startTime = SystemClock.uptimeMillis();
        region = "";
        retryCount = 1;
        StatManager.getInstance().newEvent("statTestSpeed").commit();
        ACGGamePaasService.getInstance().requestRegionList(gameConfig.getGameId());
    }

    @Override
    public void onCheck(String dispatchSession, String token) {
        super.onCheck(dispatchSession, token);
        Logger3.info("TTGCloudGame### - %s", "prepare full " + gameConfig.getGameId() + " ut:***");
        if (gameState != 1) {
            Logger3.warn("TTGCloudGame### - %s", "prepare warning cannot prepare game in state = " + gameState);
            return;
        }
        SessionInfo2.c = dispatchSession;
        SessionInfo2.f++;
        lastEventTime = SystemClock.uptimeMillis();
        StatManager.getInstance().newEvent("st_ga_prepare").put(Key.SID, dispatchSession).commit();
        StatManager.getInstance().putParam("sc", SessionInfo2.f);

        prepareWithIp(dispatchSession, token);
    }

    private void registerPluginService() {
        // Registers an instance of CGTTGPluginProtocol with CloudGameService that overrides no
        // methods.
        CloudGameService.registerService(CGTTGPluginProtocol.class, new CGTTGPluginProtocol() {
        });
    }

    @Override
    protected void pauseImpl() {
        ACGGamePaasService.getInstance().pause();
    }

    @Override
    protected void resumeImpl() {
        ACGGamePaasService.getInstance().resume();
    }

    @Override
    protected void setDownloadComplete() {
        ACGGamePaasService.getInstance().sendTextToGame(CommandBuilder.create("set_download_complete").setInt(2).toString());
    }

    @Override
    public void unregisterScreenListener() {
        // Removes the receiver registered in the constructor; after this, no service events reach
        // dispatchGameEvent.
        LocalBroadcastManager.getInstance(gameConfig.getContext()).unregisterReceiver(eventReceiver);
    }
}
