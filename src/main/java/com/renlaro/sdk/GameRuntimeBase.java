/*
 * Runs one streamed game session on the client. The SurfaceView that video is drawn into is built
 * here, startInner opens the session on the handle in nativeHandle, and touch, key, mouse, axis
 * and text input go to that handle through JniBridge. The decoder pulls video with readVideoData
 * and the audio renderer pulls PCM with getPcmAudioData, and both get data only while started is
 * true and exited is false. Numeric codes fed into onEvent switch connection, pause, quality,
 * control and layout state. exitGame sets exited and posts exitGameTask to the worker thread,
 * which stops audio, then video, then the session, and then tells the listener on the main thread.
 */
package com.renlaro.sdk;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.PixelCopy;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.renlaro.sdk.common.PlayConfig;
import com.renlaro.sdk.media.AudioRender;
import com.renlaro.sdk.media.BaseDecoder;
import com.renlaro.sdk.media.DecodeStatsCollector;
import com.renlaro.sdk.media.VideoDecoderException;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicLong;

import callback.UserDataCallback;
import util.ExceptionUtils;
import util.Logger3;
import com.r2.diablo.arch.component.maso.core.util.PhoneInfo;

/**
 * The class is the decoder's host, error listener and event listener, and it is the audio
 * renderer's data source, so one instance sits on both the control path and the media path.
 * Decoder and renderer callbacks arrive here from their own threads. For that reason started,
 * exited and the pending flags are volatile, and the exit waits use the lock arrays below.
 */
