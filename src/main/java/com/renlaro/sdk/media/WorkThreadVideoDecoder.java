/*
 * Runs a MediaCodec video decoder on one worker thread. On each pass it creates the codec if
 * needed, feeds at most one input buffer without waiting, drains output, drops stale frames and
 * releases a frame once the frame interval has passed. Lifecycle methods synchronize on the
 * decoder instance and act directly. start and resume launch the thread. resetOutputTime and
 * stopDecoding set stopRequested, drop the thread reference and release the codec without waiting
 * for the loop to exit.
 */
package com.renlaro.sdk.media;

import android.content.Context;
import android.media.MediaCodec;

import com.renlaro.sdk.common.PlayConfig;

import java.util.concurrent.atomic.AtomicReference;

import log.Logger;

/**
 * @desc 视频解码器同步模型1
 * <p>
 * 由单个工作线程循环完成送入输入、取出输出与渲染同步。
 */
public class WorkThreadVideoDecoder extends BaseDecoder {

    // input buffer 下标缓存，未送入的下标留到下一轮继续使用
    private int inputBufferIndex = -1;
    // 停止请求标志
    private volatile boolean stopRequested = false;
    // 工作线程引用
    private volatile Thread workThread = null;
    // 线程状态
    private volatile AtomicReference<THREAD_STATE> threadState = new AtomicReference<>(THREAD_STATE.INITIAL);

    public WorkThreadVideoDecoder(Context context,
                                  DecoderHost decoderHost,
                                  PlayConfig playConfig) {
        super("VDecSync1", context, decoderHost, playConfig);
        this.playConfig = playConfig;
    }

    /**
     * 工作线程主循环
     */
    private void runWorkLoop() {
        Logger.debug(logTag + " !!!!!!work thread started!!!!!!");
        // RUNNING is set again here, after startWorkThread already set it, and STOPPED is set only
        // after the loop ends.
        threadState.set(THREAD_STATE.RUNNING);
        while (!stopRequested) {
            workStep();
        }
        threadState.set(THREAD_STATE.STOPPED);
        Logger.debug(logTag + " !!!!!!work thread exit done!!!!!!");
    }

    /**
     * 启动工作线程
     */
    private synchronized void startWorkThread() {
        // 重置停止标志
        stopRequested = false;
        if (workThread == null) {
            // If the old loop has not reached STOPPED yet, no second thread starts;
            // postErrorDelayed is called with a 1000 ms delay instead.
            if (threadState.get() == THREAD_STATE.RUNNING) {
                postErrorDelayed("work thread is still running!!! try again!", 1000L, this);
                return;
            }
            threadState.set(THREAD_STATE.RUNNING);
            workThread = new Thread(this::runWorkLoop);
            workThread.setName(tagPrefix + ":work");
            workThread.setPriority(Thread.MAX_PRIORITY);
            workThread.start();
        }
    }

    /**
     * 停止工作线程
     */
    private synchronized void stopWorkThread() {
        Logger.debug(logTag + "  !!!stopWorkThread!!!");
        stopRequested = true;
        // Clearing the reference lets a later startWorkThread build a new thread while the old one
        // may still be finishing a step, which is why startWorkThread checks threadState.
        workThread = null;
    }

    /**
     * 工作线程处理步骤
     */
    private void workStep() {
        try {
            codecReady = false;
            MediaCodec localCodec = codec;
            if (localCodec == null) {
                inputBufferIndex = -1;
                try {
                    // Codec creation holds the instance monitor and rechecks stopRequested, so it
                    // either completes before a synchronized stop begins or sees the stop and
                    // returns.
                    synchronized (this) {
                        if (stopRequested) {
                            return;
                        }
                        this.createMediaCodec();
                    }
                } catch (Exception e) {
                    this.dispatchError(e);
                    return;
                }
                localCodec = codec;
                if (localCodec == null) {
                    return;
                }
            }
            if (!this.isDecoderReady(localCodec)) {
                return;
            }

            if (inputBufferIndex < 0) {
                // A timeout of 0 polls without blocking, so the single thread goes on to drain
                // output even when no input buffer is free.
                inputBufferIndex = localCodec.dequeueInputBuffer(0);
            }
            if (inputBufferIndex >= 0) {
                int feed = this.feedInputBuffer(localCodec, inputBufferIndex, 0L, this);
                if (feed == 0) {
                    inputBufferIndex = -1;
                }
            }
            // 取出 codec 的输出帧
            drainOutput(localCodec, 0L);
            dropStaleFrames(localCodec);
            boolean renderedThisCycle = false;
            long currTS = System.nanoTime();
            // A frame is released only once frameIntervalNs has passed since the last successful
            // release.
            if (currTS - frameTimestampCache >= frameIntervalNs) {
                boolean rendered = this.releaseNextFrame();
                if (rendered) {
                    renderedThisCycle = true;
                    frameTimestampCache = System.nanoTime();
                }
            }
            this.adjustPlaybackSpeed(renderedThisCycle);
        } catch (Exception e) {
            // Unlike the two-thread decoder, an exception here does not stop the loop; it
            // dispatches the error and the next pass runs.
            if (!stopRequested && !isSurfaceInvalid()) {
                Logger.error(logTag + " workStep: Exception:" + e.toString());
                this.dispatchError(e);
            } else {
                Logger.debug(logTag + " workStep: Exception ignored:" + e.toString());
            }
        }
    }

    @Override
    public synchronized void resetCounters() {
        Logger.debug(logTag + " reset....");
        // Clears lifecycle flags and stops the thread, but does not restart it; a later start is
        // needed.
        inputStartTimeMs = 0L;
        running = false;
        destroyed = false;
        firstFrameSent = false;
        inputStarted = false;
        this.resetOutputTime();
        Logger.debug(logTag + " reset done");
    }

    @Override
    public synchronized void resetOutputTime() {
        running = false;
        sawKeyFrame = false;
        this.stopWorkThread();
        releaseCodec();
        Logger.debug(logTag + " stopped!!!!!!");
    }

    @Override
    public synchronized void stopDecoding() {
        if (destroyed) {
            return;
        }
        // destroyed is set before stopping, so later start and resume calls return at once.
        destroyed = true;
        this.resetOutputTime();
        Logger.debug(logTag + " destroyed!!!!!");
    }

    @Override
    public synchronized void resume() {
        if (destroyed) {
            return;
        }
        // resume neither checks nor sets running, so it can relaunch the thread after
        // resetOutputTime cleared running.
        this.startWorkThread();
        Logger.debug(logTag + " resume!!!!!!");
    }

    @Override
    public synchronized void start() {
        if (destroyed) {
            Logger.debug(logTag + " cannot start a destroyer decoder!!!");
            return;
        }
        // Guards against a second start. resume() skips this check.
        if (running) {
            return;
        }
        running = true;
        this.startWorkThread();
        Logger.debug(logTag + " started!!!!!!");
    }

}
