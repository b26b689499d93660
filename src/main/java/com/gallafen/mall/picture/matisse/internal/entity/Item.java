/*
 * Represents one media entry for the picker, built from a MediaStore cursor row or from image
 * info, and passed between components as a Parcelable. loadThumbnail binds an ImageView to the
 * item's data path through a view tag. Images go straight to ImageUtils, while videos start a
 * background ThumbnailTask whose CancellationSignal is also kept on the view. A later load on the
 * same view cancels that signal, and the tasks recheck the data tag so a recycled view does not
 * get a stale video thumbnail.
 */
package com.gallafen.mall.picture.matisse.internal.entity;

import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Size;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.gallafen.common.imageloader.ImageUtils;
import com.gallafen.mall.picture.matisse.MimeType;
import com.r2.diablo.arch.library.base.util.ViewUtils;

import resources.DialogViewIds;

public class Item implements Parcelable {

    /**
     * An id of -1 marks the capture entry rather than a stored file, and isCapture tests only this
     * id.
     */
    public static final long ITEM_ID_CAPTURE = -1;
    public static final String ITEM_DISPLAY_NAME_CAPTURE = "Capture";
    public static final int ITEM_NORMAL = 1;
    public static final int ITEM_ADD = 2;
    public long id;
    public String mimeType;
    public Uri uri;
    public long size;
    public long duration;
    public int position;
    public String path;
    public String uploadPath;
    public String uploadId;
    public int width;
    public int height;
    public String data;

    private int type = ITEM_NORMAL;

    /**
     * Copies path, mime type, size and dimensions, and a null imageInfo yields an empty item. id
     * stays 0 and uri and data stay null, so loadThumbnail shows the default image for such an
     * item.
     */
    public static Item fromImageInfo(ImageUtils.ImageInfo2 imageInfo) {
        Item item = new Item();

        if (imageInfo != null) {
            item.path = imageInfo.getPath();
            item.mimeType = imageInfo.getMimeType();
            item.size = imageInfo.getSize();
            item.width = imageInfo.getWidth();
            item.height = imageInfo.getHeight();
        }
        return item;
    }

    public Item() {
    }

