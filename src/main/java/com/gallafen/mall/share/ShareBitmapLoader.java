/*
 * Downloads an image from a URL, scales wide images to about 200 pixels, re-encodes it as JPEG of
 * at most 32768 bytes, and keeps the result in one field. prepareBitmap starts the work: an empty
 * URL decodes a local resource at once, otherwise loadBitmap runs on a background thread and
 * stores what it returns. Callers then read the field with getBitmap and release it with
 * recycleBitmap.
 */
package com.gallafen.mall.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import threading.ThreadUtils;

public class ShareBitmapLoader
{
	/**
	 * Every method of this class reads this into a local first; when InstrumentAPI.support accepts
	 * it for that method's key, surgeon$dispatch runs instead of the body.
	 */
	private static transient ISurgeon $surgeonFlag;
	/**
	 * Written by prepareBitmap, directly or from its background task, read by getBitmap and
	 * released by recycleBitmap.
	 */
	private Bitmap bitmap;

	private static void copyStream(InputStream inputStream, OutputStream outputStream)
			throws IOException
	{
		ISurgeon surgeon = $surgeonFlag;
		if (InstrumentAPI.support(surgeon, "-1805552696")) {
			surgeon.surgeon$dispatch("-1805552696", new Object[] { inputStream, outputStream });
			return;
		}
		// Copies in 1024-byte chunks until read returns -1; neither stream is closed here, so the
		// caller owns both.
		byte[] buff = new byte[1024];
		for (;;) {
			int size = inputStream.read(buff);
			if (size == -1) {
				break;
			}
			outputStream.write(buff, 0, size);
		}
	}

	public void recycleBitmap()
	{
		ISurgeon surgeon = $surgeonFlag;
		if (InstrumentAPI.support(surgeon, "560439548")) {
			surgeon.surgeon$dispatch("560439548", new Object[] { this });
			return;
		}
		if (this.bitmap != null) {
			if (!this.bitmap.isRecycled()) {
				this.bitmap.recycle();
			}
			this.bitmap = null;
		}
	}

	public Bitmap loadBitmap(String strUrl)
	{
		ISurgeon surgeon = $surgeonFlag;
		if (InstrumentAPI.support(surgeon, "-164359956")) {
			return (Bitmap) surgeon.surgeon$dispatch("-164359956", new Object[] { this, strUrl });
		}
		Bitmap bitmap = null;

		ByteArrayOutputStream baos = null;

		BufferedInputStream is = null;
		BufferedOutputStream os = null;
		try
		{
			URL url = new URL(strUrl);

			is = new BufferedInputStream(url.openStream(), 1024);

			baos = new ByteArrayOutputStream();

			os = new BufferedOutputStream(baos, 1024);

			copyStream(is, os);

			// The buffered wrapper holds up to 1024 bytes, and without this flush the tail of the
			// image would be missing from baos when it is decoded.
			os.flush();

			bitmap = BitmapFactory.decodeByteArray(baos.toByteArray(), 0, baos.toByteArray().length);
			// Emptied so the same buffer can take the JPEG output below; otherwise the size check
			// would also count the downloaded bytes.
			baos.reset();



			int newWidth = 200;
			if (bitmap.getWidth() > newWidth) {
				// The scale is rounded to two decimals, so the width only lands near 200: a
				// 300-pixel width gives 0.6667, rounded to 0.67, about 201 pixels.
				float scaleWidth = Math.round((float) newWidth / bitmap.getWidth() * 100.0F) / 100.0F;

				Matrix matrix = new Matrix();
				matrix.setScale(scaleWidth, scaleWidth);

				// Only the top cap rows are kept: an 800x1200 image gives cap 800, and at scale
				// 0.25 that 800x800 region becomes 200x200.
				int cap = Math.min(bitmap.getWidth(), bitmap.getHeight());
				Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), cap, matrix, true);

				bitmap = resizeBmp;
			}

			// lower the JPEG quality until the image fits in 32 KB
			int maxSize = 32768;
			int quality = 100;
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
			// For example, if the output at 100, 95 and 90 is over 32768 bytes but 85 fits, three
			// retries run and the loop stops at 85.
			while (baos.toByteArray().length > maxSize) {
				baos.reset();
				quality -= 5;
				bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
			}

			bitmap.recycle();
			// The returned bitmap is decoded from the compressed JPEG bytes, so it carries their
			// quality loss; the earlier bitmap is recycled first.
			bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()));

			return bitmap;
		} catch (IOException e) {
			Log.e("ShareManagerImpl", "GetLocalOrNetBitmap error");
			if (os != null) {
				try {
					os.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			if (baos != null) {
				try {
					baos.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		} catch (Exception e) {
			if (os != null) {
				try {
					os.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			if (baos != null) {
				try {
					baos.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			if (os != null) {
				try {
					os.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			if (baos != null) {
				try {
					baos.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
		return null;
	}

	public void prepareBitmap(Context context, final String url, int nDefault) {
		ISurgeon surgeon = $surgeonFlag;
		if (InstrumentAPI.support(surgeon, "-938964216")) {
			surgeon.surgeon$dispatch("-938964216", new Object[] { this, context, url, Integer.valueOf(nDefault) });
			return;
		}
		// TextUtils.isEmpty also accepts null, and that case decodes the nDefault resource
		// synchronously, so the bitmap is ready when this returns.
		if (TextUtils.isEmpty(url)) {
			this.bitmap = BitmapFactory.decodeResource(context.getResources(), nDefault);
			return;
		}
		ThreadUtils.runInBackground(new Runnable() {
			private static transient ISurgeon $surgeonFlag;

			@Override
			public void run() {
				ISurgeon surgeon1 = $surgeonFlag;
				if (InstrumentAPI.support(surgeon1, "1977982970")) {
					surgeon1.surgeon$dispatch("1977982970", new Object[] { this });
					return;
				}
				// Stores null when loadBitmap fails, replacing any bitmap set earlier.
				ShareBitmapLoader.this.bitmap = ShareBitmapLoader.this.loadBitmap(url);
			}
		});
	}

	public Bitmap getBitmap() {
		ISurgeon surgeon = $surgeonFlag;
		if (InstrumentAPI.support(surgeon, "-739670863")) {
			return (Bitmap) surgeon.surgeon$dispatch("-739670863", new Object[] { this });
		}
		// Returns null until the background load started by prepareBitmap has finished, or when it
		// failed.
		return this.bitmap;
	}
}
