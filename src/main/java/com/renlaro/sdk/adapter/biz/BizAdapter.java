package com.renlaro.sdk.adapter.biz;

import android.app.Activity;
import android.widget.FrameLayout;

import com.renlaro.sdk.common.PlayConfig;

import aq.GameCallback;

/**
 * Common contract for game modes. The cloud implementation only logs startGame, stopGame, resume
 * and pause2.
 */
public interface BizAdapter {

    /**
     * 开始游戏
     *
     * @param activity      调用 activity
     * @param gameParentId  游戏画面容器
     * @param playConfig    游戏配置
     * @param listener      游戏事件回调
     */
    void startGame(Activity activity, FrameLayout gameParentId, PlayConfig playConfig, GameCallback listener);

    /**
     * 停止游戏
     */
    void stopGame(GameCallback callback);

    void resume();

    void pause2(boolean isPauseSpeedReport);

    /**
     * 游戏重新加载
     */
    void reloadGame();

    void prepare();

    void stopPrepare();

    void sendStat(String eventName, String param, String key);

    /**
     * @return 提供给服务端的业务数据
     */
    String getBizDataForServer();

    /**
     * @return 当前画质等级
     */
    int getCurrentQualityLevel();

    /**
     * The cloud implementation always returns true.
     */
    boolean isPluginReady();

    void takeControlBack();

    /**
     * windows 游戏用，拉起软键盘
     */
    void showKeyBoardForWindows();

    void onConfigurationChanged();

    void seekTo(long videoTime, GameCallback cb);

    void testSpeed();
}
