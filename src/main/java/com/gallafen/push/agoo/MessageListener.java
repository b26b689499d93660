package com.gallafen.push.agoo;

import com.gallafen.push.api.model.AgooMessage;

/**
 * Receives each Agoo message dispatched from the push channel.
 */
public interface MessageListener {
    void dispatch(AgooMessage message);
}
