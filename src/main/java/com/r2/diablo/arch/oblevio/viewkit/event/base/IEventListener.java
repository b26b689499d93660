package com.r2.diablo.arch.oblevio.viewkit.event.base;

/**
 * Listener notified around an UltronEvent dispatch, before and after it is sent.
 */
public interface IEventListener {


    /**
     * 事件发送前回调
     */

    void onPreEventFire(UltronEvent event);


    /**
     * 事件发送后回调
     */

    void onPostEventFire(UltronEvent event);

}
