/*
 * Receives TrackManager's events, as the reporter installed by MetaLogManager.init, and turns them
 * into MetaLogManager calls by action. A page show or hide becomes a page appear or disappear. An
 * item show becomes a widget expose, an item hide becomes a custom event carrying the shown
 * duration, and a click becomes a widget click. Events without a track item, exit events and
 * unknown actions record nothing. Widget names fall back from the item or event name to the
 * card_name param, and spmd falls back to sub_card_name, with empty strings when nothing is set.
 */
package com.r2.diablo.sdk.metalog;

import android.text.TextUtils;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.sdk.tracker.TrackEvent;
import com.r2.diablo.sdk.tracker.TrackItem;
import com.r2.diablo.sdk.tracker.TrackReporter;

import java.util.HashMap;
import java.util.Map;

public class TrackReporterImpl implements TrackReporter {
    private static transient ISurgeon $surgeonFlag;

    /**
     * Package-private, so only this package can create it, as MetaLogManager.init does.
     */
    TrackReporterImpl() {
    }

    @Override
    public void reportTrackEvent(TrackEvent trackEvent) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "")) {
            surgeon.surgeon$dispatch("", new Object[]{this, trackEvent});
            return;
        }
        // Events without a track item are dropped before the switch, so every handler below
        // receives one.
        if (trackEvent.getTrackItem() != null) {
            switch (trackEvent.action) {
                case "exit":
                    handleExitEvent(trackEvent);
                    break;
                case "hide":
                    handleHideEvent(trackEvent);
                    break;
                case "show":
                    handleShowEvent(trackEvent);
                    break;
                case "click":
                    handleClickEvent(trackEvent);
                    break;
                default:
                    break;
            }
        }
    }

    private void handleClickEvent(TrackEvent trackEvent) {
        String subCardName;
        String spmb;
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "")) {
            surgeon.surgeon$dispatch("", new Object[]{this, trackEvent});
            return;
        }
        // The item spm doubles as the virtual-page flag. A non-empty spm is passed as spmb with
        // the flag set; otherwise spmb is empty and trackWidgetClick fills it from the current
        // page.
        TrackItem trackItem2 = trackEvent.getTrackItem();
        if (trackItem2 != null) {
            String itemName = trackItem2.getItemName();
            // Example: an empty item name with card_name "banner" gives "banner". With both
            // missing, itemName becomes an empty string.
            if (TextUtils.isEmpty(itemName)) {
                itemName = trackItem2.getParam("card_name");
            }
            String spmd = "";
            if (itemName == null) {
                itemName = spmd;
            }
            String param = trackItem2.getParam("");
            if (TextUtils.isEmpty(param)) {
                subCardName = trackItem2.getParam("sub_card_name");
            } else {
                subCardName = param;
            }
            if (subCardName != null) {
                spmd = subCardName;
            }
            String spm = trackItem2.getSpm();
            boolean hasSpm = !TextUtils.isEmpty(spm);
            if (hasSpm) {
                spmb = spm;
            } else {
                spmb = "";
            }
            MetaLogManager.getInstance().trackWidgetClick(null, spmb, itemName, spmd, trackItem2.getParams(), hasSpm);
        }
    }

    private void handleHideEvent(TrackEvent trackEvent) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "")) {
            surgeon.surgeon$dispatch("", new Object[]{this, trackEvent});
            return;
        }
        String eventType = trackEvent.eventType;
        // Hides that are already reported are skipped, and event types other than page and item do
        // nothing.
        if (!eventType.equals("item")) {
            if (eventType.equals("page") && !trackEvent.isReported()) {
                MetaLogManager.getInstance().onPageDisappear(trackEvent.name, trackEvent.getTrackItem().getParams());
            }
        } else {
            TrackItem trackItem2 = trackEvent.getTrackItem();
            if (trackItem2 != null) {
                String param = trackItem2.getParam("set_page");
                Map<String, String> hashMap = new HashMap<>();
                // set_page defaults to the host name only when the item lacks it. The item's own
                // params are copied in afterwards, so they override show_time or set_page if they
                // carry those keys.
                if (TextUtils.isEmpty(param)) {
                    hashMap.put("set_page", trackItem2.getHostName());
                }
                // The display duration as a decimal string, e.g. 1500 becomes "1500".
                hashMap.put("show_time", String.valueOf(trackEvent.getDuration()));
                hashMap.putAll(trackEvent.getTrackItem().getParams());
                String itemName = trackItem2.getItemName();
                if (TextUtils.isEmpty(itemName)) {
                    itemName = trackItem2.getParam("card_name");
                }
                String spmd = "";
                if (itemName == null) {
                    itemName = spmd;
                }
                String param2 = trackItem2.getParam("");
                if (TextUtils.isEmpty(param2)) {
                    param2 = trackItem2.getParam("sub_card_name");
                }
                if (param2 != null) {
                    spmd = param2;
                }
                // The item spm becomes spmb. With no spm and no current page, trackCustomEvent
                // drops the event.
                MetaLogManager.getInstance().trackCustomEventNoExtras(trackItem2.getSpm(), itemName, spmd, hashMap);
            }
        }
    }

    private void handleExitEvent(TrackEvent trackEvent) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "")) {
            surgeon.surgeon$dispatch("", new Object[]{this, trackEvent});
            return;
        }
        // Exit events are not reported; only the event type is touched.
        trackEvent.eventType.hashCode();
    }

    private void handleShowEvent(TrackEvent trackEvent) {
        String subCardName;
        String spmb;
        Map<String, String> hashMap;
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "")) {
            surgeon.surgeon$dispatch("", new Object[]{this, trackEvent});
            return;
        }
        TrackItem trackItem2 = trackEvent.getTrackItem();
        String eventType = trackEvent.eventType;
        String spmd = "";
        // A page show not yet reported becomes onPageAppear, with the MANUAL_SPMA param as spma.
        // An already reported page show does nothing.
        if (eventType.equals("page")) {
            if (!trackEvent.isReported()) {
                TrackItem trackItem22 = trackEvent.getTrackItem();
                MetaLogManager.getInstance().onPageAppear(trackItem22.getParam("MANUAL_SPMA"), trackEvent.name);
                return;
            }
            return;
        }
        // Exposes use the event name rather than the item name as the widget name, falling back to
        // card_name.
        String itemName = trackEvent.name;
        if (TextUtils.isEmpty(itemName)) {
            if (trackItem2 != null) {
                itemName = trackItem2.getParam("card_name");
            } else {
                itemName = spmd;
            }
        }
        String param = trackItem2 != null ? trackItem2.getParam("") : spmd;
        if (TextUtils.isEmpty(param)) {
            subCardName = trackItem2.getParam("sub_card_name");
        } else {
            subCardName = param;
        }
        if (subCardName != null) {
            spmd = subCardName;
        }
        if (trackItem2 != null) {
            spmb = trackItem2.getSpm();
        } else {
            spmb = null;
        }
        if (trackItem2 != null) {
            hashMap = trackItem2.getParams();
        } else {
            hashMap = null;
        }
        // As with clicks, a non-empty spm marks the expose as belonging to a virtual page and is
        // used as spmb.
        MetaLogManager.getInstance().trackWidgetExpose(null, spmb, itemName, spmd, hashMap, !TextUtils.isEmpty(spmb));
    }
}
