package com.r2.diablo.atlog;

import java.util.Map;

/**
 * What the app tells the biz log about itself: the client fields every item carries and the name
 * of the current process (logs are kept per process).
 */
public interface BizLogPattern {

    Map<String, String> getClientInfo();

    String getCurrentProcessName();
}
