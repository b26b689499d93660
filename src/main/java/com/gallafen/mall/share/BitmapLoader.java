/*
 * Downloads an image URL fully into memory and decodes it. Images wider than 200 pixels are shrunk
 * to about that width. The image is then re-encoded as JPEG until it fits in 32 KB, and that JPEG
 * is decoded back into the returned Bitmap. loadBitmap decodes a fallback resource at once for an
 * empty URL, or else runs loadCompressedBitmap on a new thread and stores the result in the bitmap
 * field, which getBitmap reads and recycle releases. Any failure while loading yields null.
 */
package com.gallafen.mall.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.util.Log;

import executor.MainThreadExecutor;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * 下载网络图片并压缩成分享用的小图（JPEG，不超过32K）。
 */

public class BitmapLoader {
    private Bitmap bitmap;

    private static void copyStream(InputStream input, OutputStream output)
            throws IOException {
        byte[] buffer = new byte[1024];
        int bytesRead;
        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
    }

    public void recycle() {
        if (null != bitmap) {
            if(!bitmap.isRecycled()) {
                bitmap.recycle();
            }
            bitmap = null;
        }
    }

    public Bitmap loadCompressedBitmap(String url) {
        BufferedOutputStream out = null;
        BufferedInputStream in = null;
        ByteArrayOutputStream imageOut = null;
        try {
            URL uri = new URL(url);
            in = new BufferedInputStream(uri.openStream(), 1024);
            imageOut = new ByteArrayOutputStream();
            out = new BufferedOutputStream(imageOut, 1024);
            copyStream(in, out);
            out.flush();

            final byte[] imageData = imageOut.toByteArray();
            // If the bytes are not a decodable image this returns null, getWidth then throws, and
            // the generic catch makes the method return null.
            Bitmap bitmapin = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
            imageOut.reset();

            //压缩bitmap
            if (bitmapin.getWidth() > 200) {
                // The factor is rounded to two decimals, so the result can be slightly over 200: a
                // 1080 wide image gives 18.52, rounded to 19, scale 0.19, about 205 pixels.
                float scale = 100 * (200/(float)bitmapin.getWidth());
                scale = Math.round(scale);
                scale = scale /(float)100;
                Matrix matrix = new Matrix();
                matrix.setScale(scale, scale);
                // The source height is capped at the width, so tall images are cropped from the
                // top to a square before scaling.
                bitmapin= Bitmap.createBitmap(bitmapin, 0, 0, bitmapin.getWidth(), Math.min(bitmapin.getWidth(), bitmapin.getHeight()), matrix, true);
            }
            int q = 100;
            bitmapin.compress(Bitmap.CompressFormat.JPEG, q, imageOut);

            //在照顾质量的情况下，不能超过32K
            while (imageOut.toByteArray().length > 32 * 1024) {
                imageOut.reset();
                q = q - 5;
                bitmapin.compress(Bitmap.CompressFormat.JPEG, q, imageOut);
            }
            Bitmap bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(imageOut.toByteArray()));
            bitmapin.recycle();
            return bitmap;
        } catch (IOException e) {
            Log.e("ShareManagerImpl", "GetLocalOrNetBitmap error");
        } catch (Exception e) {
            Log.e("ShareManagerImpl", "GetLocalOrNetBitmap error", e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (imageOut != null) {
                try {
                    imageOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    public void loadBitmap(final Context context, final String url, final int defaultResId) {
        if (TextUtils.isEmpty(url)) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), defaultResId);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The field is set only when the thread finishes, so getBitmap returns the earlier
                // value until then.
                bitmap = loadCompressedBitmap(url);
            }
        }).start();
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

}
