/*
 * Extends the parent shape feature so that the bitmap inside a rounded or oval shape can be
 * anchored by gravity instead of being centred. wrapImageDrawable lets the parent build the shaped
 * drawable, then sets the drawable's BitmapShader local matrix to one from resolveOverrideMatrix,
 * which reads the host's current width and height. It does this only when gravity is not exactly
 * CENTER, a bitmap can be extracted and a host is attached. Animated drawables skip shaping
 * entirely, and the single Matrix field is reset and reused on each resolve.
 */
package com.r2.diablo.arch.component.imageloader.phenix;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.view.Gravity;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.taobao.phenix.animate.AnimatedImageDrawable;
import com.taobao.uikit.feature.features.ImageShapeFeature;
import com.taobao.uikit.feature.view.IGetBitmap;

public class GravityImageShapeFeature extends ImageShapeFeature {
    private static transient ISurgeon $surgeonFlag;

    /**
     * Reused on every resolve, so each call overwrites the matrix the previous call returned.
     */
    private final Matrix mOverrideMatrix = new Matrix();

    /**
     * Holds the full gravity flags and defaults to 0. Because 0 is not Gravity.CENTER, an unset
     * feature still reaches resolveOverrideMatrix, where both switches fall to the centring
     * default.
     */
    private int mGravity;

    /**
     * Returns null for any drawable that is neither a BitmapDrawable nor an IGetBitmap, which
     * makes wrapImageDrawable keep the parent's result.
     */
    private Bitmap fetchBitmap(Drawable drawable) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1602140954")) {
            return (Bitmap) surgeon.surgeon$dispatch("1602140954", new Object[]{this, drawable});
        }
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        if (drawable instanceof IGetBitmap) {
            return ((IGetBitmap) drawable).getBitmap();
        }
        return null;
    }

    /**
     * Scales like centre-crop, so the bitmap covers the host. Gravity only picks where the
     * overflow goes on the cropped axis. Example: a 200x100 bitmap in a 100x100 host has 20000 >
     * 10000, so scale = 1. Centre gives dx = -50, right gives dx = -100, and dy stays 0 after
     * rounding.
     */
    private Matrix resolveOverrideMatrix(Bitmap b) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1246047534")) {
            return (Matrix) surgeon.surgeon$dispatch("-1246047534", new Object[]{this, b});
        }
        final int gravity = mGravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        final int vGravity = mGravity & Gravity.VERTICAL_GRAVITY_MASK;
        // If the host has not been laid out yet (0x0), the test below is false and scale comes out
        // as 0.
        final int availW = getHost().getWidth();
        final int availH = getHost().getHeight();
        final int bw = b.getWidth();
        final int bh = b.getHeight();
        final float scale;
        float dx = 0, dy = 0;
        // A cross-multiplied aspect test avoids division. It is true when the bitmap is relatively
        // wider than the host, so heights are matched and the extra width is placed by horizontal
        // gravity.
        if (bw * availH > availW * bh) {
            scale = (float) availH / (float) bh;
            // horizontal
            switch (gravity) {
                case Gravity.LEFT:
                    dx = 0.0f;
                    break;
                case Gravity.START:
                    dx = 0.0f;
                    break;
                case Gravity.RIGHT:
                    dx = availW - bw * scale;
                    break;
                case Gravity.END:
                    dx = availW - bw * scale;
                    break;
                case Gravity.CENTER_HORIZONTAL:
                default:
                    dx = (availW - bw * scale) * 0.5f;
                    break;
            }
        } else {
            // Covers equal aspect ratios too. For example, a 100x200 bitmap in a 100x100 host
            // gives scale 1, and then dy is -100 for BOTTOM and -50 for the centre default.
            scale = (float) availW / (float) bw;
            // vertical
            switch (vGravity) {
                case Gravity.TOP:
                    dy = 0.0f;
                    break;
                case Gravity.BOTTOM:
                    dy = availH - bh * scale;
                    break;
                case Gravity.CENTER_VERTICAL:
                default:
                    dy = (availH - bh * scale) * 0.5f;
                    break;
            }
        }
        // rounding
        dx = Math.round(dx);
        dy = Math.round(dy);
        mOverrideMatrix.reset();
        // Scale first, then translate, so dx and dy are host pixels and are not themselves scaled.
        mOverrideMatrix.setScale(scale, scale);
        mOverrideMatrix.postTranslate(dx, dy);
        return mOverrideMatrix;
    }

    @Override
    public Drawable wrapImageDrawable(Drawable drawable) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-2039927836")) {
            return (Drawable) surgeon.surgeon$dispatch("-2039927836", new Object[]{this, drawable});
        }
        // Animated drawables are returned as-is, before the parent wrapping, so they get no shape.
        if (drawable instanceof AnimatedImageDrawable) {
            return drawable;
        }
        final Drawable ret = super.wrapImageDrawable(drawable);
        // An exact comparison, so 0 or CENTER combined with other flags still gets the override
        // matrix.
        if (mGravity == Gravity.CENTER) {
            return ret;
        }
        final Bitmap b = fetchBitmap(drawable);
        if (b == null) {
            return ret;
        }
        if (getHost() == null) {
            return ret;
        }
        // Only a ShapeDrawable whose paint holds a BitmapShader is adjusted. Any other result is
        // returned exactly as the parent built it.
        if (ret instanceof ShapeDrawable) {
            final ShapeDrawable shapeDrawable = (ShapeDrawable) ret;
            final Paint paint = shapeDrawable.getPaint();
            if (paint != null && (paint.getShader() instanceof BitmapShader)) {
                BitmapShader shader = (BitmapShader) paint.getShader();
                shader.setLocalMatrix(resolveOverrideMatrix(b));
            }
        }
        return ret;
    }

    public int getGravity() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1013749252")) {
            return (Integer) surgeon.surgeon$dispatch("1013749252", new Object[]{this});
        }
        return mGravity;
    }

    public void setGravity(int gravity) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-410250618")) {
            surgeon.surgeon$dispatch("-410250618", new Object[]{this, gravity});
            return;
        }
        // Only stores the value. The change affects the next wrapImageDrawable call, not the
        // drawable already wrapped.
        mGravity = gravity;
    }
}
