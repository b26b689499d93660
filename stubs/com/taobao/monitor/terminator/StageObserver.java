// Stand-in for the APM page terminator (com.taobao.monitor.terminator): told of each finished page stage
// (a com.taobao.monitor.terminator.impl.Stage).
package com.taobao.monitor.terminator;

public interface StageObserver {
    void call(Object stage);
}
