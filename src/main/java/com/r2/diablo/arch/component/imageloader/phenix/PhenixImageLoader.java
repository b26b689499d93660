/*
 * Adapts the Phenix image library to the app's AbsImageLoader interface. init must run first: it
 * configures Phenix, its HTTP loader and the Pexode decoders, once per instance. Loads then take
 * one of three paths: into an ImageView (loadImage with a view), to a bitmap callback (loadImage
 * without a view), or to a drawable listener (loadDrawableImage). Each path turns ImageOptions
 * into Phenix request settings and maps Phenix success, failure, cancel and progress events onto
 * the caller's callbacks. getFirstFrameIfGif and renderBitmap copy animated or cached drawables
 * into new bitmaps the caller can keep.
 */
package com.r2.diablo.arch.component.imageloader.phenix;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.alibaba.youku.webp4pexode.WebpDecoder;
import com.r2.diablo.arch.component.imageloader.AGUrlInspector;
import com.r2.diablo.arch.component.imageloader.AbsImageLoader;
import com.r2.diablo.arch.component.imageloader.DefaultUrlInspector;
import com.r2.diablo.arch.component.imageloader.ImageLoaderConfig;
import com.r2.diablo.arch.component.imageloader.ImageStatConfig;
import com.r2.diablo.arch.component.imageloader.ImageOptions;
import com.r2.diablo.arch.component.imageloader.InterceptCallback;
import com.r2.diablo.arch.component.imageloader.LoadImageCallback;
import com.r2.diablo.arch.component.imageloader.OnImageLoadListener;
import com.r2.diablo.arch.library.base.util.UrlUtils;
import com.taobao.pexode.Pexode;
import com.taobao.pexode.decoder.APngDecoder;
import com.taobao.pexode.decoder.SystemDecoder;
import com.taobao.phenix.animate.AnimatedImageDrawable;
import com.taobao.phenix.bitmap.BitmapProcessor;
import com.taobao.phenix.cache.memory.ReleasableBitmapDrawable;
import com.taobao.phenix.compat.StatMonitor4Phenix;
import com.taobao.phenix.compat.mtop.MtopHttpLoader;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.PhenixCreator;
import com.taobao.phenix.intf.event.CancelPhenixEvent;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.MemCacheMissPhenixEvent;
import com.taobao.phenix.intf.event.ProgressPhenixEvent;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.tcommon.log.FLog;
import com.taobao.uikit.extend.feature.features.a_2;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import appinfo.AppInfo;
import logging.AppLog;

public class PhenixImageLoader implements AbsImageLoader {

    /**
     * Guards init so Phenix and Pexode are set up at most once per loader instance; later calls
     * return at once.
     */
    private boolean mHasInit = false;
    /**
     * Set only by init(ImageLoaderConfig); stays null after the other init overloads.
     */
    private InterceptCallback mInterceptCallback;

    /**
     * Starts as a DefaultUrlInspector and is replaced only through setUrlInspector; this class
     * stores it but does not call it itself.
     */
    private AGUrlInspector mUrlInspector = new DefaultUrlInspector();

    @Override
    public InterceptCallback getInterceptCallback() {
        return mInterceptCallback;
    }

    @Override
    public AGUrlInspector getUrlInspector() {
        return mUrlInspector; }

    @Override
    public void setUrlInspector(AGUrlInspector mUrlInspector) {
        this.mUrlInspector = mUrlInspector;
    }

