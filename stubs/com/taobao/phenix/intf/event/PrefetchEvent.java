// Stand-in for the Phenix image library (com.taobao.phenix): the result of a preload of several URLs into the disk cache.
package com.taobao.phenix.intf.event;

import java.util.List;

public class PrefetchEvent {
    public final List<String> listOfSucceeded;
    public final List<String> listOfFailed;
    public final boolean allSucceeded;

    public PrefetchEvent(List<String> listOfSucceeded, List<String> listOfFailed) {
        this.listOfSucceeded = listOfSucceeded;
        this.listOfFailed = listOfFailed;
        this.allSucceeded = listOfFailed.isEmpty();
    }
}
