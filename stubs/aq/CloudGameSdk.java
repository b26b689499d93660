// Stand-in for the cloud-game runtime SDK (obfuscated package names as the app imports them): the
// runtime is a host program that streams a remote game, which is not rebuilt here. It initialises
// at once, announces that the game can start, and starts, pauses, suspends and stops a session
// in memory; no game is streamed.
package aq;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.renlaro.sdk.adapter.biz.BizAdapter;
import com.renlaro.sdk.common.PlayConfig;

import dq.BizContext;

/** The runtime's entry: one session adapter per app, set up by init and handed a new context by reInit. */
public final class CloudGameSdk {
    /** Info code: the session is ready and the game can be started. */
    public static final int EVENT_CAN_START_GAME = 100004;
    /** Failure code: a call needs an initialised runtime or a started game. */
    public static final int ERROR_NOT_READY = -1;

    private static final CloudGameSdk INSTANCE = new CloudGameSdk();

    private Session session;

    private CloudGameSdk() {
    }

    public static CloudGameSdk getInstance() {
        return INSTANCE;
    }

    /** The session adapter; null before init. */
    public synchronized BizAdapter getBizAdapter() {
        return session;
    }

    public synchronized void init(BizContext context, GameCallback callback) {
        session = new Session(context);
        ready(callback);
    }

    /** Keeps the session, with the new context (activity, trace id, listener). */
    public synchronized void reInit(BizContext context, GameCallback callback) {
        if (session == null) {
            session = new Session(context);
        } else {
            session.context = context;
        }
        ready(callback);
    }

    private void ready(GameCallback callback) {
        Session s = session;
        if (callback != null) {
            callback.onSuccess(new Bundle());
        }
        if (s.context != null && s.context.listener != null && !s.context.autoStart) {
            s.context.listener.onInfo(EVENT_CAN_START_GAME, "can start game", null);
        }
    }

    /** One session's state; calls answer at once. */
    static final class Session implements BizAdapter {
        BizContext context;
        boolean started;
        boolean paused;
        long suspendSeconds;
        final StringBuilder stats = new StringBuilder();

        Session(BizContext context) {
            this.context = context;
        }

        @Override
        public void startGame(Activity activity, FrameLayout gameParent, PlayConfig playConfig, GameCallback listener) {
            if (activity == null || gameParent == null) {
                if (listener != null) listener.onFailure(ERROR_NOT_READY, "no game view", null);
                return;
            }
            started = true;
            paused = false;
            if (listener != null) listener.onSuccess(new Bundle());
        }

        @Override
        public void stopGame(GameCallback callback) {
            boolean wasStarted = started;
            started = false;
            if (callback == null) return;
            if (wasStarted) callback.onSuccess(new Bundle());
            else callback.onFailure(ERROR_NOT_READY, "game not started", null);
        }

        @Override public void resume() { paused = false; }
        @Override public void pause2(boolean isPauseSpeedReport) { paused = true; }
        @Override public void reloadGame() { paused = false; }
        @Override public void prepare() { }
        @Override public void stopPrepare() { }

        @Override
        public void sendStat(String eventName, String param, String key) {
            stats.append(eventName).append('|').append(param).append('|').append(key).append('\n');
        }

        @Override public String getBizDataForServer() { return stats.toString(); }
        @Override public int getCurrentQualityLevel() { return 0; }
        @Override public boolean isPluginReady() { return true; }
        @Override public void takeControlBack() { }
        @Override public void showKeyBoardForWindows() { }
        @Override public void onConfigurationChanged() { }

        /** Suspends the session for at most videoTime seconds. */
        @Override
        public void seekTo(long videoTime, GameCallback cb) {
            suspendSeconds = videoTime;
            started = false;
            if (cb != null) cb.onSuccess(new Bundle());
        }

        @Override public void testSpeed() { }
    }
}
