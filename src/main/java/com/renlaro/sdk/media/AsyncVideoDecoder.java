/*
 * Decodes video with MediaCodec in asynchronous callback mode, spread over several threads. The
 * public calls only post messages to a work thread, which runs start, stop, reset, destroy,
 * surface changes and error recovery one at a time. Codec callbacks on a callback thread and
 * onPrepare signals from the host fill shared deques and a pending count under `lock`. A render
 * thread waits on that lock, creates the codec when missing, renders or drops decoded frames,
 * feeds samples and checks for stalls. In render mode 2 a Choreographer thread renders one frame
 * per vsync instead.
 */
package com.renlaro.sdk.media;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;
import android.os.SystemClock;
import android.view.Choreographer;
import android.view.Surface;

import com.renlaro.sdk.CloudGameTimer;
import com.renlaro.sdk.common.PlayConfig;

import LogHub.Logger3;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public class AsyncVideoDecoder extends BaseDecoder implements Runnable, Choreographer.FrameCallback {
    /**
     * Looper for every message posted to messageHandler, so lifecycle and error-recovery steps
     * never overlap one another.
     */
    private final HandlerThread workThread;
    private final Handler messageHandler;

    /**
     * Message codes dispatched by handleMessage on workThread.
     */
    private final int MSG_START = 2201;
    private final int MSG_STOP = 2202;
    private final int MSG_RESET = 2203;
    private final int MSG_DESTROY = 2204;
    private final int MSG_SET_SURFACE = 2205;
    private final int MSG_CLEAR_SURFACE = 2206;
    private final int MSG_HANDLE_ERROR = 2207;

    /**
     * Set to RUNNING when the Choreographer thread starts and on each doFrame; doFrame sets
     * STOPPED once it sees stopRequested, and stopChoreographerThread spins until then.
     */
    private final AtomicReference<THREAD_STATE> choreographerState = new AtomicReference<>(THREAD_STATE.INITIAL);
    private HandlerThread choreographerThread;

    /**
     * Non-null from startRenderThread until stopRenderThread clears it, which blocks a second
     * render thread from being created.
     */
    private volatile Thread renderThread = null;
    /**
     * Read by run() and doFrame() on every pass; setting it true is what ends both loops.
     */
    private volatile boolean stopRequested = false;

    // 渲染线程的状态
    private final AtomicReference<THREAD_STATE> renderState = new AtomicReference<>(THREAD_STATE.INITIAL);
    /**
     * Receives the MediaCodec callbacks; configureCodec hands callbackHandler to the codec, so
     * this thread must exist before the codec is configured.
     */
    private HandlerThread callbackThread;
    private Handler callbackHandler;
    /**
     * Consecutive stall checks that found a lag of 500 ms or more; checkStuck throws once it
     * reaches 10.
     */
    private int stuckCount2 = 0;
    private long lastStuckCheckTime = 0;
    /**
     * Uptime timestamps in ms compared by checkStuck: last render, last queued input and last
     * onPrepare signal.
     */
    private long lastRenderTime = 0;
    private long lastInputTime = 0;
    private long lastAvailableTime = 0;

    /**
     * Guards the three deques and pendingInputCount, and is the monitor the render thread waits
     * on; codec callbacks and onPrepare notify it to wake that thread.
     */
    private final Object lock = new Object();

    /**
     * 存储 DSP 中可用的索引并初始化
     */
    private final ArrayDeque<Integer> availableInputIndices = new ArrayDeque<>();

    /**
     * Parallel queues: every add or pop on one is matched on the other so the head BufferInfo
     * always describes the head output index.
     */
    private final ArrayDeque<Integer> outputIndices = new ArrayDeque<>();
    private final ArrayDeque<MediaCodec.BufferInfo> outputInfos = new ArrayDeque<>();

    /**
     * onPrepare signals not yet consumed; each allows feedInput one readSample call.
     */
    private int pendingInputCount = 0;

    /**
     * Set by dispatchError's compareAndSet and cleared at the end of handleErrorImpl, so only one
     * error is handled at a time.
     */
    private final AtomicBoolean handlingError;

    /**
     * The sample buffer is allocated once and the work thread started here, so messages can be
     * handled before start() is called.
     */
    public AsyncVideoDecoder(Context context, DecoderHost decoderHost, PlayConfig playConfig) {
        super("VDecAsync", context, decoderHost, playConfig);
        this.handlingError = new AtomicBoolean(false);
        this.playConfig = playConfig;

        if (sampleBuffer == null) {
            sampleBuffer = allocateInputBuffer();
        }

        workThread = new HandlerThread("VDecAsyncWork");
        workThread.start();
        messageHandler = new Handler(workThread.getLooper(), this::handleMessage);
    }

    /**
     * Runs on the work thread; reports the error to the listener on the main thread, then either
     * restarts or finally destroys the decoder.
     */
    private void handleErrorImpl(final VideoDecoderException e) {
        Logger3.r(logTag + " handleErrorImpl call");
        final ErrorListener listener = this.errorListener;
        this.createErrorCount.incrementAndGet();
        if (listener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(AsyncVideoDecoder.this, e.threadName, e, true);
                }
            });
        }

        // The counter is incremented before this check, so a restart happens while the new count
        // is 19 or less; the call that brings it to 20 destroys the decoder and notifies the
        // player.
        int errorCount = this.createErrorCount.get();
        if (errorCount < 20) {
            // destroyInternal marks the decoder destroyed, so resetState must clear that flag and
            // the codec reference before startInternal will run again and create a fresh codec.
            this.destroyInternal(false);
            this.resetState();
            sleepQuietly(250L);
            this.startInternal();
        } else {
            Logger3.l(logTag + "handle reached max continues error count");
            this.destroyInternal(true);
        }

        // Clearing the flag lets dispatchError accept the next error.
        this.handlingError.set(false);

        Logger3.r(logTag + " handleErrorImpl call end");
    }

    @SuppressWarnings("ConstantConditions")
    private boolean handleMessage(Message msg) {
        if (msg.what == MSG_START) {
            startInternal();
        } else if (msg.what == MSG_STOP) {
            stopInternal();
        } else if (msg.what == MSG_RESET) {
            resetState();
        } else if (msg.what == MSG_DESTROY) {
            destroyInternal((Boolean) msg.obj);
        } else if (msg.what == MSG_SET_SURFACE) {
            setSurface2((Surface) msg.obj);
        } else if (msg.what == MSG_CLEAR_SURFACE) {
            clearSurface();
        } else if (msg.what == MSG_HANDLE_ERROR) {
            handleErrorImpl((VideoDecoderException) msg.obj);
        }

        return true;
    }

    /**
     * 渲染就绪的帧到 Surface
     */
    private void renderOutput() {
        // Runs on the render thread while it holds lock, and only when outputIndices is non-empty.
        if (bypassInputEnabled) {
            return;
        }

        // Mode 2 leaves rendering to doFrame; older frames past the newest two are released
        // without display and are not counted in droppedFrames.
        if (this.playConfig.getVideoRenderMode() == 2) {
            // 该模式由 doFrame 渲染, 这里只保留最近的两帧
            while (outputIndices.size() > 2) {
                Integer pop = outputIndices.pop();
                outputInfos.pop();

                if (pop != null) {
                    // 丢弃输出
                    codec.releaseOutputBuffer(pop, false);
                }
            }

            return;
        }

        // 丢帧策略, 当队列中超过1帧,则丢弃之前的帧
        this.droppedFrames += outputIndices.size() - 1;
        while (outputIndices.size() > 1) {
            Integer pop = outputIndices.pop();
            // 如果有丢帧,需要同时 pop 出 info
            outputInfos.pop();
            codec.releaseOutputBuffer(pop, false);
        }

        // Mode 0 passes the current System.nanoTime() as the render timestamp, mode 1 passes 0.
        Integer idx = outputIndices.pop();
        MediaCodec.BufferInfo info1 = outputInfos.pop();

        // 渲染或丢弃
        if (this.playConfig.getVideoRenderMode() == 0) {
            // 立即渲染
            codec.releaseOutputBuffer(idx, System.nanoTime());
        } else if (this.playConfig.getVideoRenderMode() == 1) {
            // 尽快渲染
            codec.releaseOutputBuffer(idx, 0L);
        }

        // Fed to checkStuck's render-lag check.
        lastRenderTime = SystemClock.uptimeMillis();

        recordRender();
        CloudGameTimer.reportEventEnd(info1.presentationTimeUs / 1000, System.nanoTime() / 1000000);

        // The first rendered frame reports event 80037 with the ms elapsed since the first input
        // was queued and codecCreateCount in f[0].
        if (!firstFrameSent && eventListener != null) {
            firstFrameSent = true;
            final long duration = SystemClock.uptimeMillis() - inputStartTimeMs;
            float[] f = new float[6];
            f[0] = this.codecCreateCount;

            eventListener.onEvent(this, 80037, String.valueOf(duration), f);
        }
    }

    /**
     * Decode lag is how long an announced sample has gone unqueued (last onPrepare minus last
     * queued input); render lag is how long queued input has gone unrendered. Nothing is checked
     * until the first onPrepare after a reset.
     */
    private void checkStuck() {
        if (lastAvailableTime == 0) {
            return;
        }

        long now = SystemClock.uptimeMillis();
        long decodelag = this.lastInputTime < this.lastAvailableTime ? this.lastAvailableTime - this.lastInputTime : 0;
        long renderlag = this.lastRenderTime < this.lastInputTime ? this.lastInputTime - this.lastRenderTime : 0;

        // 如果渲染时间间隔超过500ms,或者解码耗时超过500ms,且距上次检查超过500ms,则请求一次恢复,检查是否mediacodec卡死
        if (decodelag >= 500 || renderlag >= 500) {
            if (now - lastStuckCheckTime < 500) {
                return;
            }

            if (stuckCount2 >= 10) {
                // 直接抛出异常,重新创建解码器
                stuckCount2 = 0;

                throw new IllegalStateException("mediacodec stuck, lastRender: " + lastRenderTime + ", lastDecode: "
                        + lastInputTime + ", lastAvailable: " + lastAvailableTime);
            }

            decoderHost.requestRecovery(3);
            stuckCount2++;
            lastStuckCheckTime = now;
        } else {
            stuckCount2 = 0;
        }
    }

    /**
     * A new HandlerThread is created on every start; stopCallbackThread quits it.
     */
    private void startCallbackThread() {
        Logger3.l(logTag + " start callback thread");

        callbackThread = new HandlerThread("VDecAsync");
        callbackThread.start();
        callbackHandler = new Handler(callbackThread.getLooper());
    }

    /**
     * Only used in render mode 2, and only one such thread exists at a time.
     */
    private void startChoreographerThread() {
        if (this.playConfig.getVideoRenderMode() != 2) {
            return;
        }
        if (this.choreographerThread != null) {
            return;
        }

        Logger3.l(logTag + " start choreographer thread");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            this.choreographerThread = new HandlerThread("VChoreographer", Process.THREAD_PRIORITY_VIDEO);
        } else {
            this.choreographerThread = new HandlerThread("VChoreographer", Process.THREAD_PRIORITY_URGENT_DISPLAY);
        }
        this.choreographerThread.start();
        // Marked RUNNING before the first doFrame so a stop issued right away still waits for the
        // callback to exit.
        this.choreographerState.set(THREAD_STATE.RUNNING);

        // postFrameCallback2 runs on the new thread, so Choreographer.getInstance() binds to that
        // thread's looper and every doFrame runs there.
        new Handler(this.choreographerThread.getLooper()).post(this::postFrameCallback2);
    }

    /**
     * Ignored if already running or destroyed; the callback thread starts first because the render
     * thread creates the codec, which needs callbackHandler.
     */
    private void startInternal() {
        if (destroyed) {
            Logger3.r(logTag + " cannot start a destroyer decoder!!!");
            return;
        }
        if (running) {
            return;
        }

        this.running = true;

        startCallbackThread();
        startRenderThread();
        startChoreographerThread();

    }

    /**
     * stopRequested is cleared first so the new render thread and the Choreographer loop do not
     * exit immediately.
     */
    private void startRenderThread() {
        this.stopRequested = false;

        if (this.renderThread != null) {
            return;
        }
        // An old render thread that has not yet left its loop blocks a new one; an error is posted
        // with a 1000 ms delay instead.
        if (this.renderState.get() == THREAD_STATE.RUNNING) {
            postErrorDelayed("render thread is still running!!! try again!", 1000L, this);
            return;
        }

        Logger3.l(logTag + " start render thread");
        // State is set before the thread starts so stopRenderThread waits even if run() has not
        // begun yet.
        this.renderState.set(THREAD_STATE.RUNNING);
        this.renderThread = new Thread(this);
        this.renderThread.setPriority(Thread.MAX_PRIORITY);
        this.renderThread.setName(this.tagPrefix + ":render");
        this.renderThread.start();
    }

    private void stopCallbackThread() {
        if (this.callbackThread != null) {
            Logger3.l(logTag + " stop callback thread");
            this.callbackThread.quit();
            this.callbackThread = null;
        }
    }

    /**
     * Spins with no timeout until doFrame sees stopRequested and sets STOPPED; stopInternal sets
     * stopRequested before calling this.
     */
    private void stopChoreographerThread() {
        if (this.playConfig.getVideoRenderMode() != 2) {
            return;
        }

        Logger3.l(logTag + " stop choreographer thread");
        while (this.choreographerState.get() == THREAD_STATE.RUNNING) {
            // 等待 Choreographer 回调退出
        }
        if (this.choreographerThread != null) {
            this.choreographerThread.quit();
            this.choreographerThread = null;
        }
    }

    /**
     * Order matters: both loops are stopped and waited for before releaseCodec, so neither touches
     * a released codec; the callback thread is quit last. Clearing sawKeyFrame makes the next
     * start drop frames until a key frame arrives.
     */
    private void stopInternal() {
        this.running = false;
        // reset
        this.sawKeyFrame = false;
        this.stopRequested = true;
        stopRenderThread();
        stopChoreographerThread();
        releaseCodec();
        stopCallbackThread();
        Logger3.r(logTag + " stopped");
    }

    private void stopRenderThread() {
        Logger3.r(logTag + " stop render thread");
        // Spins with no timeout while running and returns only after run() leaves its loop.
        while (this.renderState.get() == THREAD_STATE.RUNNING) {
            // 等待渲染线程退出
        }
        // Clearing the reference lets startRenderThread create a new thread on the next start.
        this.renderThread = null;
    }

    /**
     * Called on every render-loop pass; a creation failure goes through dispatchError and the
     * codec stays null.
     */
    private void ensureCodecCreated() {
        if (codec == null) {
            try {
                createMediaCodec();
            } catch (Exception e) {
                dispatchError(e);
            }
        }
    }

    /**
     * Repeated calls do nothing once destroyed; with notification, event 80121 is sent from the
     * work thread through notifyStatus.
     */
    private void destroyInternal(boolean isNeedNotifyPlayer) {
        if (destroyed) {
            return;
        }

        this.stopInternal();
        destroyed = true;
        interruptThread(this.callbackThread);
        this.callbackThread = null;
        Logger3.r(logTag + " destroyed");

        if (isNeedNotifyPlayer && eventListener != null) {
            messageHandler.post(this::notifyStatus);
        }
    }

    /**
     * 把缓存帧写入到 DSP 的 Buffer
     */
    private void feedInput() {
        // Runs on the render thread under lock. Each pass consumes one pending count before
        // reading, so a null or empty sample, or a skipped non-key frame, still uses up that count
        // and ends this call.
        if (dropOutputEnabled) {
            return;
        }

        while (pendingInputCount > 0 && !availableInputIndices.isEmpty()) {
            pendingInputCount--;

            ((Buffer) sampleBuffer).clear();
            final long[] sample = decoderHost.readSample(this, sampleBuffer, 0L);
            if (sample == null) {
                return;
            }
            if (sample[0] <= 0) {
                return;
            }

            inputFrameCount++;
            totalInputBytes += sample[0];
            if (sample[0] > maxFrameSize) {
                maxFrameSize = (int) sample[0];
            }

            ((Buffer) sampleBuffer).limit((int) sample[0]);

            // 如果关键帧没到, 则继续丢弃帧直到关键帧到来
            if (!sawKeyFrame) {
                final byte[] keyFrame = extractKeyFrame(sampleBuffer);
                if (keyFrame == null) {
                    Logger3.r(logTag + " not I frame, skip it!!!");
                    // 长时间拿不到关键帧时, 进行一次关键帧请求
                    notIFrameCount++;
                    // Example: with getFrameCount() at 60, the 301st non-key frame in a row
                    // requests recovery 2 and restarts the count.
                    if (notIFrameCount > playConfig.getFrameCount() * 5L) {
                        notIFrameCount = 0;
                        Logger3.r(logTag + " too long not I frame, request it!!!");
                        this.decoderHost.requestRecovery(2);
                    }

                    // 丢弃非关键帧
                    return;
                } else {
                    sawKeyFrame = true;
                }
            }

            // pts is multiplied by 1000 below because queueInputBuffer takes microseconds.
            long pts = toRelativeTimestamp(sample[1]);
            final int flags = (int) sample[3];

            // A header of 16 or 12 bytes is skipped, chosen by sample[7], but none is skipped when
            // flags are 0 or less. Example: limit 1000, sample[7] of 2 and positive flags queue
            // bytes 16 to 999, a size of 984.
            int offset = (int) sample[7] == 2 ? 16 : 12;

            CloudGameTimer.beforeDecode((int) sample[3], pts);

            // 记录开始解码时间
            CloudGameTimer.putStartTime(pts, ((System.nanoTime() / 1000 / 1000) - (SystemClock.uptimeMillis() - sample[4])));
            recordSample((int) sample[0], sample[1], (int) sample[2]);

            final Integer index = availableInputIndices.pop();
            final ByteBuffer buffer = codec.getInputBuffer(index);
            if (buffer.capacity() < sampleBuffer.limit()) {
                Logger3.r(logTag + " buffer over flow, capacity: " + buffer.capacity() + ", need: " + sampleBuffer.limit());
                // 释放输入缓冲区
                codec.queueInputBuffer(index, 0, 0, pts * 1000, 0);
                notifyBufferOverflow(buffer.capacity(), sampleBuffer.limit());
            } else {
                if (flags <= 0) {
                    offset = 0;
                }
                ((Buffer) sampleBuffer).position(offset);

                buffer.put(sampleBuffer);
                codec.queueInputBuffer(index, 0, sampleBuffer.limit() - offset, pts * 1000, 0);
                if (!inputStarted) {
                    inputStarted = true;
                    inputStartTimeMs = SystemClock.uptimeMillis();
                }

                lastInputTime = SystemClock.uptimeMillis();
            }

            recordInput(sampleBuffer.limit(), pts, flags);
        }
    }

    /**
     * Synchronized on this, not on lock. Dropping the codec reference makes ensureCodecCreated
     * build a new codec, and clearing destroyed allows startInternal again.
     */
    public synchronized void resetState() {
        Logger3.l(logTag + "reset");
        this.codec = null;
        running = false;
        destroyed = false;
        firstFrameSent = false;
        inputStarted = false;
        inputStartTimeMs = 0;
        this.pendingInputCount = 0;
        this.availableInputIndices.clear();
        this.outputIndices.clear();
        this.outputInfos.clear();
        this.lastInputTime = 0;
        this.lastAvailableTime = 0;
        this.lastRenderTime = 0;
        this.lastStuckCheckTime = 0;
    }

    @Override
    public void onPrepare() {
        synchronized (lock) {
            pendingInputCount++;
            this.lastAvailableTime = SystemClock.uptimeMillis();
            lock.notify();
        }
    }

    @Override
    public void resetCounters() {
        super.resetCounters();
        // The state reset runs later on the work thread, after messages already queued.
        messageHandler.sendEmptyMessage(MSG_RESET);
    }

    @Override
    protected void configureCodec(MediaCodec mediaCodec) {
        Logger3.l(logTag + "set callback");
        // Before API 23 setCallback takes no handler, so it is called from the callback thread,
        // whose looper then receives the callbacks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mediaCodec.setCallback(codecCallback, callbackHandler);
        } else {
            callbackHandler.post(() -> setCallbackLegacy(mediaCodec));
        }

    }

    /**
     * All four callbacks run on callbackHandler's thread; buffer indices are stored under lock and
     * the render thread is woken to use them.
     */
    private final MediaCodec.Callback codecCallback = new MediaCodec.Callback() {
        @Override
        public void onInputBufferAvailable(MediaCodec mc, int inputBufferId) {
            synchronized (lock) {
                availableInputIndices.add(inputBufferId);
                lock.notify();
            }
        }

        @Override
        public void onOutputBufferAvailable(MediaCodec mc, int outputBufferId, MediaCodec.BufferInfo info) {
            synchronized (lock) {
                updateClock(info.presentationTimeUs);

                outputIndices.add(outputBufferId);
                outputInfos.add(info);
                lock.notify();
            }
        }

        @Override
        public void onError(MediaCodec mc, MediaCodec.CodecException e) {
            Logger3.r(logTag + " onError():" + e.toString());
            dispatchError(e);
        }

        @Override
        public void onOutputFormatChanged(MediaCodec mc, MediaFormat format) {
            Logger3.r(logTag + " onOutputFormatChanged:");
        }
    };

    @Override
    public void doFrame(long frameTimeNanos) {
        if (stopRequested) {
            choreographerState.set(THREAD_STATE.STOPPED);
            return;
        }

        choreographerState.set(THREAD_STATE.RUNNING);

        synchronized (lock) {
            final Integer idx = outputIndices.poll();
            if (idx != null) {
                final MediaCodec.BufferInfo info = outputInfos.pop();
                try {
                    codec.releaseOutputBuffer(idx, frameTimeNanos);
                    lastRenderTime = SystemClock.uptimeMillis();

                    recordRender();
                    CloudGameTimer.reportEventEnd(info.presentationTimeUs / 1000, System.nanoTime() / 1000000);
                    if (!firstFrameSent && eventListener != null) {
                        firstFrameSent = true;
                        final long duration = SystemClock.uptimeMillis() - inputStartTimeMs;
                        float[] f = new float[6];
                        f[0] = this.codecCreateCount;

                        eventListener.onEvent(this, 80037, String.valueOf(duration), f);
                    }
                } catch (IllegalStateException e) {
                    // Errors during a stop or with an invalid surface are only logged.
                    if (!stopRequested && !isSurfaceInvalid()) {
                        Logger3.e(logTag + " doFrame exception:" + e);
                        dispatchError(e);
                    } else {
                        Logger3.r(logTag + " doFrame exception ignored:" + e);
                    }
                }
            }

            if (stopRequested) {
                choreographerState.set(THREAD_STATE.STOPPED);
                return;
            }
            Choreographer.getInstance().postFrameCallback(this);
        }
    }

    @Override
    public void setSurface(Surface surface) {
        // The surface field is replaced later on the work thread; nothing here hands it to the
        // codec.
        Message msg = Message.obtain(messageHandler, MSG_SET_SURFACE, surface);
        messageHandler.sendMessage(msg);
    }

    @Override
    protected void dispatchError(Exception e) {
        String threadName = Thread.currentThread().getName();
        Logger3.r(logTag + " thread[" + threadName + "] dispatchError");
        e.printStackTrace();
        VideoDecoderException exception = new VideoDecoderException(e);
        exception.threadName = threadName;
        exception.mediaFormat = mediaFormat != null ? mediaFormat.toString() : "empty mediaFormat";
        if (destroyed || !running) {
            // 解码器已经销毁了,不再响应异常
            Logger3.r(logTag + " destroyed, ignore dispatch error");
        } else if (!handlingError.compareAndSet(false, true)) {
            // 已经有error没处理完,拦截此处error
            Logger3.r(logTag + " has error not handle, ignore dispatch error");
        } else {
            Message msg = Message.obtain(messageHandler, MSG_HANDLE_ERROR, exception);
            messageHandler.sendMessage(msg);
        }
    }

    @Override
    public void stopDecoding() {
        // Destroys the decoder and asks for event 80121 to be sent to the player.
        Message msg = Message.obtain(messageHandler, MSG_DESTROY, Boolean.TRUE);
        messageHandler.sendMessage(msg);
    }

    @Override
    public void run() {
        Logger3.r(logTag + " !!!!!!render thread started!!!!!!");
        renderState.set(THREAD_STATE.RUNNING);

        while (!stopRequested) {
            synchronized (lock) {
                try {
                    ensureCodecCreated();
                    if (!isDecoderReady(codec)) {
                        // 等待解码器准备好
                        lock.wait(500);
                        continue;
                    }

                    // Decoded frames are handled before new input is fed in each pass.
                    if (!outputIndices.isEmpty()) {
                        renderOutput();
                    }

                    if (pendingInputCount > 0 && !availableInputIndices.isEmpty()) {
                        feedInput();
                    }

                    lock.wait(500);
                    checkStuck();
                } catch (Exception e) {
                    if (!stopRequested && !isSurfaceInvalid()) {
                        Logger3.e(logTag + " requestRenderFrame exception: " + e);
                        dispatchError(e);
                    } else {
                        Logger3.r(logTag + " requestRenderFrame exception ignored: " + e);
                    }
                }
            }
        }

        renderState.set(THREAD_STATE.STOPPED);
        Logger3.r(logTag + " !!!!!!render thread stopped!!!!!!");
    }

    private void notifyStatus() {
        eventListener.onEvent(this, 80121, "", null);
    }

    private void setCallbackLegacy(MediaCodec mediaCodec) {
        mediaCodec.setCallback(codecCallback);
    }

    private void postFrameCallback2() {
        Choreographer.getInstance().postFrameCallback(this);
    }

    private void clearSurface() {
        this.surface = null;
    }

    private void setSurface2(Surface surface) {
        this.surface = surface;
    }

    public void recordOutputReset() {
        messageHandler.sendEmptyMessage(MSG_CLEAR_SURFACE);
    }

    @Override
    public void start() {
        messageHandler.sendEmptyMessage(MSG_START);
    }

    @Override
    public void onRelease() {
        // Messages sent after this are not processed; those already queued still are.
        this.workThread.quitSafely();
    }

    @Override
    public void resetOutputTime() {
        // Stops the decoder without destroying it, so a later start can run again.
        messageHandler.sendEmptyMessage(MSG_STOP);
    }

    @Override
    @Deprecated
    public void resume() {
        // do nothing
    }
}
