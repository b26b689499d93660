/*
 * Resolves tracking metadata for a page object from class annotations and, when the object is a
 * TrackObservable, from its TrackItem. getPageName tries the item name, then a PageName
 * annotation, then the simple class name, and returns an empty string when isIgnoredPage reports
 * the class as ignored. TrackEvent.hidePage and showFragmentPage return null on that empty string.
 * getSpmA reads a TrackSpmA annotation value and defaults to an empty string. Every method first
 * checks InstrumentAPI.support for its key and, when that reports true, returns what $surgeonFlag
 * dispatches instead of running its own body.
 */
package com.r2.diablo.sdk.tracker;

import android.text.TextUtils;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.sdk.tracker.annotation.PageName;
import com.r2.diablo.sdk.tracker.annotation.TrackIgnore;
import com.r2.diablo.sdk.tracker.annotation.TrackSpmA;

public class PageTrackUtils {

    /**
     * Shared by all the static methods here; when InstrumentAPI.support accepts it for a method's
     * key, that method's whole result comes from its dispatch.
     */
    private static transient ISurgeon $surgeonFlag;

    public static String getSpmA(Object object) {
        if (InstrumentAPI.support($surgeonFlag, "938511781")) {
            return (String) $surgeonFlag.surgeon$dispatch("938511781", new Object[]{object});
        }
        // A null object yields an empty string rather than an exception.
        if (object == null) {
            return "";
        }
        // Only the annotation found on the runtime class is read, so a class annotated
        // TrackSpmA("x") returns "x" and an unannotated one falls through to the empty string.
        TrackSpmA enabled = object.getClass().getAnnotation(TrackSpmA.class);
        if (enabled != null) {
            return enabled.value();
        }
        return "";
    }

    public static String getPageName(Object object) {
        if (InstrumentAPI.support($surgeonFlag, "865011727")) {
            return (String) $surgeonFlag.surgeon$dispatch("865011727", new Object[]{object});
        }
        // Objects that are not TrackObservable keep this simple class name, and neither PageName
        // nor TrackIgnore is consulted for them.
        String pageName = object.getClass().getSimpleName();

        // Example: for a TrackObservable whose item name is empty and whose class carries
        // PageName("home"), the result is "home"; with no annotation either, it falls back to the
        // simple class name, e.g. "HomeFragment".
        if (object instanceof TrackObservable) {
            // 1. get page name from track item
            pageName = ((TrackObservable) object).getTrackItem().getItemName();
            // 0. check ignored node
            if (isIgnoredPage(object.getClass(), object)) {
                // Callers treat this empty string as an ignored page.
                return "";
            }
            if (TextUtils.isEmpty(pageName)) {
                // 2. get page name from class annotation
                pageName = getPageNameAnnotation(object.getClass());
            }
            // 3. get page name from simple class name
            if (TextUtils.isEmpty(pageName)) {
                pageName = object.getClass().getSimpleName();
            }
        }

        return pageName;
    }

    private static String getPageNameAnnotation(Class<?> clazz) {
        if (InstrumentAPI.support($surgeonFlag, "-697561377")) {
            return (String) $surgeonFlag.surgeon$dispatch("-697561377", new Object[]{clazz});
        }
        PageName pageNameAnnotation = clazz.getAnnotation(PageName.class);
        if (pageNameAnnotation != null) {
            return pageNameAnnotation.value();
        }
        return "";
    }

    private static String getTrackItemPageName(Object target) {
        if (InstrumentAPI.support($surgeonFlag, "130945187")) {
            return (String) $surgeonFlag.surgeon$dispatch("130945187", new Object[]{target});
        }
        // Non-observable targets give an empty name, which only matches an empty entry in
        // exceptPageNames.
        if (target instanceof TrackObservable) {
            TrackItem trackItem = ((TrackObservable) target).getTrackItem();
            String name = trackItem.getItemName();
            return name;
        }
        return "";
    }

    private static String[] getIgnoredPageNames(Class<?> clazz) {
        if (InstrumentAPI.support($surgeonFlag, "-747203648")) {
            return (String[]) $surgeonFlag.surgeon$dispatch("-747203648", new Object[]{clazz});
        }
        TrackIgnore trackIgnore = clazz.getAnnotation(TrackIgnore.class);
        if (trackIgnore != null) {
            return trackIgnore.exceptPageNames();
        }
        return new String[0];
    }

    /**
     * A class annotated with TrackIgnore is ignored unless the target's page name
     * is listed in the annotation's exceptPageNames.
     *
     * @return true to set this page ignored.
     */
    public static boolean isIgnoredPage(Class<?> clazz, Object target) {
        if (InstrumentAPI.support($surgeonFlag, "-393304396")) {
            return ((Boolean) $surgeonFlag.surgeon$dispatch("-393304396", new Object[]{clazz, target})).booleanValue();
        }
        if (!clazz.isAnnotationPresent(TrackIgnore.class)) {
            return false;
        }

        // Example: a class with TrackIgnore(exceptPageNames = {"detail"}) and a target whose item
        // name is "detail" is not ignored, while the item name "list" finds no match in the loop
        // and returns true.
        String pagename = getTrackItemPageName(target);
        String[] ignoredName = getIgnoredPageNames(clazz);
        for (String name : ignoredName) {
            if (TextUtils.equals(name, pagename)) {
                return false;
            }
        }

        return true;
    }
}
