/*
 * Toggles an option group between its collapsed and expanded lists when the title is clicked. It
 * holds the provider, title, arrow and both option lists for ToggleExpandRunnable to use.
 */
package com.gallafen.mall.goodslist3.ui.menu.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * 展开收起选项
 */
class ToggleExpandClickListener implements View.OnClickListener {
    final ProviderMultiSelectWithExpand expand;
    final TextView titleView;
    final List options;
    final List visibleOptions;
    final ImageView arrowView;

    ToggleExpandClickListener(ProviderMultiSelectWithExpand expand, TextView titleView, List visibleOptions, List options, ImageView arrowView) {
        this.expand = expand;
        this.titleView = titleView;
        this.options = options;
        this.visibleOptions = visibleOptions;
        this.arrowView = arrowView;
    }

    @Override
    public void onClick(View v) {
        // The toggle is posted to the view's message queue, so it runs after the current click has
        // been handled.
        v.post(new ToggleExpandRunnable(this));
    }
}
