/*
 * Runs on the UI thread after a video thumbnail decodes, and puts the drawable on the view as its
 * loading drawable with no image to load.
 */
package com.gallafen.mall.picture.matisse.internal.entity;

import android.graphics.drawable.Drawable;

import com.gallafen.common.imageloader.ImageUtils;

import resources.DialogViewIds;

public class ThumbnailApplyTask implements Runnable {

    final ThumbnailTask thumbnailTask;
    final Drawable drawable;

    ThumbnailApplyTask(ThumbnailTask task, Drawable drawable) {

        this.thumbnailTask = task;
        this.drawable = drawable;
    }

    @Override
    public void run() {
        // Skipped when the view was rebound to other data while decoding.
        if (thumbnailTask.item.data.equals(thumbnailTask.view.getTag(DialogViewIds.dataTagId))) {
            ImageUtils.INSTANCE.displayImageWithOptions(
                thumbnailTask.view,
                null,
                ImageUtils.INSTANCE.getDefaultOptions().setLoadingDrawable(drawable)
            );
        }
    }
}
