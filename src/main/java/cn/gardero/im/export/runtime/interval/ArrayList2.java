/*
 * Exposes ArrayList's protected removeRange as a public method, so Interval can drop a whole index
 * range in one call; the constructors pass straight through to ArrayList.
 */
package cn.gardero.im.export.runtime.interval;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.util.ArrayList;
import java.util.Collection;

/**
 *  可以访问removeRange方法的ArrayList
 *
 */
public class ArrayList2<E> extends ArrayList<E> {
    private static transient ISurgeon $surgeonFlag;

    public ArrayList2(int initialCapacity) {
        super(initialCapacity);
    }

    public ArrayList2() {
    }

    public ArrayList2(Collection<? extends E> c) {
        super(c);
    }

    /**
     * Removes the half-open range from fromIndex to toIndex, unless the static flag supports this
     * method's key and takes the call through surgeon$dispatch.
     */
    @Override
    public void removeRange(int fromIndex, int toIndex){
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1094661361")) {
            surgeon.surgeon$dispatch("-1094661361", new Object[]{this, fromIndex, toIndex});
            return;
        }
        super.removeRange(fromIndex,toIndex);
    }
}
