/*
 * Wraps image loading behind one component: initialize configures the shared loader and stores
 * settings, and every load first passes its URL through filterUrl, which applies the AB mapping
 * only after a successful initialize with openABT set. Rounded and circle loads converge on the
 * seven-argument loadImage or loadImageInternal, which feeds a TUrlImageView or builds a Phenix
 * request with an optional bitmap processor. Option-based loads use a loader from getImageLoader.
 * Byte helpers give Base64 of a bitmap, hex encoding, signature-based type detection and an alpha
 * fade.
 */
package com.r2.diablo.base.image;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.widget.ImageView;

import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.arch.component.imageloader.AbsImageLoader;
import com.r2.diablo.arch.component.imageloader.ImageLoaders;
import com.r2.diablo.arch.component.imageloader.ImageOptions;
import com.r2.diablo.arch.component.imageloader.ImageStatConfig;
import com.r2.diablo.arch.component.imageloader.phenix.AGImageView;
import com.r2.diablo.arch.component.imageloader.phenix.PhenixImageLoader;
import com.r2.diablo.base.DiablobaseApp;
import com.r2.diablo.base.image.processor.WGCropCircleBitmapProcessor;
import com.r2.diablo.base.monitor.DiablobaseMonitor;
import com.taobao.phenix.bitmap.BitmapProcessor;
import com.taobao.phenix.compat.effects.RoundedCornersBitmapProcessor;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.PhenixCreator;
import com.taobao.uikit.extend.feature.features.a_2;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Objects;

public class DiablobaseImage {
    /**
     * Read at the start of every method: when InstrumentAPI.support accepts it for the method's
     * id, the arguments (led by this for instance methods) go to surgeon$dispatch, and its result
     * replaces the method body.
     */
    private static transient ISurgeon $surgeonFlag;
    /**
     * Indexed by a four-bit value from 0 to 15 to give the uppercase hex character written by
     * bytes2HexString.
     */
    private static final char[] hexDigits = "0123456789ABCDEF".toCharArray();
    /**
     * Stays null until initialize gets past loader setup; filterUrl treats null as AB filtering
     * off.
     */
    DiablobaseImageSettings mImageSettings;
    /**
     * Collects registrations from registerImageAb and is consulted by filterUrl only while openABT
     * is set.
     */
    DiablobaseImageAbMapping mImageAbMapping = new DiablobaseImageAbMapping();

