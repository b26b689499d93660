// Stand-in for the Phenix image library (com.taobao.phenix): base of the request events, with the URL.
package com.taobao.phenix.intf.event;

public class PhenixEvent {
    private final String url;

    public PhenixEvent(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
