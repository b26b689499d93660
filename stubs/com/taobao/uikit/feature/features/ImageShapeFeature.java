// Stand-in for Taobao UIKit (com.taobao.uikit): shows an image view's bitmap as an oval (shape 0) or a rounded
// rectangle (shape 1), centre-cropped to the view, with an optional border.
package com.taobao.uikit.feature.features;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RoundRectShape;
import android.graphics.drawable.shapes.Shape;
import android.widget.ImageView;

import com.taobao.uikit.feature.view.IGetBitmap;

public class ImageShapeFeature extends a_2<ImageView> {
    private int shape = 1;
    private boolean strokeEnable;
    private float strokeWidth;
    private int strokeColor;
    private final float[] radii = new float[8];

    public void setShape(int shape) {
        this.shape = shape;
    }

    public void setStrokeEnable(boolean strokeEnable) {
        this.strokeEnable = strokeEnable;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    public void setCornerRadius(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        radii[0] = radii[1] = topLeft;
        radii[2] = radii[3] = topRight;
        radii[4] = radii[5] = bottomRight;
        radii[6] = radii[7] = bottomLeft;
    }

    /** The drawable shown in place of the loaded one; drawables without a bitmap are kept as they are. */
    public Drawable wrapImageDrawable(Drawable drawable) {
        Bitmap bitmap = null;
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else if (drawable instanceof IGetBitmap) {
            bitmap = ((IGetBitmap) drawable).getBitmap();
        }
        if (bitmap == null) {
            return drawable;
        }
        Shape outline = shape == 0 ? new OvalShape() : new RoundRectShape(radii.clone(), null, null);
        ShapeDrawable result = new BorderedShapeDrawable(outline);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        ImageView host = getHost();
        int width = host != null && host.getWidth() > 0 ? host.getWidth() : bitmap.getWidth();
        int height = host != null && host.getHeight() > 0 ? host.getHeight() : bitmap.getHeight();
        float scale = Math.max(width / (float) bitmap.getWidth(), height / (float) bitmap.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate((width - bitmap.getWidth() * scale) / 2f, (height - bitmap.getHeight() * scale) / 2f);
        shader.setLocalMatrix(matrix);
        result.getPaint().setShader(shader);
        result.getPaint().setAntiAlias(true);
        result.setIntrinsicWidth(width);
        result.setIntrinsicHeight(height);
        return result;
    }

    private class BorderedShapeDrawable extends ShapeDrawable {
        BorderedShapeDrawable(Shape s) {
            super(s);
        }

        @Override
        protected void onDraw(Shape s, Canvas canvas, Paint paint) {
            super.onDraw(s, canvas, paint);
            if (strokeEnable && strokeWidth > 0) {
                Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
                border.setStyle(Paint.Style.STROKE);
                border.setStrokeWidth(strokeWidth);
                border.setColor(strokeColor);
                RectF rect = new RectF(getBounds());
                rect.inset(strokeWidth / 2, strokeWidth / 2);
                if (shape == 0) {
                    canvas.drawOval(rect, border);
                } else {
                    canvas.drawRoundRect(rect, radii[0], radii[0], border);
                }
            }
        }
    }
}
