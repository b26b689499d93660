// Stand-in for the Phenix image library (com.taobao.phenix): an animated image, its frames shown one after another
// for their durations while it runs; as a bitmap drawable it hands out its first frame.
package com.taobao.phenix.animate;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;

import java.util.List;

public class AnimatedImageDrawable extends BitmapDrawable implements Animatable, Runnable {
    private final List<Bitmap> frames;
    private final int[] durations;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private int current;
    private boolean running;

    public AnimatedImageDrawable(android.content.res.Resources resources, List<Bitmap> frames, int[] durations) {
        super(resources, frames.get(0));
        this.frames = frames;
        this.durations = durations;
    }

    @Override
    public void start() {
        if (!running && frames.size() > 1) {
            running = true;
            scheduleSelf(this, SystemClock.uptimeMillis() + durations[current]);
        }
    }

    @Override
    public void stop() {
        running = false;
        unscheduleSelf(this);
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void run() {
        if (!running) {
            return;
        }
        current = (current + 1) % frames.size();
        invalidateSelf();
        scheduleSelf(this, SystemClock.uptimeMillis() + durations[current]);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawBitmap(frames.get(current), null, getBounds(), paint);
    }
}
