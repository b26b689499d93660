// Stand-in for the Phenix image library (com.taobao.phenix): one image request, set up then started with fetch() or into().
package com.taobao.phenix.intf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.taobao.pexode.Pexode;
import com.taobao.phenix.bitmap.BitmapProcessor;
import com.taobao.phenix.cache.memory.ReleasableBitmapDrawable;
import com.taobao.phenix.intf.event.CancelPhenixEvent;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.MemCacheMissPhenixEvent;
import com.taobao.phenix.intf.event.ProgressPhenixEvent;
import com.taobao.phenix.intf.event.SuccPhenixEvent;

public class PhenixCreator {
    private final Phenix phenix;
    private final String url;
    private BitmapProcessor[] processors = new BitmapProcessor[0];
    private int maxWidth;
    private int maxHeight;
    private int placeholderResId;
    private int errorResId;
    private IPhenixListener<SuccPhenixEvent> succListener;
    private IPhenixListener<FailPhenixEvent> failListener;
    private IPhenixListener<CancelPhenixEvent> cancelListener;
    private IPhenixListener<ProgressPhenixEvent> progressListener;
    private int progressStep = 1;
    private IPhenixListener<MemCacheMissPhenixEvent> memCacheMissListener;
    private PhenixTicket ticket;

    PhenixCreator(Phenix phenix, String url) {
        this.phenix = phenix;
        this.url = url;
    }

    public PhenixCreator bitmapProcessors(BitmapProcessor... processors) {
        this.processors = processors == null ? new BitmapProcessor[0] : processors;
        return this;
    }

    /** Decodes no larger than needed for width x height (the view's size when a view is given). */
    public PhenixCreator limitSize(View view, int width, int height) {
        this.maxWidth = view != null && view.getWidth() > 0 ? view.getWidth() : width;
        this.maxHeight = view != null && view.getHeight() > 0 ? view.getHeight() : height;
        return this;
    }

    public PhenixCreator placeholder(int resId) {
        this.placeholderResId = resId;
        return this;
    }

    public PhenixCreator error(int resId) {
        this.errorResId = resId;
        return this;
    }

    public PhenixCreator succListener(IPhenixListener<SuccPhenixEvent> listener) {
        this.succListener = listener;
        return this;
    }

    public PhenixCreator failListener(IPhenixListener<FailPhenixEvent> listener) {
        this.failListener = listener;
        return this;
    }

    public PhenixCreator cancelListener(IPhenixListener<CancelPhenixEvent> listener) {
        this.cancelListener = listener;
        return this;
    }

    /** Progress is told in steps of at least step percent. */
    public PhenixCreator progressListener(int step, IPhenixListener<ProgressPhenixEvent> listener) {
        this.progressStep = Math.max(1, step);
        this.progressListener = listener;
        return this;
    }

    public PhenixCreator memCacheMissListener(IPhenixListener<MemCacheMissPhenixEvent> listener) {
        this.memCacheMissListener = listener;
        return this;
    }

    private String cacheKey() {
        StringBuilder key = new StringBuilder(String.valueOf(url));
        for (BitmapProcessor processor : processors) {
            key.append('|').append(processor.getId());
        }
        return key.append('|').append(maxWidth).append('x').append(maxHeight).toString();
    }

    public PhenixTicket fetch() {
        final PhenixTicket current = new PhenixTicket(this);
        ticket = current;
        final String key = cacheKey();
        BitmapDrawable cached = phenix.memoryCache.get(key);
        if (cached != null) {
            deliver(current, new SuccPhenixEvent(url, cached, true), null);
            return current;
        }
        if (memCacheMissListener != null) {
            final IPhenixListener<MemCacheMissPhenixEvent> listener = memCacheMissListener;
            phenix.mainHandler.post(() -> listener.onHappen(new MemCacheMissPhenixEvent(url)));
        }
        phenix.executor.execute(() -> {
            try {
                final int[] lastPercent = {0};
                byte[] bytes = phenix.fetchBytes(url, fraction -> {
                    int percent = (int) (fraction * 100);
                    if (progressListener != null && percent - lastPercent[0] >= progressStep && !current.cancelled) {
                        lastPercent[0] = percent;
                        final IPhenixListener<ProgressPhenixEvent> listener = progressListener;
                        phenix.mainHandler.post(() -> listener.onHappen(new ProgressPhenixEvent(url, fraction)));
                    }
                });
                Bitmap bitmap = decode(bytes);
                if (bitmap == null) {
                    deliver(current, null, new FailPhenixEvent(url, -1));
                    return;
                }
                for (BitmapProcessor processor : processors) {
                    bitmap = processor.process(url, bitmap);
                }
                android.content.Context context = phenix.applicationContext();
                BitmapDrawable drawable = new ReleasableBitmapDrawable(context != null ? context.getResources() : null, bitmap);
                phenix.memoryCache.put(key, drawable);
                deliver(current, new SuccPhenixEvent(url, drawable, false), null);
            } catch (Phenix.LoadException e) {
                deliver(current, null, new FailPhenixEvent(url, e.code));
            } catch (Exception e) {
                deliver(current, null, new FailPhenixEvent(url, -1));
            }
        });
        return current;
    }

    private Bitmap decode(byte[] bytes) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (maxWidth > 0 && maxHeight > 0) {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
            int sample = 1;
            while (options.outWidth / (sample * 2) >= maxWidth && options.outHeight / (sample * 2) >= maxHeight) {
                sample *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
        }
        return Pexode.decode(bytes, options);
    }

    private void deliver(final PhenixTicket current, final SuccPhenixEvent succ, final FailPhenixEvent fail) {
        phenix.mainHandler.post(() -> {
            if (current.cancelled) {
                return;
            }
            current.done = true;
            if (succ != null && succListener != null) {
                succListener.onHappen(succ);
            } else if (fail != null && failListener != null) {
                failListener.onHappen(fail);
            }
        });
    }

    void notifyCancel() {
        if (cancelListener != null) {
            final IPhenixListener<CancelPhenixEvent> listener = cancelListener;
            phenix.mainHandler.post(() -> listener.onHappen(new CancelPhenixEvent(url)));
        }
    }

    /**
     * Shows the placeholder, then the image or the error drawable. A later request into the same view
     * cancels this one.
     */
    public PhenixTicket into(final ImageView imageView) {
        PhenixTicket previous;
        synchronized (RUNNING) {
            previous = RUNNING.get(imageView);
        }
        if (previous != null) {
            previous.cancel();
        }
        if (placeholderResId != 0) {
            imageView.setImageResource(placeholderResId);
        }
        final IPhenixListener<SuccPhenixEvent> userSucc = succListener;
        final IPhenixListener<FailPhenixEvent> userFail = failListener;
        succListener = event -> {
            boolean handled = userSucc != null && userSucc.onHappen(event);
            if (!handled) {
                imageView.setImageDrawable(event.getDrawable());
            }
            return handled;
        };
        failListener = event -> {
            boolean handled = userFail != null && userFail.onHappen(event);
            if (!handled && errorResId != 0) {
                imageView.setImageResource(errorResId);
            }
            return handled;
        };
        PhenixTicket current = fetch();
        synchronized (RUNNING) {
            RUNNING.put(imageView, current);
        }
        return current;
    }

    /** The request running into each view. */
    private static final java.util.Map<ImageView, PhenixTicket> RUNNING = new java.util.WeakHashMap<>();
}
