// Stand-in for Taobao UIKit (com.taobao.uikit): an ImageView that loads its image from a URL through Phenix, with
// placeholder and error images, features (such as a shape) that wrap the shown drawable, and cancelling of the
// loads of an activity's views when it is destroyed (registerActivityCallback).
package com.taobao.uikit.extend.feature.view;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.PhenixCreator;
import com.taobao.phenix.intf.PhenixTicket;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.uikit.extend.feature.features.PhenixOptions;
import com.taobao.uikit.extend.feature.features.a_2;
import com.taobao.uikit.feature.features.ImageShapeFeature;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class TUrlImageView extends AppCompatImageView {
    /** Rewrites the URL before loading, e.g. to ask for a size. */
    public interface FinalUrlInspector {
        String inspectFinalUrl(String finalUrl, int dstWidth, int dstHeight);
    }

    private FinalUrlInspector finalUrlInspector;
    private int errorImageResId;
    private int placeHoldImageResId;
    private Drawable placeHoldForeground;
    private boolean fadeIn;
    private PhenixOptions phenixOptions;
    private IPhenixListener<SuccPhenixEvent> succListener;
    private IPhenixListener<FailPhenixEvent> failListener;
    private String imageUrl;
    private List<com.taobao.uikit.feature.features.a_2<? super ImageView>> features;
    private boolean skipAutoSize;
    private boolean settingDrawable;
    private PhenixTicket ticket;

    /** Views with a load running, so that a destroyed activity's loads can be cancelled. */
    private static final Map<TUrlImageView, Boolean> LOADING = new WeakHashMap<>();
    private static boolean activityCallbackRegistered;

    /** Cancels the running loads of an activity's views once the activity is destroyed. */
    public static synchronized void registerActivityCallback(Application application) {
        if (activityCallbackRegistered) {
            return;
        }
        activityCallbackRegistered = true;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityDestroyed(Activity activity) {
                List<TUrlImageView> views;
                synchronized (LOADING) {
                    views = new ArrayList<>(LOADING.keySet());
                }
                for (TUrlImageView view : views) {
                    if (view.activity() == activity && view.ticket != null) {
                        view.ticket.cancel();
                    }
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    private Activity activity() {
        Context context = getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    public com.taobao.uikit.feature.features.a_2<? super ImageView> findFeature(
            Class<? extends com.taobao.uikit.feature.features.a_2<? super ImageView>> type) {
        if (features != null) {
            for (com.taobao.uikit.feature.features.a_2<? super ImageView> feature : features) {
                if (type.isInstance(feature)) {
                    return feature;
                }
            }
        }
        return null;
    }

    public void addFeature(com.taobao.uikit.feature.features.a_2<? super ImageView> feature) {
        if (features == null) {
            features = new ArrayList<>();
        }
        feature.setHost(this);
        features.add(feature);
    }

    public boolean removeFeature(Class<? extends com.taobao.uikit.feature.features.a_2<? super ImageView>> type) {
        com.taobao.uikit.feature.features.a_2<? super ImageView> feature = findFeature(type);
        return feature != null && features.remove(feature);
    }

    /** With true, the view keeps its size when an image arrives instead of laying out again for it. */
    public void setSkipAutoSize(boolean skipAutoSize) {
        this.skipAutoSize = skipAutoSize;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        if (features != null && drawable != null) {
            for (com.taobao.uikit.feature.features.a_2<? super ImageView> feature : features) {
                if (feature instanceof ImageShapeFeature) {
                    drawable = ((ImageShapeFeature) feature).wrapImageDrawable(drawable);
                }
            }
        }
        settingDrawable = true;
        try {
            super.setImageDrawable(drawable);
        } finally {
            settingDrawable = false;
        }
    }

    @Override
    public void requestLayout() {
        if (!(skipAutoSize && settingDrawable && isLaidOut())) {
            super.requestLayout();
        }
    }

    public TUrlImageView(Context context) {
        super(context);
    }

    public TUrlImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TUrlImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setFinalUrlInspector(FinalUrlInspector inspector) {
        this.finalUrlInspector = inspector;
    }

    public void setErrorImageResId(int resId) {
        this.errorImageResId = resId;
    }

    public void setPlaceHoldImageResId(int resId) {
        this.placeHoldImageResId = resId;
    }

    public void setPlaceHoldForeground(Drawable drawable) {
        this.placeHoldForeground = drawable;
    }

    public void setFadeIn(boolean fadeIn) {
        this.fadeIn = fadeIn;
    }

    public void setPhenixOptions(PhenixOptions options) {
        this.phenixOptions = options;
    }

    public TUrlImageView succListener(IPhenixListener<SuccPhenixEvent> listener) {
        this.succListener = listener;
        return this;
    }

    public TUrlImageView failListener(IPhenixListener<FailPhenixEvent> listener) {
        this.failListener = listener;
        return this;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String url) {
        load(url, phenixOptions);
    }

    public void setImageUrl(String url, a_2 options) {
        load(url, options != null ? options : phenixOptions);
    }

    private void load(String url, PhenixOptions options) {
        imageUrl = url;
        if (url == null || url.isEmpty()) {
            setImageDrawable(placeHoldImageResId != 0 ? getContext().getDrawable(placeHoldImageResId) : null);
            return;
        }
        if (Phenix.instance().applicationContext() == null) {
            Phenix.instance().with(getContext());
        }
        String finalUrl = finalUrlInspector != null
                ? finalUrlInspector.inspectFinalUrl(url, getWidth(), getHeight()) : url;
        if (placeHoldForeground != null) {
            setForeground(placeHoldForeground);
        }
        PhenixCreator creator = Phenix.instance().load(finalUrl)
                .placeholder(placeHoldImageResId)
                .error(errorImageResId)
                .succListener(event -> {
                    setForeground(null);
                    if (fadeIn && !event.isImmediate()) {
                        setAlpha(0f);
                        animate().alpha(1f).setDuration(300).start();
                    }
                    return succListener != null && succListener.onHappen(event);
                })
                .failListener(event -> failListener != null && failListener.onHappen(event));
        if (options != null) {
            creator.bitmapProcessors(options.bitmapProcessors);
        }
        ticket = creator.into(this);
        synchronized (LOADING) {
            LOADING.put(this, Boolean.TRUE);
        }
    }
}
