package com.r2.diablo.base.cloudmessage;

import com.r2.diablo.base.cloudmessage.model.AgooMessage;

/**
 * Gets the push messages of the modules it registered for with the message dispatcher.
 */
public interface IAgooMsgObserver {
    void onMessage(AgooMessage message);
}
