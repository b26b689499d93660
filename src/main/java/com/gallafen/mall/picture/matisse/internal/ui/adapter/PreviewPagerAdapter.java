/*
 * Feeds the preview ViewPager one full-size ImageView per item, taken from an in-memory list.
 * addAll appends without notifying, so a caller that adds after the pager is attached must notify
 * the pager itself, while remove notifies at once. Because getItemPosition answers POSITION_NONE,
 * the pager rebuilds every page on each change.
 */
package com.gallafen.mall.picture.matisse.internal.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.gallafen.mall.picture.matisse.internal.entity.Item;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of the picker's preview: one picture a page.
 */
public class PreviewPagerAdapter extends PagerAdapter {

    private final List<Item> mItems = new ArrayList<>();

    public void addAll(List<Item> items) {
        // A null list is ignored and the pages stay as they were.
        if (items != null) {
            mItems.addAll(items);
        }
    }

    public void remove(Item item) {
        mItems.remove(item);
        notifyDataSetChanged();
    }

    public Item getMediaItem(int position) {
        return mItems.get(position);
    }

    public int indexOf(Item item) {
        return mItems.indexOf(item);
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView page = new ImageView(container.getContext());
        page.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The picture is loaded into the page before the page joins the container. The position
        // must lie in 0..getCount()-1, or get throws.
        mItems.get(position).loadThumbnail(page, true);
        container.addView(page, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Marks every page as stale, so after remove the pager drops and re-creates its pages
        // instead of keeping one that shows the removed item.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
