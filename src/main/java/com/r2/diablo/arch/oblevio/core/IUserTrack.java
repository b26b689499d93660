/*
 * Declares one commit method that reports a tracking event with string arguments.
 */
package com.r2.diablo.arch.oblevio.core;

public interface IUserTrack {

    void commit(String type, String eventName,String eventId, String simpleName, String bizId, String[] args);
}
