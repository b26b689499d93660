/*
 * Shows a pager of full-screen, zoomable images from a list of URLs. Each page can have a
 * thumbnail that is loaded first and then used as the placeholder for the full image.
 * instantiateItem builds each page and hands its URL to loadImage. That method chains image-loader
 * callbacks and reports each stage to an ImageAnalysisTracker. It tells a BaseBizFragment host
 * when an image is shown. Pages can be removed through remove(), and setIsShowDelete decides
 * whether the pager rebuilds its pages after that.
 */
package com.gallafen.mall.picture.matisse.internal.ui.adapter;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.gallafen.base.winqueue.JymWindowQueue;
import com.gallafen.common.adapter.gundamx.BaseBizFragment;
import com.gallafen.common.imageloader.ImageUtils;
import com.gallafen.common.mtop.ImageAnalysisTracker;
import com.gallafen.mall.picture.matisse.internal.ui.SaveImageDialogFragment;
import com.r2.diablo.arch.component.imageloader.LoadImageCallback;
import com.r2.diablo.arch.component.imageloader.DisplayOptions;
import com.r2.diablo.arch.component.imageloader.phenix.AGImageView;
import com.r2.diablo.arch.componnent.gundamx.core.BaseFragment;
import com.r2.diablo.arch.library.base.util.ThrowableUtils;

import logging.Logger;

import resources.DialogViewIds;
import resources.DialogLayoutIds;

import java.util.ArrayList;

import jym.sephiroth.android.library.imagezoom.ImageViewTouch;
import jym.sephiroth.android.library.imagezoom.ImageViewTouchBase;

public class SamplePagerAdapter extends PagerAdapter {
    /**
     * Image URLs, one per page. This is a private copy made in the constructor, so remove()
     * shrinks only this adapter's list.
     */
    private final ArrayList<String> list;
    /**
     * Optional thumbnail URLs, matched to list by index. It is null when none were given, which
     * sends every page down the single-load path in loadImage.
     */
    private final ArrayList<String> thumbnailList;
    private final BaseFragment fragment;
    /**
     * When true, getItemPosition makes the pager drop and rebuild every page on the next
     * notifyDataSetChanged.
     */
    private boolean mIsShowDelete;

    public SamplePagerAdapter(BaseFragment fragment, ArrayList<String> list) {
        this(fragment, list, null);
    }

    /**
     * Returns an empty string when there is no thumbnail list or the index is outside it, and that
     * empty string makes loadImage skip the thumbnail stages.
     */
    private String getThumbnailUrl(int position) {
        if (thumbnailList != null && position >= 0 && thumbnailList.size() > position) {
            return thumbnailList.get(position);
        }
        return "";
    }

    /**
     * Bounds-checked lookup used by instantiateItem: a missing entry yields an empty string rather
     * than an exception.
     */
    private String getUrl(int position) {
        if (list != null && position >= 0 && list.size() > position) {
            return list.get(position);
        }
        return "";
    }

    /*
     * 通知页面加载完成
     */
    private void loadComplete() {
        // Only BaseBizFragment hosts are notified; any other fragment gets no notice.
        if (fragment instanceof BaseBizFragment) {
            ((BaseBizFragment) fragment).loadComplete();
        }
    }

