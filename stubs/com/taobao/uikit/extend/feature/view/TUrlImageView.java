// Stand-in for Taobao UIKit (com.taobao.uikit): an ImageView that loads its image from a URL through Phenix, with
// placeholder and error images.
package com.taobao.uikit.extend.feature.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.PhenixCreator;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.uikit.extend.feature.features.PhenixOptions;
import com.taobao.uikit.extend.feature.features.a_2;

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
        creator.into(this);
    }
}
