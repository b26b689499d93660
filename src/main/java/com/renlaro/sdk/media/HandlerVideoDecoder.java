/*
 * Runs a MediaCodec video decoder with two loop threads, one feeding input buffers and one
 * draining, dropping and releasing output frames. Lifecycle requests go through a private
 * HandlerThread. The public start, stopDecoding, resetCounters, resetOutputTime, setSurface and
 * clearSurface only post messages, and the Callback on that thread runs the matching Impl method
 * one at a time in posting order. The loops stop through volatile stop flags and report their exit
 * through AtomicReference states, which stopImpl spins on before releasing the codec. Failures
 * from either loop go through dispatchError, which keeps at most one MSG_ERROR outstanding;
 * handleErrorImpl then rebuilds the decoder or destroys it after repeated errors.
 */
package com.renlaro.sdk.media;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.view.Surface;

import com.renlaro.sdk.common.PlayConfig;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import log.Logger;

/**
 * @desc 视频解码器同步模型2
 */
public class HandlerVideoDecoder extends BaseDecoder {

    /**
     * Message codes read by the worker Callback; each must be distinct for the dispatch below.
     */
    private final int MSG_START = 2201;
    private final int MSG_STOP = 2202;
    private final int MSG_RESET = 2203;
    private final int MSG_DESTROY = 2204;
    private final int MSG_SET_SURFACE = 2205;
    private final int MSG_CLEAR_SURFACE = 2206;
    private final int MSG_ERROR = 2207;

    // input buffer 下标缓存，未送入的下标留到下一轮继续使用
    private int inputBufferIndex = -1;
    // 停止请求标志
    private volatile boolean inputStopRequested = false;
    /**
     * Set by stopOutputThread, or by outputOnce on its first failure; the output loop checks it
     * once per iteration.
     */
    private volatile boolean outputStopRequested = false;
    // 工作线程引用
    private volatile Thread inputThread = null;
    private volatile Thread outputThread = null;
    // 线程状态
    private final AtomicReference<THREAD_STATE> inputState = new AtomicReference<>(THREAD_STATE.STOPPED);
    /**
     * Each loop sets its state to STOPPED as its final step, and stopInputThread and
     * stopOutputThread spin until they see it.
     */
    private final AtomicReference<THREAD_STATE> outputState = new AtomicReference<>(THREAD_STATE.STOPPED);
    /**
     * True from the moment dispatchError queues MSG_ERROR until handleErrorImpl finishes, so
     * failures in both loops lead to one recovery.
     */
    private AtomicBoolean errorPending;
    private final HandlerThread handlerThread;
    private final Handler handler;

