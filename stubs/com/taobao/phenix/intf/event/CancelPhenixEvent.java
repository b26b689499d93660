// Stand-in for the Phenix image library (com.taobao.phenix): the request was cancelled, e.g. its view got another request.
package com.taobao.phenix.intf.event;

public class CancelPhenixEvent extends PhenixEvent {
    public CancelPhenixEvent(String url) {
        super(url);
    }
}
