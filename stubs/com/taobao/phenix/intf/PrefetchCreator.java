// Stand-in for the Phenix image library (com.taobao.phenix): a preload of several URLs into the disk cache.
package com.taobao.phenix.intf;

import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.PrefetchEvent;

import java.util.ArrayList;
import java.util.List;

public class PrefetchCreator {
    private final Phenix phenix;
    private final List<String> urls;
    private IPhenixListener<PrefetchEvent> listener;

    PrefetchCreator(Phenix phenix, List<String> urls) {
        this.phenix = phenix;
        this.urls = new ArrayList<>(urls);
    }

    /** Sets the listener told once every URL is done. */
    public PrefetchCreator a(IPhenixListener<PrefetchEvent> listener) {
        this.listener = listener;
        return this;
    }

    /** Starts the preload. */
    public void b() {
        phenix.executor.execute(() -> {
            List<String> succeeded = new ArrayList<>();
            List<String> failed = new ArrayList<>();
            for (String url : urls) {
                try {
                    phenix.fetchBytes(url, null);
                    succeeded.add(url);
                } catch (Exception e) {
                    failed.add(url);
                }
            }
            final PrefetchEvent event = new PrefetchEvent(succeeded, failed);
            final IPhenixListener<PrefetchEvent> current = listener;
            if (current != null) {
                phenix.mainHandler.post(() -> current.onHappen(event));
            }
        });
    }
}
