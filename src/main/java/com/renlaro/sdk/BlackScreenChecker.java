/*
 * Watches a streaming runtime, reached through SdkHolder by runtimeId, on a background thread
 * until a captured frame is judged colorful or ten seconds pass. Each pass captures into a bitmap
 * a tenth of the video size, checks its colors, then sleeps 150 ms. Either ending reports an event
 * with timing or frame statistics, pauses the stream and clears running; only the colorful ending
 * runs the caller's callback. stop ends the loop early by clearing the flag and interrupting the
 * thread.
 */
package com.renlaro.sdk;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.SystemClock;

import util.ColorChecker;
import util.Logger;

class BlackScreenChecker {

    private final long runtimeId;
    /**
     * Written by start and read inside the loop; a thread keeps working only while it is still the
     * one stored here, so an old thread that outlives a stop followed by a new start exits instead
     * of reporting a second time.
     */
    private volatile Thread checkerThread;
    private volatile boolean running;

    public BlackScreenChecker(long runtimeId) {
        this.runtimeId = runtimeId;
    }

    @TargetApi(Build.VERSION_CODES.N)
    public void start(final Runnable callback) {

        // A second start while a check is active is ignored; running becomes false after either
        // ending or after stop, which lets a later start launch a fresh thread.
        if (running) {
            return;
        }

        running = true;
        checkerThread = new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap captureBitmap = null;
                final long t0 = SystemClock.uptimeMillis();

                while (running && checkerThread == Thread.currentThread()) {
                    if (captureBitmap == null) {
                        // The bitmap is created once, at 10% of the video size, so 1280x720 gives
                        // 128x72. While the runtime reports a size of 0, width and height stay 0
                        // and creation is retried on the next pass.
                        int width = (int) (SdkHolder.getInstance().getVideoWidth(runtimeId) * 0.1);
                        int height = (int) (SdkHolder.getInstance().getVideoHeight(runtimeId) * 0.1);
                        Logger.debug("BlackScreenChecker# width = " + width + ", height = " + height);
                        if (width > 0 && height > 0) {
                            captureBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                        }
                    }

                    boolean captureSuccess = false;
                    if (captureBitmap != null) {
                        captureSuccess = SdkHolder.getInstance().captureFrame(runtimeId, captureBitmap);
                        Logger.debug("BlackScreenChecker# captureSuccess ret = " + captureSuccess);
                        if (captureSuccess) {
                            long t1 = SystemClock.uptimeMillis();
                            boolean colorful = ColorChecker.isColorful(captureBitmap);
                            Logger.debug("BlackScreenChecker# colorful = " + colorful + ", cost=" + (SystemClock.uptimeMillis() - t1));
                            // The thread identity is checked again after the color check, so a
                            // thread replaced during that work neither notifies nor runs the
                            // callback.
                            if (colorful && checkerThread == Thread.currentThread()) {
                                running = false;
                                long delta = SystemClock.uptimeMillis() - t0;
                                Logger.debug("BlackScreenChecker# game start successfully. cost = " + delta);
                                // The extra is the elapsed milliseconds since the thread began.
                                SdkHolder.getInstance().notifyEvent(runtimeId, 80043, "", delta);
                                SdkHolder.getInstance().pauseStream(runtimeId);
                                if (callback != null) {
                                    callback.run();
                                }
                                break;
                            }
                        }
                    }

                    long dt = SystemClock.uptimeMillis() - t0;
                    // After 10000 ms the loop ends whatever the frames show. A successful last
                    // capture with a largest frame above 1024 gives event 80060, a successful one
                    // with smaller frames gives 80061, and no bitmap or a failed capture gives
                    // 80059; each pauses the stream, none runs the callback.
                    if (dt > 10000 && checkerThread == Thread.currentThread()) {
                        float bw = 0;
                        int frameSize = SdkHolder.getInstance().getFrameSize(runtimeId);
                        long frameCount = SdkHolder.getInstance().getFrameCount(runtimeId);
                        int maxFrameSize = SdkHolder.getInstance().getMaxFrameSize(runtimeId);
                        // The average is frameCount divided by frameSize, so 600 and 60 give 10.0;
                        // a frameSize of 0 or less yields 0 instead of a float division by zero.
                        bw = frameSize <= 0 ? 0 : frameCount * 1.0f / frameSize;
                        if (captureBitmap != null && captureSuccess) {
                            if (maxFrameSize > 1024) {
                                running = false;
                                Logger.warn("BlackScreenChecker# 超时、但是有大数据帧，直接开始游戏, 总帧数: " + frameSize + ", 平均帧size: " + bw + ", 最大帧size: " + maxFrameSize);
                                SdkHolder.getInstance().notifyEvent(runtimeId, 80060, null, new float[] { frameSize, bw, maxFrameSize });
                                SdkHolder.getInstance().pauseStream(runtimeId);
                            } else {
                                running = false;
                                Logger.warn("BlackScreenChecker# 超时太久，直接开始游戏, 总帧数: " + frameSize + ", 平均帧size: " + bw + ", 最大帧size: " + maxFrameSize);
                                SdkHolder.getInstance().notifyEvent(runtimeId, 80061, null, new float[] { frameSize, bw, maxFrameSize });
                                SdkHolder.getInstance().pauseStream(runtimeId);
                            }
                        } else {
                            running = false;
                            Logger.warn("BlackScreenChecker# 超时、截图失败，直接开始游戏, 总帧数: " + frameSize + ", 平均帧size: " + bw  + ", 最大帧size: " + maxFrameSize);
                            SdkHolder.getInstance().notifyEvent(runtimeId, 80059, null, new float[] { frameSize, bw, maxFrameSize });
                            SdkHolder.getInstance().pauseStream(runtimeId);
                        }
                        break;
                    }

                    // An interrupt from stop only cuts the sleep short; the loop condition then
                    // sees running false and exits.
                    try {
                        Thread.sleep(150);
                    } catch (InterruptedException e) {
                    }
                }
                // 销毁bitmap
                if (captureBitmap != null && !captureBitmap.isRecycled()) {
                    try {
                        captureBitmap.recycle();
                    } catch (Exception e){
                        Logger.error(e);
                    }
                }
            }
        }, "Black-Screen-Checker");
        checkerThread.start();
    }

    /**
     * Does not wait for the thread; a pass already under way may finish its capture before the
     * loop condition is checked again.
     */
    public void stop() {
        running = false;
        if (checkerThread != null) {
            checkerThread.interrupt();
        }
    }

}
