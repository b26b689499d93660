/*
 * Base for request models. It carries a typed data payload, a request id made when the object is
 * built, and the client value taken from MagaManager. Subclasses must supply toString. Two static
 * helpers build the id and join a list's items into a single string.
 */
package com.r2.diablo.arch.component.maso.core.base.model;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.arch.component.maso.core.annotation.ModelRef;
import com.r2.diablo.arch.component.maso.core.base.MagaManager;

import java.util.Iterator;
import java.util.List;

@ModelRef
public abstract class NGRequest<T> {
    private static transient ISurgeon $surgeonFlag;

    public T data;

    /**
     * request id
     */
    public String id = randomRequestId();

    /**
     * The client value is read from MagaManager once per instance, when the field initializer
     * runs.
     */
    public String client = MagaManager.INSTANCE.getMgClientEx();

    @Override
    public abstract String toString();

    public static final String randomRequestId() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-143134281")) {
            return (String) surgeon.surgeon$dispatch("-143134281", new Object[0]);
        }
        // The id is the millisecond time followed by a four-digit random number.
        // Math.random()*9000+1000 lies in [1000, 10000), so the int cast gives 1000 to 9999. For
        // example, a time of 1000 and a random value of 0.5 give "10005500".
        return System.currentTimeMillis() + ("" + (int)(Math.random()*9000+1000));
    }

    public static final String aryToStr(List data) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-903124253")) {
            return (String) surgeon.surgeon$dispatch("-903124253", new Object[]{data});
        }
        // Concatenates each item's toString with no separator. An empty list gives "", and a null
        // item throws NullPointerException.
        String key = "";
        Iterator i = data.iterator();
        while (i.hasNext()) {
            Object item = i.next();
            key = key + item.toString();
        }
        return key;
    }
}
