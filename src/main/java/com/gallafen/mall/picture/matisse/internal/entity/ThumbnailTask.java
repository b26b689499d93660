/*
 * Decodes a video thumbnail off the UI thread for the item and view it was created with, then
 * posts a ThumbnailApplyTask to show it. It checks the view's data tag before and after decoding,
 * and quits when the view has moved on to other data.
 */
package com.gallafen.mall.picture.matisse.internal.entity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.os.CancellationSignal;
import android.provider.MediaStore;
import android.util.Size;
import android.widget.ImageView;

import java.io.File;

import resources.DialogViewIds;

public class ThumbnailTask implements Runnable {

    final Item item;
    final ImageView view;
    final boolean useFilePath;
    final Size size;
    final CancellationSignal signal;

    ThumbnailTask(Item item, ImageView view, boolean fromLocal, Size size, CancellationSignal signal) {

        this.item = item;
        this.view = view;
        this.useFilePath = fromLocal;
        this.size = size;
        this.signal = signal;
    }

    @Override
    public void run() {
        // Quits before any decoding if the view was rebound while the task waited in the queue.
        if (!item.data.equals(view.getTag(DialogViewIds.dataTagId))) {
            return;
        }

        try {
            Bitmap bitmap;
            // From Android Q the calls take the requested size and the CancellationSignal. Older
            // calls return a MINI_KIND thumbnail and ignore both.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                //如果数据在当前手机上，直接使用文件路径读取缩略图
                if (useFilePath) {
                    bitmap = ThumbnailUtils.createVideoThumbnail(new File(item.data), this.size, signal);
                } else {
                    bitmap = view.getContext().getContentResolver().loadThumbnail(item.uri, this.size, signal);
                }
            } else {
                if (useFilePath) {
                    bitmap = ThumbnailUtils.createVideoThumbnail(item.data, MediaStore.Images.Thumbnails.MINI_KIND);
                } else {
                    bitmap = MediaStore.Video.Thumbnails.getThumbnail(
                        view.getContext().getContentResolver(),
                        item.id,
                        MediaStore.Video.Thumbnails.MINI_KIND,
                        null);
                }
            }
            // A null bitmap leaves the default image that loadVideoThumbnailInner set.
            if (bitmap == null) {
                return;
            }
            BitmapDrawable drawable = new BitmapDrawable(view.getResources(), bitmap);
            if (!item.data.equals(view.getTag(DialogViewIds.dataTagId))) {
                return;
            }

            executor.ThreadUtils.runOnUiThread(new ThumbnailApplyTask(this, drawable));
        } catch (Exception e) {
            AppLog.Logger3.logException(e);
        }
    }
}
