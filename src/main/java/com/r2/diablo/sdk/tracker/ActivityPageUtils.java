package com.r2.diablo.sdk.tracker;

import android.app.Activity;

import androidx.fragment.app.Fragment;

/**
 * Names of tracked pages: the page name ({@link PageTrackUtils}), the path of a fragment in its
 * activity and a page id that tells two instances of one screen apart.
 */
public final class ActivityPageUtils {

    private ActivityPageUtils() {
    }

    public static String getPageName(Object page) {
        return PageTrackUtils.getPageName(page);
    }

    /** Activity/parent fragment/.../fragment, by simple class names. */
    public static String getPathName(Fragment fragment) {
        StringBuilder path = new StringBuilder(fragment.getClass().getSimpleName());
        for (Fragment parent = fragment.getParentFragment(); parent != null; parent = parent.getParentFragment()) {
            path.insert(0, parent.getClass().getSimpleName() + "/");
        }
        Activity activity = fragment.getActivity();
        if (activity != null) {
            path.insert(0, activity.getClass().getSimpleName() + "/");
        }
        return path.toString();
    }

    public static String getPageId(Activity activity) {
        return String.valueOf(System.identityHashCode(activity));
    }

    public static boolean isIgnore(Class<?> clazz, Object page) {
        return PageTrackUtils.isIgnoredPage(clazz, page);
    }
}