    @Override
    public void init(@NonNull Application context, ImageStatConfig statConfig, AGHttpLoader httpLoader) {
        // The flag is set even when setup below throws, so a failed setup is not retried by
        // calling init again.
        if (mHasInit) {
            return;
        }

        try {
            int logLevel;
            // Debug builds log everything from the image stack during setup; release builds log
            // only errors. After setup the level is lowered to WARN for both.
            if (AppInfo.debuggable) {
                logLevel = Log.VERBOSE;
            } else {
                logLevel = Log.ERROR;
            }
            FLog.setMinLevel(logLevel);
            // Phenix must be bound to the context and given its HTTP loader before build(),
            // because bytesPoolBuilder() below is read from the built instance.
            Phenix.instance().with(context);
            com.taobao.phenix.compat.a_2.a();
            // A caller-supplied loader wins; otherwise an MtopHttpLoader is created from the
            // application context.
            if (httpLoader != null) {
                Phenix.instance().httpLoaderBuilder().with(httpLoader);
            } else {
                Phenix.instance().httpLoaderBuilder().with(new MtopHttpLoader(context));

            }
            Phenix.instance().build();
            // Decoders are installed before Pexode.prepare(context) so they are all registered
            // when it runs. The byte pool comes from Phenix, so the decoders and Phenix share one
            // pool.
            Pexode.installDecoder(new SystemDecoder());
            Pexode.installDecoder(new APngDecoder());
            Pexode.setBytesPool(Phenix.instance().bytesPoolBuilder().build());
            Pexode.installDecoder(new WebpDecoder());
            Pexode.prepare(context);
            // Statistics are hooked up only when a stat config is given; with null, no monitor is
            // registered.
            if (statConfig != null) {
                StatMonitor4Phenix.d(context, null, statConfig.statTag, statConfig.statPage);
            }

            // register activity for TUrlImageView
            TUrlImageView.registerActivityCallback(context);
            FLog.setMinLevel(Log.WARN);

        } catch (Exception e) {
            // Any setup failure is logged and swallowed, so callers never see an exception from
            // init.
            AppLog.error(e);
        }

        mHasInit = true;
    }

    @Override
    public void init(@NonNull ImageLoaderConfig config) {
        // The intercept callback is stored even when the inner init returned early, so a second
        // config call can still replace it.
        this.init(config.application, config.statConfig, config.httpLoader);
        mInterceptCallback = config.interceptCallback;
    }

    @Override
    public void loadImage(String url, ImageView imageView, ImageOptions options) {
        loadImageInternal(url, imageView, null, options);
    }

    @Override
    public void loadImage(String url, ImageOptions options) {
        requestImage(url, options);
    }

    @Override
    public void loadDrawableImage(String url, ImageOptions options) {
        requestDrawableImage(url, options);
    }

    @Override
    public Drawable getFirstFrameIfGif(Drawable drawable) {
        // Stops the animation so a single, stable frame is drawn, then restarts it. A null or
        // recycled bitmap, for example from a zero-size drawable or out of memory, gives null
        // rather than the animated drawable.
        if (drawable instanceof AnimatedImageDrawable) {
            AnimatedImageDrawable animatedImageDrawable = (AnimatedImageDrawable) drawable;
            animatedImageDrawable.stop();
            Bitmap bitmap = renderBitmap(animatedImageDrawable);
            animatedImageDrawable.start();
            if (bitmap == null || bitmap.isRecycled()) {
                return null;
            }
            BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
            // Bounds are set to the intrinsic size, so a 120x80 frame is reported with bounds
            // 0,0,120,80 and can be drawn without a layout pass.
            bitmapDrawable.setBounds(0, 0, bitmapDrawable.getIntrinsicWidth(), bitmapDrawable.getIntrinsicHeight());
            return bitmapDrawable;
        } else if (drawable instanceof ReleasableBitmapDrawable) {
            Bitmap bitmap = ((ReleasableBitmapDrawable) drawable).getBitmap();
            bitmap = renderBitmap(drawable);
            if (bitmap != null) {
                return new BitmapDrawable(bitmap);
            }
        }
        return drawable;
    }

    @Override
    public void init(@NonNull Application application) {
        init(application, null, null);
    }

