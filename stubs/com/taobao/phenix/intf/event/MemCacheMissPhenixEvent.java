// Stand-in for the Phenix image library (com.taobao.phenix): the image was not in the memory cache, so it is read from disk or network.
package com.taobao.phenix.intf.event;

public class MemCacheMissPhenixEvent extends PhenixEvent {
    public MemCacheMissPhenixEvent(String url) {
        super(url);
    }
}