    /**
     * With a thumbnail, loads in up to three stages: the full URL from cache only, then the
     * thumbnail, then the full URL over the network with the thumbnail bitmap as placeholder.
     * Without a thumbnail it makes a single load. The thumbnail and the network stages each report
     * to their own tracker.
     */
    private void loadImage(String imageUrl, final ImageView image, final ProgressBar progressBar, int position) {
        progressBar.setVisibility(View.VISIBLE);
        DisplayOptions options = new DisplayOptions();
        final ImageAnalysisTracker netImageLog = new ImageAnalysisTracker("image_large");
        String thumbnailUrl = getThumbnailUrl(position);
        if (!TextUtils.isEmpty(thumbnailUrl)) {
            final ImageAnalysisTracker smallImageLog = new ImageAnalysisTracker("image_small");
            options.placeholderUrl = thumbnailUrl;
            // The first attempt reads only the cache, so an already cached full image shows at
            // once and the two later stages never run.
            options.onlyCache = Boolean.TRUE;
            options.setCallback(new LoadImageCallback() {

                @Override
                public void onLoadingCancelled(String coloumName) {
                    progressBar.setVisibility(View.GONE);
                }

                // Reached when the full image is not cached. The thumbnail is then loaded into the
                // same view before the network request starts.
                @Override
                public void onLoadingFailed(String coloumName, Throwable failException) {

                    DisplayOptions options = new DisplayOptions();
                    options.setCallback(new LoadImageCallback() {

                        // Starts the network load of the full image. A null bitmap, after the
                        // thumbnail failed or was cancelled, leaves only the thumbnail URL as the
                        // placeholder.
                        private void loadNet(Bitmap bitmap) {
                            DisplayOptions options = new DisplayOptions();
                            options.placeholderUrl = thumbnailUrl;
                            if (bitmap != null) {
                                options.placeholderDrawable = new BitmapDrawable(progressBar.getResources(), bitmap);
                            }
                            options.setCallback(new LoadImageCallback() {

                                @Override
                                public void onLoadingCancelled(String coloumName) {
                                    progressBar.setVisibility(View.GONE);
                                    netImageLog.onFail("cancel");
                                }

                                @Override
                                public void onLoadingComplete(String coloumName, Bitmap bitmap) {
                                    progressBar.setVisibility(View.GONE);
                                    loadComplete();
                                    netImageLog.onSuccess();
                                }

                                @Override
                                public void onLoadingFailed(String coloumName, Throwable failException) {
                                    progressBar.setVisibility(View.GONE);
                                    netImageLog.onFail(ThrowableUtils.getRootMessage(failException));
                                }

                                @Override
                                public void onLoadingStarted(String coloumName) {
                                    netImageLog.onStart(coloumName);
                                }

                            });

                            ImageUtils.INSTANCE.displayImageWithOptions(image, imageUrl, options);
                        }

                        @Override
                        public void onLoadingCancelled(String coloumName) {
                            // A cancelled thumbnail still falls through to the network load.
                            loadNet(null);
                            smallImageLog.onFail("cancel");
                        }

                        @Override
                        public void onLoadingComplete(String coloumName, Bitmap bitmap) {
                            // The progress bar is hidden as soon as the thumbnail shows, so it
                            // stays hidden while the full image is fetched behind it.
                            progressBar.setVisibility(View.GONE);
                            loadNet(bitmap);
                            loadComplete();
                            smallImageLog.onSuccess();
                        }

                        @Override
                        public void onLoadingFailed(String coloumName, Throwable failException) {
                            loadNet(null);
                            smallImageLog.onFail(ThrowableUtils.getRootMessage(failException));
                        }

                        @Override
                        public void onLoadingStarted(String coloumName) {
                            smallImageLog.onStart(coloumName);
                        }
                    });

                    ImageUtils.INSTANCE.displayImageWithOptions(image, thumbnailUrl, options);
                }

                @Override
                public void onLoadingStarted(String coloumName) {

                }

                // Cache hit: the full image is on screen, so loading ends here without touching
                // either tracker.
                @Override
                public void onLoadingComplete(String coloumName, Bitmap bitmap) {
                    progressBar.setVisibility(View.GONE);
                    loadComplete();
                }
            });
        } else {
            // No thumbnail: one load of the full URL, tracked as the large image.
            options.setCallback(new LoadImageCallback() {
                @Override
                public void onLoadingCancelled(String coloumName) {
                    progressBar.setVisibility(View.GONE);
                    netImageLog.onFail("cancel");
                }

                @Override
                public void onLoadingComplete(String coloumName, Bitmap bitmap) {
                    progressBar.setVisibility(View.GONE);
                    loadComplete();
                    netImageLog.onSuccess();
                }

                @Override
                public void onLoadingFailed(String coloumName, Throwable failException) {
                    progressBar.setVisibility(View.GONE);
                    netImageLog.onFail(ThrowableUtils.getRootMessage(failException));
                }

                @Override
                public void onLoadingStarted(String coloumName) {
                    netImageLog.onStart(coloumName);
                }
            });
        }
        // An empty URL is recorded as a failure but is still passed on to the loader below.
        if (TextUtils.isEmpty(imageUrl)) {
            new ImageAnalysisTracker("image_empty").onFail("empty");
        }
        ImageUtils.INSTANCE.displayImageWithOptions(image, imageUrl, options);
    }

