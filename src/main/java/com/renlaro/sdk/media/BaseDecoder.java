/*
 * Wraps an Android MediaCodec video decoder. It pulls compressed samples from a DecoderHost into
 * codec input buffers, drains decoded output and sends it to a Surface in one of three ways:
 * straight away, at a computed render time, or through the pendingFrames queue that
 * releaseNextFrame empties. The constructor lists the device's HEVC decoders, and createMediaCodec
 * configures and starts a codec, switching to another listed decoder after more than five creation
 * errors when downgrade is allowed. feedInputBuffer, drainOutput and the render paths share state
 * on delay, jitter, speed and drops. Subclasses chosen by createDecoder supply the threading, and
 * stats flow to DecodeStatsCollector, CloudGameTimer and the listeners.
 */
package com.renlaro.sdk.media;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Surface;

import com.renlaro.sdk.CloudGameTimer;
import com.renlaro.sdk.common.CommonUtils;
import com.renlaro.sdk.common.PlayConfig;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.concurrent.atomic.AtomicInteger;

import loghub.DeviceVersion;
import loghub.Logger3;

/**
 * 视频解码器基类。
 */
public abstract class BaseDecoder {

    /**
     * Static, so it is shared by every instance: each constructor call and refreshMimeType
     * overwrite it, and the last writer decides the type that extractKeyFrame and createMediaCodec
     * use in all decoders.
     */
    public static String mimeType = "video/hevc";

    public final long defaultLimitValue = 10 * 1000;
    /**
     * 渲染时间戳记录的上限
     */
    public final long renderHistoryLimit = 9999;
    /**
     * Raw tag as passed in; logTag adds "/" plus the identity hash so log lines from several
     * decoder instances can be told apart.
     */
    protected final String tagPrefix;
    protected final String logTag;
    /**
     * Error callbacks are posted through this handler so listeners always run on the main thread,
     * whatever thread hit the error.
     */
    protected final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Supplies input samples, the tuning values read on the first sample, the count of frames
     * still waiting to decode, and recovery requests.
     */
    protected final DecoderHost decoderHost;
    /**
     * 当前使用的解码器信息
     */
    protected MediaCodecInfo currentCodecInfo;
    /**
     * MediaCodec创建次数
     */
    protected int codecCreateCount;
    /**
     * Empty means the codec is created by MIME type; a non-empty value is an explicit decoder name
     * chosen by the downgrade path in createMediaCodec.
     */
    protected String codecName = "";
    /**
     * Keyed by canonical name on API 29+ and by plain name below that; filled in the constructor
     * and updated with each codec that starts successfully.
     */
    protected HashMap<String, MediaCodecInfo> codecInfos;
    /**
     * Width and height must both be positive before createMediaCodec, which otherwise throws
     * IllegalStateException.
     */
    protected int width;
    protected int height;
    /**
     * 帧数
     */
    protected int inputFrameCount;
    /**
     * Written into the format as KEY_ROTATION only on API 23+ and only when non-zero.
     */
    protected int rotation;
    /**
     * Largest sample length seen by feedInputBuffer since the last resetCounters.
     */
    protected int maxFrameSize;
    /**
     * 缓存的最大帧延迟
     */
    protected long maxFrameDelay = 0;
    /**
     * 缓存的最小帧数
     */
    protected long targetQueueSize = 0;
    /**
     * 统计周期内 targetQueueSize 的峰值
     */
    protected long speedupThreshold = 0;
    /**
     * 等待渲染的最大帧数
     */
    protected long peakWaitingFrames = 0;
    /**
     * 统计窗口内调用 releaseOutputBuffer 的次数
     */
    protected long renderedFrameCount = 0;
    /**
     * From the host on the first sample. 0 releases queued frames with render=true and never drops
     * late frames; 2 sends output through renderWithTimestamp; a negative value renders each
     * output at once in renderOutputBuffer.
     */
    protected int delayMode = 0;
    /**
     * 标记足够信息已下发，已经初始化
     */
    protected boolean decoderFixInfoLoaded = false;
    /**
     * FastRender 实验组信息
     */
    protected int fastRenderMode = 0;
    /**
     * 非0时送入codec的长度扣除头部偏移
     */
    protected int decoderFixEnabled = 0;
    /**
     * 连续收到非I帧的次数
     */
    protected long notIFrameCount;
    /**
     * 是否已收到I帧
     */
    protected boolean sawKeyFrame;
    /**
     * 抖动统计系数，小于0时不统计
     */
    protected float frameRateRatio = -1;
    /**
     * A null or invalid surface stops codec creation and makes releaseNextFrame skip its work.
     */
    protected Surface surface;
    /**
     * Assigned only after configure and start succeed; releaseCodec sets it back to null.
     */
    protected MediaCodec codec;
    /**
     * 从 decoderHost 读取的输入数据
     */
    protected ByteBuffer sampleBuffer;
    protected MediaFormat mediaFormat;
    /**
     * Volatile because the feed, drain and render paths on different threads check it before
     * touching the codec.
     */
    protected volatile boolean running;
    /**
     * Once set, dispatchError ignores any further errors.
     */
    protected volatile boolean destroyed;
    protected boolean codecReady = false;
    /**
     * Set by releaseCodec before the codec is torn down and cleared after a successful create;
     * while true, isDecoderReady returns false.
     */
    protected boolean released = false;
    protected Context appContext;
    protected EventListener eventListener;
    protected ErrorListener errorListener;
    /**
     * Makes event 80037 fire once per codec lifetime; releaseCodec clears it.
     */
    protected boolean firstFrameSent;
    protected PlayConfig playConfig;
    protected DecodeStatsCollector stats;
    /**
     * Time of the first sample actually queued; the first-frame event reports the time from here
     * to the first output.
     */
    protected long inputStartTimeMs;
    /**
     * Reused by every drainOutput call, so its fields describe only the most recent dequeue.
     */
    protected final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    /**
     * Above 5 it triggers the decoder downgrade and compatible mode, it is reset to 0 on a codec's
     * first output, and canRecreateCodec allows rebuilding while it is below 20.
     */
    protected AtomicInteger createErrorCount = new AtomicInteger(0);
    /**
     * Time of the last decoded output seen by updateJitterStats; 0 means there has been none yet.
     */
    protected long lastOutputTimeMs;
    /**
     * Limits no-output jitter samples to one every 10 ms.
     */
    protected long lastPollTimeMs;
    /**
     * Start of the current one-second stats report window in updateJitterStats.
     */
    protected long lastReportTimeMs;
    /**
     * Per-bucket share and count for jitter buckets 0 to 10, rebuilt from recentJitterSamples on
     * every update.
     */
    protected Map<Long, Float> bucketRatios = new HashMap<Long, Float>();
    protected Map<Long, Long> bucketCounts = new HashMap<Long, Long>();
    /**
     * Sliding window of jitter bucket indexes that keeps at most three times the frame rate of
     * entries, for example 180 at 60 fps.
     */
    protected LinkedList<Long> recentJitterSamples = new LinkedList<Long>();
    protected long frameTimestampCache = 0;
    /**
     * 上次渲染到的时间
     */
    protected long lastReleaseTimeMs = 0;
    /**
     * 上一帧的渲染时间(纳秒)
     */
    protected long lastPresentationNanos = 0;
    /**
     * 下一帧的预计渲染时间(纳秒)
     */
    protected long nextFrameDeadline = 0;
    // 加速次数
    protected long fastCount = 0;
    // 减速次数
    protected long slowCount = 0;
    // 正常播放的帧数
    protected long normalCount = 0;
    // 丢帧
    protected long droppedFrames = 0;
    protected long fpsWindowStart;// FPS统计窗口开始时间戳
    /**
     * Uptime when the current codec started, set at the end of createMediaCodec.
     */
    protected long codecCreateTimeMs;
    /**
     * Jitter bucket index from 0 to 10; adjustPlaybackSpeed multiplies it by 10 to get
     * milliseconds.
     */
    protected long currentJitterLevel = 0;
    /**
     * 统计周期内的最大抖动等级
     */
    protected long maxJitter = 0;
    // 每帧间隔(纳秒)
    protected volatile long frameIntervalNs = 0;
    /**
     * In adjustPlaybackSpeed, FAST cannot switch straight to SLOW or the reverse; each must pass
     * through NORM first, which stops the speed from flapping.
     */
    protected volatile SPEED_STATE speedState = SPEED_STATE.NORM;
    protected boolean speedAdjusting = false;
    /**
     * Counts real inputs queued since the last stuck check; drainOutput reads it and zeroes it
     * atomically because the feed runs on another thread.
     */
    private AtomicInteger pendingInputs = new AtomicInteger();
    /**
     * 输入数据的 dump 文件流
     */
    protected BufferedOutputStream dumpStream = null;
    // 等待渲染的输出帧
    protected final LinkedList<RenderFrame> pendingFrames = new LinkedList<RenderFrame>();
    /**
     * 记录每帧 release 的时间
     */
    protected final Map<Long, Long> renderTimestamps = new HashMap<Long, Long>();
    /**
     * 首个输入帧的时间戳
     */
    protected long firstPtsUs = 0;
    /**
     * 相对时间戳的偏移
     */
    protected long ptsOffset = 0;
    /**
     * 丢弃解码输出(调试用)
     */
    protected boolean dropOutputEnabled = false;
    /**
     * 不输入帧内容(调试用)
     */
    protected boolean bypassInputEnabled = false;
    protected final LinkedList<Long> ptsHistory = new LinkedList<Long>();
    /**
     * Counts back-to-back 200 ms windows with more than three inputs and no output; a count above
     * 30 ends in an exception.
     */
    private int stuckCount = 0;
    /**
     * Start of the current stuck-check window; it stays 0 until the first drain after some input
     * has been queued.
     */
    private long stuckCheckTime = 0;
    /**
     * Dumping starts at the first sync frame so the file begins decodable; closeDumpFile clears it
     * again.
     */
    private boolean dumpStarted;
    private boolean saveToFileEnabled;
    /**
     * Outputs decoded in the current stuck-check window.
     */
    private int outputCount = 0;
    protected boolean inputStarted;
    protected long totalInputBytes;
    /**
     * When set, the next drainOutput clears it and throws one IllegalStateException, which
     * exercises the error path.
     */
    private boolean injectMockError;
    /**
     * Stuck detection in drainOutput stays off until at least one real input has been queued.
     */
    private boolean inputQueued = false;
    /**
     * True whenever the current codec was created by explicit name; it blocks any further
     * downgrade.
     */
    protected boolean usingFallbackCodec;

