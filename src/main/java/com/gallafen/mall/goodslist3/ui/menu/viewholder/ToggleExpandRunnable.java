/*
 * Switches the adapter between the full option list and its first six entries. The title text "展开"
 * or "收起" is the only record of which state is showing.
 */
package com.gallafen.mall.goodslist3.ui.menu.viewholder;

import com.gallafen.mall.goodslist3.bean.GoodsOptionBean;

/**
 * 展开收起选项
 */
class ToggleExpandRunnable implements Runnable {
    final ToggleExpandClickListener clickListener;

    ToggleExpandRunnable(ToggleExpandClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void run() {
        // Before expanding, each selected bean in the visible list replaces the bean at the same
        // index in the full list, so selections made while collapsed carry over.
        if (clickListener.titleView.getText().toString().equals("展开")) {
            for (int i = 0; i < clickListener.visibleOptions.size(); i++) {
                if (((GoodsOptionBean) clickListener.visibleOptions.get(i)).isSelected()) {
                    clickListener.options.remove(i);
                    clickListener.options
                            .add(i, (GoodsOptionBean) clickListener.visibleOptions.get(i));
                }
            }
            clickListener.expand.getAdapter().setAll(clickListener.options);
            clickListener.titleView.setText("收起");
            clickListener.arrowView.setRotation(180f);
        } else {
            // subList throws IndexOutOfBoundsException if the full list holds fewer than six
            // entries.
            clickListener.expand.getAdapter().setAll(clickListener.options.subList(0, 6));
            clickListener.titleView.setText("展开");
            // A rotation of 360 degrees points the arrow the same way as zero.
            clickListener.arrowView.setRotation(360f);
        }
    }
}
