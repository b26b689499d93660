/*
 * Turns automatic tracker events into business stat records. reportTrackEvent dispatches on the
 * event action, and each handled branch builds a record with BizLogBuilder, marks it auto_track
 * true and commits it with the event's CommitResult. Page-type show, hide and exit events are
 * recorded only when the event is valid and the page name does not end in "Fragment" or
 * "Activity". Show events of other types become "show" records, while non-page hide and exit
 * events and unknown actions produce nothing.
 */
package com.r2.diablo.atlog;

import android.text.TextUtils;

import com.r2.diablo.sdk.tracker.CommitResult;
import com.r2.diablo.sdk.tracker.EventFactory;
import com.r2.diablo.sdk.tracker.TrackReporter;

public class BizTrackerHandler implements TrackReporter {
    @Override
    public void reportTrackEvent(EventFactory event) {
        // Actions other than the four listed match no case and produce no record.
        switch (event.action) {
            case "show":
                handleShowEvent(event);
                break;
            case "click":
                handleClickEvent(event);
                break;
            case "exit":
                handleExitEvent(event);
                break;
            case "hide":
                handleHideEvent(event);
                break;
        }
    }

    private void handleClickEvent(EventFactory event) {
        CommitResult res = event.getCommitResult();

        // Clicks are recorded whatever the event type, with the page name as item info followed by
        // two empty values.
        BizLogBuilder.createStatBuilder("click").
                setEventId2101()
                .setItemInfo(event.pageName, "", "")
                .setItemField("auto_track", true)
                .commitWith(res);

    }

    private void handleHideEvent(EventFactory event) {

        CommitResult commitResult = event.getCommitResult();

        switch (event.type) {
            case "page": {
                if (event.isValid() && !isAutoPatchEvent(event.pageName)) {
                    // A page hide becomes a page_time record that sets both set_page and page and
                    // carries the event's duration as an argument.
                    BizLogBuilder.createStatBuilder("page_time")
                            .setEventId2001()
                            .setItemField("set_page", event.pageName)
                            .setItemField("page", event.pageName).putArg("duration", event.getDuration())
                            .setItemField("auto_track", true)
                            .commitWith(commitResult);
                }
            }
            break;

        }
    }

    private void handleShowEvent(EventFactory event) {
        switch (event.type) {
            case "page": {
                if (event.isValid() && !isAutoPatchEvent(event.pageName)) {

                    BizLogBuilder.createStatBuilder("page_start")
                            .setEventId2001()
                            .setItemField("page", event.pageName)
                            .setItemField("auto_track", true)
                            .commitWith(event.getCommitResult());
                }
            }
            break;
            default: {
                // Every show event that is not of type "page" lands here, with no validity or
                // page-name check.
                BizLogBuilder.createStatBuilder("show")
                        .setEventId2201()
                        .setItemInfo(event.pageName, "", "")
                        .setItemField("auto_track", true)
                        .commitWith(event.getCommitResult());
            }
        }

    }

    /**
     * Returns true for names such as "HomeFragment" or "MainActivity", so their page events are
     * skipped; a null or empty name returns false, so that event is still recorded.
     */
    private boolean isAutoPatchEvent(String pageName) {
        if (TextUtils.isEmpty(pageName))
            return false;
        if (pageName.endsWith("Fragment")) {
            return true;
        }
        if (pageName.endsWith("Activity")) {
            return true;
        }

        return false;
    }

    private void handleExitEvent(EventFactory event) {

        switch (event.type) {
            case "page": {
                if (event.isValid() && !isAutoPatchEvent(event.pageName)) {

                    // A page exit becomes page_exit with the duration, like a page hide but
                    // without the set_page field.
                    BizLogBuilder.createStatBuilder("page_exit").setEventId2001()
                            .setItemField("page", event.pageName)
                            .putArg("duration", event.getDuration())
                            .setItemField("auto_track", true).commitWith(event.getCommitResult());
                }
            }
            break;
        }
    }

    BizTrackerHandler() {}
}
