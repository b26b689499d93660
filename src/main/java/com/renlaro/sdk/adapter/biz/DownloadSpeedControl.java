/*
 * Holds optional max and min download speeds and reports an advised speed to the GameListener with
 * code 80080 when the game pauses or resumes. Separately, it runs a caller-supplied task every 100
 * ms on the main looper while the circle is active. suspend raises the pause advice and blocks new
 * circles until resume clears the flag.
 */
package com.renlaro.sdk.adapter.biz;

import android.os.Handler;
import android.os.Looper;

import dq.GameListener;

import iq.Logger3;

public class DownloadSpeedControl {

    private boolean circleRunning;
    private boolean suspended;
    /**
     * Zero means unset for both limits.
     */
    private int maxSpeed = 0;
    private int minSpeed = 0;
    private GameListener listener;
    private final Handler handler;
    private Runnable speedTask;

    public DownloadSpeedControl(GameListener listener, Runnable runnable) {
        this.listener = listener;
        this.handler = new Handler(Looper.getMainLooper());
        this.speedTask = runnable;
    }

    public void adviseSpeedOnPause() {
        if (listener == null) {
            return;
        }
        // The pause advice is the capped maximum from getSpeedLimit.
        int speed = getSpeedLimit();
        listener.onReport(80080, "", speed);
        Logger3.info("DownloadControl### game pause advice speed = " + speed);
    }

    public void adviseSpeedOnResume() {
        if (listener == null) {
            return;
        }
        int speed = 100; // 默认建议下载速度为100，设置了最小速度时不低于100
        // With minSpeed 50 the advice stays 100; with 300 it becomes 300.
        if (minSpeed != 0) {
            speed = Math.max(minSpeed, 100);
        }
        listener.onReport(80080, "", speed);
        Logger3.info("DownloadControl### game resume advice speed = " + speed);
    }

    public void suspend() {
        // A circle that is already running keeps going; only stopCircle removes it.
        suspended = true;
        adviseSpeedOnPause();
    }

    public void setMaxSpeed(int speed) {
        this.maxSpeed = speed;
        Logger3.info("DownloadControl### out set maxSpeed = " + this.maxSpeed + " minSpeed = " + this.minSpeed);
    }

    public void setMinSpeed(int speed) {
        this.minSpeed = speed;
        Logger3.info("DownloadControl### out set maxSpeed = " + this.maxSpeed + " minSpeed = " + this.minSpeed);
    }

    public void startCircle() {
        // No circle starts if one is already running, if suspended, or if no task was supplied.
        if (circleRunning) {
            return;
        }
        if (suspended) {
            return;
        }
        if (speedTask == null) {
            return;
        }
        circleRunning = true;
        handler.postDelayed(circleTask, 100); // 每隔100毫秒获取一次下载建议
        Logger3.info("DownloadControl### start circle get");
    }

    public void stopCircle() {
        if (!circleRunning) {
            return;
        }
        handler.removeCallbacks(circleTask);
        circleRunning = false;
        Logger3.info("DownloadControl### stop circle get");
    }

    public int getSpeedLimit() {
        if (this.maxSpeed != 0) {
            // A maxSpeed of 2,000,000 is capped to 1,024,000, while 500 stays 500.
            return Math.min(this.maxSpeed, 1000 * 1024);
        }
        // 未设置最大速度时使用默认上限
        return 1000 * 1024;
    }

    public void resume() {
        // Only clears the flag; it neither advises a speed nor restarts the circle.
        suspended = false;
    }

    private final Runnable circleTask = new Runnable() {
        @Override
        public void run() {
            // Runs the supplied task, then reposts itself until stopCircle removes it.
            speedTask.run();
            handler.postDelayed(this, 100); // 每100毫秒执行一次
        }
    };
}
