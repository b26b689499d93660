/*
 * Extends a URL-loading image view so that each URL load and each drawable change is wrapped in
 * calls to a pluggable ImageViewDelegate, and so that the view's GravityImageShapeFeature is
 * dropped for animated GIF URLs and restored for static ones. setImageUrl runs beforeSetImageUrl,
 * then prepareImageViewForUrl, then the parent load, then afterSetImageUrl. The rounded-corner and
 * circle setters all configure the single configShapeFeature instance kept in a field, which is
 * what lets a later static URL put the same shape back. Every method except the constructors first
 * checks the static surgeon flag, and when it reports support for that method's key, passes the
 * receiver and arguments to surgeon$dispatch instead of running its own body.
 */
package com.r2.diablo.arch.component.imageloader.phenix;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.arch.component.imageloader.AGUrlInspector;
import com.r2.diablo.arch.component.imageloader.ImageLoaders;
import com.r2.diablo.arch.component.imageloader.ImageViewDelegate;
import com.r2.diablo.arch.component.imageloader.InterceptCallback;
import com.taobao.phenix.compat.effects.RoundedCornersBitmapProcessor;
import com.taobao.uikit.extend.feature.features.a_2;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class AGImageView extends TUrlImageView {
    /**
     * Read at the top of each method, and when InstrumentAPI.support accepts it for that method's
     * key, the method's work goes through surgeon$dispatch and the rest of its body is skipped.
     */
    private static transient ISurgeon $surgeonFlag;

    /**
     * Kept only for getDefaultImageResource, because setDefaultImageResource hands the same id
     * straight to both the placeholder and the error image.
     */
    @DrawableRes
    private int defaultImageResourceId;
    /**
     * Null until setRoundedCorners creates it. Once it is set, the one-argument setImageUrl passes
     * it to the parent load, while the two-argument form uses its own argument instead.
     */
    private a_2 options;
    /**
     * The shape feature this view owns. initView takes one already attached by the parent
     * constructor, and the setters create it on demand. It stays in this field while it is removed
     * from the view for an animated URL, so prepareImageViewForUrl can add the same instance back.
     */
    private GravityImageShapeFeature configShapeFeature = null;

    /**
     * Starts as EMPTY, and setImageViewDelegate maps null back to EMPTY, so onLayout, onMeasure
     * and setImageUrl call it without a null check.
     */
    private ImageViewDelegate delegate = ImageViewDelegate.EMPTY;

    public AGImageView(Context context) {
        super(context);
        initView(context);
    }

    public AGImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AGImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Runs after the parent constructor, so findFeature sees any GravityImageShapeFeature that
     * constructor attached. A final URL inspector is set only when the global image loader
     * supplies one.
     */
    private void initView(Context context) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1289044186")) {
            surgeon.surgeon$dispatch("1289044186", new Object[]{this, context});
            return;
        }
        configShapeFeature = (GravityImageShapeFeature) findFeature(GravityImageShapeFeature.class);
        setFadeIn(true);
        AGUrlInspector urlInspector = ImageLoaders.getImageLoader().getUrlInspector();
        if (urlInspector != null) {
            setFinalUrlInspector(new PhenixUrlInspector(urlInspector));
        }
    }

    /**
     * A global InterceptCallback, when present, gives the only answer, even for an empty URL.
     * Otherwise the lowercased URL is animated if it ends in ".gif" or has ".gif?". For example,
     * "a/b.GIF" and "a/b.gif?w=10" return true, while "a/b.gif.png" returns false.
     */
    private boolean isAnimated(String url) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-814560412")) {
            return (Boolean) surgeon.surgeon$dispatch("-814560412", new Object[]{this, url});
        }
        InterceptCallback interceptCallback = ImageLoaders.getImageLoader().getInterceptCallback();
        if (interceptCallback != null) {
            return interceptCallback.isAnimated(url);
        }
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // Lowercasing makes the tests below ignore case, so "X.GIF" matches ".gif".
        url = url.toLowerCase();
        // oss 转为 jpg 格式的 gif 不按动图处理
        if (url.endsWith(".gif?x-oss-process=image/format,jpg")) {
            return false;
        }
        return url.endsWith(".gif") || url.contains(".gif?");
    }

    /**
     * Called before the parent load starts, so the feature set and auto-size flag already match
     * the URL when loading begins.
     */
    private void prepareImageViewForUrl(String url) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1373030382")) {
            surgeon.surgeon$dispatch("1373030382", new Object[]{this, url});
            return;
        }
        boolean isAnimated = isAnimated(url);
        if (isAnimated) {
            // 动图移除形状特性
            if (hasFeature(GravityImageShapeFeature.class)) {
                removeFeature(GravityImageShapeFeature.class);
            }
        } else {
            // 非动图恢复形状特性
            if (!hasFeature(GravityImageShapeFeature.class)) {
                if (configShapeFeature != null) {
                    addFeature(configShapeFeature);
                }
            }
        }

        // 动图不自动适应bounds
        setSkipAutoSize(isAnimated);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "656225722")) {
            surgeon.surgeon$dispatch("656225722", new Object[]{this, changed, left, top, right, bottom});
            return;
        }
        // The parent lays out first, so the delegate sees the finished layout.
        super.onLayout(changed, left, top, right, bottom);
        delegate.onLayout(this, changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1821803912")) {
            surgeon.surgeon$dispatch("1821803912", new Object[]{this, widthMeasureSpec, heightMeasureSpec});
            return;
        }
        // super.onMeasure has already set the measured size by the time the delegate runs.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        delegate.onMeasure(this, widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setImageUrl(String finalUrl) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-539202373")) {
            surgeon.surgeon$dispatch("-539202373", new Object[]{this, finalUrl});
            return;
        }
        // The before hook sees the URL before the shape feature is toggled, and the after hook
        // runs once the parent load has been started.
        delegate.beforeSetImageUrl(this, finalUrl);
        prepareImageViewForUrl(finalUrl);

        // Non-null only after setRoundedCorners, so its bitmap processor applies only through this
        // overload.
        if (this.options != null) {
            super.setImageUrl(finalUrl, this.options);
        } else {
            super.setImageUrl(finalUrl);
        }

        delegate.afterSetImageUrl(this, finalUrl);
    }

    @Override
    public void setImageUrl(String finalUrl, a_2 imageOptions) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1357785984")) {
            surgeon.surgeon$dispatch("-1357785984", new Object[]{this, finalUrl, imageOptions});
            return;
        }
        delegate.beforeSetImageUrl(this, finalUrl);
        prepareImageViewForUrl(finalUrl);

        // Uses the caller's imageOptions even when the options field is set, so a processor added
        // by setRoundedCorners is not applied on this path.
        super.setImageUrl(finalUrl, imageOptions);

        delegate.afterSetImageUrl(this, finalUrl);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1353214096")) {
            surgeon.surgeon$dispatch("1353214096", new Object[]{this, drawable});
            return;
        }
        // The field can still be null here when a superclass constructor makes this call, because
        // field initializers run only after super() returns. That is why the hooks are
        // null-checked in this method.
        ImageViewDelegate delegate = this.delegate;

        if (delegate != null) {
            delegate.beforeSetImageDrawable(this, drawable);
        }

        super.setImageDrawable(drawable);

        if (delegate != null) {
            delegate.afterSetImageDrawable(this, drawable);
        }
    }

    /**
     * 设置候补图和失败图
     */
    public void setDefaultImageResource(@DrawableRes int resId) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1629976998")) {
            surgeon.surgeon$dispatch("1629976998", new Object[]{this, resId});
            return;
        }
        // One id serves as both the placeholder and the error image.
        defaultImageResourceId = resId;
        setPlaceHoldImageResId(resId);
        setErrorImageResId(resId);
    }

    public int getDefaultImageResource() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-735300740")) {
            return (Integer) surgeon.surgeon$dispatch("-735300740", new Object[]{this});
        }
        return defaultImageResourceId;
    }

    /**
     * <p>
     * 设置Bitmap为圆角效果
     *
     *@param radius
     *         圆角半径的px
     */
    @Deprecated
    public void setRoundedCorners(int radius) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-212995921")) {
            surgeon.surgeon$dispatch("-212995921", new Object[]{this, radius});
            return;
        }
        // Creates options lazily and calls b on it with a RoundedCornersBitmapProcessor built from
        // the radius and 0. The change reaches only later one-argument setImageUrl calls, not the
        // image already shown.
        if (options == null) {
            options = new a_2();
        }
        options.b(new RoundedCornersBitmapProcessor(radius, 0));
    }

    /**
     * 使用覆盖方式实现角圆效果
     *
     * @param cornerRadius 圆角半径的px
     * @param strokeWidth  边框宽度px
     * @param strokeColor  边框颜色代码
     */
    public void setRoundedCornersOverView(float cornerRadius, float strokeWidth, int strokeColor, int gravity) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1717459877")) {
            surgeon.surgeon$dispatch("-1717459877", new Object[]{this, cornerRadius, strokeWidth, strokeColor, gravity});
            return;
        }
        // Creates the feature only if none exists, so repeated calls reconfigure the same
        // instance. The stroke is enabled only for a positive width, so a width of 0 stores the
        // width and colour with the stroke turned off.
        if (configShapeFeature == null) {
            configShapeFeature = new GravityImageShapeFeature();
        }

        // set attrs, shape 1: rounded rectangle
        configShapeFeature.setShape(1);
        configShapeFeature.setStrokeEnable(strokeWidth > 0);
        configShapeFeature.setStrokeWidth(strokeWidth);
        configShapeFeature.setStrokeColor(strokeColor);
        // Rounded Corners
        configShapeFeature.setCornerRadius(cornerRadius, cornerRadius, cornerRadius, cornerRadius);
        // Ties the feature to this view, so resolveOverrideMatrix can read the view's width and
        // height.
        configShapeFeature.setHost(this);
        configShapeFeature.setGravity(gravity);

        // add/update feature
        com.taobao.uikit.feature.features.a_2<? super ImageView> existFeature = findFeature(GravityImageShapeFeature.class);
        if (existFeature == null) {
            addFeature(configShapeFeature);
        } else if (existFeature != configShapeFeature) {
            removeFeature(GravityImageShapeFeature.class);
            addFeature(configShapeFeature);
        }
    }

    /**
     * 使用覆盖方式实现角圆效果
     *
     * @param topLeftCorner,     topRightCorner, bottomRightCorner, bottomLeftCorner 各个角半径的px
     * @param borderWidth        边框宽度px
     * @param strokeColor        边框颜色
     */
    public void setRoundedCornersOverView(float topLeftCorner, float topRightCorner, float bottomRightCorner, float bottomLeftCorner, float borderWidth, int strokeColor, int gravity) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1623730619")) {
            surgeon.surgeon$dispatch("-1623730619", new Object[]{this, topLeftCorner, topRightCorner, bottomRightCorner, bottomLeftCorner, borderWidth, strokeColor, gravity});
            return;
        }
        // Same flow as the single-radius overload, but the radii are per corner in top-left,
        // top-right, bottom-right, bottom-left order. The border is enabled only when borderWidth
        // > 0f.
        if (configShapeFeature == null) {
            configShapeFeature = new GravityImageShapeFeature();
        }
        // set attrs, shape 1: rounded rectangle
        configShapeFeature.setShape(1);
        configShapeFeature.setStrokeEnable(borderWidth > 0f);
        configShapeFeature.setStrokeWidth(borderWidth);
        configShapeFeature.setStrokeColor(strokeColor);
        // Rounded Corners
        configShapeFeature.setCornerRadius(topLeftCorner, topRightCorner, bottomRightCorner, bottomLeftCorner);
        configShapeFeature.setHost(this);
        configShapeFeature.setGravity(gravity);

        // add/update feature
        com.taobao.uikit.feature.features.a_2<? super ImageView> existFeature = findFeature(GravityImageShapeFeature.class);
        if (existFeature == null) {
            addFeature(configShapeFeature);
        } else if (existFeature != configShapeFeature) {
            removeFeature(GravityImageShapeFeature.class);
            addFeature(configShapeFeature);
        }
    }

    /**
     * 使用覆盖方式实现圆形效果
     *
     * @param borderWidth 边框宽度px
     * @param strokeColor 边框颜色
     */
    public void setCircleOverView(float borderWidth, int strokeColor, int gravity) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-505638396")) {
            surgeon.surgeon$dispatch("-505638396", new Object[]{this, borderWidth, strokeColor, gravity});
            return;
        }
        // Shares the instance with the rounded setters, so calling this after
        // setRoundedCornersOverView switches that same feature to an oval instead of adding a
        // second one.
        if (configShapeFeature == null) {
            configShapeFeature = new GravityImageShapeFeature();
        }

        // set attrs, shape 0: oval
        configShapeFeature.setShape(0);
        configShapeFeature.setStrokeEnable(borderWidth > 0);
        configShapeFeature.setStrokeWidth(borderWidth);
        configShapeFeature.setStrokeColor(strokeColor);
        configShapeFeature.setHost(this);
        configShapeFeature.setGravity(gravity);

        // add/update features
        com.taobao.uikit.feature.features.a_2<? super ImageView> existFeature = findFeature(GravityImageShapeFeature.class);
        if (existFeature == null) {
            addFeature(configShapeFeature);
        } else if (existFeature != configShapeFeature) {
            removeFeature(GravityImageShapeFeature.class);
            addFeature(configShapeFeature);
        }
    }

    public boolean hasFeature(Class<? extends com.taobao.uikit.feature.features.a_2<? super ImageView>> featureType) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1561459578")) {
            return (Boolean) surgeon.surgeon$dispatch("1561459578", new Object[]{this, featureType});
        }
        // True exactly when findFeature returns an attached feature of that type.
        return (findFeature(featureType) == null) ? false : true;
    }

    public ImageViewDelegate getImageViewDelegate() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "551141427")) {
            return (ImageViewDelegate) surgeon.surgeon$dispatch("551141427", new Object[]{this});
        }
        return delegate;
    }

    /**
     * 设置图片加载代理监听
     */
    public void setImageViewDelegate(ImageViewDelegate delegate) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1363635631")) {
            surgeon.surgeon$dispatch("-1363635631", new Object[]{this, delegate});
            return;
        }
        // Null becomes EMPTY, keeping the field non-null for the hooks.
        this.delegate = delegate == null ? ImageViewDelegate.EMPTY : delegate;
    }

    /**
     * Adapts the loader's AGUrlInspector to the parent's FinalUrlInspector interface and passes
     * the target width and height through. With a null inspector it returns finalUrl unchanged.
     */
    public static class PhenixUrlInspector implements TUrlImageView.FinalUrlInspector {
        private static transient ISurgeon $surgeonFlag;

        private AGUrlInspector urlInspector;

        public PhenixUrlInspector(AGUrlInspector urlInspector) {
            this.urlInspector = urlInspector;
        }

        @Override
        public String inspectFinalUrl(String finalUrl, int dstWidth, int dstHeight) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "62739266")) {
                return (String) surgeon.surgeon$dispatch("62739266", new Object[]{this, finalUrl, dstWidth, dstHeight});
            }
            return urlInspector != null ? urlInspector.inspectFinalUrl(finalUrl, dstWidth, dstHeight) : finalUrl;
        }
    }

}
