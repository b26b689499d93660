/*
 * Plays PCM from an AudioDataSource through an AudioTrack at the device's native output rate,
 * 16-bit stereo. start builds and plays the track, then starts a max-priority thread that reads
 * chunks into a direct buffer, copies them to a byte array and writes them to the track. On API 24
 * and later it also reports the change in underrun count through the callback about once a second.
 * stop clears running, interrupts the thread and stops and releases the track; the thread sets
 * finished and sends event 80123 when its loop ends.
 */
package com.renlaro.sdk.media;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaFormat;
import android.os.Build;
import android.os.SystemClock;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import LogHub.Logger3;

/**
 * 音频渲染
 */
public class AudioRender {
    private final AudioDataSource dataSource;
    private volatile boolean running;
    /**
     * True until start runs and again once the render thread leaves its loop; read through
     * isFinished.
     */
    private volatile boolean finished = true;
    private AudioTrack audioTrack;
    private Thread renderThread;
    private BaseDecoder.EventListener callback;
    private long lastUnderrunCheckTime = 0;
    private int lastUnderrunCount = 0;

    public AudioRender(AudioDataSource dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * Release errors are logged and swallowed.
     */
    private synchronized void releaseTrack() {
        Logger3.l("AudioRender### destroy start");
        final AudioTrack track = this.audioTrack;
        if (track != null) {
            try {
                track.release();
            } catch (Exception e) {
                Logger3.r(e);
            }
        }
        Logger3.l("AudioRender### destroy done");
    }

    /**
     * The track buffer is set to the minimum size the device reports for this rate and format. Any
     * failure is logged and not thrown, so start still launches the render thread.
     */
    private void initAudioTrack() {
        try {
            Logger3.d("AudioDecoder init decoder");
            // 获取系统的采样率
            int nativeSamplerate = AudioTrack
                    .getNativeOutputSampleRate(AudioManager.STREAM_MUSIC);
            MediaFormat mf = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, nativeSamplerate, 2);
            String mime = mf.getString(MediaFormat.KEY_MIME);
            // 输出设备的采样率的最小缓冲区
            int mIntSize = android.media.AudioTrack.getMinBufferSize(nativeSamplerate,
                    AudioFormat.CHANNEL_CONFIGURATION_STEREO, AudioFormat.ENCODING_PCM_16BIT);
            Logger3.d("AudioDecoder samplerate:%d, mIntSize ============ %d", nativeSamplerate, mIntSize);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                audioTrack = new AudioTrack.Builder()
                        .setPerformanceMode(AudioTrack.PERFORMANCE_MODE_LOW_LATENCY)
                        .setAudioAttributes(new AudioAttributes.Builder()
                                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                                .build())
                        .setAudioFormat(new AudioFormat.Builder()
                                .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                                .setSampleRate(nativeSamplerate)
                                .setChannelMask(AudioFormat.CHANNEL_OUT_STEREO)
                                .build())
                        .setBufferSizeInBytes(mIntSize)
                        .build();

            } else {
                audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, nativeSamplerate,
                        AudioFormat.CHANNEL_CONFIGURATION_STEREO, // 双声道
                        AudioFormat.ENCODING_PCM_16BIT, // 音频数据编码方式 PCM16bit
                        mIntSize, // 音频缓冲区大小
                        AudioTrack.MODE_STREAM // 音频数据加载模式
                );
            }
            Logger3.d("AudioRender init audio track done");
            audioTrack.play();
            Logger3.d("AudioRender init done");
        } catch (Exception e) {
            Logger3.r("AudioRender init fail " + e.toString());
            Logger3.r(e);
        }
    }

    public synchronized void start() {
        initAudioTrack();

        running = true;
        finished = false;
        lastUnderrunCheckTime = 0;
        lastUnderrunCount = 0;
        // 61440 bytes of 16-bit stereo is 15360 frames, about 320 ms at 48000 Hz; the byte array
        // matches so any read up to this size fits.
        final ByteBuffer directBuffer = ByteBuffer.allocateDirect(61440);
        final byte[] pcm = new byte[61440];

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (running) {
                    int read = dataSource.readPcm(directBuffer);
                    // Each positive read hands the track exactly the bytes read. 4096 bytes of
                    // 16-bit stereo is 1024 frames, about 21 ms at 48000 Hz.
                    if (read > 0) {
                        ((Buffer) directBuffer).position(0);
                        ((Buffer) directBuffer).limit(read);
                        directBuffer.get(pcm, 0, read);

                        try {
                            if (running) {
                                audioTrack.flush();
                                final int wroteLen = audioTrack.write(pcm, 0, read);
                                if (wroteLen != read) {
                                    Logger3.r("AudioTrack write error! writeLen:" + read + ", wroteLen:" + wroteLen);
                                }
                            }
                        } catch (IllegalStateException e) {
                            Logger3.r("audio IllegalStateException!!!");
                        } catch (Exception e) {
                            Logger3.r("audio exception!!!");
                        }
                    }

                    // The first pass only records a start time, so the first report comes after
                    // more than 1000 ms.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        long now = SystemClock.uptimeMillis();
                        if (lastUnderrunCheckTime == 0) {
                            lastUnderrunCheckTime = now;
                        }

                        if (now - lastUnderrunCheckTime > 1000) {
                            int count = 0;
                            try {
                                if (running) {
                                    count = audioTrack.getUnderrunCount();
                                }
                            } catch (IllegalStateException e) {
                                Logger3.r("audio IllegalStateException!!!");
                            } catch (Exception e) {
                                Logger3.r("audio exception!!!");
                            }

                            if (callback != null) {
                                // Reports the increase since the last report; example: counts of 4
                                // then 7 send 3.
                                callback.onEvent(null, 80096, "", count - lastUnderrunCount);
                            }

                            lastUnderrunCheckTime = now;
                            lastUnderrunCount = count;
                        }
                    }
                }

                // Reached once running turns false, after the current pass finishes.
                finished = true;
                if (callback != null) {
                    callback.onEvent(null, 80123, "", "");
                }
                Logger3.l("AudioRender### render thread exit");
            }
        });
        thread.setName("ARenderExt");
        this.renderThread = thread;
        thread.setPriority(Thread.MAX_PRIORITY);
        thread.start();
    }

    /**
     * running is cleared before the interrupt so the loop exits at its next check; this does not
     * wait for the thread, and isFinished shows when it has ended.
     */
    public synchronized void stop() {
        Logger3.l("AudioRender### stop start");
        final AudioTrack tmp = this.audioTrack;
        this.running = false;
        final Thread thread = this.renderThread;
        if (thread != null) {
            thread.interrupt();
        }

        if (tmp != null) {
            try {
                tmp.stop();
            } catch (Exception e) {
                Logger3.r(e);
            }

            releaseTrack();
        }

        this.renderThread = null;
        Logger3.l("AudioRender### stop done");
    }

    public boolean isFinished() {
        return finished;
    }

    public void setCallback(BaseDecoder.EventListener callback) {
        this.callback = callback;
    }

    public interface AudioDataSource {
        int readPcm(ByteBuffer buffer);
    }
}
