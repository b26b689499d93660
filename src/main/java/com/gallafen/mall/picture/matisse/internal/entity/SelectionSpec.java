/*
 * Holds one shared, mutable set of picker settings for the whole process. getInstance resets that
 * object to defaults and returns it, while getDefault returns it as it stands. Configuring code
 * therefore calls getInstance once, and later readers use getDefault.
 */
package com.gallafen.mall.picture.matisse.internal.entity;

import androidx.annotation.StyleRes;

import com.gallafen.mall.picture.matisse.MimeType;
import com.gallafen.mall.picture.matisse.filter.Filter;

import picker.CaptureStrategy;
import picker.SelectionListener;
import resources.StyleIds;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class SelectionSpec {

    public Set<MimeType> mimeTypeSet;
    @StyleRes
    public int themeId;
    public int orientation;
    public boolean allowVideo;
    public int selectionMode;
    public List<Filter> filters;
    public boolean showOriginalOption;
    public com.gallafen.mall.picture.matisse.internal.entity.CaptureStrategy imageEngine;

    public int spanCount;
    public int gridSpacing;
    public float thumbnailScale;
    public boolean enablePreview;

    public CaptureStrategy captureStrategy;
    public int maxSelectable;
    public SelectionListener onSelectionListener;
    public boolean isSingleChoice;

    public boolean originalEnable;
    public boolean forceOriginal;

    private SelectionSpec() {}

    /**
     * Every call wipes the settings made earlier, so it must not be used just to read them.
     */
    public static SelectionSpec getInstance() {
        SelectionSpec spec = getDefault();
        spec.reset();
        return spec;
    }

    public static SelectionSpec getDefault() {
        return SpecHolder.get();
    }

    /**
     * INSTANCE is created when get is first called, and JVM class initialization makes that
     * creation happen once even across threads.
     */
    private static final class SpecHolder {

        private static final SelectionSpec INSTANCE = new SelectionSpec();

        static SelectionSpec get() {
            return INSTANCE;
        }
    }

    /**
     * captureStrategy and onSelectionListener are not touched here and keep their earlier values.
     * A maxSelectable of Integer.MAX_VALUE sets no practical limit.
     */
    private void reset() {
        mimeTypeSet = null;
        themeId = StyleIds.styleToolbar;
        orientation = 0;
        allowVideo = false;
        selectionMode = 1;
        filters = null;
        showOriginalOption = false;
        imageEngine = null;
        spanCount = 4;
        gridSpacing = 0;
        thumbnailScale = 0.5f;
        enablePreview = true;
        originalEnable = false;
        forceOriginal = false;
        maxSelectable = Integer.MAX_VALUE;
        isSingleChoice = false;
    }

    public boolean hasImageType() {
        if (mimeTypeSet == null || mimeTypeSet.isEmpty()) {
            return false;
        }
        // Intersects a copy so mimeTypeSet itself is not changed. A null or empty set gives false,
        // and a set holding one image type among video types gives true.
        Set<MimeType> mimeTypes = new HashSet<>();
        mimeTypes.addAll(mimeTypeSet);
        mimeTypes.retainAll(MimeType.ofImage());
        return !mimeTypes.isEmpty();
    }

    public boolean hasVideoType() {
        if (mimeTypeSet == null || mimeTypeSet.isEmpty()) {
            return false;
        }
        Set<MimeType> mimeTypes = new HashSet<>();
        mimeTypes.addAll(mimeTypeSet);
        mimeTypes.retainAll(MimeType.ofVideo());
        return !mimeTypes.isEmpty();
    }

    /**
     * The defaults from reset (no video, selectionMode 1) make this true.
     */
    public boolean isSingleImageOnly() {
        return !allowVideo && selectionMode == 1;
    }
}
