// Stand-in for Taobao's virtual threads (com.taobao.android.virtual_thread): a thread made by the virtual
// thread factories.
package com.taobao.android.virtual_thread;

public class VirtualThread extends Thread {
    public VirtualThread(Runnable target, String name) {
        super(target, name);
    }
}
