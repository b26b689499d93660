/*
 * Carries the settings for loading one image and turns its shape and blur settings into Phenix
 * bitmap processors. buildProcessors is the shared step: applyTo and applyWithProcessors hand its
 * list, plus a size limit, to a PhenixCreator, and buildFeature wraps the same list in a feature
 * object. The boolean parameter of those methods gates circle and corner shaping, while blur is
 * added whenever blurRadius is positive. Setters return this so calls can be chained, and clone
 * copies every field into a new instance.
 */
package com.r2.diablo.arch.component.imageloader;

import android.graphics.drawable.Drawable;

import com.taobao.phenix.bitmap.BitmapProcessor;
import com.taobao.phenix.compat.effects.BlurBitmapProcessor;
import com.taobao.phenix.compat.effects.CropCircleBitmapProcessor;
import com.taobao.phenix.compat.effects.RoundedCornersBitmapProcessor;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.PhenixCreator;

import java.util.ArrayList;
import java.util.List;

public class ImageOptions implements Cloneable {


    public String url;
    public int loadingResId;
    public int errorResId;
    public Drawable loadingDrawable;
    public boolean useCache;
    public boolean fadeIn;
    /**
     * Blur is applied only when positive, and always after any shape processor.
     */
    public int blurRadius;
    public boolean circleCrop;
    /**
     * Both targets must be positive for a size limit to be applied.
     */
    public int targetWidth;
    public int targetHeight;
    public LoadImageCallback callback;
    public int cornerRadiusTopLeft;
    public int cornerRadiusTopRight;
    public int cornerRadiusBottomRight;
    public int cornerRadiusBottomLeft;
    /**
     * Border width and colour reach only the circle-crop processor; rounded corners ignore them.
     */
    public float borderWidth;
    public int borderColor;
    public int priority;
    public OnImageLoadListener listener;
    /**
     * Together with rotatable, null means unset, and buildFeature forwards each only when
     * non-null.
     */
    public Boolean gifAnimation = null;
    public Boolean rotatable = null;

    public boolean ignoreScale = false;
    /** Asks the server for the high-quality image (highQuality_=1 on the URL). */
    public boolean highQuality;
    /** Gravity of the image inside a circle or rounded shape drawn over the view; 0 centres it. */
    public int circleShadowWidth;

    /**
     * The circleCrop argument, not the field, decides whether shape processors are built; the
     * creator is changed in place and returned for chaining.
     */
    public PhenixCreator applyTo(PhenixCreator creator, boolean circleCrop) {
        List<BitmapProcessor> processors = buildProcessors(circleCrop);
        if (processors.size() > 0) {
            creator.bitmapProcessors(processors.toArray(new BitmapProcessor[processors.size()]));
        }
        if (targetWidth > 0 && targetHeight > 0) {
            creator.limitSize(null, targetWidth, targetHeight);
        }
        return creator;
    }


    /**
     * Returns null when no processor applies, so gifAnimation and rotatable are then not carried
     * either.
     */
    public com.taobao.uikit.extend.feature.features.a_2 buildFeature(boolean circleCrop){
        com.taobao.uikit.extend.feature.features.a_2 feature = null;
        List<BitmapProcessor> processors = buildProcessors(circleCrop);
        if(!processors.isEmpty()){
            feature = new com.taobao.uikit.extend.feature.features.a_2();
            feature.b(processors.toArray(new BitmapProcessor[processors.size()]));
            if(gifAnimation!=null){
                feature.g(gifAnimation);
            }
            if(rotatable!=null){
                feature.f(rotatable);
            }
        }
        return feature;
    }

    /**
     * This object's processors come first in the array and the caller's follow; they are added to
     * a fresh list, so the passed list is left unchanged.
     */
    public PhenixCreator applyWithProcessors(List<BitmapProcessor> processors,PhenixCreator creator,boolean circleCrop) {
        List<BitmapProcessor> newPro = buildProcessors(circleCrop);
        newPro.addAll(processors);
        if (newPro.size() > 0) {
            creator.bitmapProcessors(newPro.toArray(new BitmapProcessor[newPro.size()]));
        }
        if (targetWidth > 0 && targetHeight > 0) {
            creator.limitSize(null, targetWidth, targetHeight);
        }
        return creator;
    }

