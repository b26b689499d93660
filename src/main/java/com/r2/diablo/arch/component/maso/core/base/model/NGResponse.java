package com.r2.diablo.arch.component.maso.core.base.model;

/**
 * The answer of a MASO API: the gateway's code and message, its state, and the data. The call
 * marks whether it came from the cache or from a backup gateway, and which gateway answered 451.
 */
public class NGResponse<T> {
    /** The id of the request this answers. */
    public String id;
    public int code;
    public String message;
    public NGState state = new NGState();
    public T data;
    public transient boolean isCached;
    public transient boolean isBackupGateWay;
    public transient String gateWay;

    /**
     * fastjson fills data through this setter: its generated reader cannot assign the generic
     * field of a subclass such as XResponse extends NGResponse&lt;X&gt; directly, which broke
     * reading answers back from the API cache.
     */
    public void setData(T data) {
        this.data = data;
    }
}
