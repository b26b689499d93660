/*
 * Implements a Runnable whose run method has no effect.
 */
package com.taobao.slide.task;

public class SlideTask implements Runnable {

    @Override
    public void run() {
        // do nothing
    }
}
