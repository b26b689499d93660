package com.taobao.monitor.terminator.impl;

/** Turns one object into another form (for example a stage element into a log line). */
public interface ObjectTransfer<F, T> {
    T transfer(F from);
}
