// Stand-in for the Phenix image library (com.taobao.phenix): rounds the corners named by the corner type.
package com.taobao.phenix.compat.effects;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.taobao.phenix.bitmap.BitmapProcessor;

public class RoundedCornersBitmapProcessor implements BitmapProcessor {
    public enum CornerType { ALL, TOP, BOTTOM, LEFT, RIGHT }

    private final int radius;
    private final int margin;
    private final CornerType cornerType;

    public RoundedCornersBitmapProcessor(int radius, int margin) {
        this(radius, margin, CornerType.ALL);
    }

    public RoundedCornersBitmapProcessor(int radius, int margin, CornerType cornerType) {
        this.radius = radius;
        this.margin = margin;
        this.cornerType = cornerType;
    }

    @Override
    public String getId() {
        return "round:" + radius + ":" + margin + ":" + cornerType;
    }

    @Override
    public Bitmap process(String url, Bitmap source) {
        int w = source.getWidth(), h = source.getHeight();
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        float r = radius;
        RectF box = new RectF(margin, margin, w - margin, h - margin);
        canvas.drawRoundRect(box, r, r, paint);
        // Square off the corners that the corner type leaves sharp.
        boolean top = cornerType == CornerType.ALL || cornerType == CornerType.TOP;
        boolean bottom = cornerType == CornerType.ALL || cornerType == CornerType.BOTTOM;
        boolean left = cornerType == CornerType.ALL || cornerType == CornerType.LEFT;
        boolean right = cornerType == CornerType.ALL || cornerType == CornerType.RIGHT;
        if (!(top || left)) canvas.drawRect(box.left, box.top, box.left + r, box.top + r, paint);
        if (!(top || right)) canvas.drawRect(box.right - r, box.top, box.right, box.top + r, paint);
        if (!(bottom || left)) canvas.drawRect(box.left, box.bottom - r, box.left + r, box.bottom, paint);
        if (!(bottom || right)) canvas.drawRect(box.right - r, box.bottom - r, box.right, box.bottom, paint);
        return out;
    }
}
