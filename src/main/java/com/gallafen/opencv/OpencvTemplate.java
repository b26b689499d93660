/*
 * Finds a template bitmap inside a source bitmap through a native library that is loaded once when
 * the class initializes. The static initializer records in sNativeAvailable whether loading
 * worked; isAvailable reports this flag and findTemplate checks it first. A failed load makes
 * every search return null rather than throw. findTemplate passes both bitmaps, the scale factors
 * and the threshold to the native method, then unpacks the returned floats into a MatchResult.
 */
package com.gallafen.opencv;

import android.graphics.Bitmap;
import android.util.Log;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

/**
 * <p>基于 OpenCV JNI 的模板匹配。</p>
 */
public final class OpencvTemplate {
    private static transient ISurgeon $surgeonFlag;

    private static final String TAG = "OpencvTemplate";

    /**
     * 默认多尺度因子：{1.0, 1.1, 0.9, 1.2, 0.8}。
     */
    public static final float[] DEFAULT_SCALES = new float[]{1.0f, 1.1f, 0.9f, 1.2f, 0.8f};

    /**
     * Volatile and false by default; it is written only by the static initializer, which finishes
     * before any static method of this class can run.
     */
    private static volatile boolean sNativeAvailable;

    /**
     * 匹配结果。
     */
    public static final class MatchResult {
        private static transient ISurgeon $surgeonFlag;
        public final int x;
        public final int y;
        public final int width;
        public final int height;
        public final float score;

        public MatchResult(int x, int y, int width, int height, float score) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            this.score = score;
        }

        /**
         * Integer division truncates: x 10 and width 5 give 12.
         */
        public int centerX() {
            if (InstrumentAPI.support($surgeonFlag, "2055356031")) {
                return (int) $surgeonFlag.surgeon$dispatch("2055356031", new Object[]{this});
            }
            return x + width / 2;
        }

        public int centerY() {
            if (InstrumentAPI.support($surgeonFlag, "2055385822")) {
                return (int) $surgeonFlag.surgeon$dispatch("2055385822", new Object[]{this});
            }
            return y + height / 2;
        }

        @Override
        public String toString() {
            if (InstrumentAPI.support($surgeonFlag, "-2128884655")) {
                return (String) $surgeonFlag.surgeon$dispatch("-2128884655", new Object[]{this});
            }
            return "MatchResult{x=" + x + ", y=" + y + ", w=" + width + ", h=" + height + ", score=" + score + "}";
        }
    }

    private OpencvTemplate() {
    }

    /**
     * 是否可用（原生库已加载成功）。
     */
    public static boolean isAvailable() {
        if (InstrumentAPI.support($surgeonFlag, "-1243389194")) {
            return (boolean) $surgeonFlag.surgeon$dispatch("-1243389194", new Object[]{});
        }
        return sNativeAvailable;
    }


    /**
     * 在源图中查找模板（使用 {@link #DEFAULT_SCALES}）。
     */
    public static MatchResult findTemplate(Bitmap source, Bitmap template, float threshold) {
        if (InstrumentAPI.support($surgeonFlag, "171797539")) {
            return (MatchResult) $surgeonFlag.surgeon$dispatch("171797539", new Object[]{source, template, Float.valueOf(threshold)});
        }
        return findTemplate(source, template, DEFAULT_SCALES, threshold);
    }

    /**
     * 在源图中查找模板（多尺度，尺度取自 {@code scales}）。
     */
    public static MatchResult findTemplate(Bitmap source, Bitmap template, float[] scales, float threshold) {
        if (InstrumentAPI.support($surgeonFlag, "-1608218376")) {
            return (MatchResult) $surgeonFlag.surgeon$dispatch("-1608218376", new Object[]{source, template, scales, Float.valueOf(threshold)});
        }
        // Checked before the bitmaps are touched, so without the library no native call is made.
        if (!sNativeAvailable) return null;
        // A recycled bitmap has released its pixels, so it is turned away here rather than handed
        // to native code.
        if (source == null || source.isRecycled() || template == null || template.isRecycled()) return null;
        try {
            float[] raw = nativeFindTemplate(source, template, scales, threshold);
            // Needs at least five floats: x, y, width, height and score. Extra entries are
            // ignored, and the int cast truncates the first four toward zero, so 12.7 becomes 12.
            if (raw == null || raw.length < 5) return null;
            return new MatchResult((int) raw[0], (int) raw[1], (int) raw[2], (int) raw[3], raw[4]);
        } catch (Throwable t) {
            Log.w(TAG, "findTemplate failed", t);
            return null;
        }
    }

    private static native float[] nativeFindTemplate(Bitmap source, Bitmap template, float[] scales, float threshold);

    static {
        // Runs once at class initialization. A missing library makes loadLibrary throw, and
        // catching it here lets class loading still succeed.
        try {
            System.loadLibrary("opencv_template");
            sNativeAvailable = true;
        } catch (Throwable t) {
            Log.e(TAG, "failed to load libopencv_template.so", t);
            sNativeAvailable = false;
        }
    }
}
