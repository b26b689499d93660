// Stand-in for the Phenix image library (com.taobao.phenix): download progress, 0 to 1.
package com.taobao.phenix.intf.event;

public class ProgressPhenixEvent extends PhenixEvent {
    private final float progress;

    public ProgressPhenixEvent(String url, float progress) {
        super(url);
        this.progress = progress;
    }

    public float getProgress() {
        return progress;
    }
}