    public List<BitmapProcessor> buildProcessors(boolean circleCrop) {
        List<BitmapProcessor> processors = new ArrayList<>();
        // Circle crop wins over corner radii, and with all four radii at 0 no shape processor is
        // added.
        if(circleCrop){
            if (this.circleCrop) {
                processors.add(new CropCircleBitmapProcessor(borderWidth, borderColor));
            } else if (cornerRadiusTopLeft > 0
                    || cornerRadiusTopRight > 0
                    || cornerRadiusBottomRight > 0
                    || cornerRadiusBottomLeft > 0) {
                // Checks run in order, the first match wins, and each takes one corner's radius:
                // e.g. (0,0,8,8) fails the first three and becomes BOTTOM with 8, while
                // setCornerRadius(8) fails all four and falls to ALL.
                if (cornerRadiusBottomRight == 0 && cornerRadiusBottomLeft == 0) {
                    processors.add(new RoundedCornersBitmapProcessor(cornerRadiusTopLeft, 0, RoundedCornersBitmapProcessor.CornerType.TOP));
                } else if (cornerRadiusTopRight == 0 && cornerRadiusBottomLeft == 0) {
                    processors.add(new RoundedCornersBitmapProcessor(cornerRadiusTopLeft, 0, RoundedCornersBitmapProcessor.CornerType.LEFT));
                } else if (cornerRadiusTopLeft == 0 && cornerRadiusBottomRight == 0){
                    processors.add(new RoundedCornersBitmapProcessor(cornerRadiusTopRight,0, RoundedCornersBitmapProcessor.CornerType.RIGHT));
                }else if(cornerRadiusTopLeft == 0 && cornerRadiusTopRight == 0){
                    processors.add(new RoundedCornersBitmapProcessor(cornerRadiusBottomRight,0, RoundedCornersBitmapProcessor.CornerType.BOTTOM));
                } else {
                    // ALL takes the bottom-right radius as its only radius.
                    processors.add(new RoundedCornersBitmapProcessor(cornerRadiusBottomRight, 0, RoundedCornersBitmapProcessor.CornerType.ALL));
                }
            }
        }

        if (blurRadius > 0) {
            // Uses the application context held by the Phenix singleton.
            processors.add(new BlurBitmapProcessor(Phenix.instance().applicationContext(), blurRadius));
        }
        return processors;
    }

    /**
     * Stores the target size that applyTo and applyWithProcessors pass to limitSize; returns this.
     */
    public ImageOptions setSize(int width, int height) {
        this.targetWidth = width;
        this.targetHeight = height;
        return this;
    }


    public ImageOptions setCornerRadii(int cornerRadiusTopLeft, int cornerRadiusTopRight, int cornerRadiusBottomRight, int cornerRadiusBottomLeft) {
        this.cornerRadiusTopLeft = cornerRadiusTopLeft;
        this.cornerRadiusTopRight = cornerRadiusTopRight;
        this.cornerRadiusBottomRight = cornerRadiusBottomRight;
        this.cornerRadiusBottomLeft = cornerRadiusBottomLeft;
        return this;
    }

    /**
     * Sets all four corners to one radius, which buildProcessors turns into a single ALL processor
     * when it is positive and circle crop is off.
     */
    public ImageOptions setCornerRadius(int cornerRadius) {
        this.cornerRadiusTopLeft = cornerRadius;
        this.cornerRadiusTopRight = cornerRadius;
        this.cornerRadiusBottomRight = cornerRadius;
        this.cornerRadiusBottomLeft = cornerRadius;
        return this;
    }

    public ImageOptions setFadeIn(boolean fadeIn) {
        this.fadeIn = fadeIn;
        return this;
    }

    /** Whether an animated image plays; until set, the loader's default holds. */
    public ImageOptions setAnimated(boolean animated) {
        this.gifAnimation = animated;
        return this;
    }

    /**
     * Only takes effect when the circleCrop argument to the build methods is true.
     */
    public ImageOptions setCircleCrop(boolean circleCrop) {
        this.circleCrop = circleCrop;
        return this;
    }

    public ImageOptions setCallback(LoadImageCallback callback) {
        this.callback = callback;
        return this;
    }

    public ImageOptions setErrorResId(int errorResId) {
        this.errorResId = errorResId;
        return this;
    }

    public ImageOptions setLoadingDrawable(Drawable placeHolderImage) {
        this.loadingDrawable = placeHolderImage;
        return this;
    }

    public ImageOptions setLoadingResId(int loadingResId) {
        this.loadingResId = loadingResId;
        return this;
    }

    @Override
    public ImageOptions clone() {
        ImageOptions options = new ImageOptions();
        options.url = url;
        options.loadingResId = loadingResId;
        options.errorResId = errorResId;
        options.callback = callback;
        options.useCache = useCache;
        options.fadeIn = fadeIn;
        options.blurRadius = blurRadius;
        options.loadingDrawable = loadingDrawable;
        options.cornerRadiusTopLeft = cornerRadiusTopLeft;
        options.cornerRadiusTopRight = cornerRadiusTopRight;
        options.cornerRadiusBottomRight = cornerRadiusBottomRight;
        options.cornerRadiusBottomLeft = cornerRadiusBottomLeft;
        options.circleCrop = circleCrop;
        options.borderWidth = borderWidth;
        options.borderColor = borderColor;
        options.priority = priority;
        options.listener = listener;
        options.gifAnimation = gifAnimation;
        options.rotatable = rotatable;
        options.ignoreScale = ignoreScale;
        options.highQuality = highQuality;
        options.circleShadowWidth = circleShadowWidth;
        options.targetWidth = targetWidth;
        options.targetHeight = targetHeight;
        return options;
    }

}