    @Override
    public void destroyItem(ViewGroup view, int position, Object object) {
        // Clears the image URL on the page's image view before detaching the page. The view is
        // found by the same id that instantiateItem reads as an ImageViewTouch.
        View imageLayout = (View) object;
        ((AGImageView) imageLayout.findViewById(DialogViewIds.image)).setImageUrl(null);
        Logger.debug("destroyItem" + object);
        view.removeView(imageLayout);
    }

    /**
     * Returns the URL at the given index, or an empty string when the index is out of range.
     */
    public String getPosition(int position) {
        if (position < list.size() && position >= 0) {
            return list.get(position);
        } else {
            return "";
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * Returns a copy, so callers cannot change the list behind the pages.
     */
    public ArrayList<String> getData() {
        return new ArrayList<>(list);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {

        // POSITION_NONE makes ViewPager destroy and re-create every page, so pages rebind to their
        // new indices. For example, after removing page 1 of 3, the old page 2 is rebuilt at index
        // 1 from list.get(1). POSITION_UNCHANGED keeps the existing pages as they are.
        if (mIsShowDelete) {
            return POSITION_NONE;
        }
        return POSITION_UNCHANGED;
    }

    @Override
    public View instantiateItem(ViewGroup view, int position) {
        // Inflated without a parent, so the check below adds it to the container only once.
        View imageLayout = LayoutInflater.from(view.getContext()).inflate(DialogLayoutIds.yc_view_image_preview_item, null);

        final String url = getUrl(position);
        Logger.debug("img url: " + url);

        final ProgressBar progressBar = imageLayout.findViewById(DialogViewIds.img_progress_bar);
        progressBar.setVisibility(View.VISIBLE);
        final ImageViewTouch image = imageLayout.findViewById(DialogViewIds.image);
        image.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        // The URL is kept on the view so the long-press save can read it back from the view passed
        // to onLongClick.
        image.setTag(DialogViewIds.tag_img_url, url);
        image.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(final View view) {
                final DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {
                    ImageUtils.INSTANCE.saveToGallery(fragment.getActivity(), String.valueOf(view.getTag(DialogViewIds.tag_img_url)));
                    try {
                        dialog.dismiss();
                    } catch (IllegalArgumentException e) {
                        Logger.error(e);
                    }
                };
                // 查看图片长按保存
                SaveImageDialogFragment fragment = new SaveImageDialogFragment();
                fragment.setSaveListener(dialogClickListener);
                JymWindowQueue
                        .Companion
                        .getLazyInstance()
                        .enqueueWindow(
                                fragment,
                                SamplePagerAdapter.this.fragment.getActivity(),
                                false
                        );
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
        // A single tap triggers the host fragment's back-press handling.
        image.setSingleTapListener(() -> fragment.onActivityBackPressed());
        loadImage(url, image, progressBar, position);
        if (imageLayout.getParent() == null) {
            view.addView(imageLayout);
        }
        return imageLayout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Out-of-range indices are ignored. For the shown pages to follow the shorter list,
     * setIsShowDelete(true) must be called first so getItemPosition returns POSITION_NONE.
     */
    public void remove(int position) {
        if (position < list.size() && position >= 0) {
            list.remove(position);
            notifyDataSetChanged();
        }
    }

    public void setIsShowDelete(boolean isShowDelete) {
        mIsShowDelete = isShowDelete;
    }

    /**
     * Both lists are copied, so later changes by the caller do not reach the pager, and remove()
     * leaves the caller's list untouched.
     */
    public SamplePagerAdapter(BaseFragment fragment, @NonNull ArrayList<String> list, @Nullable ArrayList<String> thumbnailList) {
        this.list = new ArrayList<>(list);
        this.thumbnailList = thumbnailList == null ? null : new ArrayList<String>(thumbnailList);
        this.fragment = fragment;
    }
}
