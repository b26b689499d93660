/*
 * Starts the system camera with an output file that it creates beforehand, so the picture lands at
 * a known path. setCaptureStrategy must be called before dispatchCapture, because both
 * dispatchCapture and createImageFile read the strategy's authority, isPublic and directory. The
 * path and uri are stored before the camera starts and are read back through the getters when the
 * result comes in. Each new capture overwrites them.
 */
package utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.gallafen.mall.picture.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.io.IOException;

/**
 * Takes a photo with the camera app into a new file that the capture strategy places, and keeps
 * that file's uri and path for the result.
 */
public class MediaStoreCompat {

    private final Activity mActivity;
    private final Fragment mFragment;
    private CaptureStrategy mCaptureStrategy;
    private Uri mCurrentPhotoUri;
    private String mCurrentPhotoPath;

    public MediaStoreCompat(Activity activity, Fragment fragment) {
        mActivity = activity;
        mFragment = fragment;
    }

    public void setCaptureStrategy(CaptureStrategy strategy) {
        mCaptureStrategy = strategy;
    }

    public void dispatchCapture(Context context, int requestCode) {
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // If no app handles image capture, no file is created and the stored path and uri keep
        // their old values.
        if (capture.resolveActivity(context.getPackageManager()) == null) {
            return;
        }
        File photo;
        try {
            photo = createImageFile(context);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        mCurrentPhotoPath = photo.getAbsolutePath();
        // The file is handed over as a FileProvider content uri under the strategy's authority.
        // The write grant added below lets the camera app write into that uri.
        mCurrentPhotoUri = FileProvider.getUriForFile(mActivity, mCaptureStrategy.authority, photo);
        capture.putExtra(MediaStore.EXTRA_OUTPUT, mCurrentPhotoUri);
        capture.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // When a fragment is given, it receives the result in its own onActivityResult instead of
        // the activity.
        if (mFragment != null) {
            mFragment.startActivityForResult(capture, requestCode);
        } else {
            mActivity.startActivityForResult(capture, requestCode);
        }
    }

    private File createImageFile(Context context) throws IOException {
        File root = mCaptureStrategy.isPublic
                ? Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                : context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // getExternalFilesDir returns null when external storage is unavailable, so the internal
        // files directory is used instead.
        if (root == null) {
            root = context.getFilesDir();
        }
        File dir = mCaptureStrategy.directory == null ? root : new File(root, mCaptureStrategy.directory);
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        // createTempFile inserts a unique part between the prefix and the suffix, so two captures
        // in the same millisecond still get distinct files.
        return File.createTempFile("JPEG_" + System.currentTimeMillis() + "_", ".jpg", dir);
    }

    public Uri getCaptureUri() {
        return mCurrentPhotoUri;
    }

    public String getCurrentPath() {
        return mCurrentPhotoPath;
    }
}
