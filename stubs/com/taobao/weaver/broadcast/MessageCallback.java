// Stand-in for Taobao's message broadcast (com.taobao.weaver.broadcast): receives a message of a channel.
package com.taobao.weaver.broadcast;

public interface MessageCallback {
    void onMessage(Object message);
}