    public HandlerVideoDecoder(Context context,
                               DecoderHost decoderHost,
                               PlayConfig playConfig) {
        super("VDecSync2", context, decoderHost, playConfig);
        this.playConfig = playConfig;
        this.errorPending = new AtomicBoolean(false);
        // The HandlerThread starts here and runs until onRelease; its Looper backs handler, so
        // every lifecycle message and the error recovery run on this one thread.
        this.handlerThread = new HandlerThread("VDecSyn2Work");
        this.handlerThread.start();
        this.handler = new Handler(handlerThread.getLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                Logger.info(logTag + " worker thread handle msg = " + msg.what);
                if (msg.what == MSG_START) {
                    startImpl();
                } else if (msg.what == MSG_STOP) {
                    stopImpl();
                } else if (msg.what == MSG_RESET) {
                    resetImpl();
                } else if (msg.what == MSG_DESTROY) {
                    destroyImpl((Boolean) msg.obj);
                } else if (msg.what == MSG_SET_SURFACE) {
                    setSurfaceImpl((Surface) msg.obj);
                } else if (msg.what == MSG_CLEAR_SURFACE) {
                    clearSurfaceImpl();
                } else if (msg.what == MSG_ERROR) {
                    handleErrorImpl((VideoDecoderException) msg.obj);
                }
                // Unknown codes are also reported as handled.
                return true;
            }
        });
    }

    // 出错后重建解码器，连续出错达到 20 次则放弃并销毁
    private void handleErrorImpl(VideoDecoderException e) {
        Logger.debug(logTag + " handleErrorImpl call");
        ErrorListener listener = errorListener;
        // createErrorCount is only incremented here, so the limit below counts every error since
        // the count was last cleared.
        createErrorCount.incrementAndGet();
        if (listener != null) {
            // The error listener is notified asynchronously on the main handler, while the rebuild
            // continues on the worker thread.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(HandlerVideoDecoder.this, e.threadName, e, true);
                }
            });
        }
        // With a count starting at 0, the 19th error still rebuilds the decoder; the 20th destroys
        // it with isNeedStop true.
        if (createErrorCount.get() < 20) {
            destroyImpl(false);
            // destroyImpl leaves destroyed true, so resetImpl has to clear destroyed and running
            // before startImpl, which refuses a destroyed or running decoder.
            resetImpl();
            // The pause blocks the worker thread, so any other queued lifecycle message runs only
            // after the restart.
            sleepQuietly(250);
            startImpl();
        } else {
            Logger.info(logTag + "handle reached max continues error count");
            destroyImpl(true);
        }
        // Cleared only after the restart, so a failure raised by the new loops before this line is
        // dropped by dispatchError.
        errorPending.set(false);
        Logger.debug(logTag + " handleErrorImpl call end");
    }

    @Override
    public void onRelease() {
        // Stops the handler looper once the messages already queued have been handled.
        handlerThread.quitSafely();
    }

    /**
     * 输入线程单步：取得输入缓冲并送入数据
     */
    private void inputOnce() {
        try {
            if (decoderHost.isPause()) {
                sleepQuietly(10);
                return;
            }
            MediaCodec localCodec = codec;
            // Only the input thread creates the codec; the index is cleared first because an index
            // from an earlier codec does not belong to the new one.
            if (localCodec == null) {
                inputBufferIndex = -1;
                try {
                    this.createMediaCodec();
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
            // A held index is kept when feedInputBuffer returns nonzero, so the same buffer is
            // retried on the next pass instead of dequeuing another.
            if (inputBufferIndex < 0) {
                stats.recordFrameSkip();
                inputBufferIndex = localCodec.dequeueInputBuffer(10_000L);
            }
            if (inputBufferIndex >= 0) {
                // Refreshed whenever an input index is held, so the check below measures time
                // since input was last available; 7001 ms without an index throws.
                codecCreateTimeMs = SystemClock.uptimeMillis();
                int feed = this.feedInputBuffer(localCodec, inputBufferIndex, 10L, this);
                if (feed == 0) {
                    inputBufferIndex = -1;
                }
            } else {
                Logger.debug(logTag + " inputOnce invalid buffer index wait next circle, index = " + inputBufferIndex);
                if (SystemClock.uptimeMillis() - codecCreateTimeMs > 7_000) {
                    // 如果一直没拿到 inputBuffer, 检查有没有长时间卡住inputBuffer, codec 长时间就不拿输入的数据了
                    throw new IllegalStateException("codec stuck2 no available input index over 7s");
                }
            }
        } catch (Exception e) {
            // The first failure sets inputStopRequested, which ends the input loop, and dispatches
            // one error; exceptions after a stop request or with an invalid surface are only
            // logged.
            if (!inputStopRequested && !isSurfaceInvalid()) {
                Logger.error(logTag + " inputOnce: Exception:" + e.toString());
                inputStopRequested = true;
                this.dispatchError(e);
            } else {
                Logger.debug(logTag + " inputOnce: Exception ignored:" + e.toString());
            }
        }
    }

    private void runInputLoop() {
        Logger.debug(logTag + " input thread now working");
        while (!inputStopRequested) {
            inputOnce();
        }
        Logger.debug(logTag + " input thread exit");
        // Written after the loop exits, which releases stopInputThread's spin.
        inputState.set(THREAD_STATE.STOPPED);
    }

    private void runOutputLoop() {
        Logger.debug(logTag + " output thread now working");
        while (!outputStopRequested) {
            outputOnce();
        }
        Logger.debug(logTag + " output thread exit");
        outputState.set(THREAD_STATE.STOPPED);
    }

    /**
     * 重置内部状态到初始状态
     * <p>
     * 该方法会重置解码器的内部状态，包括：
     * 1. 重置运行状态为 false
     * 2. 重置销毁状态为 false
     */
    private void resetImpl() {
        Logger.debug(logTag + " reset call");
        running = false;
        destroyed = false;
        Logger.debug(logTag + " reset done");
    }

    /**
     * 启动解码器的线程执行逻辑。
     * <p>
     * 该方法负责启动解码器内部的关键线程，包括输入线程和输出线程。同时会重置时钟，
     * 并确保线程仅在必要时启动，避免重复初始化或启动。
     *
     * <p>如果启动成功，会输出相应的日志信息，供调试使用。
     */
    private void startImpl() {
        Logger.debug(logTag + " start impl begin");
        // A destroyed decoder can start again only after resetImpl clears destroyed.
        if (destroyed) {
            Logger.debug(logTag + " cannot start a destroyer decoder!!!");
            return;
        }
        if (running) {
            return;
        }
        running = true;
        this.resetClock();
        this.startInputThread();
        this.startOutputThread();
        Logger.debug(logTag + " start impl end");
    }

    /**
     * 启动输入线程
     */
    private void startInputThread() {
        Logger.info(logTag + " start input thread " + inputThread);
        inputStopRequested = false;
        // A new thread starts only when the reference was cleared by stopInputThread; otherwise
        // only the stop flag is lowered.
        if (inputThread == null) {
            // RUNNING is set before the thread starts, so a stop posted right after start waits
            // for the loop to actually exit.
            inputState.set(THREAD_STATE.RUNNING);
            inputThread = new Thread(this::runInputLoop);
            inputThread.setName(tagPrefix + ":input");
            inputThread.start();
        }
    }

    /**
     * 启动输出线程
     */
    private void startOutputThread() {
        Logger.info(logTag + " start output thread " + outputThread);
        outputStopRequested = false;
        if (outputThread == null) {
            outputState.set(THREAD_STATE.RUNNING);
            outputThread = new Thread(this::runOutputLoop);
            outputThread.setName(tagPrefix + ":output");
            outputThread.setPriority(Thread.MAX_PRIORITY);
            outputThread.start();
        }
    }

    private void stopImpl() {
        Logger.debug(logTag + " stop impl begin");
        // The output loop stops first, then the input loop, and the codec is released only after
        // both have reported STOPPED.
        running = false;
        sawKeyFrame = false;
        this.stopOutputThread();
        this.stopInputThread();
        releaseCodec();
        Logger.debug(logTag + " stop impl end");
    }

    private void stopInputThread() {
        Logger.debug(logTag + "stop input thread");
        inputStopRequested = true;
        while (inputState.get() != THREAD_STATE.STOPPED) ;
        // The spin returns only after runInputLoop has set STOPPED; the state starts as STOPPED,
        // so it returns at once when no thread ever ran.
        inputThread = null;
        Logger.debug(logTag + " stop input thread end");
    }

    private void stopOutputThread() {
        Logger.debug(logTag + " stop output thread");
        outputStopRequested = true;
        while (outputState.get() != THREAD_STATE.STOPPED) ;
        outputThread = null;
        Logger.debug(logTag + " stop output thread end");
    }

    private void destroyImpl(boolean isNeedStop) {
        Logger.debug(logTag + " destroy call, destroy = " + destroyed);
        // Repeated destroy requests return here until resetImpl clears destroyed.
        if (destroyed) {
            return;
        }
        this.stopImpl();
        destroyed = true;
        Logger.debug(logTag + " destroyed!!!!!");
        this.finishDumpIfEnabled();
        // 连续错误达到上限后回调 onEvent 80121
        if (isNeedStop && eventListener != null) {
            // The 80121 event is posted back onto the worker handler, so it runs after the current
            // message completes.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    eventListener.onEvent(HandlerVideoDecoder.this, 80121, "", null);
                }
            });
        }
    }


    protected void outputOnce() {
        try {
            if (decoderHost.isPause()) {
                sleepQuietly(10);
                return;
            }
            MediaCodec localCodec = codec;
            if (!this.isDecoderReady(localCodec)) {
                return;
            }
            // With no frames pending, the drain uses the longer timeout (100_000 in delayMode 2,
            // otherwise 10_000); with frames queued it uses 1000 so pacing is not held up.
            if (pendingFrames.isEmpty()) {
                drainOutput(localCodec, delayMode == 2 ? 100_000L : 10_000L);
            } else {
                drainOutput(localCodec, 1000L);
            }

            // delayMode 为 2 时不执行后续的丢帧与渲染同步
            if (delayMode == 2) {
                return;
            }


            dropStaleFrames(localCodec);
            long currTS = System.nanoTime();
            boolean rendered = false;
            // A frame is released only once frameIntervalNs has passed since the last successful
            // release; with an interval of 16_666_666 ns and 10 ms elapsed, this pass only drains
            // and drops.
            if (currTS - frameTimestampCache >= frameIntervalNs) {
                rendered = this.releaseNextFrame();
                if (rendered) {
                    frameTimestampCache = System.nanoTime();
                }
            }
            this.adjustPlaybackSpeed(rendered);
        } catch (Exception e) {
            if (!outputStopRequested && !isSurfaceInvalid()) {
                Logger.error(logTag + " outputOnce: Exception:" + e.toString());
                outputStopRequested = true;
                this.dispatchError(e);
            } else {
                Logger.debug(logTag + " outputOnce: Exception ignored:" + e.toString());
            }
        }
    }

    @Deprecated
    @Override
    public void resume() {
        // 已废弃
    }

    @Override
    public void resetCounters() {
        super.resetCounters();
        handler.sendEmptyMessage(MSG_RESET);
    }

    @Override
    protected void resetClock() {
        super.resetClock();
    }

    @Override
    public void resetOutputTime() {
        // Posts MSG_STOP, which stops both loops and releases the codec without marking the
        // decoder destroyed.
        handler.sendEmptyMessage(MSG_STOP);
    }

    @Override
    public void setSurface(Surface surface) {
        // The surface is replaced on the worker thread, in order with the other lifecycle
        // messages.
        Message msg = Message.obtain(handler, MSG_SET_SURFACE, surface);
        handler.sendMessage(msg);
    }

    public void clearSurface() {
        handler.sendEmptyMessage(MSG_CLEAR_SURFACE);
    }

    @Override
    public void start() {
        handler.sendEmptyMessage(MSG_START);
    }

    @Override
    public void stopDecoding() {
        // Destroys with isNeedStop true, so destroyImpl posts the 80121 event when an event
        // listener is set.
        Message msg = Message.obtain(handler, MSG_DESTROY, true);
        handler.sendMessage(msg);
    }

    @Override
    protected void dispatchError(Exception e) {
        // The thread name is stored in the exception, and the error listener later receives it.
        String threadName = Thread.currentThread().getName();
        Logger.debug(logTag + " thread[" + threadName + "] dispatchError");

        e.printStackTrace();
        VideoDecoderException exception = new VideoDecoderException(e);
        exception.threadName = threadName;
        MediaFormat format = mediaFormat;
        exception.mediaFormat = format != null ? format.toString() : "empty mediaFormat";
        // Errors after destroy or stop are dropped here, once the wrapper has already been built
        // and the stack trace printed.
        if (destroyed || !running) {
            // don't report exception when destroyed
            Logger.debug(logTag + " destroyed, ignore dispatch error");
            return;
        }
        // Only the caller that flips errorPending from false to true queues MSG_ERROR; others
        // return until handleErrorImpl clears it.
        if (!errorPending.compareAndSet(false, true)) {
            Logger.debug(logTag + " has error not handle, ignore dispatch error");
            return;
        }
        Message msg = Message.obtain(handler, MSG_ERROR, exception);
        handler.sendMessage(msg);
    }

    private void clearSurfaceImpl() {
        surface = null;
    }

    private void setSurfaceImpl(Surface surface) {
        this.surface = surface;
    }
}