    /**
     * mimeType is set first because isImage and isVideo read it to choose the collection. The id
     * is then appended to that collection, so image id 42 becomes the external images content uri
     * ending in /42. Types that are neither image nor video fall back to the external files
     * collection.
     */
    private Item(long id, String mimeType, long size, long duration, int width, int height, String data) {
        this.id = id;
        this.mimeType = mimeType;
        Uri contentUri;
        if (isImage()) {
            contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        } else if (isVideo()) {
            contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        } else {
            contentUri = MediaStore.Files.getContentUri("external");
        }
        Uri uri = ContentUris.withAppendedId(contentUri, id);
        this.uri = uri;
        this.size = size;
        this.duration = duration;
        this.width = width;
        this.height = height;
        this.data = data;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, and changing one side without
     * the other shifts every later field. type is not carried, so it comes back as ITEM_NORMAL.
     */
    private Item(Parcel source) {
        id = source.readLong();
        mimeType = source.readString();
        uri = source.readParcelable(Uri.class.getClassLoader());
        size = source.readLong();
        duration = source.readLong();
        this.path = source.readString();
        this.uploadPath = source.readString();
        this.uploadId = source.readString();
        position = source.readInt();
        this.width = source.readInt();
        this.height = source.readInt();
        this.data = source.readString();
    }

    public Uri getContentUri() {
        return uri;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isCapture() {
        return id == ITEM_ID_CAPTURE;
    }

    public boolean isImage() {
        return MimeType.isImage(mimeType);
    }

    public boolean isGif() {
        return MimeType.isGif(mimeType);
    }

    public boolean isVideo() {
        return MimeType.isVideo(mimeType);
    }


    /**
     * Expects the cursor to sit on a row that has all seven columns. duration is looked up by its
     * literal column name.
     */
    public static Item valueOf(Cursor cursor) {
        return new Item(
                cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns._ID)),
                cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.MIME_TYPE)),
                cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.SIZE)),
                cursor.getLong(cursor.getColumnIndex("duration")),
                cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns.WIDTH)),
                cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns.HEIGHT)),
                cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA))
        );
    }

    /**
     * Compares only id, mime type, uri, size and duration, and treats two null mime types or two
     * null uris as equal. path, the upload fields, position, width, height, data and type are
     * ignored.
     */
    @Override
    public boolean equals(Object o) {

        if (!(o instanceof Item)) {
            return false;
        }
        Item other = (Item) o;
        return id == other.id
            && ((mimeType != null && mimeType.equals(other.mimeType))
            || (mimeType == null && other.mimeType == null))
            && ((uri != null && uri.equals(other.uri))
            || (uri == null && other.uri == null))
            && size == other.size
            && duration == other.duration;
    }

    @Override
    public int hashCode() {

        // Hashes the same fields as equals. A null mimeType skips its step, which still keeps
        // equal items equal in hash because both of them must then have a null mimeType.
        int result = 1;
        result = 31 * result + Long.valueOf(id).hashCode();
        if (mimeType != null) {
            result = 31 * result + mimeType.hashCode();
        }
        result = 31 * result + (uri != null ? uri.hashCode() : 0);
        result = 31 * result + Long.valueOf(size).hashCode();
        result = 31 * result + Long.valueOf(duration).hashCode();
        return result;
    }

    @Override
    public String toString() {

        return "Item{" +
            "id=" + id +
                ", mimeType='" + mimeType + '\'' +
                ", uri=" + uri +
                ", size=" + size +
                ", duration=" + duration +
                '}';
    }

    @Override
    public int describeContents() {

        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes is the format the Parcel constructor reads back.
        dest.writeLong(id);
        dest.writeString(mimeType);
        dest.writeParcelable(uri, 0);
        dest.writeLong(size);
        dest.writeLong(duration);
        dest.writeString(this.path);
        dest.writeString(this.uploadPath);
        dest.writeString(this.uploadId);
        dest.writeInt(position);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeString(this.data);
    }

    public void loadThumbnail(ImageView imageView, boolean fromLocal) {
        // The view already shows or is loading this data, so the pending work is kept.
        if (!TextUtils.isEmpty(data) && uri != null && data.equals(imageView.getTag(DialogViewIds.dataTagId))) {
            return;
        }
        // Cancels any video thumbnail work this view started for a previous item before anything
        // new is bound to it.
        Object task = imageView.getTag(DialogViewIds.thumbnailTagId);
        // 上一次的取消
        imageView.setTag(DialogViewIds.thumbnailTagId, null);
        if (task instanceof CancellationSignal) {
            ((CancellationSignal) task).cancel();
        }

        // With no data or uri there is nothing to load. The binding tag is cleared so pending
        // tasks drop their results, and the default image is shown.
        if (TextUtils.isEmpty(data) || uri == null) {
            imageView.setTag(DialogViewIds.dataTagId, null);
            ImageUtils.INSTANCE.displayImageWithDefaults(imageView, null);
            return;
        }

        // Recorded before loading so ThumbnailTask and the layout listener can tell whether the
        // view still belongs to this data.
        imageView.setTag(DialogViewIds.dataTagId, data);
        if (isVideo()) {
            // Reads as !fromLocal || (width > 0 && height > 0). Only a local file on an unmeasured
            // view waits for layout, so its thumbnail is decoded at the view's real size. Every
            // other case loads now and uses the 50dp fallback if needed.
            if (!fromLocal || imageView.getWidth() > 0 && imageView.getHeight() > 0) {
                loadVideoThumbnailInner(imageView, fromLocal);
            } else {
                imageView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        // Removes itself on the first layout pass so it runs once, and skips
                        // loading if the view was rebound to other data meanwhile.
                        imageView.removeOnLayoutChangeListener(this);
                        if (!data.equals(imageView.getTag(DialogViewIds.dataTagId))) {
                            return;
                        }
                        loadVideoThumbnailInner(imageView, fromLocal);
                    }
                });
            }
        } else {
            // Images load from the data path with a transparent loading drawable instead of the
            // default one.
            ImageUtils.INSTANCE.displayImageWithOptions(
                imageView,
                data,
                ImageUtils.INSTANCE.getDefaultOptions().setLoadingDrawable(new ColorDrawable(Color.TRANSPARENT))
            );
        }
    }

    private void loadVideoThumbnailInner(ImageView imageView, boolean fromLocal) {
        // Shows the default image first so the previous item's picture is not left visible while
        // the thumbnail decodes.
        ImageUtils.INSTANCE.displayImageWithDefaults(imageView, null);
        int width = imageView.getWidth();
        int height = imageView.getHeight();
        // An unmeasured side falls back to 50dp, so a 0x0 view asks for a 50dp by 50dp thumbnail.
        if (width <= 0) {
            width = ViewUtils.dipToPxInt(50);
        }
        if (height <= 0) {
            height = ViewUtils.dipToPxInt(50);
        }

        Size size = new Size(width, height);
        CancellationSignal signal = new CancellationSignal();
        // Stored under thumbnailTagId so the next loadThumbnail on this view can cancel it.
        imageView.setTag(DialogViewIds.thumbnailTagId, signal);
        executor.ThreadUtils.runInBackground(new ThumbnailTask(this, imageView, fromLocal, size, signal));
    }

    public static final Creator<Item> CREATOR = new Creator<Item>() {

        @Override
        @Nullable
        public Item createFromParcel(Parcel source) {
            return new Item(source);
        }

        @Override
        public Item[] newArray(int size) {
            return new Item[size];
        }
    };
}