    /**
     * Times the whole setup for the performance monitor. Any Exception is caught and reported to
     * the performance and error monitors as a failed ImageInit, so callers never see it and
     * mImageSettings keeps its earlier value.
     */
    public void initialize(DiablobaseImageSettings imageSettings) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2088722807")) {
            surgeon.surgeon$dispatch("2088722807", new Object[]{this, imageSettings});
            return;
        }
        long performanceStartTime = System.currentTimeMillis();
        try {
            AbsImageLoader imageLoader = ImageLoaders.getImageLoader();

            ImageStatConfig imageInstallHelper = null;
            // A stat config is built only when coverage or warning size is positive; otherwise
            // null reaches init. E.g. coverage 0 and size 0 pass null, while coverage 5 and size 0
            // give statRate 5 and cacheSize 104857600.
            if (imageSettings.statCoverage > 0 || imageSettings.imageWarningSize > 0) {
                imageInstallHelper = new ImageStatConfig();
                imageInstallHelper.statRate = imageSettings.statCoverage;
                //如果传入0，那么使用默认的100M
                if (imageSettings.imageWarningSize == 0) {
                    imageInstallHelper.cacheSize = 100 * 1024 * 1024;
                } else {
                    imageInstallHelper.cacheSize = imageSettings.imageWarningSize;
                }
            }

            imageLoader.init((Application) DiablobaseApp.getInstance().getApplicationContext(),
                imageInstallHelper, imageSettings.httpLoader);
            // Assigned only after init returns, so a failed init leaves AB URL filtering disabled.
            mImageSettings = imageSettings;

            // Debug options log from INFO upward; otherwise only ERROR messages pass.
            com.taobao.tcommon.log.FLog.setMinLevel(
                DiablobaseApp.getInstance().getOptions().isDebug() ? Log.INFO : Log.ERROR);

            if (DiablobaseMonitor.getInstance().getPerformanceMonitor() != null) {
                DiablobaseMonitor.getInstance().getPerformanceMonitor().didComponentInitAtTime(
                    "ImageInit", true, performanceStartTime, System.currentTimeMillis());
            }
        } catch (final Exception e) {
            // Each monitor is null-checked separately, so reporting to one still happens when the
            // other is absent.
            if (DiablobaseMonitor.getInstance().getPerformanceMonitor() != null) {
                DiablobaseMonitor.getInstance().getPerformanceMonitor().didComponentInitAtTime(
                    "ImageInit", false, performanceStartTime, System.currentTimeMillis());
            }
            if (DiablobaseMonitor.getInstance().getErrorMonitor() != null) {
                DiablobaseMonitor.getInstance().getErrorMonitor()
                    .didOccurComponentInitError("ImageInit", "-1", e.getLocalizedMessage());
            }
        }
    }

    /**
     * Returns a new PhenixImageLoader on every call, a different object from the loader fetched in
     * initialize; the ImageOptions-based loads use it.
     */
    private AbsImageLoader getImageLoader() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1501376379")) {
            return (AbsImageLoader) surgeon.surgeon$dispatch("-1501376379", new Object[]{this});
        }
        return new PhenixImageLoader();
    }

    /**
     * 注册 AB 测试镜像
     */
    public void registerImageAb(String originalImage, String alternativeImage, String alternativeImagePatch, String condition) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-106571158")) {
            surgeon.surgeon$dispatch("-106571158", new Object[]{this, originalImage, alternativeImage, alternativeImagePatch, condition});
            return;
        }
        // Registrations affect loads only while the stored settings have openABT set, because
        // filterUrl checks that on each call.
        mImageAbMapping.registerAbUrlFilter(originalImage, alternativeImage, alternativeImagePatch, condition);
    }

    private String filterUrl(String url) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-60013134")) {
            return (String) surgeon.surgeon$dispatch("-60013134", new Object[]{this, url});
        }
        // Rewriting needs both a completed initialize and openABT; otherwise the URL comes back
        // unchanged.
        if (mImageSettings != null && mImageSettings.openABT) {
            return mImageAbMapping.filterAbUrl(url);
        }
        return url;
    }

    private boolean isGif(String url) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1476336687")) {
            return (Boolean) surgeon.surgeon$dispatch("1476336687", new Object[]{this, url});
        }
        // Case-insensitive: a URL ending in .gif or holding .gif? counts, e.g. a.GIF?w=1 gives
        // true; null or empty gives false.
        if (!TextUtils.isEmpty(url)) {
            url = url.toLowerCase();
            return url.endsWith(".gif") || url.contains(".gif?");
        }
        return false;
    }

    /**
     * Shared path for default-image, rounded and circle loads. A TUrlImageView gets the error and
     * placeholder ids, even zero, plus the URL and an optional feature carrying the processor. Any
     * other ImageView gets a Phenix request that sets those ids only when nonzero and applies the
     * processor if one is given.
     */
    private void loadImageInternal(String url, ImageView imageView, @DrawableRes int defaultImageResId, BitmapProcessor bitmapProcessor) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-328220906")) {
            surgeon.surgeon$dispatch("-328220906", new Object[]{this, url, imageView, defaultImageResId, bitmapProcessor});
            return;
        }
        String realUrl = filterUrl(url);
        if (imageView instanceof TUrlImageView) {
            TUrlImageView urlImageView = (TUrlImageView) imageView;
            urlImageView.setErrorImageResId(defaultImageResId);
            urlImageView.setPlaceHoldImageResId(defaultImageResId);
            a_2 feature = null;
            // The GIF test reads the URL as passed in, not the filtered one; for a GIF the
            // processor is dropped and the view receives a null feature.
            if (bitmapProcessor != null && !isGif(url)) {
                feature = new a_2();
                feature.b(bitmapProcessor);
            }
            urlImageView.setImageUrl(realUrl, feature);
        } else {
            // A null processor becomes a null array rather than an array holding null.
            final BitmapProcessor[] processors = (bitmapProcessor == null) ? null : new BitmapProcessor[]{bitmapProcessor};
            PhenixCreator creator = Phenix.instance().load(realUrl);
            if (defaultImageResId != 0) {
                creator.placeholder(defaultImageResId)
                    .error(defaultImageResId);
            }
            creator.bitmapProcessors(processors)
                .into(imageView);
        }
    }

    /**
     * An AGImageView gets its corners set on the view and loads with no processor; any other view
     * gets a RoundedCornersBitmapProcessor instead. A null cornerType throws NullPointerException,
     * at the switch or at toString.
     */
    public void loadImage(final String url, final ImageView imageView, int defaultImageResId, final float round, final float borderWidth, final AbsImageLoader.CornerType cornerType, int forceSize) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1709715125")) {
            surgeon.surgeon$dispatch("-1709715125", new Object[]{this, url, imageView, defaultImageResId, round, borderWidth, cornerType, forceSize});
            return;
        }
        if (imageView instanceof AGImageView) {
            switch (cornerType) {
                // The four radius arguments are zeroed in pairs by corner type: TOP keeps the
                // first two, RIGHT the second and fourth, LEFT the first and third, and ALL or any
                // other value keeps all four.
                case ALL:
                    ((AGImageView) imageView).setRoundedCornersOverView(round, round, round, round, borderWidth, 0, forceSize);
                    break;
                case TOP:
                    ((AGImageView) imageView).setRoundedCornersOverView(round, round, 0, 0, borderWidth, 0, forceSize);
                    break;
                case RIGHT:
                    ((AGImageView) imageView).setRoundedCornersOverView(0, round, 0, round, borderWidth, 0, forceSize);
                    break;
                case LEFT:
                    ((AGImageView) imageView).setRoundedCornersOverView(round, 0, round, 0, borderWidth, 0, forceSize);
                    break;
                default:
                    ((AGImageView) imageView).setRoundedCornersOverView(round, round, round, round, borderWidth, 0, forceSize);
                    break;

            }
            loadImageInternal(url, imageView, defaultImageResId, null);
        } else {
            // Radius and border are truncated to int, e.g. 7.9f becomes 7. The corner type is
            // matched by enum name, so valueOf throws IllegalArgumentException if that name is
            // absent from the processor's CornerType.
            loadImageInternal(url, imageView, defaultImageResId, new RoundedCornersBitmapProcessor((int) round, (int) borderWidth, RoundedCornersBitmapProcessor.CornerType.valueOf(cornerType.toString())));
        }
    }

    public void loadImage(String url, ImageView imageView) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-603193878")) {
            surgeon.surgeon$dispatch("-603193878", new Object[]{this, url, imageView});
            return;
        }
        // This overload and the other ImageOptions-based loads skip loadImageInternal and go to
        // getImageLoader, still after filterUrl.
        getImageLoader().loadImage(filterUrl(url), imageView, null);
    }

    public void loadImage(String url, ImageView imageView, ImageOptions options) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-2000723070")) {
            surgeon.surgeon$dispatch("-2000723070", new Object[]{this, url, imageView, options});
            return;
        }
        getImageLoader().loadImage(filterUrl(url), imageView, options);
    }

    public void loadDrawableImage(String url, ImageOptions options) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-943402490")) {
            surgeon.surgeon$dispatch("-943402490", new Object[]{this, url, options});
            return;
        }
        getImageLoader().loadDrawableImage(filterUrl(url), options);
    }

    public void loadImage(String url, ImageOptions options) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1581492664")) {
            surgeon.surgeon$dispatch("-1581492664", new Object[]{this, url, options});
            return;
        }
        getImageLoader().loadImage(filterUrl(url), options);
    }

    /**
     * 根据圆角弧度加载图片
     *
     * @param url
     * @param imageView
     */
    public void loadRoundImage(String url, ImageView imageView, float round) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2013518592")) {
            surgeon.surgeon$dispatch("2013518592", new Object[]{this, url, imageView, round});
            return;
        }
        // Passes Gravity.CENTER in the forceSize position, with no default image, no border and
        // all corners rounded.
        loadImage(url, imageView,0,round, 0, AbsImageLoader.CornerType.ALL, Gravity.CENTER);
    }

    /**
     * 根据圆角弧度以及图片展示方向加载圆角图片
     *
     * @param url
     * @param imageView
     * @param round
     * @param gravity
     */
    public void loadRoundImage(String url, ImageView imageView, float round, int gravity) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-2005403645")) {
            surgeon.surgeon$dispatch("-2005403645", new Object[]{this, url, imageView, round, gravity});
            return;
        }
        // The gravity value is forwarded as forceSize.
        loadImage(url, imageView, 0,round, 0, AbsImageLoader.CornerType.ALL, gravity);
    }

    /**
     * 根据圆角弧度以及默认图片加载圆角图片
     */
    public void loadRoundImage(String url, ImageView imageView, int defaultImageResId, float round) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-2005317155")) {
            surgeon.surgeon$dispatch("-2005317155", new Object[]{this, url, imageView, defaultImageResId, round});
            return;
        }
        loadImage(url, imageView, defaultImageResId, round, 0, AbsImageLoader.CornerType.ALL, Gravity.CENTER);
    }

    /**
     * 根据圆角弧度以及特定图片展示方向加载圆角图片
     *
     * @param url
     * @param imageView
     * @param round
     * @param cornerType 图片展示方向
     */
    public void loadRoundImage(String url, ImageView imageView, int defaultImageResId, float round, int cornerType) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-2035260218")) {
            surgeon.surgeon$dispatch("-2035260218", new Object[]{this, url, imageView, defaultImageResId, round, cornerType});
            return;
        }
        // The int cornerType is forwarded as forceSize, while the corner type itself is fixed at
        // ALL.
        loadImage(url, imageView, defaultImageResId, round, 0, AbsImageLoader.CornerType.ALL, cornerType);
    }

    public void loadRoundImage(String url, ImageView imageView, float round, float borderWidth, AbsImageLoader.CornerType cornerType) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1382790689")) {
            surgeon.surgeon$dispatch("-1382790689", new Object[]{this, url, imageView, round, borderWidth, cornerType});
            return;
        }
        loadImage(url, imageView, 0, round, borderWidth, cornerType, Gravity.CENTER);
    }

    public void loadRoundImage(String url, ImageView imageView, float round, float borderWidth, AbsImageLoader.CornerType cornerType, int gravity) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "83191044")) {
            surgeon.surgeon$dispatch("83191044", new Object[]{this, url, imageView, round, borderWidth, cornerType, gravity});
            return;
        }
        loadImage(url, imageView, 0, round, borderWidth, cornerType, gravity);
    }

    public void loadRoundImage(String url, ImageView imageView, int defaultImageResId, float round, float borderWidth, AbsImageLoader.CornerType cornerType) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1232536866")) {
            surgeon.surgeon$dispatch("1232536866", new Object[]{this, url, imageView, defaultImageResId, round, borderWidth, cornerType});
            return;
        }
        loadImage(url, imageView, defaultImageResId, round, borderWidth, cornerType, Gravity.CENTER);
    }

    public void loadRoundImageWithRadiusRes(String url, ImageView imageView, @DimenRes int roundResId) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-54225639")) {
            surgeon.surgeon$dispatch("-54225639", new Object[]{this, url, imageView, roundResId});
            return;
        }
        // getDimension resolves the dimension resource to a float pixel size, which becomes the
        // radius.
        loadRoundImage(url, imageView, imageView.getResources().getDimension(roundResId));
    }

    public void loadRoundImageWithRadiusRes(String url, ImageView imageView, @DrawableRes int defaultImageResId, @DimenRes int roundResId) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1680965366")) {
            surgeon.surgeon$dispatch("-1680965366", new Object[]{this, url, imageView, defaultImageResId, roundResId});
            return;
        }
        loadRoundImage(url, imageView, defaultImageResId, imageView.getResources().getDimension(roundResId));
    }

    /**
     * 加载圆形图片
     *
     * @param url
     * @param imageView
     */
    public void loadCircleImage(String url, ImageView imageView) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1731737050")) {
            surgeon.surgeon$dispatch("1731737050", new Object[]{this, url, imageView});
            return;
        }
        // This overload requests circle cropping through ImageOptions and the getImageLoader path;
        // the overloads below use WGCropCircleBitmapProcessor through loadImageInternal.
        ImageOptions options = new ImageOptions();
        options.setCircleCrop(true);
        loadImage(url, imageView, options);
    }

    public void loadCircleImage(String url, ImageView imageView, int defaultImageResId) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2144270441")) {
            surgeon.surgeon$dispatch("2144270441", new Object[]{this, url, imageView, defaultImageResId});
            return;
        }
        // With a TUrlImageView and a GIF URL, loadImageInternal drops this processor, so no
        // cropping is applied.
        loadImageInternal(url, imageView, defaultImageResId, new WGCropCircleBitmapProcessor());
    }

    public void loadCircleImage(String url, ImageView imageView, int defaultImageResId, int borderSize, int borderColor) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-939466103")) {
            surgeon.surgeon$dispatch("-939466103", new Object[]{this, url, imageView, defaultImageResId, borderSize, borderColor});
            return;
        }
        // borderSize and borderColor go straight to the processor constructor; the same
        // default-image and GIF handling as the overload above applies.
        loadImageInternal(url, imageView, defaultImageResId, new WGCropCircleBitmapProcessor(borderSize, borderColor));
    }

    /**
     * Compresses to JPEG at quality 100, then Base64-encodes with DEFAULT flags, which wrap lines.
     * A null bitmap or an IOException yields null.
     */
    public String bitmapToBase64(Bitmap bitmap) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-514684760")) {
            return (String) surgeon.surgeon$dispatch("-514684760", new Object[]{this, bitmap});
        }
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                baos.flush();
                baos.close();
                byte[] bitmapBytes = baos.toByteArray();
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The finally block closes the stream again, which also covers the path where an
            // exception skips the close inside try.
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Each byte becomes two uppercase hex characters, high nibble first, so the string is twice
     * the array length; null or empty input gives an empty string.
     */
    public String bytes2HexString(byte[] b) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1578959139")) {
            return (String) surgeon.surgeon$dispatch("1578959139", new Object[]{this, b});
        }
        if (b == null) {
            return "";
        }
        int len = b.length;
        if (len <= 0) {
            return "";
        }
        char[] ch = new char[len << 1];
        for (int i = 0, j = 0; i < len; i++) {
            // The mask after the shift removes sign extension: byte 0xAB is -85, -85 >> 4 is -6,
            // and -6 & 0x0F is 10, giving A; then -85 & 0x0F is 11, giving B.
            ch[j++] = hexDigits[(b[i] >> 4) & 0x0F];
            ch[j++] = hexDigits[b[i] & 0x0F];
        }
        return new String(ch);
    }

    /**
     * Formats getImageType can report; value holds the lowercase name returned by getValue.
     */
    public enum ImageType {
        TYPE_JPG("jpg"), // JPEG (jpg)
        TYPE_PNG("png"), // PNG (png)
        TYPE_GIF("gif"),   // GIF (gif)
        TYPE_TIFF("tiff"), // TIFF (tif)
        TYPE_BMP("bmp"),   // Windows Bitmap (bmp)
        TYPE_WEBP("webp"), // WebP (webp)
        TYPE_ICO("ico"),   // Windows Icon (ico)
        TYPE_UNKNOWN("unknown");   // unknown

        ImageType(String value) {
            this.value = value;
        }

        String value;

        public String getValue() {
            return value;
        }
    }

    /**
     * Hex-encodes the whole array and tests signatures in a fixed order, so the first match wins.
     * contains finds a signature anywhere in the string, not only at the start; WEBP needs both a
     * prefix and a suffix. Anything unmatched, including null or empty input, returns TYPE_JPG, so
     * TYPE_UNKNOWN is never returned.
     */
    public ImageType getImageType(byte[] bytes) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "567065161")) {
            return (ImageType) surgeon.surgeon$dispatch("567065161", new Object[]{this, bytes});
        }
        String fileHead = bytes2HexString(bytes);
        fileHead = fileHead.toUpperCase();
        if (fileHead.contains("FFD8FF")) {
            return ImageType.TYPE_JPG;
        } else if (fileHead.contains("89504E47")) {
            return ImageType.TYPE_PNG;
        } else if (fileHead.contains("47494638")) {
            return ImageType.TYPE_GIF;
        } else if (fileHead.contains("49492A00") || fileHead.contains("4D4D002A")) {
            return ImageType.TYPE_TIFF;
        } else if (fileHead.contains("424D")) {
            return ImageType.TYPE_BMP;
        } else if (fileHead.startsWith("52494646") && fileHead.endsWith("57454250")) {
            return ImageType.TYPE_WEBP;
        } else if (fileHead.contains("00000100") || fileHead.contains("00000200")) {
            return ImageType.TYPE_ICO;
        }else{
            return ImageType.TYPE_JPG;
        }
    }

    /**
     * Copies the bitmap's raw pixel bytes, sized by getByteCount, into a buffer and classifies
     * them with getImageType. A null bitmap throws NullPointerException.
     */
    public ImageType getPictureType(Bitmap bitmap) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1164949343")) {
            return (ImageType) surgeon.surgeon$dispatch("1164949343", new Object[]{this, bitmap});
        }
        ByteBuffer buffer = ByteBuffer.allocate(bitmap.getByteCount());
        bitmap.copyPixelsToBuffer(buffer);
        byte[] arr = buffer.array();
        return getImageType(arr);
    }

    /**
     * 设置水印淡入淡出透明度
     *
     * @param img 原图
     * @param alpha 透明度缩放0-1
     */
    public Bitmap getImageToChange(Bitmap img, float alpha) {
        // Rewrites every pixel of img in place and returns that same object, so img must be
        // mutable or setPixel throws IllegalStateException. Rows in the upper half keep their
        // alpha, lower rows fade toward zero, and every alpha is then scaled by the alpha
        // argument.
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "931290543")) {
            return (Bitmap) surgeon.surgeon$dispatch("931290543", new Object[]{this, img, alpha});
        }
        if (img == null) {
            return null;
        }
        int width = img.getWidth();
        int height = img.getHeight();
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                int pixel = img.getPixel(col, row);
                int green = Color.green(pixel);
                int red = Color.red(pixel);
                int blue = Color.blue(pixel);
                // a >= 0 && a <= 255 再加渐变
                int a = Color.alpha(pixel);
                // height / 2 is integer division, so a height of 5 gives h 2.
                float h = height / 2;
                float y = row;
                // Worked case: height 10, row 8, pixel alpha 255, scale 0.5. Here 0.8 > 0.5, y
                // becomes (8 - 5) / 5 = 0.6, a becomes 255 - 153 = 102, and the stored alpha is
                // (int)(102 * 0.5) = 51.
                if (y * 1.0f / height > 0.5f) {
                    //a--->0 渐变
                    if (height / 2 > 0) {
                        y = (y - h * 1.0f) / h;
                        a = a - (int) (a * y);
                    }
                }
                img.setPixel(col, row, Color.argb((int) (a * alpha), red, green, blue));
            }
        }
        return img;
    }

    /**
     * Fetches the component registered with DiablobaseApp instead of creating one; if none is
     * registered, requireNonNull throws NullPointerException with the given message.
     */
    @NonNull
    public static DiablobaseImage getInstance() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1351533249")) {
            return (DiablobaseImage) surgeon.surgeon$dispatch("1351533249", new Object[0]);
        }
        DiablobaseImage imageComponent = DiablobaseApp.getInstance().get(DiablobaseImage.class);
        Objects.requireNonNull(imageComponent, "DiablobaseImage component is not present.");
        return imageComponent;
    }
}
