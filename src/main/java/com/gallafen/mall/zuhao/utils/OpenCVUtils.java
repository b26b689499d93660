/*
 * Wraps OpencvTemplate.findTemplate so callers get the match as an android Rect plus a score
 * instead of a raw position and size. matchTemplate fills in OpencvTemplate.DEFAULT_SCALES and
 * defers to matchTemplateWithScales, which does the conversion. Both return null whenever the
 * underlying search does.
 */
package com.gallafen.mall.zuhao.utils;

import android.graphics.Bitmap;
import android.graphics.Rect;

import androidx.annotation.Keep;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.gallafen.opencv.OpencvTemplate;

public class OpenCVUtils {
    private static transient ISurgeon $surgeonFlag;

    public static Result matchTemplateWithScales(final Bitmap source, final Bitmap target, final float[] scales, final float threshold) {
        if (InstrumentAPI.support($surgeonFlag, "902173025")) {
            return (Result) $surgeonFlag.surgeon$dispatch("902173025", new Object[]{source, target, scales, Float.valueOf(threshold)});
        }
        final OpencvTemplate.MatchResult result = OpencvTemplate.findTemplate(source, target, scales, threshold);
        // Null covers an unloaded native library, null or recycled bitmaps, a short native result
        // and any thrown error.
        if (result == null) return null;
        // Converts position and size to edges: x 10, y 20, width 30 and height 40 become Rect(10,
        // 20, 40, 60).
        return new Result(new Rect(result.x, result.y, result.x + result.width, result.y + result.height), result.score);
    }

    public static Result matchTemplate(final Bitmap source, final Bitmap target, final float threshold) {
        if (InstrumentAPI.support($surgeonFlag, "-90542900")) {
            return (Result) $surgeonFlag.surgeon$dispatch("-90542900", new Object[]{source, target, Float.valueOf(threshold)});
        }
        return matchTemplateWithScales(source, target, OpencvTemplate.DEFAULT_SCALES, threshold);
    }

    /**
     * Immutable pair of the matched rectangle and the score copied from MatchResult.
     */
    @Keep
    public static class Result {
        private static transient ISurgeon $surgeonFlag;

        public final Rect rect;

        public final float scores;

        public Result(final Rect rect, final float scores) {
            this.rect = rect;
            this.scores = scores;
        }

        @Override
        public String toString() {
            if (InstrumentAPI.support($surgeonFlag, "-1284718686")) {
                return (String) $surgeonFlag.surgeon$dispatch("-1284718686", new Object[]{this});
            }
            return "Result{" +
                "rect=" + rect +
                ", scores=" + scores +
                '}';
        }
    }
}
