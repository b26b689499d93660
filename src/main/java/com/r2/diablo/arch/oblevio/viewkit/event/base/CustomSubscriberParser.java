/*
 * Defines a single hook that receives an event model for custom parsing.
 */
package com.r2.diablo.arch.oblevio.viewkit.event.base;

import com.r2.diablo.arch.oblevio.viewkit.event.model.EventModel;

public interface CustomSubscriberParser {
    void onCustomParser(EventModel eventModel);
}