abstract class GameRuntimeBase implements CloudRuntime, NetworkManager.NetworkListener, BaseDecoder.DecoderHost,
        BaseDecoder.ErrorListener, BaseDecoder.EventListener, AudioRender.AudioDataSource
{
    /**
     * Fixed for the life of the object. startInner rejects a start on platform type 2 when this is
     * 0 or less, and it appears in the start logs.
     */
    protected final int runtimeId;

    protected Activity activity;
    protected FrameLayout container;
    /**
     * Set to true only by startInner once its checks pass, and set back to false by exitGame.
     * Nearly every public entry point and decoder query returns early while it is false.
     */
    protected volatile boolean started;

    protected long gameId;
    protected String currentIp = "";
    protected int currentPort = 0;
    /**
     * Starts at 0. exitGameTask sets it to 0 before it releases the old handle, so calls that race
     * the release pass 0 instead of the freed handle.
     */
    protected AtomicLong nativeHandle;

    /**
     * Caches the first non-empty result of getContainerLocation. setContainer clears it so that
     * the next lookup for a new container stores a fresh value.
     */
    private int[] surfaceLocation;

    protected String userToken;
    protected CloudGameListener cloudGameListener;

    protected PlayConfig playConfig;

    /**
     * lowLatencyMode and udpTransport are both filled from the config array of events 80017 and
     * 80018. The audio renderer is used unless both are true, and the same rule decides whether
     * exitGameTask waits for audio to stop.
     */
    protected boolean lowLatencyMode;
    protected boolean udpTransport;
    /**
     * Set only by exitGame. Nothing in this class clears it, so after an exit the runtime cannot
     * be started again: startInner refuses while it is true.
     */
    protected volatile boolean exited;
    /**
     * Monitor for the wait on the session release in exitGameTask. Event 87 in onEvent clears
     * releaseTimedOut and notifies it.
     */
    protected final byte[] exitLock = new byte[1];
    /**
     * Monitor that exitGameTask waits on while the decoder shuts down. onDecoderEvent notifies it
     * on event 80121.
     */
    protected final byte[] decoderLock = new byte[1];
    /**
     * Monitor that exitGameTask waits on while the audio renderer stops. onDecoderEvent notifies
     * it on event 80123.
     */
    protected final byte[] audioLock = new byte[1];

    /**
     * Makes sure audioRender.start is called at most once, even though events 80017 and 80018 can
     * arrive again after a reconnect.
     */
    protected boolean audioStarted;
    protected AudioRender audioRender;

    protected BaseDecoder decoder;
    protected long sessionId;
    protected String sessionKey;
    protected boolean cgsFlag;
    protected String extraParams;
    /**
     * True after onPause has paused a connected session. While it is true, tryStartDecoder does
     * nothing. onResume clears it only when the session is connected.
     */
    protected boolean paused;

    /**
     * The worker thread is created in startInner and stopped at the end of exitGameTask. It runs
     * the exit teardown, the one-second stats timer and the captureImage copy requests.
     */
    protected HandlerThread workerThread;
    protected Handler workerHandler;
    /**
     * Created lazily by runOnSurfaceReady, and only on API 24 and above with asyncMode set.
     * exitGameTask stops it.
     */
    protected BlackScreenChecker blackScreenChecker;
    /**
     * Only read by runOnSurfaceReady. On API 24 and above it sends the game-start step to the
     * black-screen checker instead of running it directly.
     */
    protected boolean asyncMode;

    protected MultiTouchHandler touchHandler;
    /**
     * Net count of onResume calls minus onPause calls that arrived before the session was started
     * or connected. At connect time (80017/80018) a positive count replays one onResume and a
     * negative count replays one onPause. Example: pause, resume, resume gives +1, so the session
     * is resumed.
     */
    private int pendingActionCount = 0;
    /**
     * True from a successful setQuality or setQualityLevel until event 80011 or 80015. It blocks a
     * second quality request. A reconnect (80008) fails the pending one by sending 80015.
     */
    protected volatile boolean qualityChanging;
    /**
     * Set to true on events 80017 and 80018 and back to false on 80008. It gates pause and resume,
     * the decoder start for secondary players and non-queued exits that hang up.
     */
    private boolean cgsConnected = false;
    /**
     * Set by a successful takeControlBack and cleared by events 80022 or 80023. A reconnect sends
     * 80022 to clear it.
     */
    protected volatile boolean takeControlPending;
    /**
     * Set by event 80056 and cleared by 80058 or by takeControlBack. While it is true, the input
     * senders return -2 without sending.
     */
    protected boolean inputBlocked;
    /**
     * gameStartDispatched and gamePullDispatched make the start and pull notices to the listener
     * one-shot for this runtime.
     */
    protected boolean gameStartDispatched;
    protected boolean gamePullDispatched;

    /**
     * Last value given to setJitterBuffer, in milliseconds, always at least 1000.
     */
    protected int jitterBufferMs;

    /**
     * The runtime starts with handle 0, a fresh touch handler and audio not started. Everything
     * else waits for setContainer and startInner.
     */
    public GameRuntimeBase(PlayConfig config, int runtimeId)
    {
        this.runtimeId = runtimeId;
        nativeHandle = new AtomicLong(0);
        touchHandler = new MultiTouchHandler();
        audioStarted = false;
    }


    /**
     * Calls after exit are ignored. The activity is updated even when the container has not
     * changed. A different container gets a new SurfaceView, and the old container's views are
     * removed first.
     */
    @Override
    public void setContainer(Activity activity, FrameLayout container)
    {
        if (exited)
        {
            return;
        }

        if (this.activity != activity)
        {
            this.activity = activity;
        }

        // Returning early for the same container keeps the current SurfaceView and its surface, so
        // the decoder is not torn down again.
        if (this.container == container)
        {
            return;
        }

        // The cached location belonged to the old container, so it is cleared before a new one is
        // measured.
        surfaceLocation = null;
        if (this.container != null)
        {
            this.container.removeAllViews();
        }
        this.container = container;
        setupSurfaceView(null);
    }

    /**
     * Frames are forwarded only while the session is live. The whole array is sent, so data.length
     * is the frame size.
     */
    @Override
    public void pushAudioFrame(byte[] data, long timestamp)
    {
        if (!exited && started)
        {
            JniBridge.pushAudioFrame(nativeHandle.get(), data, data.length, timestamp);
        }
    }

    @Override
    public float getVolume()
    {
        return 100.0f;
    }

    /**
     * The audio renderer pulls PCM here. When the session is not live it gets 0, meaning no bytes
     * were written to the buffer.
     */
    @Override
    public int getPcmAudioData(ByteBuffer buffer)
    {
        if (!exited && started)
        {
            return JniBridge.getPcmAudioData(nativeHandle.get(), buffer);
        }
        return 0;
    }

    /**
     * Called from both setupSurfaceView and the holder's surfaceCreated. Before start, the surface
     * is only kept in the surface field; the decoder is given it only once started is true.
     */
    protected void onSurfaceAvailable(Surface surface)
    {
        Logger3.info("GameRuntime start video decoder after surface created surface = " + surface + " exit = " + exited + " start = " + started);
        if (exited)
        {
            return;
        }

        if (!started)
        {
            return;
        }

        // The surface must be set before tryStartDecoder, because start renders to whatever
        // surface the decoder holds.
        decoder.setSurface(surface);

        tryStartDecoder("surface");
    }

    /**
     * Runs from several triggers: a new surface, event 80014, connection setup and the first
     * positive heartbeat. The isRunning check makes repeated calls harmless. The scene string only
     * goes into the log.
     */
    protected void tryStartDecoder(String scene)
    {
        if (decoder.isRunning() || paused)
        {
            Logger3.info("GameRuntime tryStartDecoder cancel, already start scene = " + scene);
            return;
        }

        // When the codec parameters come from the server, the size in playConfig is not filled
        // until setup in onEvent, so starting earlier would use the wrong format.
        if (playConfig.isUseServerCodecParams() && !cgsConnected)
        {
            Logger3.info("GameRuntime tryStartDecoder cancel, use cgs params but cgs is not connected");
            return;
        }

        // The first player (index 0) that is not taking control may start before connecting. Any
        // other player, or one taking control, waits for cgsConnected. Example: index 1 before
        // 80017 is cancelled, and index 0 without take control starts at once. A negative index
        // with no take control never matches.
        if ((playConfig.getPlayerIndex() > 0 || playConfig.isTakeControl()) && cgsConnected
                || (playConfig.getPlayerIndex() == 0 && !playConfig.isTakeControl()))
        {
            Logger3.info("GameRuntime set video size = " + playConfig.getWidth() + " " + playConfig.getHeight());
            decoder.setVideoSize(playConfig.getWidth(), playConfig.getHeight());
            decoder.start();
            onEvent(80084, "解码器启动", null);
        }
        else
        {
            Logger3.info("GameRuntime tryStartDecoder cancel, playerIndex = " + playConfig.getPlayerIndex() + " connect to cgs = " + cgsConnected);
        }
    }

    /**
     * With a given view, its current surface is used at once if it exists. With null, a new
     * SurfaceView is made on the activity. Either way the holder callback is attached, and the
     * view is stored and added to the container, if one is set, filling it.
     */
    protected void setupSurfaceView(SurfaceView surfaceView)
    {
        Logger3.warn("GameRuntime start using SurfaceView inSurfaceView = " + surfaceView);
        if (surfaceView != null)
        {
            surface = surfaceView.getHolder().getSurface();
            if (surface != null)
            {
                onSurfaceAvailable(surface);
            }
        }
        else
        {
            surfaceView = new SurfaceView(activity);
        }
        // Places the video surface above a plain window surface so that it shows through the
        // container.
        surfaceView.setZOrderMediaOverlay(true);

        // The parameter is reassigned above, so this final copy is what the callback reads for its
        // log.
        SurfaceView shown = surfaceView;
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback()
        {
            @Override
            public void surfaceCreated(SurfaceHolder holder)
            {
                Logger3.info("GameRuntime surfaceCreated");
                Surface surface = holder.getSurface();
                GameRuntimeBase.this.surface = surface;
                onSurfaceAvailable(surface);
            }

            // Does something only with autoRotation on and while the session is live. It first
            // posts the margin swap, then restarts the decoder when the surface shape no longer
            // matches the video's rotation.
            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
            {
                Logger3.info("GameRuntime surfaceChanged " + width + "x" + height + " view:" + shown.getWidth() + " x " + shown.getHeight() + " ");

                if (!playConfig.autoRotation)
                {
                    return;
                }

                if (exited)
                {
                    return;
                }
                if (!started)
                {
                    return;
                }

                adjustViewOnSizeChange(width, height);

                // videoRotation codes 1 and 3 mean a portrait video, so the surface should be
                // drawn rotated by 90. Codes 0 and 2 mean 0.
                int surfaceRotation = videoRotation == 1 || videoRotation == 3 ? 90 : 0;
                boolean needUpdate = false;
                // A portrait surface needs the decoder at 90 only when the video is portrait, and
                // a landscape surface needs 0 only when the video is landscape. Example:
                // videoRotation 1 on a 1080x2340 surface with the decoder at 0 triggers a restart.
                // A square surface never does.
                if (width < height)
                {
                    if (surfaceRotation == 90 && decoder.getRotation() != 90)
                    {
                        needUpdate = true;
                    }
                }
                else if (width > height)
                {
                    if (surfaceRotation == 0 && decoder.getRotation() != 0)
                    {
                        needUpdate = true;
                    }
                }

                if (needUpdate)
                {
                    Logger3.info("GameRuntime surfaceChanged reset decoder rotation = " + surfaceRotation);
                    // The key-frame request goes out before the restart so that the fresh codec
                    // soon receives a frame it can decode from.
                    JniBridge.requestIdr(nativeHandle.get(), 1);
                    decoder.setRotation(surfaceRotation);
                    decoder.stopCodec();
                    decoder.reset();
                    decoder.start();
                }
            }

            // Clears the surface field first so that captures and decoder error recovery see no
            // surface. After exit, the codec is left to exitGameTask. Otherwise it is stopped and
            // released here and event 80130 is reported.
            @Override
            public void surfaceDestroyed(SurfaceHolder holder)
            {
                Logger3.info("GameRuntime surfaceDestroyed");
                surface = null;
                if (exited)
                {
                    return;
                }

                decoder.stopCodec();
                decoder.releaseCodec();
                Logger3.info("VideoDecoder destroy");
                onEvent(80130, "", null);
            }
        });

        this.surfaceView = surfaceView;
        if (container != null)
        {
            // -1 and -1 are MATCH_PARENT for width and height, so the surface view fills the
            // container. changeSurfaceViewSize then shapes the container itself through its
            // margins.
            container.addView(surfaceView, -1, -1);

            container.addOnLayoutChangeListener(new View.OnLayoutChangeListener()
            {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
                {
                    Logger3.warn("GameRuntime onLayoutChange   " + left + " " + top + " " + right + " " + bottom);
                }
            });
        }
    }

    /**
     * Moves margins to the other axis for an orientation flip. Top and bottom get the old left
     * margin, and left and right get the old top margin. It assumes margins that are even on each
     * axis, as changeSurfaceViewSize sets them. Example: left=right=210 and top=bottom=0 become
     * top=bottom=210 and left=right=0.
     */
    private void rotateMargins(ViewGroup.MarginLayoutParams layoutParams)
    {
        int topMargin = layoutParams.topMargin;
        layoutParams.topMargin = layoutParams.leftMargin;
        layoutParams.bottomMargin = layoutParams.leftMargin;

        layoutParams.leftMargin = topMargin;
        layoutParams.rightMargin = topMargin;
    }

    /**
     * A second call only logs. The callback is stored for exitGameTask and notifyExitCallback.
     */
    @Override
    public void exitGame(ExitCallback exitCallback)
    {
        if (exited)
        {
            Logger3.warn("GameRuntime exitGame already");
            return;
        }
        this.exitCallback = exitCallback;
        // A hang-up before the session is connected does no teardown. The listener is told at once
        // with handle 0 and exited stays false. Any other exit goes through the full teardown.
        if (!exitCallback.hangUp || cgsConnected)
        {
            Logger3.info("GameRuntime exitGame begin");
            // Both flags flip before the task is posted, so every guarded method, and the
            // decoder's data pulls, stop at once while teardown runs in the background.
            exited = true;
            started = false;
            // If startInner never ran there is no worker handler. The task is then not posted and
            // no stop callback follows, though exited is already true.
            if (workerHandler != null)
            {
                workerHandler.post(exitGameTask);
            }
            Logger3.info("GameRuntime exitGame end");
        }
        else
        {
            notifyExitCallback(0, new ErrorMessages(null, true, false));
        }
    }

    /* 上次exit回调信息 */
    protected ExitCallback exitCallback;
    /* release native后，等待jni回调超时 */
    protected boolean releaseTimedOut = true;

    /**
     * Runs on the worker thread. It stops listeners and timers, then audio, then video, then the
     * session, then quits the thread, and it measures each stage. Its worst-case wait is about 200
     * ms for audio, 600 ms for the decoder and 2500 ms for the release.
     */
    private final Runnable exitGameTask = new Runnable()
    {
        @Override
        public void run()
        {
            Logger3.info("GameRuntime exitGame impl begin");
            final long beginTime = SystemClock.uptimeMillis();

            // 关闭网络状态监听
            NetworkManager.getInstance(SdkHolder.getContext()).removeListener(GameRuntimeBase.this);
            // Watchers and the stats timer are stopped before the media stops, so they do not
            // query a decoder or handle that is going away.
            stopOrientationWatch();
            stopCircleTimer();

            if (blackScreenChecker != null)
            {
                blackScreenChecker.stop();
            }

            if (inputSender != null)
            {
                inputSender.close();
            }

            // 停音频
            Logger3.info("GameRuntime stop audio render");
            long audioTime = SystemClock.uptimeMillis();
            // This is the same rule as the audio start in onEvent: skip only when UDP and
            // low-latency are both on, because audio was never started then.
            if (!udpTransport || (udpTransport && !lowLatencyMode))
            {
                audioRender.stop();
                synchronized (audioLock)
                {
                    // Up to four waits of 50 ms each, ended early by onDecoderEvent 80123.
                    // isFinished is checked again after every wake, so a notify that comes before
                    // a wait only costs one timeout.
                    int i = 0;
                    while (true)
                    {
                        try
                        {
                            if (!audioRender.isFinished() && i < 4)
                            {
                                audioLock.wait(50);
                                i++;
                                continue;
                            }
                        }
                        catch (InterruptedException e)
                        {
                            e.printStackTrace();
                        }
                        break;
                    }
                }
            }
            audioTime = SystemClock.uptimeMillis() - audioTime;
            Logger3.info("GameRuntime stop audio done");

            // 停视频解码
            Logger3.info("GameRuntime stop video decoder");
            long videoTime = SystemClock.uptimeMillis();
            // stopDecoding asks the decoder to wind down. The loop below then waits up to 4 times
            // 150 ms for isDestroyed, and is woken by onDecoderEvent 80121.
            decoder.stopDecoding();
            synchronized (decoderLock)
            {
                int i = 0;
                while (true)
                {
                    try
                    {
                        if (!decoder.isDestroyed() && i < 4)
                        {
                            decoderLock.wait(150);
                            i++;
                            continue;
                        }
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                    break;
                }
            }
            // onRelease runs whether the decoder finished or the wait ran out.
            decoder.onRelease();
            videoTime = SystemClock.uptimeMillis() - videoTime;
            Logger3.info("GameRuntime stop video decoder done");

            if (surfaceTexture != null)
            {
                surfaceTexture.release();
            }

            Logger3.info("GameRuntime release channel manager");
            long releaseTime = SystemClock.uptimeMillis();
            // The handle is read and then zeroed before releaseNew, so readers that race this step
            // pass 0 instead of the handle being released.
            long handle = nativeHandle.get();
            nativeHandle.set(0);
            // Reset to true before the release call. Event 87 clears it under exitLock. If 87
            // lands before this thread takes the lock, the check inside skips the wait, so the
            // signal is not lost.
            releaseTimedOut = true;
            JniBridge.releaseNew(handle, exitCallback.hangUp, exitCallback.duration, exitCallback.reason);
            synchronized (exitLock)
            {
                try
                {
                    if (releaseTimedOut)
                    {
                        exitLock.wait(2500);
                    }
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }
            // A timeout counts against the result only for hang-up exits. Example: hangUp false
            // and no event 87 within 2500 ms still gives hangUpTimedOut false.
            boolean hangUpTimedOut = exitCallback.hangUp && releaseTimedOut;
            releaseTime = SystemClock.uptimeMillis() - releaseTime;
            Logger3.info("GameRuntime release channel manager done  timeout = " + releaseTimedOut + " hangUp timeout = " + hangUpTimedOut);

            long costTime = SystemClock.uptimeMillis() - beginTime;
            Logger3.info("GameRuntime release cost = " + costTime);

            // 停工作线程
            if (workerThread != null)
            {
                Logger3.info("GameRuntime quit work thread");
                // Quitting the looper drops any stats timer still queued. This task is already
                // running, so it finishes.
                workerThread.quit();
            }

            // 错误信息回调
            final long[] costs = {audioTime, videoTime, releaseTime, costTime};
            final boolean hangUpFlag = hangUpTimedOut;
            SdkHolder.getMainHandler().post(new Runnable()
            {
                @Override
                public void run()
                {
                    // The third argument is true only when the release reported flag 1 through
                    // event 87 and, for a hang-up, arrived within the wait.
                    ErrorMessages errorMessages = new ErrorMessages(costs, exitCallback.hangUp,
                            !hangUpFlag && releaseFlag);
                    notifyExitCallback(handle, errorMessages);
                }
            });

            Logger3.info("GameRuntime exitGame impl end");
        }
    };

    /**
     * The policy gets the released handle, or 0 on the queued hang-up path, and the listener gets
     * the stop with the collected messages. This runs on the main thread in both callers.
     */
    private void notifyExitCallback(long handle, ErrorMessages errorMessages)
    {
        Logger3.info("GameRuntime exitGame callback");
        if (downloadFailurePolicy != null)
        {
            downloadFailurePolicy.onExit(handle);
        }

        if (cloudGameListener != null)
        {
            cloudGameListener.onCloudGameStop(gameId, errorMessages);
        }
    }

    /**
     * Starts the session at most once per runtime. It returns when already started or exited, and
     * it reports error 8002 instead of starting when a needed value is missing.
     */
    protected void startInner(String ip, int port)
    {
        Logger3.warn("GameRuntime start inner, " + ip + ":" + port + ", " + runtimeId);

        if (started)
        {
            Logger3.warn("GameRuntime start inner, already started!!!");
            return;
        }

        if (exited)
        {
            Logger3.warn("GameRuntime start inner, already exit!!!");
            return;
        }

        // Required: a non-empty ip and token, a positive port and sessionId, a non-zero video
        // width and height, and for platform type 2 a positive runtimeId.
        if (TextUtils.isEmpty(ip) || port <= 0 || sessionId <= 0
                || playConfig.getGamePlatformType() == 2 && runtimeId <= 0
                || TextUtils.isEmpty(userToken) || playConfig.getWidth() == 0 || playConfig.getHeight() == 0)
        {
            dispatchGameError(false, 8002, "启动游戏参数缺失!");
            return;
        }

        // started is set before the JniBridge.start call, so anything that runs during or after
        // that call passes the started checks.
        started = true;
        if (container != null)
        {
            container.setBackgroundColor(0xff000000);
        }

        // The codec flag is 1 for HEVC and 0 for anything else, including an empty codecType.
        JniBridge.start(nativeHandle.get(), ip, port, sessionKey,
                TextUtils.equals(playConfig.codecType, "video/hevc") ? 1 : 0, cgsFlag, extraParams);

        // Only platform type 2 gets a separate input sender. Its port is offset by 6 plus 10 per
        // player index. Example: port 8000 and playerIndex 1 give 8016. onTouchEvent does nothing
        // without this sender.
        if (inputSender == null && playConfig.getGamePlatformType() == 2)
        {
            inputSender = new InputSenderAdapter(ip, port + 6 + playConfig.getPlayerIndex() * 10);
            inputSender.open();
        }
        // An existing sender is reused, with its counters reset for the new session.
        if (inputSender != null)
        {
            inputSender.resetStat();
        }

        // The worker thread must exist before the stats timer, exitGame and captureImage, since
        // all of them post to workerHandler.
        workerThread = new HandlerThread("TTGRuntimeWorker");
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper());

        // 网络状态监听
        NetworkManager.getInstance(SdkHolder.getContext()).addListener(GameRuntimeBase.this);

        // Restarts the latency timer's count for this game, before any input is sent through
        // CloudGameTimer.startCloudEvent.
        CloudGameTimer.reset(gameId);

        currentIp = ip;
        currentPort = port;

        Logger3.warn("GameRuntime start done");

        // Orientation changes go to the session only while it is live. The callback checks that
        // again on each change.
        startOrientationWatch();
    }

    /**
     * Below API 24, or with asyncMode off, the runnable runs at once on the caller's thread.
     * Otherwise the runnable is not run here, and a black-screen checker for this game is created
     * once under a lock and started with null.
     */
    private void runOnSurfaceReady(Runnable runnable)
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N || !asyncMode)
        {
            if (runnable != null)
            {
                runnable.run();
            }
        }
        else
        {
            if (blackScreenChecker == null)
            {
                synchronized (this)
                {
                    if (blackScreenChecker == null)
                    {
                        blackScreenChecker = new BlackScreenChecker(gameId);
                    }
                }
            }
            blackScreenChecker.start(null);
        }
    }

    /* 每秒采集一次解码统计 */
    private final Runnable circleTimerTask = new Runnable()
    {
        // Samples decoder stats and reposts itself every 1000 ms on the worker thread. It stops
        // itself once exited is set, and it stops as well when the handler is gone.
        @Override
        public void run()
        {
            if (exited)
            {
                return;
            }
            startCircleTimerTick();

            if (workerHandler != null)
            {
                workerHandler.postDelayed(this, 1000);
            }
            else
            {
                Logger3.warn("GameRuntime continue circle timer fail");
            }
        }
    };

    /**
     * Keeps startCircleTimer from posting a second copy of the timer task when positive heartbeats
     * repeat.
     */
    private boolean circleTimerRunning;

    /**
     * Called on every positive RTT from event 80003. The first such call posts the task, and later
     * calls return at the running check. The removeCallbacks step drops any stale copy before
     * posting.
     */
    private void startCircleTimer()
    {
        if (exited)
        {
            Logger3.warn("GameRuntime start circle timer cancel for already exit");
            return;
        }

        if (circleTimerRunning)
        {
            return;
        }

        if (workerHandler != null)
        {
            workerHandler.removeCallbacks(circleTimerTask);
            workerHandler.post(circleTimerTask);
            circleTimerRunning = true;
            Logger3.info("GameRuntime start circle timer success");
        }
        else
        {
            Logger3.warn("GameRuntime start circle timer fail");
        }
    }

    /**
     * Called from exitGameTask. The flag is cleared only when a handler exists to remove the task
     * from.
     */
    private void stopCircleTimer()
    {
        if (workerHandler != null)
        {
            workerHandler.removeCallbacks(circleTimerTask);
            circleTimerRunning = false;
            Logger3.info("GameRuntime stop circle timer success");
        }
        else
        {
            Logger3.warn("GameRuntime stop circle timer fail");
        }
    }

    /**
     * Six samples per tick, in a fixed order, from the decoder's stats collector. It is skipped
     * after exit because the decoder is being released.
     */
    private void startCircleTimerTick()
    {
        if (exited)
        {
            return;
        }

        DecodeStatsCollector collector = decoder.getStats();
        collector.sampleDecodeRate();
        collector.sampleRenderRate();
        collector.sampleDropRate();
        collector.sampleDecodeTime();
        collector.sampleRenderTime();
        collector.sampleBufferSize();
    }

    /**
     * Created on the first start and reused. It is stopped in exitGameTask and never set back to
     * null.
     */
    private OrientationWatcher orientationWatcher;

    private void startOrientationWatch()
    {
        if (orientationWatcher == null)
        {
            orientationWatcher = new OrientationWatcher(SdkHolder.getContext());
            orientationWatcher.setListener(new OrientationWatcher.OrientationListener()
            {
                @Override
                public void onOrientationChanged(int orientation)
                {
                    Logger3.warn("GameRuntime start watch orientation change " + orientation);
                    if (!exited && started)
                    {
                        JniBridge.sendRotate(nativeHandle.get(), orientation);
                    }
                }
            });
        }
        orientationWatcher.start();
    }

    private void stopOrientationWatch()
    {
        if (orientationWatcher != null)
        {
            orientationWatcher.stop();
        }
    }

    /**
     * If the session is not started or not connected, the pause is counted in pendingActionCount
     * for replay at connect time. Otherwise the session is paused and paused is set, which blocks
     * tryStartDecoder until resume.
     */
    @Override
    public void onPause()
    {
        Logger3.info("GameRuntime onPause exit = " + exited + " start = " + started + " pause = " + paused);

        if (exited)
        {
            return;
        }

        if (!started)
        {
            pendingActionCount -= 1;
            Logger3.info("GameRuntime onPause pending action -1 case1");
            return;
        }

        if (cgsConnected)
        {
            paused = true;
            JniBridge.pause(nativeHandle.get());
        }
        else
        {
            pendingActionCount -= 1;
            Logger3.info("GameRuntime onPause pending action -1 case2");
        }
    }

    /**
     * Mirrors onPause. An early resume adds one to pendingActionCount. On a connected session it
     * resumes only when paused, and it reports event 80013 after the resume call.
     */
    @Override
    public void onResume()
    {
        Logger3.info("GameRuntime onResume exit = " + exited + " start = " + started + " pause = " + paused);

        if (exited)
        {
            return;
        }

        if (!started)
        {
            pendingActionCount += 1;
            Logger3.info("GameRuntime onResume pending action +1 case1");
            return;
        }

        if (cgsConnected)
        {
            if (paused)
            {
                paused = false;
                JniBridge.resume(nativeHandle.get());
                onEvent(80013, "游戏恢复中...", null);
            }
        }
        else
        {
            pendingActionCount += 1;
            Logger3.info("GameRuntime onResume pending action +1 case2");
        }
    }

    /**
     * Returns four values: container width, container height, and the container's x and y on
     * screen. All four are 0 with no container. The first result is also cached in
     * surfaceLocation.
     */
    @Override
    public int[] getContainerLocation()
    {
        int[] resp = new int[4];
        if (container != null)
        {
            int[] locations = new int[2];
            container.getLocationOnScreen(locations);
            resp[0] = container.getWidth();
            resp[1] = container.getHeight();
            resp[2] = locations[0];
            resp[3] = locations[1];

            if (surfaceLocation == null)
            {
                surfaceLocation = resp;
            }
        }
        return resp;
    }

    /**
     * Needs a live session, the platform type 2 input sender and a container. The container's size
     * and screen offset let the sender map touch coordinates.
     */
    @Override
    public void onTouchEvent(MotionEvent event)
    {
        if (exited || !started || inputSender == null || container == null)
        {
            return;
        }

        int[] windowLocation = getContainerLocation();
        int x = inputSender.sendMotionEvent(event, container.getWidth(), container.getHeight(), windowLocation[2], windowLocation[3]);
        if (x > 0)
        {
            // A positive result from sendMotionEvent is treated as an event id. It is timed in
            // milliseconds (nanoTime divided by 1000000) and reported as event 80085 with the
            // array {0, id, 0}.
            CloudGameTimer.startCloudEvent(x, System.nanoTime() / 1000 / 1000);
            onEvent(80085, "", new int[]{0, x, 0});
        }
    }

    @Override
    public void onKeyEvent(KeyEvent event)
    {
        if (exited || !started)
        {
            return;
        }
        if (inputSender != null)
        {
            inputSender.sendKeyEvent(event);
        }
    }

    /**
     * Sends touches through the multi-touch handler with the current container location and
     * handle. The handler is recreated if it was ever cleared.
     */
    @Override
    public void onViewTouch(View v, MotionEvent event)
    {
        if (exited || !started)
        {
            return;
        }
        if (touchHandler == null)
        {
            touchHandler = new MultiTouchHandler();
        }
        touchHandler.onTouchEvent(getContainerLocation(), nativeHandle.get(), v, event);
    }

    /**
     * Fits the surface view to the screen by aspect ratio. Within 0.1 of the video's ratio the
     * view fills the parent. Otherwise it is centred at the largest size with the video's ratio.
     * Example: screen 2340x1080 (2.17) and video 1920x1080 (1.78) give 1920x1080 centred.
     */
    @Override
    public void onConfigurationChanged()
    {
        Logger3.info("GameRuntime onConfigurationChanged");
        if (surfaceView == null)
        {
            return;
        }
        Point screenSize = PhoneInfo.getScreenSize(SdkHolder.getContext());
        Logger3.info("GameRuntime 屏幕：" + screenSize.x + " " + screenSize.y + " 视频：" + playConfig.getWidth() + " " + playConfig.getHeight());

        float screenRatio = (screenSize.x * 1.0f) / screenSize.y;
        float videoRatio = (playConfig.getWidth() * 1.0f) / playConfig.getHeight();
        Logger3.info("GameRuntime " + screenRatio + " " + videoRatio);
        // A gravity of 0 removes the centring left by an earlier letterbox, so the full-size view
        // sits at the top left again.
        if (Math.abs(screenRatio - videoRatio) < 0.1f)
        {
            surfaceView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            surfaceView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            if (surfaceView.getLayoutParams() instanceof FrameLayout.LayoutParams)
            {
                ((FrameLayout.LayoutParams) surfaceView.getLayoutParams()).gravity = 0;
            }
            Logger3.info("GameRuntime almost same match_parent");
        }
        else
        {

            int width = 0;
            int height = 0;
            // The screen is narrower than the video, so the width is fixed to the screen and the
            // height is scaled. Otherwise the height is fixed and the width is scaled.
            if (screenRatio < videoRatio)
            {
                width = screenSize.x;
                height = (int) (width * 1.0f / playConfig.getWidth() * playConfig.getHeight());
            }
            else
            {
                height = screenSize.y;
                width = (int) (height * 1.0f / playConfig.getHeight() * playConfig.getWidth());
            }

            Logger3.info("GameRuntime change surfaceView to " + width + "X" + height);
            surfaceView.getLayoutParams().width = width;
            surfaceView.getLayoutParams().height = height;
            if (surfaceView.getLayoutParams() instanceof FrameLayout.LayoutParams)
            {
                ((FrameLayout.LayoutParams) surfaceView.getLayoutParams()).gravity = Gravity.CENTER;
            }
        }
        // Only marks the view as needing layout. The new size applies on the next layout pass.
        surfaceView.forceLayout();
    }

    /**
     * Handles event codes from the session, the decoder and this class. Codes 87, 80122, 80132 and
     * 80136 are consumed and return true. 80062 returns false after handing off user data.
     * Everything else falls through the second chain below and returns false. Codes this class
     * reports for itself, such as 80084 and 80108, also pass through here.
     */
    @Override
    public boolean onEvent(int code, String message, Object data)
    {
        if (80033 == code)
        {
            dispatchGamePull();
            // The pull notice goes out at once. The start notice goes out at once, or through the
            // black-screen checker, depending on the API level and asyncMode.
            runOnSurfaceReady(new Runnable()
            {
                @Override
                public void run()
                {
                    dispatchGameStart();
                }
            });
        }
        else if (80011 == code)
        {
            qualityChanging = false;
        }
        else if (80015 == code)
        {
            qualityChanging = false;
        }
        else if (80014 == code)
        {
            // The listener learns the picture is back, and the decoder is started if it is not
            // running, for example after a surfaceDestroyed released it.
            dispatchPictureRestored();
            tryStartDecoder("resume");
        }
        else if (80008 == code)
        {
            // Before the connection is marked lost, a pending quality change and a pending
            // take-control are failed by re-entering this method with 80015 and 80022, which clear
            // their flags.
            if (qualityChanging)
            {
                onEvent(80015, "reconnect occurred!", null);
            }
            if (takeControlPending)
            {
                onEvent(80022, "reconnect occurred!", null);
            }
            cgsConnected = false;
        }
        else if (80021 == code)
        {
            Logger3.warn("GameRuntime all connected!");
        }
        else if (80022 == code)
        {
            takeControlPending = false;
        }
        else if (80023 == code)
        {
            takeControlPending = false;
        }
        else if (80025 == code)
        {
            // Reported as not playable with error 8024 through dispatchGameError.
            dispatchGameError(false, 8024, "master player exit");
        }
        else if (80062 == code)
        {
            // The message text is passed to the user-data callback as UTF-8 bytes, and nothing
            // else in this method runs for this code.
            if (userDataCallback != null)
            {
                try
                {
                    userDataCallback.onUserData(message.getBytes("utf-8"));
                }
                catch (UnsupportedEncodingException e)
                {
                    Logger3.warn(e);
                }
            }
            return false;
        }
        else if (code == 80056)
        {
            inputBlocked = true;
        }
        else if (code == 80058)
        {
            inputBlocked = false;
        }

        if (code == 80017 || code == 80018)
        {
            // The config array is read by index: element 1 equal to 2 means UDP, and element 5
            // equal to 1 means low-latency.
            float[] configs = (float[]) data;
            udpTransport = configs[1] == 2;
            lowLatencyMode = configs[5] == 1;

            // Audio starts on the first connect unless UDP and low-latency are both on.
            // audioStarted keeps reconnects from starting it twice.
            if (!audioStarted && (!udpTransport || (udpTransport && !lowLatencyMode)))
            {
                audioRender.start();
                audioStarted = true;
            }

            // Only 80018 checks this. A TCP connection with decoder mode 2 is reported as error
            // 8023, and setup goes on anyway.
            if (code == 80018 && !udpTransport &&
                    playConfig.getVideoDecoderMode() == 2)
            {
                dispatchGameError(false, 8023, "async decoder downgrade to tcp");
            }

            // Set before the pending-action replay, because onPause and onResume only act on a
            // connected session and would otherwise just count again.
            cgsConnected = true;

            if (pendingActionCount > 0)
            {
                Logger3.info("GameRuntime auto resume! " + pendingActionCount);
                onResume();
                pendingActionCount = 0;
            }
            else if (pendingActionCount < 0)
            {
                Logger3.info("GameRuntime auto pause! " + pendingActionCount);
                onPause();
                pendingActionCount = 0;
            }

            // The resize changes view layout, so it is posted to the main thread whichever thread
            // delivered the event.
            SdkHolder.getMainHandler().post(new Runnable()
            {
                @Override
                public void run()
                {
                    changeSurfaceViewSize("setup");
                }
            });

            // With server-side video parameters known, a secondary player, a take-control player
            // or server-codec mode replaces the configured width, height, fps and codec. The
            // decoder refreshes its mime type before the start attempt.
            if (getVideoWidth() > 0 && getVideoHeight() > 0 && (playConfig.getPlayerIndex() > 0 || playConfig.isTakeControl()
                    || playConfig.isUseServerCodecParams()))
            {
                playConfig.setWidth(getVideoWidth());
                playConfig.setHeight(getVideoHeight());
                playConfig.setFrameCount(JniBridge.getVideoFPS(nativeHandle.get()));
                // Codec 1 maps to AVC and 2 to HEVC. Any other value leaves codecType empty.
                int codecType = getVideoCodec();
                if (codecType == 1)
                {
                    playConfig.codecType = "video/avc";
                }
                else if (codecType == 2)
                {
                    playConfig.codecType = "video/hevc";
                }
                else
                {
                    playConfig.codecType = "";
                }
                decoder.refreshMimeType();

                tryStartDecoder("setup");
            }
        }
        else if (code == 80003)
        {
            // The data is an int round-trip time. A positive value starts the stats timer and
            // retries the decoder start, and both are no-ops once they have run.
            int rtt = (int) data;
            if (rtt > 0)
            {
                startCircleTimer();
                tryStartDecoder("heartbeat");
            }
        }
        else if (code == 87)
        {
            Logger3.warn("GameRuntime channel manager released!");
            synchronized (exitLock)
            {
                // A data value of 1 marks the release as confirmed. Clearing releaseTimedOut under
                // exitLock lets exitGameTask skip or end its wait.
                releaseFlag = ((int) data) == 1;
                releaseTimedOut = false;
                exitLock.notify();
            }
            return true;
        }
        else if (80122 == code)
        {
            // The data is a boxed Long that is passed on for the decoded frame. A value of another
            // type would fail the cast.
            JniBridge.onVideoFrameDecoded(nativeHandle.get(), (Long) data);
            return true;
        }
        else if (80132 == code)
        {
            try
            {
                // The message holds three integers separated by '|'. Example: "30|5000|2" gives
                // setServerStats(30, 5000, 2). A missing part or a non-number is only logged.
                String[] ret = message.split("\\|");
                decoder.getStats().setServerStats(Integer.parseInt(ret[0]), Integer.parseInt(ret[1]), Integer.parseInt(ret[2]));
            }
            catch (Exception e)
            {
                Logger3.warn(e);
            }
            return true;
        }
        else if (80136 == code)
        {
            // Lets the decoder prepare when the session asks for it.
            decoder.onPrepare();
            return true;
        }
        return false;
    }

    /**
     * Shapes the container through its margins instead of resizing the surface view, and reports
     * the fitted size as event 80140 with {width, height, 1 if forced full size else 0}. It needs
     * a container whose layout params are FrameLayout.LayoutParams. It returns without changes
     * while the video size is 0, which holds before the session is live.
     */
    private void changeSurfaceViewSize(String source)
    {
        Logger3.info("GameRuntime changeSurfaceViewSizeIfNeed " + source);
        boolean videoPortrait = videoRotation == 1 || videoRotation == 3;


        int parentWidth = 0;
        int parentHeight = 0;

        // The parent's size is used when the container is attached to a ViewGroup. The screen size
        // takes over when either dimension is 0.
        if (container.getParent() instanceof ViewGroup)
        {
            parentWidth = ((ViewGroup) container.getParent()).getWidth();
            parentHeight = ((ViewGroup) container.getParent()).getHeight();
        }
        int containerWidth = parentWidth;
        int containerHeight = parentHeight;
        if (containerWidth == 0 || containerHeight == 0)
        {
            Point screenSize = PhoneInfo.getScreenSize(SdkHolder.getContext());
            containerWidth = screenSize.x;
            containerHeight = screenSize.y;
        }
        int videoWidth = getVideoWidth();
        int videoHeight = getVideoHeight();

        Logger3.info("GameRuntime 容器：" + containerWidth + " " + containerHeight + " 视频：" + videoWidth + " " + videoHeight + " 视频竖屏否：" + videoPortrait);

        int width = videoWidth;
        int height = videoHeight;
        boolean widthLimit = false;
        if (videoWidth == 0 || videoHeight == 0)
        {
            return;
        }

        // The orientation branch tests the raw parent size. When the parent has not been measured
        // (0x0), the portrait branch runs even though the screen size was used as the container
        // size.
        if (parentWidth > parentHeight)
        {

            float containerRatio = (containerWidth * 1.0f) / containerHeight;
            float videoRatio = (videoWidth * 1.0f) / videoHeight;
            Logger3.info("GameRuntime 容器 ratio = " + containerRatio + " 视频 ratio = " + videoRatio);

            // An exact ratio match gives 0x0, which returns below without touching the margins.
            if (Float.compare(containerRatio, videoRatio) == 0)
            {
                width = 0;
                height = 0;
            }
            else if (containerRatio < videoRatio)
            {
                // The container is narrower than the video, so the full width is used and the
                // spare height is split into top and bottom margins. Example: 1920x1080 video in a
                // 1920x1200 container gives 1920x1080 with a top margin of 60.
                height = (int) (containerWidth * 1.0f / videoWidth * videoHeight);
                width = containerWidth;
            }
            else
            {
                // Example: a 2340x1080 container (2.17) and 1920x1080 video (1.78) give 1920x1080,
                // and widthLimit puts (2340-1920)/2 = 210 on the left and right.
                widthLimit = true;
                width = (int) (containerHeight * 1.0f / videoHeight * videoWidth);
                height = containerHeight;
            }
        }
        else
        {
            // In a portrait parent the video is treated as turned: the ratio is height over width
            // and the formulas swap the video's sides. Example: a 1080x2340 container (0.46) and
            // 1920x1080 video (0.5625) give 1080x1920 with a top margin of 210.
            float containerRatio = (containerWidth * 1.0f) / containerHeight;
            float videoRatio = (videoHeight * 1.0f) / videoWidth;
            Logger3.info("GameRuntime 容器 ratio = " + containerRatio + " 视频 ratio = " + videoRatio);

            if (Float.compare(containerRatio, videoRatio) == 0)
            {
                width = 0;
                height = 0;
            }
            else if (containerRatio < videoRatio)
            {
                height = (int) (containerWidth * 1.0f / videoHeight * videoWidth);
                width = containerWidth;
            }
            else
            {
                widthLimit = true;
                width = (int) (containerHeight * 1.0f / videoWidth * videoHeight);
                height = containerHeight;
            }
        }

        Logger3.info("GameRuntime change view to " + width + "X" + height);
        if (width <= 0 || height <= 0)
        {
            return;
        }
        int marginLeft = 0;
        int marginTop = 0;
        // Only one axis gets margins. The fitted side matches the container, so its margin would
        // be 0.
        if (widthLimit)
        {
            marginLeft = (containerWidth - width) / 2;
        }
        else
        {
            marginTop = (containerHeight - height) / 2;
        }

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) container.getLayoutParams();
        // Forced full size zeroes all four margins, but the fitted size is still reported in event
        // 80140 together with the flag.
        layoutParams.leftMargin = forceFullSize ? 0 : marginLeft;
        layoutParams.rightMargin = forceFullSize ? 0 : marginLeft;
        layoutParams.topMargin = forceFullSize ? 0 : marginTop;
        layoutParams.bottomMargin = forceFullSize ? 0 : marginTop;
        container.setLayoutParams(layoutParams);

        onEvent(80140, "", new int[]{width, height, forceFullSize ? 1 : 0});

    }

    /**
     * One-shot. The listener is copied before posting, so the notice reaches the listener that was
     * set at dispatch time.
     */
    protected void dispatchGamePull()
    {
        if (!gamePullDispatched)
        {
            Logger3.info("GameRuntime dispatchGamePull");
            gamePullDispatched = true;

            if (cloudGameListener != null)
            {
                final CloudGameListener listener = cloudGameListener;
                SdkHolder.getMainHandler().post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        listener.onCloudGamePull(gameId);
                    }
                });
            }
        }
    }

    /**
     * One-shot start notice, posted to the main thread with the same listener capture as
     * dispatchGamePull.
     */
    @Override
    public void dispatchGameStart()
    {
        if (!gameStartDispatched)
        {
            Logger3.info("GameRuntime dispatchGameStart");
            gameStartDispatched = true;

            if (cloudGameListener != null)
            {
                final CloudGameListener listener = cloudGameListener;
                SdkHolder.getMainHandler().post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        listener.onCloudGameStart(gameId);
                    }
                });
            }
        }
    }

    /**
     * Unlike pull and start this is not one-shot. Every event 80014 posts another notice.
     */
    protected void dispatchPictureRestored()
    {
        if (cloudGameListener != null)
        {
            final CloudGameListener listener = cloudGameListener;
            SdkHolder.getMainHandler().post(new Runnable()
            {
                @Override
                public void run()
                {
                    notifyPictureRestored(listener);
                }
            });
        }
    }


    /**
     * Sent to the listener as info code 80072 with a fixed message and no data.
     */
    private void notifyPictureRestored(CloudGameListener listener)
    {
        listener.onCloudGameInfo(gameId, 80072, "游戏已恢复画面", null);
    }

    /**
     * Returns -2 without sending when the session is not live or input is blocked. Otherwise it
     * returns the bridge's result.
     */
    @Override
    public int sendCode(int playerIndex, int keyCode, int state)
    {
        if (exited || !started || inputBlocked)
        {
            return -2;
        }
        // Only state 0 starts a latency measurement. Other states use the -1 marker, which becomes
        // a timestamp of 0. A measurement that returns -1 is sent as 0 too.
        int timestamp = state == 0 ? CloudGameTimer.startCloudEvent(0, System.nanoTime() / 1000 / 1000) : -1;
        return JniBridge.rcInputCode(nativeHandle.get(), keyCode, state, timestamp == -1 ? 0 : timestamp);
    }

    @Override
    public int sendKeyboardCode(int playerIndex, int keyCode, int state)
    {
        if (exited || !started || inputBlocked)
        {
            return -2;
        }
        int timestamp = state == 0 ? CloudGameTimer.startCloudEvent(0, System.nanoTime() / 1000 / 1000) : -1;
        return JniBridge.rcInputKeyboardCode(nativeHandle.get(), keyCode, state, timestamp == -1 ? 0 : timestamp);
    }

    /**
     * Asks for a key frame and reports event 80108 with the source, boxed as an Integer.
     */
    @Override
    public void requestIdr(int source)
    {
        if (exited || !started)
        {
            return;
        }
        JniBridge.requestIdr(nativeHandle.get(), 1);
        onEvent(80108, "", source);
    }

    @Override
    public void gameReload(long elapsed)
    {
        if (exited || !started)
        {
            return;
        }
        Logger3.info("GameRuntime gameReload: " + elapsed);
        JniBridge.gameReload(nativeHandle.get(), elapsed);
    }

    /**
     * Maps an axis value in -1..1 to 1..255 around a centre of 128. Example: x=0.5 gives (int)63.5
     * + 128 = 191, and x=-1 gives 1.
     */
    @Override
    public int sendRightAxis(int playerIndex, float x, float y)
    {
        if (exited || !started || inputBlocked)
        {
            return -2;
        }
        return JniBridge.rcInputRightAxis(nativeHandle.get(), (int) (127 * x) + 128, (int) (127 * y) + 128);
    }

    @Override
    public void startLive(String url)
    {
        if (exited || !started)
        {
            return;
        }
        JniBridge.startLive(nativeHandle.get(), url);
    }

    @Override
    public void stopLive()
    {
        if (exited || !started)
        {
            return;
        }
        JniBridge.stopLive(nativeHandle.get());
    }

    @Override
    public void trial()
    {
        if (exited || !started)
        {
            return;
        }
        JniBridge.trial(nativeHandle.get());
    }

    @Override
    public void sendNetworkType(int networkType)
    {
        if (exited || !started)
        {
            return;
        }
        JniBridge.sendNetworkType(nativeHandle.get(), networkType);
    }

    @Override
    public void reportFrameStats(int index, long timestamp, int size, long cost)
    {
        if (exited || !started)
        {
            return;
        }
        onEvent(80129, "", new long[]{index, timestamp, size, cost});
    }

    /**
     * Wakes the matching exitGameTask wait for decoder release (80121) or audio release (80123),
     * and then passes every decoder event to onEvent.
     */
    @Override
    public void onDecoderEvent(final BaseDecoder baseDecoder, int event, String message, Object o)
    {
        if (80121 == event)
        {
            Logger3.warn("GameRuntime video decoder released!");
            synchronized (decoderLock)
            {
                decoderLock.notify();
            }
        }
        else if (80123 == event)
        {
            Logger3.warn("GameRuntime audio render released!");
            synchronized (audioLock)
            {
                audioLock.notify();
            }
        }
        onEvent(event, message, o);
    }

    /**
     * Errors after exit are ignored. Otherwise the decoder is recovered when possible, and when
     * not the error is reported as 8014 for the current decoder or 8015 for any other.
     */
    @Override
    public void onDecoderError(BaseDecoder decoder, String message, Exception e, boolean playable)
    {
        if (exited)
        {
            return;
        }

        // Extra detail for the report: a codec exception adds its recoverable and transient flags,
        // and a decoder exception adds its thread name and media format.
        String error_detail = "";
        if (e instanceof MediaCodec.CodecException)
        {
            MediaCodec.CodecException ce = (MediaCodec.CodecException) e;
            error_detail += "_" + ce.isRecoverable() + "_" + ce.isTransient();

            ce.isRecoverable();
        }
        if (e instanceof VideoDecoderException)
        {
            VideoDecoderException ve = (VideoDecoderException) e;
            error_detail += ve.threadName + "_" + ve.mediaFormat;
        }
        // For decoder modes other than 0 and 2 the decoder is reset and restarted. Modes 0 and 2
        // keep the codec and only ask for a key frame.
        if (playConfig.getVideoDecoderMode() != 0 && playConfig.getVideoDecoderMode() != 2)
        {
            // Recovery needs a live session, the error to come from the current decoder, a valid
            // surface, and the decoder's own consent through canReset.
            if (started && decoder == this.decoder && surface != null && surface.isValid() && decoder.canReset())
            {
                Logger3.error("onMediaError, try reset VideoDecoder");
                this.decoder.reset();
                this.decoder.setSurface(surface);
                // The restart waits 100 ms on the main looper. It is skipped if exit began in the
                // meantime, and it is followed by event 80108 and a key-frame request.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (!exited)
                        {
                            GameRuntimeBase.this.decoder.start();
                            onEvent(80108, "", 1);
                            JniBridge.requestIdr(nativeHandle.get(), 1);
                        }
                    }
                }, 100);
                onEvent(80035, ExceptionUtils.describe(e) + error_detail, decoder.getErrorData());
            }
            else
            {
                // Here the detail string is replaced by the decoder's own message, followed by the
                // exception description.
                dispatchGameError(playable, decoder != this.decoder ? 8015 : 8014, message + ": " + ExceptionUtils.describe(e));
            }
        }
        else
        {
            if (started && decoder == this.decoder && surface != null && surface.isValid() && decoder.canReset())
            {
                JniBridge.requestIdr(nativeHandle.get(), 1);
                onEvent(80108, "", 1);
                onEvent(80035, ExceptionUtils.describe(e) + error_detail, decoder.getErrorData());
            }
            else
            {
                dispatchGameError(playable, decoder != this.decoder ? 8015 : 8014, ExceptionUtils.describe(e) + error_detail);
            }
        }
    }

    /**
     * Delegates to exitGame with a fixed ExitCallback of (false, 1000, 0).
     */
    @Override
    public void exit()
    {
        exitGame(new ExitCallback(false, 1000, 0));
    }

    @Override
    public int sendMouse(int playerIndex, float x, float y)
    {
        if (exited || !started || inputBlocked)
        {
            return -2;
        }
        // Maps normalized coordinates to integers by scaling by 10000. Example: 0.25 gives 2500.
        return JniBridge.rcInputMouse(nativeHandle.get(), (int) (10000 * x), (int) (10000 * y));
    }

    /**
     * The deltas pass through unchanged, under the same live and not-blocked check as the other
     * input senders.
     */
    @Override
    public int sendMouseRelative(int playerIndex, int deltaX, int deltaY)
    {
        if (exited || !started || inputBlocked)
        {
            return -2;
        }
        return JniBridge.rcInputMouseRelative(nativeHandle.get(), deltaX, deltaY);
    }

    @Override
    public int sendWheel(int playerIndex, int deltaX, int deltaY)
    {
        if (exited || !started || inputBlocked)
        {
            return -2;
        }
        return JniBridge.rcInputWheel(nativeHandle.get(), deltaX, deltaY);
    }

    /**
     * Combines the press timing rule of sendCode with the coordinate scaling of sendMouse.
     */
    @Override
    public int sendMouseCode(int playerIndex, int keyCode, int state, float x, float y)
    {
        if (exited || !started || inputBlocked)
        {
            return -2;
        }
        int timestamp = state == 0 ? CloudGameTimer.startCloudEvent(0, System.nanoTime() / 1000 / 1000) : -1;
        return JniBridge.rcInputMouseCode(nativeHandle.get(), keyCode, state, (int) (10000 * x), (int) (10000 * y),
                timestamp == -1 ? 0 : timestamp);
    }

    /**
     * Same 1..255 axis mapping as sendRightAxis.
     */
    @Override
    public int sendLeftAxis(int playerIndex, float x, float y)
    {
        if (exited || !started || inputBlocked)
        {
            return -2;
        }
        return JniBridge.rcInputLeftAxis(nativeHandle.get(), (int) (127 * x) + 128, (int) (127 * y) + 128);
    }

    /**
     * The three speed setters forward the value only while the session is live. They return
     * nothing, so a call made outside a live session is silently dropped.
     */
    @Override
    public void setMinNetSpeed(int speed)
    {
        if (exited || !started)
        {
            return;
        }
        JniBridge.setMinNetSpeed(nativeHandle.get(), speed);
    }

    @Override
    public void setMaxNetSpeed(int speed)
    {
        if (exited || !started)
        {
            return;
        }
        JniBridge.setMaxNetSpeed(nativeHandle.get(), speed);
    }

    @Override
    public void setCurrentNetSpeed(int speed)
    {
        if (exited || !started)
        {
            return;
        }
        JniBridge.setCurrentNetSpeed(nativeHandle.get(), speed);
    }

    @Override
    public void sendUserData(byte[] data)
    {
        if (exited || !started)
        {
            return;
        }
        JniBridge.sendUserData(nativeHandle.get(), data);
    }

    /**
     * Empty text sends the "clear" command instead. Longer text is cut to 300 characters, and
     * event 80032 is reported. Text with the inner prefix is checked against a few local commands.
     */
    @Override
    public void sendString(String content)
    {
        if (exited || !started)
        {
            Logger3.info("GameRuntime sendString cancel not in game");
            return;
        }

        if (TextUtils.isEmpty(content))
        {
            Logger3.info("GameRuntime sendString cancel empty message instead send bs");
            sendCmd("clear");
            return;
        }

        Logger3.info("GameRuntime sendString: " + content);
        if (content.length() > 300)
        {
            content = content.substring(0, 300);
            onEvent(80032, "发送信息长度不能超过300个字符", null);
        }

        // A prefixed word that matches stuck1, stuck2, error, startD or stopD is handled locally
        // and not sent. Example: "**#22G#**stuck1" simulates a stuck decoder input. Any other
        // prefixed text is sent whole, prefix included.
        String inner = "**#22G#**";
        if (content.startsWith(inner) && content.length() > inner.length())
        {
            String localContent = content.substring(inner.length());

            if (localContent.equals("stuck1"))
            {
                decoder.simulateInputStuck();
            }
            else if (localContent.equals("stuck2"))
            {
                decoder.simulateOutputStuck();
            }
            else if (localContent.equals("error"))
            {
                dispatchGameError(false, 99999, "模拟错误");
            }
            else if (localContent.equals("startD"))
            {
                decoder.startDebug();
            }
            else if (localContent.equals("stopD"))
            {
                decoder.stopDebug();
            }
            else
            {
                JniBridge.sendString(nativeHandle.get(), content);
            }
        }
        else
        {
            JniBridge.sendString(nativeHandle.get(), content);
        }
    }

    /**
     * Unlike sendString there is no length limit and no prefix handling, and empty text is dropped
     * without a command or event.
     */
    @Override
    public void appendString(String content)
    {
        if (exited || !started)
        {
            Logger3.info("GameRuntime appendString cancel not in game");
            return;
        }
        if (TextUtils.isEmpty(content))
        {
            Logger3.info("GameRuntime appendString cancel empty message");
            return;
        }
        JniBridge.appendString(nativeHandle.get(), content);
    }

    /**
     * Empty commands are reported as event 80034 and not sent.
     */
    @Override
    public void sendCmd(String content)
    {
        if (exited || !started)
        {
            return;
        }
        Logger3.info("GameRuntime sendCmd: " + content);
        if (TextUtils.isEmpty(content))
        {
            onEvent(80034, "指令内容不能为空", null);
            return;
        }

        JniBridge.sendCmd(nativeHandle.get(), content);
    }

    @Override
    public void sendMouseEvent(long left, int leftPress, float leftX, float leftY)
    {

    }

    /**
     * Posts startInner to the main thread, so the same checks and start order apply as for a
     * normal start.
     */
    @Override
    public void startInnerTest(String ip, int port)
    {
        Logger3.warn("GameRuntime start inner test " + ip + ":" + port + ", " + runtimeId);
        String finalIp = ip;
        SdkHolder.getMainHandler().post(new Runnable()
        {
            @Override
            public void run()
            {
                startInner(finalIp, port);
            }
        });
    }

    /**
     * Switches the live session to a new address and records it, only while the session is live.
     */
    @Override
    public void changeIp(String ip, int port)
    {
        if (!started || exited)
        {
            return;
        }

        JniBridge.changeIp(nativeHandle.get(), ip, port);
        currentIp = ip;
        currentPort = port;
    }

    /**
     * No state check here, so after exit the handle passed is 0.
     */
    @Override
    public void setDownloadComplete(int abFlag)
    {
        JniBridge.setDownloadComplete(nativeHandle.get(), abFlag);
    }

    /**
     * Receives the UTF-8 bytes of each 80062 message.
     */
    public void setUserDataCallback(UserDataCallback callback)
    {
        this.userDataCallback = callback;
    }

    /**
     * Logs the error and posts it to the listener on the main thread. Repeated errors are not
     * merged.
     */
    @Override
    public void dispatchGameError(boolean playable, int errorCode, String errorMessage)
    {
        Logger3.warn("GameRuntime dispatchGameError, playable=" + playable + ", code=" + errorCode + ", msg: " + errorMessage);
        if (cloudGameListener != null)
        {
            final CloudGameListener listener = cloudGameListener;
            SdkHolder.getMainHandler().post(new Runnable()
            {
                @Override
                public void run()
                {
                    listener.onCloudGameError(gameId, playable, errorCode, errorMessage);
                }
            });
        }
    }

    /**
     * Runs on the main thread. The first call only records the surface size. Later, a flip between
     * portrait and landscape, where both width and height change, swaps the container's margins
     * with rotateMargins. Example: 2340x1080 followed by 1080x2340 swaps them.
     */
    private void adjustViewOnSizeChange(final int width, final int height)
    {
        SdkHolder.getMainHandler().post(new Runnable()
        {
            @Override
            public void run()
            {
                if (container == null)
                {
                    return;
                }
                if (lastSurfaceWidth != 0 && lastSurfaceHeight != 0)
                {
                    if (lastSurfaceWidth != width && lastSurfaceHeight != height)
                    {
                        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) container.getLayoutParams();
                        if (lastSurfaceHeight > lastSurfaceWidth && width > height)
                        {
                            rotateMargins(layoutParams);
                            container.setLayoutParams(layoutParams);
                        }
                        if (lastSurfaceHeight < lastSurfaceWidth && width < height)
                        {
                            rotateMargins(layoutParams);
                            container.setLayoutParams(layoutParams);
                        }
                    }
                }
                lastSurfaceWidth = width;
                lastSurfaceHeight = height;
            }
        });
    }

    @Override
    public boolean isStarted()
    {
        return started;
    }

    /**
     * The decoder stats return 0 while there is no decoder.
     */
    @Override
    public long getDecodeDelay()
    {
        return decoder != null ? decoder.getDecodeDelay() : 0;
    }

    @Override
    public int getDroppedFrames()
    {
        return decoder != null ? decoder.getDroppedFrames() : 0;
    }

    @Override
    public int getDecodedFrames()
    {
        return decoder != null ? decoder.getDecodedFrames() : 0;
    }

    /**
     * The video size comes from the session while it is live and is 0 otherwise.
     * changeSurfaceViewSize uses that 0 to skip resizing.
     */
    @Override
    public int getVideoWidth()
    {
        if (!exited && started)
        {
            return JniBridge.getVideoWidth(nativeHandle.get());
        }
        return 0;
    }

    @Override
    public int getVideoHeight()
    {
        if (!exited && started)
        {
            return JniBridge.getVideoHeight(nativeHandle.get());
        }
        return 0;
    }

    @Override
    public int getABFlag()
    {
        if (!exited && started)
        {
            return JniBridge.getABFlag(nativeHandle.get());
        }
        return 0;
    }

    public int getVideoCodec()
    {
        if (!exited && started)
        {
            return JniBridge.getVideoCodec(nativeHandle.get());
        }
        return 0;
    }

    /**
     * Checks the API level, the bitmap, the session state, the surface and the worker thread in
     * that order. Each failure goes to onFailure with code 0. The copy is requested from the
     * worker thread and the result arrives on the main thread.
     */
    @TargetApi(Build.VERSION_CODES.N)
    @Override
    public void captureImage(final Bitmap bitmap, final ActionCallback callback)
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
        {
            Logger3.warn("GameRuntime capture image invalid api level");
            if (callback != null)
            {
                callback.onFailure(0, "capture image fail invalid api level", null);
            }
            return;
        }
        if (bitmap == null || bitmap.isRecycled())
        {
            Logger3.warn("GameRuntime capture image invalid bitmap");
            if (callback != null)
            {
                callback.onFailure(0, "capture image fail invalid bitmap", null);
            }
            return;
        }
        if (exited || !started)
        {
            Logger3.warn("GameRuntime capture image invalid state");
            if (callback != null)
            {
                callback.onFailure(0, "capture image fail invalid state", null);
            }
            return;
        }
        if (surface == null || !surface.isValid())
        {
            Logger3.warn("GameRuntime capture image invalid surface");
            if (callback != null)
            {
                callback.onFailure(0, "capture image fail invalid surface", null);
            }
            return;
        }
        if (workerHandler == null)
        {
            Logger3.warn("GameRuntime capture image invalid capture thread");
            if (callback != null)
            {
                callback.onFailure(0, "capture image fail invalid capture thread", null);
            }
            return;
        }
        // The surface is captured now, because surfaceDestroyed may clear the field before the
        // posted copy runs.
        final Surface target = surface;
        workerHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    PixelCopy.request(target, bitmap, new PixelCopy.OnPixelCopyFinishedListener()
                    {
                        @Override
                        public void onPixelCopyFinished(int copyResult)
                        {
                            if (callback != null)
                            {
                                // A result of 0 is PixelCopy.SUCCESS. The bitmap is filled in
                                // place, so onSuccess carries no data.
                                if (copyResult == 0)
                                {
                                    callback.onSuccess(null);
                                }
                                else
                                {
                                    callback.onFailure(0, "capture image fail", null);
                                }
                            }
                        }
                    }, SdkHolder.getMainHandler());
                }
                catch (Throwable t)
                {
                    Logger3.warn(t);
                    if (callback != null)
                    {
                        callback.onFailure(0, "capture image fail " + t.toString(), null);
                    }
                }
            }
        });
    }

    /**
     * Blocks for at most 500 ms. The copy result is delivered on the worker handler, so a call
     * from the worker thread itself returns false once the wait runs out.
     */
    @TargetApi(Build.VERSION_CODES.N)
    @Override
    public boolean captureImageSync(final Bitmap bitmap)
    {
        if (bitmap == null || bitmap.isRecycled())
        {
            Logger3.warn("GameRuntime capture image invalid bitmap");
            return false;
        }
        if (exited || !started)
        {
            Logger3.warn("GameRuntime capture image invalid state");
            return false;
        }
        final Surface target = surface;
        if (target == null || !target.isValid())
        {
            Logger3.warn("GameRuntime capture image invalid surface");
            return false;
        }
        final Handler handler = workerHandler;
        if (handler == null)
        {
            Logger3.warn("GameRuntime capture image invalid capture thread");
            return false;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
        {
            Logger3.warn("GameRuntime capture image invalid api level");
            return false;
        }
        final boolean[] success = new boolean[]{false};
        // The caller holds the monitor from before the request until wait releases it, so the
        // listener's notify cannot come before the wait starts.
        synchronized (success)
        {
            try
            {
                PixelCopy.request(target, bitmap, new PixelCopy.OnPixelCopyFinishedListener()
                {
                    @Override
                    public void onPixelCopyFinished(int copyResult)
                    {
                        success[0] = copyResult == 0;
                        synchronized (success)
                        {
                            success.notify();
                        }
                    }
                }, handler);
                // A timeout leaves success[0] false unless the listener ran first.
                success.wait(500);
            }
            catch (Throwable t)
            {
                Logger3.warn(t);
                success[0] = false;
            }
        }
        return success[0];
    }

    /**
     * The bitmap is sized from the video scaled by the given factor. Example: 1920x1080 at 0.5
     * gives 960x540. It is recycled and null is returned when the sync capture fails.
     */
    @Override
    @Deprecated
    public Bitmap captureBitmap(float scale)
    {
        if (exited || !started)
        {
            return null;
        }

        int width = (int) (JniBridge.getVideoWidth(nativeHandle.get()) * scale);
        int height = (int) (JniBridge.getVideoHeight(nativeHandle.get()) * scale);
        if (width <= 0 || height <= 0)
        {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        if (!captureImageSync(bitmap))
        {
            bitmap.recycle();
            bitmap = null;
        }
        return bitmap;
    }

    @Override
    public void setGameParams(String params, String version)
    {

    }

    @Override
    public boolean isPause()
    {
        return paused;
    }

    @Override
    public void setVolume(float percent)
    {

    }

    @Override
    public void setInputMode(int mode)
    {

    }

    /**
     * Ignored while there is no decoder. Otherwise the value is clamped to at least 1 second and
     * converted to milliseconds. Example: 0 gives 1000 and 3 gives 3000.
     */
    @Override
    public void setJitterBuffer(int seconds)
    {
        if (decoder == null)
        {
            return;
        }
        jitterBufferMs = (seconds < 1 ? 1 : seconds) * 1000;
        decoder.setJitterWindow(jitterBufferMs);
    }

    /**
     * Raw input: the five values are passed unchanged once the live and not-blocked check passes.
     */
    @Override
    public int sendInput(int playerIndex, int stateOrCode1, int stateOrCode2, int x, int y, int extra)
    {
        if (exited || !started || inputBlocked)
        {
            return -2;
        }
        return JniBridge.rcInput(nativeHandle.get(), stateOrCode1, stateOrCode2, x, y, extra);
    }

    @Override
    public void reportError(boolean playable, String message, int code)
    {

    }

    /**
     * Only read by runOnSurfaceReady.
     */
    public void setAsyncMode(boolean asyncMode)
    {
        this.asyncMode = asyncMode;
    }

    /**
     * The policy is told about each exit through notifyExitCallback.
     */
    public void setCallback(DownloadFailurePolicy policy)
    {
        this.downloadFailurePolicy = policy;
    }

    /**
     * Returns true only when the request was accepted. The request stays pending until event 80022
     * or 80023, or until a reconnect fails it.
     */
    @Override
    public boolean takeControlBack()
    {
        if (exited || !started)
        {
            Logger3.warn("GameRuntime takeControlBack, game not started");
            return false;
        }

        if (takeControlPending)
        {
            Logger3.warn("GameRuntime takeControlBack, already in progress...");
            return false;
        }

        // Input is unblocked before the request, and stays unblocked even if the request fails.
        inputBlocked = false;
        int result = JniBridge.takeControlBack(nativeHandle.get());
        if (result == 0)
        {
            takeControlPending = true;
            onEvent(80024, "", null);
            return true;
        }
        return false;
    }

    /**
     * Rejects requests outside a live session, while another change is pending, or with a bitrate
     * outside 0..10000 or an fps outside 0..180. Both values set to 0 are rejected too. A single 0
     * keeps the current value. Example: setQuality(0, 60) sends the current bitrate with 60 fps.
     */
    @Override
    public boolean setQuality(int bitRate, int frameRate)
    {
        Logger3.info("GameRuntime setQuality bps=" + bitRate + ", fps=" + frameRate);

        if (exited || !started)
        {
            Logger3.warn("GameRuntime setQuality, game not started");
            return false;
        }

        if (qualityChanging)
        {
            Logger3.warn("GameRuntime setQuality, already in progress...");
            return false;
        }

        if (bitRate == 0 && frameRate == 0)
        {
            Logger3.warn("GameRuntime setQuality, bps and fps cannot be 0 at same time");
            return false;
        }

        if (bitRate > 10000 || bitRate < 0)
        {
            Logger3.warn("GameRuntime setQuality, Invalid bps " + bitRate);
            return false;
        }

        if (frameRate > 180 || frameRate < 0)
        {
            Logger3.warn("GameRuntime setQuality, Invalid fps " + frameRate);
            return false;
        }

        if (bitRate == 0)
        {
            bitRate = JniBridge.getVideoBitrate(nativeHandle.get());
        }

        if (frameRate == 0)
        {
            frameRate = JniBridge.getVideoFPS(nativeHandle.get());
        }

        int result = JniBridge.setQuality(nativeHandle.get(), bitRate, frameRate);
        Logger3.info("GameRuntime setQuality JniBridge result=" + result);
        // A result of 0 marks the change as pending and reports event 80010. Event 80011 or 80015
        // clears it.
        if (result == 0)
        {
            qualityChanging = true;
            onEvent(80010, "", null);
            return true;
        }
        return false;
    }

    /**
     * Every failure is reported as event 80015, which also clears qualityChanging. Text that is
     * not a number is logged and sent as level 0.
     */
    @Override
    public void setQualityLevel(String info, boolean needPollInfo)
    {
        Logger3.info("GameRuntime setQualityLevel level=" + info);

        if (exited || !started)
        {
            Logger3.warn("GameRuntime setQualityLevel, game not started");
            onEvent(80015, "game not started", null);
            return;
        }

        if (TextUtils.isEmpty(info))
        {
            Logger3.warn("GameRuntime setQualityLevel, info is empty");
            onEvent(80015, "empty info", null);
            return;
        }

        int level = 0;
        try
        {
            level = Integer.parseInt(info);
        }
        catch (Exception e)
        {
            Logger3.warn(e);
        }

        int result = JniBridge.setQualityLevel(nativeHandle.get(), level, needPollInfo);
        if (result == 0)
        {
            qualityChanging = true;
            onEvent(80010, "", null);
        }
        else
        {
            onEvent(80015, "not connect to server", null);
        }
    }

    /**
     * Stores the flag and refits the container at once, on the caller's thread.
     */
    @Override
    public void setForceFullSize(boolean forceFullSize)
    {
        this.forceFullSize = forceFullSize;
        changeSurfaceViewSize("force");
    }

    /**
     * Returns null when the session is not live. Otherwise it returns the bridge's array. When
     * element 0 is positive, element 6 carries the video's rotation code, which is checked against
     * the current one.
     */
    @Override
    public long[] readVideoData(BaseDecoder decoder, ByteBuffer localPacket, long timeout)
    {
        if (exited || !started)
        {
            return null;
        }

        long[] retValue = JniBridge.readVideoData(nativeHandle.get(), localPacket, timeout);

        if (retValue[0] > 0)
        {
            int angel = (int) retValue[6];
            // A negative code means no rotation information. Only a change, with autoRotation on,
            // turns the activity.
            if (angel >= 0 && videoRotation != angel && playConfig.autoRotation)
            {
                // The activity is turned only while it is alive. videoRotation is updated either
                // way, so surfaceChanged and changeSurfaceViewSize use the new value.
                if (activity != null && !activity.isDestroyed() && !activity.isFinishing())
                {
                    // 视频自身旋转角度变化
                    boolean videoRotationPortrait = angel == 1 || angel == 3;
                    int activityOrientation = activity.getRequestedOrientation();
                    boolean activityOrientationPortrait = activityOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                            || activityOrientation == ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT
                            || activityOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

                    Logger3.warn("GameRuntime change to rotation = " + angel + " videoPortrait = " + videoRotationPortrait
                            + " activityPortrait = " + activityOrientationPortrait);
                    // A portrait video in a landscape activity asks for sensor portrait, and the
                    // reverse asks for sensor landscape. InputSenderConfig.ROTATION is set to 90
                    // or 0 to match.
                    if (videoRotationPortrait && !activityOrientationPortrait)
                    {
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                        InputSenderConfig.ROTATION = 90;
                    }
                    if (!videoRotationPortrait && activityOrientationPortrait)
                    {
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                        InputSenderConfig.ROTATION = 0;
                    }
                }
                videoRotation = angel;
            }
        }

        return retValue;
    }

    /**
     * This and the getters that follow pass the session's decoder tuning values through, and
     * return 0 when the session is not live.
     */
    @Override
    public int getFastRenderMode(BaseDecoder decoder)
    {
        if (exited || !started)
        {
            return 0;
        }
        return JniBridge.getFastRenderMode(nativeHandle.get());
    }

    @Override
    public int getDropFrameRenderMode(BaseDecoder decoder)
    {
        if (exited || !started)
        {
            return 0;
        }
        return JniBridge.getDropFrameRenderMode(nativeHandle.get());
    }

    @Override
    public int getDropFrameThreshold(BaseDecoder decoder)
    {
        if (exited || !started)
        {
            return 0;
        }
        return JniBridge.getDropFrameThreshold(nativeHandle.get());
    }

    @Override
    public int getSpeedUpFrameThreshold(BaseDecoder decoder)
    {
        if (exited || !started)
        {
            return 0;
        }
        return JniBridge.getSpeedUpFrameThreshold(nativeHandle.get());
    }

    @Override
    public float getDelaySmoothFactor(BaseDecoder decoder)
    {
        if (exited || !started)
        {
            return 0;
        }
        return JniBridge.getDelaySmoothFactor(nativeHandle.get());
    }

    @Override
    public int getDecoderFixEnabled(BaseDecoder decoder)
    {
        if (exited || !started)
        {
            return 0;
        }
        return JniBridge.getDecoderFixEnabled(nativeHandle.get());
    }

    @Override
    public int retrieveFrameCount(BaseDecoder decoder)
    {
        if (exited || !started)
        {
            return 0;
        }
        return JniBridge.retrieveFrameCount(nativeHandle.get());
    }

    /**
     * When true, changeSurfaceViewSize zeroes all container margins.
     */
    protected boolean forceFullSize;
    protected SurfaceView surfaceView;
    /**
     * Set by the holder callbacks and cleared on surfaceDestroyed. Error recovery and the capture
     * methods read it.
     */
    protected Surface surface;
    /**
     * Released in exitGameTask after the decoder stops, if it was set.
     */
    protected SurfaceTexture surfaceTexture;
    /**
     * Rotation code of the current video, set by readVideoData. Codes 1 and 3 are treated as
     * portrait.
     */
    protected int videoRotation = 0;
    /**
     * Set from event 87's data, and true only when that data is 1.
     */
    protected boolean releaseFlag = false;
    protected DownloadFailurePolicy downloadFailurePolicy;
    protected UserDataCallback userDataCallback;
    /**
     * lastSurfaceWidth and lastSurfaceHeight hold the last surface size seen by
     * adjustViewOnSizeChange. Both start at 0, which skips the first margin swap.
     */
    private int lastSurfaceWidth;
    private int lastSurfaceHeight;
    /**
     * Created by startInner only for platform type 2, and closed in exitGameTask.
     */
    protected InputSenderAdapter inputSender;


}