    /**
     * Draws the drawable at its intrinsic size into a new ARGB_8888 bitmap, at 4 bytes per pixel,
     * so 200x100 needs 80,000 bytes. Returns null for a null drawable, for a non-positive
     * intrinsic width or height (for example -1 from a drawable with no fixed size), or when
     * allocation runs out of memory.
     */
    public Bitmap renderBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }

        Bitmap bitmap = null;
        if (drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            try {
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            } catch (OutOfMemoryError e) {
                return bitmap;
            }

            Canvas canvas = new Canvas(bitmap);
            // The current bounds are saved and restored after drawing, so the drawable keeps its
            // on-screen layout; only the draw into the bitmap uses intrinsic bounds.
            Rect bounds = drawable.copyBounds();
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawable.draw(canvas);
            drawable.setBounds(bounds);
        }
        return bitmap;
    }


    /**
     * True only for a non-null drawable whose bitmap exists and has not been recycled;
     * requestImage uses it to decide whether the bitmap can be handed out directly.
     */
    private boolean hasBitmap(BitmapDrawable bitmapDrawable) {
        if (bitmapDrawable != null) {
            Bitmap bitmap = bitmapDrawable.getBitmap();
            return bitmap != null && !bitmap.isRecycled();
        }
        return false;
    }


    /**
     * Case-insensitive check on the URL text only: "A.GIF" and "a.gif?w=10" match, while "a.gif#x"
     * and "a.gifv" do not.
     */
    private boolean isGif(String url) {
        if (!TextUtils.isEmpty(url)) {
            String low = url.toLowerCase();
            return low.endsWith(".gif") || low.contains(".gif?");
        }
        return false;
    }

    /**
     * The only shown caller, loadImage, passes a null bitmapProcessor, so the processor branches
     * below run only for other callers.
     */
    private void loadImageInternal(String url, ImageView imageView, final BitmapProcessor bitmapProcessor, ImageOptions options) {

        if (options != null && options.highQuality) {
            // highQuality_=1 is added to the query string. finalUrl captures the changed URL, so
            // callbacks report the URL that was actually requested.
            url = UrlUtils.appendQueryParam(url, "highQuality_", "1");
        }

        final String finalUrl = url;

        // AGImageView loads through its own setImageUrl. Any other ImageView goes through a
        // PhenixCreator built here.
        if (imageView instanceof AGImageView) {
            AGImageView urlImageView = (AGImageView) imageView;
            // Clears URL, listeners, fade and options left over from an earlier load on the same
            // view, so a reused view does not fire an old callback or keep old settings.
            urlImageView.setImageUrl(null);
            urlImageView.succListener(null);
            urlImageView.failListener(null);
            urlImageView.setFadeIn(false);
            urlImageView.setPhenixOptions(null);

            // With no options the URL is loaded with the view's defaults and no callbacks.
            if (options == null) {
                urlImageView.setImageUrl(url);
            } else {
                urlImageView.setFadeIn(options.fadeIn);
                urlImageView.setErrorImageResId(options.errorResId);

                urlImageView.setPlaceHoldImageResId(options.loadingResId);
                Drawable placeHoldDrawable = options.loadingDrawable;
                if (placeHoldDrawable != null) {
                    urlImageView.setPlaceHoldForeground(placeHoldDrawable);
                } else {
                    urlImageView.setPlaceHoldImageResId(options.loadingResId);
                }
                final LoadImageCallback loadCallback = options.callback;
                if (loadCallback != null) {
                    urlImageView.succListener(new IPhenixListener<SuccPhenixEvent>() {
                        @Override
                        public boolean onHappen(SuccPhenixEvent succPhenixEvent) {
                            // Intermediate results, such as progressive previews, are skipped so
                            // the callback fires once, with the final bitmap.
                            if (!succPhenixEvent.isIntermediate()) {
                                BitmapDrawable drawable = succPhenixEvent.getDrawable();
                                if (drawable == null) {
                                    loadCallback.onLoadingFailed(finalUrl, new Exception("null drawable"));
                                } else {
                                    loadCallback.onLoadingComplete(finalUrl, drawable.getBitmap());
                                }
                            }
                            return false;
                        }
                    });

                    urlImageView.failListener(new IPhenixListener<FailPhenixEvent>() {
                        @Override
                        public boolean onHappen(FailPhenixEvent failPhenixEvent) {

                            loadCallback.onLoadingFailed(finalUrl, new Exception("Image load failed"));
                            return false;
                        }
                    });
                }
                // A circle crop takes priority. Rounded corners apply only when at least one
                // radius is positive, so all-zero radii leave the image square.
                if (options.circleCrop) {
                    urlImageView.setCircleOverView(options.borderWidth, options.borderColor, options.circleShadowWidth);
                } else if (options.cornerRadiusTopLeft > 0 || options.cornerRadiusTopRight > 0 || options.cornerRadiusBottomRight > 0 || options.cornerRadiusBottomLeft > 0) {
                    urlImageView.setRoundedCornersOverView(options.cornerRadiusTopLeft, options.cornerRadiusTopRight, options.cornerRadiusBottomRight, options.cornerRadiusBottomLeft,
                            options.borderWidth, options.borderColor, options.circleShadowWidth);
                }
                // The feature set starts from options.buildFeature(false). When a processor is
                // given for a non-GIF URL, it is replaced by a new instance that carries the
                // processor. The GIF and rotation settings below are then added, creating an
                // instance if none exists yet.
                a_2 phenixOptions = options.buildFeature(false);
                if (bitmapProcessor != null && !isGif(url)) {
                    phenixOptions = new a_2();
                    phenixOptions.b(bitmapProcessor);
                }
                if (options.gifAnimation != null) {
                    if (phenixOptions == null) {
                        phenixOptions = new a_2();
                    }
                    phenixOptions.g(options.gifAnimation);
                }

                if (options.rotatable != null) {
                    if (phenixOptions == null) {
                        phenixOptions = new a_2();
                    }
                    phenixOptions.f(options.rotatable);
                }
                urlImageView.setImageUrl(url, phenixOptions);

            }

        } else {
            // Plain ImageView path: options and processors are applied to a PhenixCreator. Without
            // a load callback the request is bound with into(); with one, fetch() is used and the
            // listeners below set the view's image themselves.
            PhenixCreator phenixCreator = Phenix.instance().load(url);
            // Listeners hold the view only weakly, so a pending request does not keep a detached
            // view alive; a collected view is reported as a failure.
            final WeakReference<ImageView> intoImageRef = new WeakReference<ImageView>(imageView);
            if (options != null) {

                // A fresh list is built so the optional processor is passed along with whatever
                // the options add through applyWithProcessors.
                List<BitmapProcessor> bitmapProcessors = new ArrayList<>();
                if (bitmapProcessor != null) {
                    bitmapProcessors.add(bitmapProcessor);
                }
                options.applyWithProcessors(bitmapProcessors, phenixCreator, true);
                // Placeholder and error images are set only for positive resource ids; 0 or
                // negative means none.
                if (options.loadingResId > 0) {
                    phenixCreator.placeholder(options.loadingResId);
                }
                if (options.errorResId > 0) {
                    phenixCreator.error(options.errorResId);
                }

            } else {
                if (bitmapProcessor != null) {
                    phenixCreator.bitmapProcessors(bitmapProcessor);
                }
            }

            // A non-null callback implies non-null options, which is why the listeners below can
            // read options fields without a null check.
            final LoadImageCallback loadCallback = options != null ? options.callback : null;
            if (loadCallback != null) {
                phenixCreator.succListener(new IPhenixListener<SuccPhenixEvent>() {
                    @Override
                    public boolean onHappen(SuccPhenixEvent succPhenixEvent) {
                        // When the view is still alive the callback is told first and then the
                        // drawable is set, even if it is null. When the view is gone, the load is
                        // reported as failed with "null ImageView".
                        ImageView imageView = intoImageRef.get();
                        if (imageView != null) {
                            BitmapDrawable drawable = succPhenixEvent.getDrawable();
                            if (drawable == null) {
                                loadCallback.onLoadingFailed(finalUrl, new Exception("null drawable"));
                            } else {
                                loadCallback.onLoadingComplete(finalUrl, drawable.getBitmap());
                            }
                            imageView.setImageDrawable(drawable);
                            return true;
                        } else {
                            loadCallback.onLoadingFailed(finalUrl, new Exception("null ImageView"));
                        }
                        return false;
                    }
                });

                phenixCreator.failListener(new IPhenixListener<FailPhenixEvent>() {
                    @Override
                    public boolean onHappen(FailPhenixEvent failPhenixEvent) {
                        ImageView imageView = intoImageRef.get();
                        if (imageView != null) {
                            // The error image is shown only for a non-zero errorResId. The failure
                            // is reported whether or not the view still exists.
                            if (options.errorResId != 0) {
                                imageView.setImageResource(options.errorResId);
                            }

                            loadCallback.onLoadingFailed(finalUrl, new Exception("Image load failed"));
                            return true;
                        } else {
                            loadCallback.onLoadingFailed(finalUrl, new Exception("Image load failed"));
                        }
                        return false;
                    }
                });

                phenixCreator.cancelListener(new IPhenixListener<CancelPhenixEvent>() {
                    @Override
                    public boolean onHappen(CancelPhenixEvent cancelPhenixEvent) {
                        loadCallback.onLoadingCancelled(finalUrl);
                        return false;
                    }
                });

                phenixCreator.progressListener(1, new IPhenixListener<ProgressPhenixEvent>() {
                    @Override
                    public boolean onHappen(ProgressPhenixEvent progressPhenixEvent) {
                        // hasStarted belongs to this listener instance, so onLoadingStarted fires
                        // at most once per request, on the first event with progress above zero.
                        if (!hasStarted && progressPhenixEvent.getProgress() > 0) {
                            hasStarted = true;
                            if (loadCallback != null) {
                                loadCallback.onLoadingStarted(finalUrl);
                            }
                        }
                        return false;
                    }

                    boolean hasStarted = false;
                });

                // On a memory-cache miss the loading image is shown while the fetch runs. A
                // non-zero loadingResId wins over loadingDrawable, and if neither is set the view
                // is left unchanged.
                phenixCreator.memCacheMissListener(new IPhenixListener<MemCacheMissPhenixEvent>() {
                    @Override
                    public boolean onHappen(MemCacheMissPhenixEvent memCacheMissPhenixEvent) {
                        ImageView imageView = intoImageRef.get();
                        if (imageView != null) {
                            if (options.loadingResId != 0) {
                                imageView.setImageResource(options.loadingResId);
                            } else if (options.loadingDrawable != null) {
                                imageView.setImageDrawable(options.loadingDrawable);
                            }

                            return true;
                        } else {
                            return false;
                        }
                    }
                });
                phenixCreator.fetch();
            } else {
                phenixCreator.into(imageView);
            }

        }

    }

    /**
     * Fetches the image as a drawable and passes it to options.listener. With null options the
     * request still runs but nobody is told the result.
     */
    private void requestDrawableImage(String url, ImageOptions options) {
        PhenixCreator phenixCreator = Phenix.instance().load(url);
        final OnImageLoadListener callback = options != null ?
                options.listener : null;
        if (options != null) {
            options.applyTo(phenixCreator, true);
        }
        final String finalUrl = url;
        phenixCreator.succListener(new IPhenixListener<SuccPhenixEvent>() {
            @Override
            public boolean onHappen(SuccPhenixEvent succPhenixEvent) {
                // Only the final, non-intermediate result is passed on, so the listener gets at
                // most one success call per request.
                if (callback != null && !succPhenixEvent.isIntermediate()) {
                    BitmapDrawable drawable = succPhenixEvent.getDrawable();
                    if (drawable == null) {
                        callback.onImageLoadError(finalUrl, new RuntimeException("null drawable, " + finalUrl));
                    } else {
                        callback.onImageLoadFinish(finalUrl, drawable);
                    }
                }
                return false;
            }
        }).failListener(new IPhenixListener<FailPhenixEvent>() {
            @Override
            public boolean onHappen(FailPhenixEvent failPhenixEvent) {
                if (callback != null) {
                    // The Phenix result code is put into the message, so code 3 gives "Phenix: [3]
                    // load image fail.".
                    String error = String.format("Phenix: [%d] load image fail.", failPhenixEvent.getResultCode());
                    callback.onImageLoadError(finalUrl, new RuntimeException(error));
                }
                return false;
            }
        }).fetch();
    }

    /**
     * Fetches the image and reports it as a Bitmap to options.callback, without any view. Animated
     * results are turned into one still frame.
     */
    private void requestImage(String url, ImageOptions options) {
        PhenixCreator phenixCreator = Phenix.instance().load(url);
        final LoadImageCallback callback = options != null ?
                options.callback : null;
        if (options != null) {
            options.applyTo(phenixCreator, true);
        }
        final String finalUrl = url;
        phenixCreator.succListener(new IPhenixListener<SuccPhenixEvent>() {
            @Override
            public boolean onHappen(SuccPhenixEvent succPhenixEvent) {
                BitmapDrawable drawable = succPhenixEvent.getDrawable();
                // Three outcomes: a live bitmap is passed on directly; an animated drawable has
                // its current frame rendered into a new bitmap and its animation stopped; anything
                // else, including a null or recycled bitmap, is reported as a failure.
                if (PhenixImageLoader.this.hasBitmap(drawable)) {
                    if (callback != null) {
                        callback.onLoadingComplete(finalUrl, drawable.getBitmap());
                    }
                } else if (drawable instanceof AnimatedImageDrawable) {
                    // The frame is rendered before the animation is stopped, so the bitmap holds
                    // whatever frame was current when the event arrived.
                    Bitmap bitmap = PhenixImageLoader.this.renderBitmap(drawable);
                    ((AnimatedImageDrawable) drawable).stop();
                    if (bitmap != null) {
                        if (callback != null) {
                            callback.onLoadingComplete(finalUrl, bitmap);
                        }
                    } else if (callback != null) {
                        callback.onLoadingFailed(finalUrl, new RuntimeException("Phenix: Cannot fetch bitmap from AnimatedImageDrawable."));
                    }
                } else if (callback != null) {
                    callback.onLoadingFailed(finalUrl, new RuntimeException("Phenix: No valid bitmap."));
                }

                return false;
            }
        }).failListener(new IPhenixListener<FailPhenixEvent>() {
            @Override
            public boolean onHappen(FailPhenixEvent failPhenixEvent) {
                if (callback != null) {
                    String error = String.format("Phenix: [%d] load image fail.", failPhenixEvent.getResultCode());
                    callback.onLoadingFailed(finalUrl, new RuntimeException(error));
                }
                return false;
            }
        }).cancelListener(new IPhenixListener<CancelPhenixEvent>() {
            @Override
            public boolean onHappen(CancelPhenixEvent cancelPhenixEvent) {
                if (callback != null) {
                    callback.onLoadingCancelled(finalUrl);
                }
                return false;
            }
        }).progressListener(1, new IPhenixListener<ProgressPhenixEvent>() {
            @Override
            public boolean onHappen(ProgressPhenixEvent progressPhenixEvent) {
                // Every progress event is logged at info level, not only the first one.
                Log.i("ImageLoader", "progressPhenixEvent: " + progressPhenixEvent.getProgress());
                // As in loadImageInternal, a per-listener flag makes onLoadingStarted fire once,
                // on the first progress above zero.
                if (!hasStarted && progressPhenixEvent.getProgress() > 0) {
                    hasStarted = true;
                    if (callback != null) {
                        callback.onLoadingStarted(finalUrl);
                    }
                }
                return false;
            }

            boolean hasStarted = false;
        }).fetch();
    }
}
