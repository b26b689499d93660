/*
 * Adapts ImageAssist to Phenix by detecting animated drawables and turning asset names, file paths
 * and resource ids into strings built by a_2.
 */
package com.r2.diablo.arch.component.imageloader.phenix;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

import ao.a_2;

import com.r2.diablo.arch.component.imageloader.ImageAssist;
import com.taobao.phenix.animate.AnimatedImageDrawable;

public class PhenixImageAssist implements ImageAssist {
    @Override
    public boolean animatable(Drawable drawable) {
        // A null drawable fails both instanceof checks, so it yields false.
        return ((drawable instanceof Animatable) || (drawable instanceof AnimatedImageDrawable));
    }

    @Override
    public String wrapAsset(String assetName) {
        return a_2.p(assetName);
    }

    @Override
    public String wrapFile(String filePath) {
        return a_2.q(filePath);
    }

    @Override
    public String wrapRes(int resId) {
        return a_2.r(resId);
    }
}
