/*
 * Stand-in for the Alibaba Surgeon hot-patch hook (not served by any registry).
 * A patched class would get an ISurgeon in its static $surgeonFlag field; the program never
 * loads a patch here, so the field stays null and every method runs its own body.
 */
package com.alibaba.surgeon.bridge;

public interface ISurgeon {
    /** Runs the patched body of the method named by {@code methodId} with {@code args}. */
    Object surgeon$dispatch(String methodId, Object[] args);
}