    /**
     * Builds the log tag, the frame interval and the list of decoders before any codec exists. A
     * frame count of 0 makes the interval division throw ArithmeticException.
     */
    protected BaseDecoder(String logTag, Context appContext, DecoderHost decoderHost, PlayConfig config) {
        this.logTag = logTag + "/" + hashCode();
        tagPrefix = logTag;
        this.appContext = appContext;
        this.decoderHost = decoderHost;
        this.stats = new DecodeStatsCollector();
        this.playConfig = config;
        // Integer division, for example 1,000,000,000 / 60 = 16,666,666 ns.
        this.frameIntervalNs = 1000000000 / config.getFrameCount();
        mimeType = config.codecType;
        // REGULAR_CODECS lists the codecs meant for regular playback, leaving out the extra ones
        // shown only by ALL_CODECS.
        MediaCodecList mediaCodecList = new MediaCodecList(MediaCodecList.REGULAR_CODECS);
        MediaCodecInfo[] codecList = mediaCodecList.getCodecInfos();
        codecInfos = new HashMap<>();
        for (MediaCodecInfo info : codecList) {
            String[] types = info.getSupportedTypes();
            for (String type : types) {
                // Only decoders whose type string contains the HEVC MIME type are kept, whatever
                // config.codecType says, so downgrade candidates are always HEVC decoders.
                if (!info.isEncoder() && type.contains(MediaFormat.MIMETYPE_VIDEO_HEVC)) {
                    // 按需裁剪仅首次出现的编解码
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                        // Aliases share one canonical name, so on API 29+ each underlying decoder
                        // appears only once.
                        if (!codecInfos.containsKey(info.getCanonicalName())) {
                            codecInfos.put(info.getCanonicalName(), info);
                        }
                    } else {
                        if (!codecInfos.containsKey(info.getName())) {
                            codecInfos.put(info.getName(), info);
                        }
                    }
                }
            }
        }
    }

    /**
     * Mode 0 uses a Handler, 1 a worker thread and 2 asynchronous callbacks; any other value falls
     * back to mode 0.
     */
    public static BaseDecoder createDecoder(Context context, DecoderHost host, PlayConfig config) {

        if (config.getVideoDecoderMode() == 0) {
            return new HandlerVideoDecoder(context, host, config);
        } else if (config.getVideoDecoderMode() == 1) {
            return new WorkThreadVideoDecoder(context, host, config);
        } else if (config.getVideoDecoderMode() == 2) {
            return new AsyncVideoDecoder(context, host, config);
        }

        // 默认使用模式0
        return new HandlerVideoDecoder(context, host, config);
    }

    /**
     * Copies the whole buffer from index 0 to its limit and looks for a 4-byte start code followed
     * by an HEVC type-33 or AVC 0x67 header. It returns the bytes from that start code up to the
     * next 4-byte start code or the end. It returns null for a null buffer or when no match is
     * found, and leaves src positioned at its limit.
     */
    protected static byte[] extractKeyFrame(ByteBuffer src) {

        if (src == null) {

            return null;
        }

        boolean IFrame = false;
        int p = 0;
        byte[] data = new byte[src.limit()];
        src.position(0);
        src.get(data);
        int limit = data.length;

        // Stops five bytes short of the end so data[p + 4] is always in range. Only 4-byte start
        // codes match; 3-byte ones are never recognised.
        while (p < limit - 5) {

            if (data[p] == 0 && data[p + 1] == 0 && data[p + 2] == 0 && data[p + 3] == 1) {

                int type;
                if (mimeType.equals(MediaFormat.MIMETYPE_VIDEO_HEVC)) {

                    // The HEVC NAL type is bits 1 to 6 of the first header byte. For example 0x42
                    // & 0x7E = 0x42, shifted right once gives 33, the sequence parameter set.
                    type = (data[p + 4] & 0x7E) >> 1;
                    if (type == 33) {
                        IFrame = true;
                        break;
                    }
                } else if (mimeType.equals(MediaFormat.MIMETYPE_VIDEO_AVC)) {

                    // For AVC the whole header byte is compared: 0x67 is NAL type 7, the sequence
                    // parameter set, with reference priority 3.
                    type = data[p + 4];
                    if (type == 0x67) {
                        IFrame = true;
                        break;
                    }
                }
            }
            p++;
        }

        if (!IFrame) {
            return null;
        }

        int start = p;
        // Skips the 4-byte start code and the header byte so the match itself is not found again
        // as the next start code.
        p += 5;
        boolean next = false;
        // Four bytes short of the end keeps data[p + 3] in range.
        while (p < limit - 4) {

            if (data[p] == 0 && data[p + 1] == 0 && data[p + 2] == 0 && data[p + 3] == 1) {

                next = true;
                break;
            }
            p++;
        }

        // With no later start code the slice runs to the end of the buffer.
        if (next) {
            limit = p;
        }

        byte[] newData = new byte[limit - start];

        for (int i = 0, j = start; i < newData.length; i++, j++) {
            newData[i] = data[j];
        }

        return newData;
    }

    private void closeDumpFile() {

        // Cleared first so that, after any close, dumping waits for a new sync frame.
        dumpStarted = false;

        if (dumpStream != null) {
            try {

                dumpStream.close();
                Logger3.info(logTag + " " + "closeDumpFile done!!!");
            } catch (Exception e) {

                Logger3.error(logTag + " closeDumpFile error!!!");
            }
            dumpStream = null;
        }
    }

    /**
     * 上报设备上可用的解码器信息
     */
    private void logDeviceInfo() {

        // The report goes only to the event listener, so without one nothing is built.
        if (eventListener == null) {

            return;
        }
        Iterator<Map.Entry<String, MediaCodecInfo>> iterator = codecInfos.entrySet().iterator();
        StringBuilder sb = new StringBuilder();
        while (iterator.hasNext()) {
            Map.Entry<String, MediaCodecInfo> entry = iterator.next();
            sb.append(entry.getKey());

            MediaCodecInfo mediaCodecInfo = entry.getValue();
            // Capabilities are read for the first supported type of each listed decoder.
            MediaCodecInfo.CodecCapabilities codecCapabilities = mediaCodecInfo.getCapabilitiesForType(mediaCodecInfo.getSupportedTypes()[0]);
            MediaCodecInfo.VideoCapabilities videoCapabilities = codecCapabilities.getVideoCapabilities();
            sb.append(" W:" + videoCapabilities.getSupportedWidths() + " H:" + videoCapabilities.getSupportedHeights() + " F:" + videoCapabilities.getSupportedFrameRates() +
                    " B:" + videoCapabilities.getBitrateRange());

            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {

                sb.append(" hardAcc:").append(mediaCodecInfo.isHardwareAccelerated()).append(" softOnly:").append(mediaCodecInfo.isSoftwareOnly()).append(" isVendor:").append(mediaCodecInfo.isVendor());
            }

            sb.append("\n");
        }

        Logger3.verbose(logTag + " " + "current device info " + sb.toString());
        // Event 80134 carries the text report, one line per decoder.
        eventListener.onEvent(this, 80134, sb.toString(), "");
    }

    protected void notifyBufferOverflow(int capacity, int need) {

        if (eventListener != null) {

            // Event 80019 carries "capacity/need" in bytes.
            eventListener.onEvent(this, 80019, capacity + "/" + need, null);
        }
    }


    /**
     * 记录解码输出的耗时
     */
    protected void updateClock(long presentationTimeUs) {

        long t = System.nanoTime();
        // The presentation time divided by 1000 gives the same millisecond key feedInputBuffer
        // used in putStartTime, because it queued pts as now2 * 1000.
        CloudGameTimer.reportDecodeEnd(presentationTimeUs / 1000, t / 1000000);
        long interval = CloudGameTimer.getElapsedTime(presentationTimeUs / 1000, t / 1000000);
        stats.recordDecodeOutput(presentationTimeUs, interval);
    }

    protected void resetClock() {

        CloudGameTimer.clearStartTimes();
        CloudGameTimer.clearPendingTimes();
        stats.resetAll();
    }

    protected void logReleaseRate() {

        // Logs and resets at most once a second. For example, 58 releases over 1.2 s log 48 per
        // second.
        if (SystemClock.uptimeMillis() - fpsWindowStart >= 1000) {

            // 每 1 秒统计一次 FPS：调用 releaseOutputBuffer 的频率
            float r = renderedFrameCount / ((SystemClock.uptimeMillis() - fpsWindowStart) / 1000f);
            Logger3.info(logTag + " ******调用releaseOutputBuffer " + (long) r + " 次/秒");
            renderedFrameCount = 0;
            fpsWindowStart = SystemClock.uptimeMillis();
        }
    }

    public void onSurfaceDestroy() {

        // Later isDecoderReady and isSurfaceInvalid calls report the decoder not ready; the log
        // line always prints null.
        surface = null;
        Logger3.info(logTag + " onSurfaceDestroy: mSurface:" + surface);
    }

    /**
     * The listener is captured now, but running is checked only when the delay ends, so a stop in
     * between cancels the report. The error always goes out marked transient, with an empty thread
     * name.
     */
    protected void postErrorDelayed(final String message, long delay, final BaseDecoder render) {
        final ErrorListener listener = errorListener;
        if (listener == null) {
            return;
        }
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (running) {

                    IllegalStateException exception = new IllegalStateException(message);
                    Logger3.error(logTag + " Exception:" + message);
                    listener.onError(render, "", exception, true);
                }
            }
        }, delay);
    }

    /**
     * 把解码内容出入到codec包含的input帧缓冲区内
     */
    protected int feedInputBuffer(MediaCodec mediaCodec, int index, long now, BaseDecoder render) {

        // Allocated once, on first use, at getBufferCapacity bytes.
        if (sampleBuffer == null) {

            sampleBuffer = allocateInputBuffer();
        }
        sampleBuffer.position(0);
        // Empties the buffer before the host writes into it; the length the host returns in
        // locations[0] then becomes the limit.
        sampleBuffer.limit(0);

        long[] locations = decoderHost.readSample(this, sampleBuffer, now);

        // A missing array or a non-positive length means there is no sample; the codec input index
        // is not queued back here.
        if (locations == null || locations[0] <= 0) {

            return -1;
        }

        boolean isSyncFrame = locations[8] > 0;
        inputFrameCount++;
        totalInputBytes += locations[0];
        if (locations[0] > this.maxFrameSize) this.maxFrameSize = (int) locations[0];
        // Length, raw timestamp and locations[2] go to stats for every sample, including ones
        // later skipped while waiting for a key frame.
        recordSample((int) locations[0], locations[1], (int) locations[2]);

        // Host tuning values are read only while decoderFixInfoLoaded is false, that is on the
        // first sample that has data.
        if (!decoderFixInfoLoaded) {
            this.maxFrameDelay = decoderHost.getMaxFrameDelay(render);
            this.targetQueueSize = decoderHost.getFrameQueueSize(render);
            this.delayMode = decoderHost.getDelayMode(render);
            this.fastRenderMode = decoderHost.getDropLevel(render);
            this.frameRateRatio = decoderHost.getFrameRateRatio(render);
            this.decoderFixEnabled = decoderHost.getDecoderFixEnabled(render);

            Logger3.info(logTag + " mDecoderFixEnabled=" + decoderFixEnabled);

            decoderFixInfoLoaded = true;
        }

        sampleBuffer.position(0);
        sampleBuffer.limit((int) locations[0]);
        ByteBuffer buf = sampleBuffer;

        //保证首帧为I帧，长时间收不到时请求关键帧
        if (!sawKeyFrame) {

            byte[] data = extractKeyFrame(buf);
            if (data == null) {

                Logger3.info(logTag + " " + "not I frame, skip it!!!");
                notIFrameCount++;
                // The threshold is five seconds' worth of frames: at 60 fps the 301st skipped
                // sample asks the host for recovery with code 2 and restarts the count.
                if (notIFrameCount > playConfig.getFrameCount() * 5L) {

                    notIFrameCount = 0;
                    Logger3.info(logTag + " " + "too long not I frame, request it!!!");
                    decoderHost.requestRecovery(2);
                }
                return -1;
            }

            sawKeyFrame = true;
        }

        // Treated as milliseconds, since it is multiplied by 1000 below to form the microsecond
        // pts.
        long now2 = toRelativeTimestamp(locations[1]);
        int realPayLoadSize = (int) locations[3];
        // Header length to skip: 16 bytes when locations[7] is 2, otherwise 12.
        int offset = (int) locations[7] == 2 ? 16 : 12;
        // Payload size and current uptime are reported as event 80097 only for samples whose
        // locations[4] is 0.
        if (realPayLoadSize > 0 && locations[4] == 0) {
            // 上报负载大小和当前时间
            long[] values = {realPayLoadSize, SystemClock.uptimeMillis(), 0};
            if (eventListener != null) {
                eventListener.onEvent(this, 80097, "", values);
            }
        }

        CloudGameTimer.beforeDecode((int) locations[3], now2);
        long timeInBuffer = locations[4];
        long timeInCloud = locations[5];
        // 记录该帧开始解码的时间
        CloudGameTimer.putStartTime(now2, System.nanoTime() / 1000000 - (SystemClock.uptimeMillis() - timeInBuffer));
        long pts = now2 * 1000;
        CloudGameTimer.putPendingTime(pts, timeInCloud);

        //已停止运行，直接返回
        if (!running) {

            return -1;
        }

        ByteBuffer item = mediaCodec.getInputBuffer(index);
        item.clear();

        // A dequeued input index must be queued back, so an oversized sample is replaced by an
        // empty buffer and overflow is reported. The method still returns 0.
        if (item.capacity() < buf.limit()) {

            Logger3.info(logTag + " buffer over flow, capacity: " + item.capacity() + ", need: " + buf.limit());
            mediaCodec.queueInputBuffer(index, 0, 0, pts, 0);
            notifyBufferOverflow(item.capacity(), buf.limit());
        } else {

            // 跳过头部偏移后再送入codec
            if (realPayLoadSize <= 0) {

                // Without a payload size there is no header to skip.
                offset = 0;
            }
            buf.position(offset);
            // Copies bytes from offset to limit. For example, with limit 1000 and offset 12, 988
            // bytes are copied.
            item.put(buf);

            if (bypassInputEnabled) {

                // Bypass queues an empty buffer and does not count it in pendingInputs, so stuck
                // detection ignores it.
                mediaCodec.queueInputBuffer(index, 0, 0, pts, 0);
            } else {

                if (this.decoderFixEnabled != 0) {

                    // Queued size equals the bytes copied: 988 in the example above. The other
                    // branch queues buf.limit(), which would be 1000.
                    mediaCodec.queueInputBuffer(index, 0, buf.limit() - offset, pts, 0);
                } else {

                    mediaCodec.queueInputBuffer(index, 0, buf.limit(), pts, 0);
                }

                pendingInputs.incrementAndGet();
                inputQueued = true;
            }

            if (!inputStarted) {

                inputStarted = true;
                inputStartTimeMs = SystemClock.uptimeMillis();
            }
        }

        // After put, buf's position equals its limit, so the flip in dumpInputData exposes the
        // whole sample, header included.
        dumpInputData(buf, isSyncFrame);
        recordInput(buf.limit(), now2, realPayLoadSize);
        return 0;
    }

    /**
     * Returns -1 when stopped or when dropFrameIfLate released the frame. Otherwise it renders at
     * once for a negative delayMode, queues the frame when both fast-render settings are 0, and in
     * any other case releases it with the current nanoTime.
     */
    protected int renderOutputBuffer(MediaCodec mediaCodec, int index, MediaCodec.BufferInfo info) {

        if (!running) {

            return -1;
        }

        logReleaseRate();
        if (dropFrameIfLate(mediaCodec, index, info) < 0) {

            return -1;
        }

        if (delayMode < 0) {

            mediaCodec.releaseOutputBuffer(index, true);
            lastReleaseTimeMs = SystemClock.uptimeMillis();
            recordRender();
            CloudGameTimer.reportEventEnd(info.presentationTimeUs / 1000, System.nanoTime() / 1000000);
            renderedFrameCount++;
            return 0;
        }

        if (fastRenderMode == 0
                && playConfig.getFastRenderMode() == 0) {

            // Newest frames go to the head; releaseNextFrame takes from the tail, so it shows the
            // oldest first. notifyAll wakes any thread waiting on this lock for frames.
            synchronized (pendingFrames) {

                RenderFrame f = new RenderFrame(index, info.presentationTimeUs);
                pendingFrames.offerFirst(f);
                pendingFrames.notifyAll();
                return 0;
            }
        }

        mediaCodec.releaseOutputBuffer(index, System.nanoTime());
        lastReleaseTimeMs = SystemClock.uptimeMillis();
        recordRender();
        CloudGameTimer.reportEventEnd(info.presentationTimeUs / 1000, System.nanoTime() / 1000000);
        renderedFrameCount++;
        return 0;
    }

    /**
     * Queued indexes belong to this codec, so they are cleared first. released is set before
     * teardown so other threads see the decoder as not ready. A flush or stop failure skips stop,
     * but release is still tried.
     */
    protected void releaseCodec() {

        Logger3.verbose(logTag + " " + "MediaCodec begin release mediaCode = " + codec);

        clearPendingFrames();

        inputStarted = false;
        firstFrameSent = false;
        inputStartTimeMs = 0;
        released = true;
        if (codec != null) {

            try {
                codec.flush();
                codec.stop();
            } catch (Exception e) {
                Logger3.info(e);
            }

            try {
                codec.release();
            } catch (Exception e) {

                Logger3.info(e);
            }

            codec = null;
        }
        Logger3.verbose(logTag + " " + "MediaCodec released");
    }

    /**
     * Reads the codec field once so a concurrent releaseCodec cannot null it midway. Returns true
     * only when a queued frame was released to the surface.
     */
    protected boolean releaseNextFrame() {

        MediaCodec mediaCodec = codec;

        if (!isDecoderReady(mediaCodec)) {

            Logger3.info(logTag + " releaseRenderFrame:decoder or surface invalid!!! decoder=" + mediaCodec);
            logReleaseRate();
            return false;
        }
        RenderFrame f = null;

        synchronized (pendingFrames) {
            if (pendingFrames.isEmpty()) {

                logReleaseRate();
                return false;
            }

            try {

                f = pendingFrames.removeLast();
            } catch (NoSuchElementException ie) {

                f = null;
            }
        }

        if (f != null) {

            synchronized (renderTimestamps) {

                // Bounds the render history: once it holds more than 9999 entries it is wiped and
                // event 80007 is sent.
                if (renderTimestamps.size() > renderHistoryLimit) {

                    renderTimestamps.clear();
                    if (eventListener != null) {

                        eventListener.onEvent(this, 80007, "over " + renderHistoryLimit + " frames", "");
                    }
                }

                renderTimestamps.put(f.timestampUs, System.nanoTime());
            }

            // Mode 0 renders as soon as possible; other modes pass the current time as an explicit
            // render timestamp.
            if (delayMode == 0) {

                mediaCodec.releaseOutputBuffer(f.bufferIndex, true);
            } else {

                mediaCodec.releaseOutputBuffer(f.bufferIndex, System.nanoTime());
            }

            lastReleaseTimeMs = SystemClock.uptimeMillis();
            recordRender();
            CloudGameTimer.reportEventEnd(f.timestampUs / 1000, System.nanoTime() / 1000000);
            renderedFrameCount++;
            logReleaseRate();
            return true;
        }

        logReleaseRate();
        return false;
    }

    //重置输入统计
    public void resetCounters() {

        // Only input-side counters and the last-output time reset here; speed and drop counters
        // reset in the per-second report.
        this.lastOutputTimeMs = 0;
        this.inputFrameCount = 0;
        this.totalInputBytes = 0;
        this.maxFrameSize = 0;
    }

    /**
     * Recomputes the frame interval and, when jitter stats are on, the target and maximum queue
     * sizes. It then moves speedState with FAST/SLOW hysteresis. collectStats only controls
     * whether the per-state counters grow.
     */
    protected void adjustPlaybackSpeed(boolean collectStats) {

        // One millisecond shorter than the true interval: at 60 fps, 16,666,666 − 1,000,000 =
        // 15,666,666 ns.
        frameIntervalNs = 1_000_000_000 / playConfig.getFrameCount() - 1000_000;

        if (this.frameRateRatio < 0) {

            if (pendingFrames.size() > targetQueueSize) {

                frameIntervalNs = (long) (frameIntervalNs * 0.8);
            }
        } else {

            long freeze = currentJitterLevel * 10;

            if (frameRateRatio < 0.0001) {

                targetQueueSize = 0;
            } else {

                // The target queue holds as many frames as cover the jitter. For example, level 3
                // gives 30 ms, and 30,000,000 / 15,666,666 = 1 frame, using integer division.
                targetQueueSize = freeze * 1000_000 / frameIntervalNs;
            }
            maxFrameDelay = targetQueueSize + decoderHost.getMaxFrameDelay(this);
            long size = pendingFrames.size();
            // With target 1 and 3 frames waiting, the state goes FAST and the interval shrinks to
            // 12,533,332 ns. A target of 0 can never go SLOW, because size is never below −1.
            if (size > targetQueueSize && speedState != SPEED_STATE.SLOW) {//用size做频率控制

                speedState = SPEED_STATE.FAST;
                frameIntervalNs = (long) (frameIntervalNs * 0.8);
                if (collectStats) {

                    fastCount++;
                }
            } else if (size < targetQueueSize - 1 && speedState != SPEED_STATE.FAST) {

                speedState = SPEED_STATE.SLOW;
                frameIntervalNs = (long) (frameIntervalNs * 1.2);
                if (collectStats) {

                    slowCount++;
                }
            } else {

                speedState = SPEED_STATE.NORM;
                if (collectStats) {

                    normalCount++;
                }
            }
            if (targetQueueSize > speedupThreshold) {

                speedupThreshold = targetQueueSize;
            }
            if (size > peakWaitingFrames) {

                peakWaitingFrames = size;
            }
        }
    }

    /**
     * The first non-zero timestamp becomes the base, so the first frame maps to 0. For example
     * 10,000 then 10,016 give 0 and 16. A raw 0 leaves the base unset, so the next value becomes
     * the base.
     */
    protected long toRelativeTimestamp(long timestamp) {

        if (firstPtsUs == 0) {

            firstPtsUs = timestamp;
            ptsOffset = 0;
        }

        long relativeTimestamp = ptsOffset + (timestamp - firstPtsUs);
        return relativeTimestamp;
    }

    /**
     * Drops at most one queued frame per call: the newest, at the head. It does so only when
     * delayMode is non-zero, the limit is positive, decode-waiting plus render-waiting frames
     * exceed it, and the last release was less than one frame interval ago. Always returns 0.
     */
    protected int dropStaleFrames(MediaCodec mediaCodec) {

        synchronized (pendingFrames) {

            if (pendingFrames.isEmpty()) {

                logReleaseRate();
                return 0;
            }

            if (delayMode == 0
                    || maxFrameDelay <= 0
                    || (decoderHost.getWaitingDecodeCount(this) + pendingFrames.size() <= maxFrameDelay)
                    || pendingFrames.size() <= 0) {

                return 0;
            }

            // 1000 / fps uses integer division, so 60 fps gives 16 ms. If a release is already
            // that overdue, the queue is draining and nothing is dropped.
            if (SystemClock.uptimeMillis() - lastReleaseTimeMs >= 1000 / this.playConfig.getFrameCount()) {

                return 0;
            }

            RenderFrame frame = pendingFrames.removeFirst();
            int idx = frame.bufferIndex;
            Logger3.info(logTag + " ******drop frame index before release!!! waiting decode frames: " + decoderHost.getWaitingDecodeCount(this) + ", waiting render frames: " + pendingFrames.size() + ", max frame delay threshold: " + maxFrameDelay);
            mediaCodec.releaseOutputBuffer(idx, false);
            droppedFrames++;
        }

        return 0;
    }

    public void setEventListener(EventListener listener) {
        this.eventListener = listener;
        // Binds stats to the listener and at once reports the decoder list, so set the listener
        // after construction and before decoding.
        stats.bind(listener, this);
        logDeviceInfo();
    }

    /**
     * In mode 2 an output is dropped whenever decode-waiting plus render-waiting frames exceed
     * maxFrameDelay. For example, a limit of 4 with 3 queued and 2 waiting drops. Other non-zero
     * modes also need queued frames and a release less than one frame interval ago. Returns -1
     * after releasing the frame without rendering.
     */
    protected int dropFrameIfLate(MediaCodec mediaCodec, int index, MediaCodec.BufferInfo info) {

        if (delayMode == 0) {

            return 0;
        }

        if (delayMode == 2) {

            long waitingFrames = decoderHost.getWaitingDecodeCount(this);
            if (maxFrameDelay <= 0 || (pendingFrames.size() + waitingFrames) <= maxFrameDelay) {

                return 0;
            }

            Logger3.info(logTag + " ******warning. drop frame index before queue!!! waiting decode frames: " + waitingFrames + ", waiting render frames: " + pendingFrames.size() + ", max frame delay threshold: " + maxFrameDelay);
            mediaCodec.releaseOutputBuffer(index, false);
            droppedFrames++;
            return -1;
        }

        long waitingDecodeCount = decoderHost.getWaitingDecodeCount(this);
        if (maxFrameDelay <= 0 ||
                (pendingFrames.size() + waitingDecodeCount) <= maxFrameDelay ||
                pendingFrames.size() <= 0) {

            return 0;
        }

        if (SystemClock.uptimeMillis() - lastReleaseTimeMs >= 1000 / this.playConfig.getFrameCount()) {

            return 0;
        }

        Logger3.info(logTag + " ******drop frame index before queue!!! waiting decode frames: " + waitingDecodeCount + ", waiting render frames: " + pendingFrames.size() + ", max frame delay threshold: " + maxFrameDelay);
        mediaCodec.releaseOutputBuffer(index, false);
        droppedFrames++;
        return -1;
    }

    protected void setFrameRenderedListener(MediaCodec mediaCodec) {

        // Render callbacks exist only from API 23; below that no per-frame present time reaches
        // stats.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            mediaCodec.setOnFrameRenderedListener(new MediaCodec.OnFrameRenderedListener() {
                @Override
                public void onFrameRendered(MediaCodec mediaCodec, long presentationTimeUs, long systemTimeNs) {
                    recordFrameRendered(presentationTimeUs, systemTimeNs);
                }
            }, null);
        }
    }

    protected boolean isDecoderReady(MediaCodec mediaCodec) {

        if (mediaCodec == null) {
            return false;
        }

        // A codec reference may still be set during teardown, so the released flag is checked as
        // well.
        if (released) return false;

        return surface != null && surface.isValid();
    }

    protected void clearPendingFrames() {

        synchronized (pendingFrames) {

            pendingFrames.clear();
        }
    }

    /**
     * Takes effect at the next createMediaCodec, which rejects non-positive sizes.
     */
    public void setVideoSize(int width, int height) {

        this.width = width;
        this.height = height;
    }

    protected void finishDumpIfEnabled() {

        if (playConfig.getSaveToFile()) {
            closeDumpFile();
        }

    }

    /**
     * Only stores the surface; it is passed to configure at the next createMediaCodec and checked
     * by isDecoderReady.
     */
    public void setSurface(Surface surface) {

        Logger3.info(logTag + " setSurface:" + surface);
        this.surface = surface;
    }

    protected void createDumpFile() {

        if (playConfig.getSaveToFile()) {
            // The name always ends in .h265, whatever mimeType is. On failure dumpStream stays
            // null, and dumpInputData tries again on the next sample.
            String filePath = "/sdcard/Android/data/" + appContext.getApplicationInfo().packageName + "/" + "dump_dec_in" + ".h265";

            try {

                dumpStream = new BufferedOutputStream(new FileOutputStream(filePath));
                Logger3.info(logTag + " " + "createDumpFile to " + filePath + ", succ!!!");
            } catch (Exception e) {

                Logger3.info(logTag + " " + "createDumpFile to " + filePath + ", error!!!");
            }
        }
    }

    public void enableSaveToFile() {

        // Idempotent. The dump itself begins at the next sync frame.
        if (saveToFileEnabled) {

            return;
        }
        playConfig.setSaveToFile(true);
        saveToFileEnabled = true;
    }

    /**
     * Returns without doing anything when stopped or when the surface is invalid, and throws on a
     * bad size. After more than five creation errors it may pick another listed decoder by name.
     * Only a codec that configured and started successfully is stored.
     */
    protected void createMediaCodec() throws Exception {

        if (!running) {

            return;
        }

        if (width <= 0 || height <= 0) {

            Logger3.error(logTag + " createMediaCodec invalid size: " + width + "x" + height);
            throw new IllegalStateException("Invalid size: " + width + "x" + height);
        }

        if (isSurfaceInvalid()) {

            return;
        }
        String targetCodecName = codecName;
        // Downgrade needs all of these: more than five creation errors, no fallback already in
        // use, downgrade enabled, HEVC, and not a simulator.
        if (createErrorCount.get() > 5
                && !usingFallbackCodec
                && playConfig.openDecoderDownGrade && TextUtils.equals(mimeType, MediaFormat.MIMETYPE_VIDEO_HEVC)
                && !playConfig.getRunOnSimulator()) {
            MediaCodecInfo currentInfo = currentCodecInfo;
            Logger3.info(logTag + " createMediaCodec continues error count over " + 5 + " times, now consider change decoder, current decoder is = " + (currentInfo != null ? currentInfo.getName() : "empty"));
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                Logger3.verbose(logTag + " createMediaCodec higher than android P");
                if (currentInfo == null || !currentInfo.isSoftwareOnly()) {
                    Iterator<Map.Entry<String, MediaCodecInfo>> iterator = codecInfos.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<String, MediaCodecInfo> entry = iterator.next();
                        MediaCodecInfo info = entry.getValue();
                        // Picks a software-only decoder that supports the configured size and
                        // rate. The loop keeps the last match in HashMap order, which is
                        // unspecified.
                        if (info.isSoftwareOnly() && CommonUtils.isSupported(info, playConfig.getWidth(), playConfig.getHeight(), playConfig.getFrameCount())) {
                            targetCodecName = info.getCanonicalName();
                            Logger3.verbose(logTag + "createMediaCodec down grade found new codec = " + targetCodecName);
                        }
                    }
                } else {
                    Logger3.info(logTag + " createMediaCodec down grade cancel use soft decoder already");
                }
            } else {
                Logger3.verbose(logTag + " createMediaCodec <= android P");
                Iterator<Map.Entry<String, MediaCodecInfo>> iterator = codecInfos.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, MediaCodecInfo> entry = iterator.next();
                    // Below API 29 any supported decoder other than the current one qualifies.
                    if (currentInfo == null || !TextUtils.equals(currentInfo.getName(), entry.getKey())) {
                        MediaCodecInfo info = entry.getValue();
                        if (CommonUtils.isSupported(info, playConfig.getWidth(), playConfig.getHeight(), playConfig.getFrameCount())) {
                            targetCodecName = info.getName();
                            Logger3.verbose(logTag + "createMediaCodec down grade found new codec = " + targetCodecName);
                        }
                    }
                }
            }
            // When nothing matched, the previous codecName stays; if that is empty, creation falls
            // back to the MIME type.
            if (TextUtils.isEmpty(targetCodecName)) {
                Logger3.verbose(logTag + "createMediaCodec down grade found no available codec");
            }
        }

        MediaCodec listener;
        if (TextUtils.isEmpty(targetCodecName)) {
            listener = MediaCodec.createDecoderByType(mimeType);
        } else {
            listener = MediaCodec.createByCodecName(targetCodecName);
        }

        // False only for a default-by-type codec that is not on a simulator, not AVC and has at
        // most five errors. For example, HEVC with 3 errors gets the low-latency keys, while 6
        // errors does not.
        boolean compatibleMode = !(TextUtils.isEmpty(targetCodecName) && !playConfig.getRunOnSimulator() && !TextUtils.equals(mimeType, MediaFormat.MIMETYPE_VIDEO_AVC) && createErrorCount.get() <= 5);
        // Render callbacks are installed only on codecs created by type.
        if (TextUtils.isEmpty(targetCodecName)) {
            setFrameRenderedListener(listener);
        }

        mediaFormat = createMediaFormat(width, height, compatibleMode);
        Logger3.debug(logTag + " decoder configure format:" + mediaFormat + ", mSurface:" + surface + ", compatibleMode:" + compatibleMode);
        boolean asyncMode = playConfig.getVideoDecoderMode() == 2;
        try {
            listener.reset();
            // Async mode needs its callback set before configure, so the configureCodec hook runs
            // first.
            if (asyncMode) configureCodec(listener);
            listener.configure(mediaFormat, surface, null, 0);

            listener.start();
        } catch (Exception e) {
            try {
                listener.release();
            } catch (Exception releaseError) {
                Logger3.info(releaseError);
            }
            throw e;
        }

        this.codec = listener;
        Logger3.debug(logTag + " create codec success");
        MediaCodecInfo info = listener.getCodecInfo();
        currentCodecInfo = info;
        // Registers the running decoder under the same key scheme as the constructor so later
        // downgrades and reports include it.
        codecInfos.put(Build.VERSION.SDK_INT > Build.VERSION_CODES.P ? info.getCanonicalName() : info.getName(), info);
        usingFallbackCodec = !TextUtils.isEmpty(targetCodecName);
        codecName = targetCodecName;
        logCodecCapabilities(listener, asyncMode);
        codecReady = true;
        released = false;
        codecCreateTimeMs = SystemClock.uptimeMillis();

        if (eventListener != null) {
            MediaCodecInfo infoV = listener.getCodecInfo();
            String reportInfo = "name:" + infoV.getName();

            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {

                reportInfo += " | hardAcc:" + infoV.isHardwareAccelerated();
                reportInfo += " | softOnly:" + infoV.isSoftwareOnly();
                reportInfo += " | isVendor:" + infoV.isVendor();
            }
            reportInfo += " | compatibleMode:" + compatibleMode;
            reportInfo += " | async:" + (playConfig.getVideoDecoderMode() == 2);
            // Event 80036 reports the creation count before it is incremented, so the first codec
            // reports 0.
            eventListener.onEvent(this, 80036, reportInfo, codecCreateCount);
        }
        codecCreateCount++;
    }

    protected MediaFormat createMediaFormat(int width, int height, boolean compatibleMode) {

        MediaFormat format = MediaFormat.createVideoFormat(mimeType, width, height);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && rotation != 0) {
            format.setInteger(MediaFormat.KEY_ROTATION, rotation);
        }

        // Compatible mode keeps only size and rotation; otherwise low-latency settings are added.
        if (!compatibleMode) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

                Logger3.verbose(logTag + " set decoder low latency");
                String version = DeviceVersion.getVersion();
                String sub;
                // KEY_LOW_LATENCY is set unless the device version string starts with a digit of 3
                // or more and is longer than one character. For example, "4.0" skips it, while
                // "2.1" or an empty string sets it.
                if (TextUtils.isEmpty(version) || version.length() <= 1 || !TextUtils.isDigitsOnly(sub = version.substring(0, 1)) || Integer.parseInt(sub) < 3) {
                    format.setInteger(MediaFormat.KEY_LOW_LATENCY, 1);
                    format.setInteger(MediaFormat.KEY_LOW_LATENCY, 1);
                }
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                format.setFeatureEnabled(MediaCodecInfo.CodecCapabilities.FEATURE_LowLatency, true);
            }

            format.setInteger("vendor.qti-ext-dec-picture-order.enable", 1);
            format.setInteger("vendor.qti-ext-dec-low-latency.enable", 1);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {

                // 海思专属低延迟参数
                format.setInteger("vendor.hisi-ext-low-latency-video-dec.video-scene-for-low-latency-rdy", -1);
                format.setInteger("vendor.hisi-ext-low-latency-video-dec.video-scene-for-low-latency-req", 1);
            }
        }
        return format;
    }

    public void disableSaveToFile() {

        saveToFileEnabled = false;
        playConfig.setSaveToFile(false);
        // A later enable reopens the file with FileOutputStream, which overwrites the earlier
        // dump.
        closeDumpFile();
    }

    /**
     * Dequeues one output, waiting up to waitUs, and renders or drops it. Non-output results still
     * feed a jitter sample. It then runs the stuck check, which may ask for recovery or throw.
     */
    protected void drainOutput(MediaCodec mediaCodec, long waitUs) throws Exception {

        if (!running) {
            return;
        }
        int outIndex = mediaCodec.dequeueOutputBuffer(bufferInfo, waitUs);
        if (injectMockError) {

            injectMockError = false;
            throw new IllegalStateException("Mock Exception");
        }

        if (outIndex >= 0) {

            // Debug drop: the output is released unrendered and counted as no output, so stuck
            // detection will fire after 200 ms with more than three inputs.
            if (dropOutputEnabled) {
                mediaCodec.releaseOutputBuffer(outIndex, false);
                outIndex = -1;
            }
        }

        if (outIndex >= 0) {

            outputCount++;
            updateClock(bufferInfo.presentationTimeUs);

            if (!firstFrameSent && eventListener != null) {

                firstFrameSent = true;
                // A decoded frame proves the codec works, so the creation error count goes back to
                // 0.
                createErrorCount.set(0);
                long duration = SystemClock.uptimeMillis() - inputStartTimeMs;
                float[] params = {codecCreateCount, targetQueueSize, maxFrameDelay, fastRenderMode, delayMode, this.frameRateRatio};
                eventListener.onEvent(this, 80037, String.valueOf(duration), params);
            }

            // -1 means no pending cloud time was stored for this pts.
            long pendingDelay = CloudGameTimer.takePendingValue(bufferInfo.presentationTimeUs);
            if (pendingDelay != -1 && eventListener != null) {

                eventListener.onEvent(this, 80122, "", pendingDelay);
            }


            updateJitterStats(true);
            if (delayMode == 2) {
                renderWithTimestamp(mediaCodec, outIndex, bufferInfo);
            } else {
                renderOutputBuffer(mediaCodec, outIndex, bufferInfo);
            }

        } else {

            // Buffer-changed, format-changed and try-again-later are normal; any other negative
            // index is logged.
            if (outIndex != MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED
                    && outIndex != MediaCodec.INFO_OUTPUT_FORMAT_CHANGED
                    && outIndex != MediaCodec.INFO_TRY_AGAIN_LATER) {

                Logger3.error(logTag + " dequeueOutputBuffer error. outIndex:" + outIndex);
            }
            updateJitterStats(false);
        }

        if (inputQueued) {

            if (stuckCheckTime == 0) {

                stuckCheckTime = SystemClock.uptimeMillis();
            } else {

                long now = SystemClock.uptimeMillis();
                long timeDuration = now - stuckCheckTime;
                // Checks at most every 200 ms. Reading outputCount and resetting it here is done
                // only on the drain thread.
                if (timeDuration > 200) {

                    stuckCheckTime = now;
                    int outTimes = outputCount;
                    outputCount = 0;

                    int inputCount;
                    // Reads and zeroes the counter in one atomic step, so inputs queued by the
                    // feed thread meanwhile are not lost.
                    do {
                        inputCount = pendingInputs.get();
                    } while (!pendingInputs.compareAndSet(inputCount, 0));

                    if (inputCount > 3 && outTimes == 0) {

                        String s = " codec stuck0, in = " + inputCount + " out = " + outTimes + " duration = " + timeDuration;
                        Logger3.error(logTag + s);
                        decoderHost.requestRecovery(3);
                        stuckCount++;
                        // More than 30 back-to-back stuck windows, over about six seconds, become
                        // an exception after the recovery requests.
                        if (stuckCount > 30) {

                            stuckCount = 0;
                            String s2 = " codec stuck1, in = " + inputCount + " out = " + outTimes + " duration = " + timeDuration;
                            Logger3.error(logTag + s2);
                            throw new IllegalStateException(s2);
                        }
                    } else {

                        stuckCount = 0;
                    }
                }
            }
        }
    }

    /**
     * Turns the time since the last output, minus one frame interval, into a 10 ms bucket from 0
     * to 10. Once the window is full it sets currentJitterLevel from the bucket shares, and once a
     * second it reports and resets the speed and drop counters. Does nothing when frameRateRatio
     * is negative.
     */
    public void updateJitterStats(boolean hasOutput) {

        if (this.frameRateRatio < 0) return;

        // After three seconds with no output, the window and level reset; with no output yet, this
        // is usually the case.
        if (!hasOutput && SystemClock.uptimeMillis() - lastOutputTimeMs > 3000) {

            // 超过3s没有输出，清空抖动统计
            currentJitterLevel = 0;
            recentJitterSamples.clear();
            return;
        }

        if (!hasOutput && SystemClock.uptimeMillis() - lastPollTimeMs <= 10) {

            return;
        }

        // At 60 fps, 1000 / 60 = 16 ms, so an output after 45 ms gives 29 ms, which becomes bucket
        // 2. With no earlier output the sample is bucket 1.
        long gap = lastOutputTimeMs > 0 ? (SystemClock.uptimeMillis() - lastOutputTimeMs) - (1000 / playConfig.getFrameCount()) : 10;
        if (gap < 0) gap = 0;
        gap = gap / 10;
        if (gap > 10) gap = 10;

        recentJitterSamples.addLast(gap);
        if (recentJitterSamples.size() > playConfig.getFrameCount() * 3) {

            recentJitterSamples.removeFirst();
        }

        bucketRatios.clear();
        bucketCounts.clear();

        for (int i = 0; i <= 10; i++) {

            bucketRatios.put((long) i, 0.0f);
            bucketCounts.put((long) i, 0L);
        }

        for (long i : recentJitterSamples) {

            long val = bucketCounts.get(i);
            bucketCounts.put(i, val + 1);
        }

        // 按10ms分为11个区间，找出累计占比达到阈值的区间
        if (recentJitterSamples.size() >= playConfig.getFrameCount() * 3) {

            float frameRate = this.frameRateRatio;

            // The share of samples above bucket 0 is scaled by frameRateRatio. Shares from bucket
            // 2 up are added until they reach it. For example, 180 samples, 36 non-zero and a
            // ratio of 0.5 give 0.1: bucket 2 at 9/180 and bucket 3 at 10/180 reach it, so the
            // level is 3.
            float intervals = 1.0f - (float) bucketCounts.get(0L) / recentJitterSamples.size();
            float second = intervals * frameRate;
            float hl = 0;
            long hg = 0;
            for (long i = 2; i <= 10; i++) {

                float v = (float) bucketCounts.get(i) / recentJitterSamples.size();
                bucketRatios.put(i, v);

                hl = hl + v;
                if (hl >= second) {

                    hg = i;
                    break;
                }
            }

            // Stays 0 if the sum never reaches the threshold. Bucket 1 is never added.
            currentJitterLevel = hg;
        }

        if (currentJitterLevel > maxJitter) {

            maxJitter = currentJitterLevel;
        }

        if (hasOutput) {

            lastOutputTimeMs = SystemClock.uptimeMillis();
        }

        lastPollTimeMs = SystemClock.uptimeMillis();

        // Hands the counters to stats and clears them, so each report covers about one second.
        if (SystemClock.uptimeMillis() - lastReportTimeMs >= 1000) {

            lastReportTimeMs = SystemClock.uptimeMillis();
            Logger3.info(logTag + " ******normal:" + normalCount + ", fast:" + fastCount + ", slow:" + slowCount + ", waiting:" + peakWaitingFrames + ", drop:" + droppedFrames + ", jitter:" + maxJitter + ", speedupThreshold:" + speedupThreshold);
            stats.setExtraMetrics(normalCount, fastCount, slowCount, peakWaitingFrames, droppedFrames, maxJitter, speedupThreshold);
            normalCount = 0;
            fastCount = 0;
            slowCount = 0;
            peakWaitingFrames = 0;
            maxJitter = 0;
            droppedFrames = 0;
            speedupThreshold = 0;
        }
    }

    /**
     * Releases each non-dropped output at the time computeRenderTime picks. End-to-end timing ends
     * at the later of that time and now.
     */
    protected int renderWithTimestamp(MediaCodec codec, int index, MediaCodec.BufferInfo info) {
        if (!running) {

            return -1;
        }

        logReleaseRate();
        if (dropFrameIfLate(codec, index, info) < 0) {

            return -1;
        }

        long now = System.nanoTime();
        long renderTimeNs = computeRenderTime();
        codec.releaseOutputBuffer(index, renderTimeNs);
        lastReleaseTimeMs = SystemClock.uptimeMillis();
        recordRender();
        if (renderTimeNs >= now) {
            CloudGameTimer.reportEventEnd(info.presentationTimeUs / 1000, renderTimeNs / 1000000);
        } else {
            CloudGameTimer.reportEventEnd(info.presentationTimeUs / 1000, now / 1000000);
        }
        renderedFrameCount++;
        return 0;
    }

    protected void dispatchError(final Exception exception) {

        Logger3.info(logTag + "---------------");
        exception.printStackTrace();
        Logger3.info(logTag + "---------------");

        // After destroy or stop, errors are only printed, never reported.
        if (destroyed || !running) {

            Logger3.info(logTag + " destroyed, ignore dispatch error");
            return;
        }

        final String threadName = Thread.currentThread().getName();
        Logger3.info(logTag + " thread[" + threadName + "] dispatchError");
        Logger3.info(exception);

        // Only a CodecException that says it is transient counts as recoverable; everything else
        // calls stopDecoding. The base version of stopDecoding only clears lastOutputTimeMs.
        final boolean isTransient = exception instanceof MediaCodec.CodecException
                ? ((MediaCodec.CodecException) exception).isTransient()
                : false;

        if (!isTransient) {

            Logger3.info(logTag + " dispatchError cannot continue to play, destroy!");
            stopDecoding();
        }

        final ErrorListener listener = errorListener;
        if (listener != null) {

            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(BaseDecoder.this, threadName, exception, isTransient);
                }
            });
        }
    }

    protected void logCodecCapabilities(MediaCodec mediaCodec, boolean asyncMode) {
        MediaCodecInfo info = mediaCodec.getCodecInfo();
        MediaCodecInfo.CodecCapabilities codecCapabilities = info.getCapabilitiesForType(mimeType);
        MediaCodecInfo.VideoCapabilities videoCapabilities = codecCapabilities.getVideoCapabilities();
        Logger3.verbose(logTag + " " + "init decoder " + info.getName() + ", limit size=" + videoCapabilities.getSupportedWidths() + "x" +
                videoCapabilities.getSupportedHeights() + ", limit bitrate=" + videoCapabilities.getBitrateRange() +
                ", limit fps=" + videoCapabilities.getSupportedFrameRates() + ", encoder = " + info.isEncoder());

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            Logger3.verbose(logTag + " isHardwareAccelerated = " + info.isHardwareAccelerated() +
                    " isSoftwareOnly = " + info.isSoftwareOnly() + " isVendor = " + info.isVendor());
        }
        // getInputBuffers and getOutputBuffers throw IllegalStateException in async mode, so they
        // are queried only in sync mode.
        if (!asyncMode) {
            ByteBuffer[] inputs = mediaCodec.getInputBuffers();
            Logger3.debug(logTag + " init decoder input buffer size: " + inputs.length);
            ByteBuffer[] outputs = mediaCodec.getOutputBuffers();
            Logger3.debug(logTag + " init decoder output buffer size: " + outputs.length);
        }
    }

    protected void dumpInputData(ByteBuffer buf, boolean isKeyFrame) {

        if (playConfig.getSaveToFile()) {

            // Dumping waits for a sync frame so the file starts at a decodable point.
            if (!dumpStarted && !isKeyFrame) {

                return;
            }

            dumpStarted = true;

            Logger3.info(logTag + " " + "write data size = " + buf.limit() + " keyFrame = " + isKeyFrame);
            if (dumpStream == null) {

                createDumpFile();
            }


            if (dumpStream != null) {
                byte[] data;
                try {

                    ((Buffer) buf).flip();
                    data = new byte[buf.limit()];
                    buf.get(data);
                    dumpStream.write(data);
                } catch (Exception e) {

                    Logger3.info(logTag + " " + "dumpData exception!!!");
                }

            }
        }
    }

    /**
     * Schedules each output one frame interval after the previous deadline while that deadline is
     * close, and pulls it earlier as the backlog grows. If the deadline has passed it renders now.
     * It also sets speedupThreshold to targetQueueSize and restores the exact frame interval.
     */
    protected long computeRenderTime() {

        this.speedupThreshold = targetQueueSize;
        this.frameIntervalNs = 1000_000_000 / playConfig.getFrameCount();
        long now = System.nanoTime();
        long renderTimeNs = now;

        if (now < this.nextFrameDeadline) {

            long intervalToDeadline = this.nextFrameDeadline - System.nanoTime();
            // At 60 fps with a target of 2 and a maximum delay of 5, the limits are 33.3 ms and
            // 83.3 ms. A deadline 20 ms away is kept; 50 ms away gives last + 13,333,332 ns; 100
            // ms away gives last + 1 ns.
            if (intervalToDeadline < targetQueueSize * this.frameIntervalNs) {

                renderTimeNs = this.nextFrameDeadline;
                normalCount++;
            } else if (intervalToDeadline < maxFrameDelay * this.frameIntervalNs) {

                renderTimeNs = lastPresentationNanos + (long) (this.frameIntervalNs * 0.8);
                fastCount++;
            } else {

                renderTimeNs = lastPresentationNanos + 1;
                fastCount++;
            }
        }

        lastPresentationNanos = renderTimeNs;
        // The next frame is due one interval after the time just chosen, so frames come out evenly
        // spaced while the backlog stays small.
        this.nextFrameDeadline = this.frameIntervalNs + renderTimeNs;
        return renderTimeNs;
    }

    public long getTotalInputBytes() {

        return totalInputBytes;
    }

    public int getRotation() {

        return rotation;
    }

    public DecodeStatsCollector getStats() {

        return stats;
    }

    protected void interruptThread(Thread thread) {

        // Accepts null so callers can pass a thread that was never started.
        if (thread != null) {

            thread.interrupt();
        }
    }

    public boolean isDestroyed() {

        return destroyed;
    }

    public boolean isRunning() {

        return running;
    }

    protected boolean isSurfaceInvalid() {

        return surface == null || !surface.isValid();
    }

    public void toggleDropOutput() {

        // Debug switch read by drainOutput: every decoded output is released unrendered.
        dropOutputEnabled = !dropOutputEnabled;
    }

    public void toggleBypassInput() {

        // Debug switch read by feedInputBuffer: empty inputs are queued in place of sample data.
        bypassInputEnabled = !bypassInputEnabled;
    }

    protected final ByteBuffer allocateInputBuffer() {

        // A direct buffer; its size is fixed by getBufferCapacity when allocated.
        return ByteBuffer.allocateDirect(getBufferCapacity());
    }

    protected void recordInput(int size, long timestamp, int seq) {

        // Forwards to the stats method named recordReceive.
        stats.recordReceive(size, timestamp, seq);
    }

    protected void recordSample(int size, long timestamp, int seq) {

        // Forwards to the stats method named recordRender.
        stats.recordRender(size, timestamp, seq);
    }

    protected void recordFrameRendered(long presentationTimeUs, long systemTimeNs) {

        // Converts the presentation time to milliseconds; the system time stays in nanoseconds.
        stats.recordPresent(presentationTimeUs / 1000, systemTimeNs);
    }

    protected void recordRender() {

        // Forwards to recordDequeue with 0.
        stats.recordDequeue(0L);
    }

    public void onPrepare() {

    }

    public void onRelease() {

    }

    protected void configureCodec(MediaCodec mediaCodec) {

    }

    public void setJitterWindow(int budgetMs) {

        // Clamps the value to at least 1000: 500 becomes 1000 and 2500 stays 2500, before it goes
        // to stats.onUnusedEvent.
        int cost;
        if (budgetMs < 1000) {
            cost = 1000;
        } else {
            cost = budgetMs;
        }

        stats.onUnusedEvent(cost);
    }

    protected int getBufferCapacity() {

        // 3 × 1024 × 1024 = 3,145,728 bytes; the input buffer of every sample read is this size.
        return 3 * 1024 * 1024;
    }

    public void setStatsMode(int mode) {

        stats.setMode(mode);
    }

    // 创建失败次数未超过上限时可以继续重建解码器
    public boolean canRecreateCodec() {

        // Allows rebuilding until 20 creation errors have been counted.
        return createErrorCount.get() < 20;
    }

    public void setErrorListener(ErrorListener listener) {

        this.errorListener = listener;
    }

    public void setRotation(int rotation) {

        this.rotation = rotation;
    }

    protected void sleepQuietly(long millis) {

        try {
            // An interrupt ends the sleep early and is swallowed; the thread's interrupt flag is
            // not restored.
            Thread.sleep(millis);
        } catch (Exception e) {

        }
    }

    public void resetOutputTime() {

        // The next jitter update treats the decoder as having no prior output.
        lastOutputTimeMs = 0;
    }

    public void refreshMimeType() {

        // Writes the static field, so it changes the MIME type for every decoder instance.
        mimeType = playConfig.codecType;
    }

    public void stopDecoding() {

        // The base version only clears lastOutputTimeMs; it does not change running.
        lastOutputTimeMs = 0;
    }

    public abstract void resume();

    public abstract void start();

    public int getMaxFrameSize() {

        return maxFrameSize;
    }

    public int getCodecCreateCount() {

        return codecCreateCount;
    }

    public int getInputFrameCount() {

        return inputFrameCount;
    }

    public static interface EventListener {

        /**
         * The event code decides the payload type: a String, long[], float[] or boxed number in
         * the shown calls.
         */
        void onEvent(BaseDecoder baseDecoder, int event, String desc, Object transfer);
    }

    public static interface ErrorListener {
        /**
         * transientError is true only when the codec reported the failure as transient, or for
         * errors sent through postErrorDelayed.
         */
        void onError(BaseDecoder baseDecoder, String threadName, Exception e, boolean transientError);
    }

    public static interface DecoderHost {

        int getMaxFrameDelay(BaseDecoder baseDecoder);

        float getFrameRateRatio(BaseDecoder baseDecoder);

        /**
         * Fills the buffer and returns metadata; feedInputBuffer reads indexes 0 to 5, 7 and 8, so
         * the array needs at least nine entries.
         */
        long[] readSample(BaseDecoder baseDecoder, ByteBuffer byteBuffer, long l);

        void requestRecovery(int code);

        boolean isPause();

        int getFrameQueueSize(BaseDecoder baseDecoder);

        int getDelayMode(BaseDecoder baseDecoder);

        int getDropLevel(BaseDecoder baseDecoder);

        int getDecoderFixEnabled(BaseDecoder baseDecoder);

        /**
         * Frames still waiting to decode, added to queued frames when judging drops.
         */
        int getWaitingDecodeCount(BaseDecoder baseDecoder);
    }

    public static enum THREAD_STATE {
        INITIAL, STOPPED, RUNNING
    }

    public enum SPEED_STATE {
        NORM, FAST, SLOW
    }

    /**
     * Holds a codec output index together with its presentation time in microseconds, kept until
     * releaseNextFrame renders it or dropStaleFrames drops it.
     */
    static class RenderFrame {

        public int bufferIndex;
        public long timestampUs;

        public RenderFrame(int bufferIndex, long timestampUs) {
            this.bufferIndex = bufferIndex;
            this.timestampUs = timestampUs;
        }
    }
}
